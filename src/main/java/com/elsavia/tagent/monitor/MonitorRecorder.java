package com.elsavia.tagent.monitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Adds events written to files and events read back for upload to the monitor counters; both count
 * events (the ev_vl sums), so reads above saves show files read more than once.
 */
public final class MonitorRecorder {

    /**
     * Adds the sum of a flushed snapshot's counts: {a=2, b=3} adds 5.
     */
    public static void record(HashMap<String, Integer> data) {
        int n = 0;
        for (Integer count : data.values()) {
            n += count;
        }
        // The counter file holds the running total and is rewritten each time.
        MonitorStats.record("save_file.log", MonitorStats.saveCount() + n);
    }

    public static void record(List<String> files) {
        int n = 0;
        for (String file : files) {
            try {
                // Reads the stored files as they are. Lines without "ev_vl=" add nothing.
                BufferedReader reader = new BufferedReader(new FileReader(file));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        int at = line.indexOf("ev_vl=");
                        int end = at < 0 ? -1 : line.indexOf('`', at);
                        if (end > 0) {
                            // The number runs from after "ev_vl=" (6 characters) up to the next
                            // backtick.
                            n += Integer.parseInt(line.substring(at + 6, end));
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException | NumberFormatException ignored) {
            }
        }
        MonitorStats.record("get_file.log", MonitorStats.getCount() + n);
    }
}
