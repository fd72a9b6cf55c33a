/*
 * Keeps debug counters as files in a "tagent_monitor" directory. record with an int overwrites a
 * counter file with that number, and record with a line appends to a log file. eventCount,
 * saveCount and getCount read a counter back, so callers add to one by reading and writing it,
 * e.g. record(name, eventCount() + 1).
 */
package com.elsavia.tagent.monitor;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Debug counters of the tracker (events tracked, saved to files, read for upload), each kept as a
 * number in its own file, plus log files of lines. Does nothing until init.
 */
public final class MonitorStats {
    /**
     * Null until init, so read returns 0 and write does nothing.
     */
    private static File dir;

    public static void init(Context context) {
        dir = new File(context.getFilesDir(), "tagent_monitor");
        dir.mkdirs();
    }

    public static int eventCount() {
        return read("on_event.log");
    }

    public static int saveCount() {
        return read("save_file.log");
    }

    public static int getCount() {
        return read("get_file.log");
    }

    public static void record(String file, String line) {
        // Uses the platform default charset; each call adds one line.
        write(file, (line + "\n").getBytes(), true);
    }

    public static void record(String file, int n) {
        write(file, String.valueOf(n).getBytes(), false);
    }

    private static int read(String file) {
        if (dir == null) {
            return 0;
        }
        try {
            InputStream in = new FileInputStream(new File(dir, file));
            try {
                byte[] buf = new byte[32];
                int n = in.read(buf);
                // Reads at most 32 bytes; a missing, empty or non-numeric file gives 0, so a
                // counter starts from 0.
                return n > 0 ? Integer.parseInt(new String(buf, 0, n).trim()) : 0;
            } finally {
                in.close();
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    private static void write(String file, byte[] data, boolean append) {
        if (dir == null) {
            return;
        }
        try {
            // append is false for counters, so the file holds only the latest number, and true for
            // log lines.
            OutputStream out = new FileOutputStream(new File(dir, file), append);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException ignored) {
        }
    }
}
