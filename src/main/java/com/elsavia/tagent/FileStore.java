/*
 * Stores each flush as a file in a per-app directory under the app's files dir, reads files back
 * as UTF-8 text for Uploader.build, and deletes them after a successful send. Files are named by
 * their millisecond save time, so sorting the names gives oldest first. save also trims the oldest
 * files beyond fileLimit and then notifies its listener.
 */
package com.elsavia.tagent;

import android.content.Context;

import com.elsavia.tool.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps flushed events in files (one file per flush, named by its time) until they are uploaded.
 */
public class FileStore {
    /**
     * Zero or less turns trimming off.
     */
    public int fileLimit;
    public FileStoreListener listener;
    public final Encryptor encryptor = new Encryptor();
    private final File dir;

    public FileStore(Context context, TagentInfo info) {
        // Named by the app id, so each app id gets its own directory.
        dir = new File(context.getFilesDir(), "tagent_" + info.appId);
    }

    /**
     * Writes one file; when more than fileLimit files are stored, the oldest are dropped.
     */
    public boolean save(byte[] data) {
        // The directory is created on the first save; if it cannot be made, nothing is written and
        // false is returned.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        long name = System.currentTimeMillis();
        File file = new File(dir, String.valueOf(name));
        // Two saves in the same millisecond must not overwrite each other: if 5000 exists, 5001 is
        // tried, and so on until a free name is found.
        while (file.exists()) {
            file = new File(dir, String.valueOf(++name));
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            Logger.log("FileStore", "save fail " + e);
            // The partial file is removed so a truncated file is never read for upload.
            file.delete();
            return false;
        } finally {
            close(out);
        }
        // For example, with fileLimit 30 and 32 files, subList(0, 2) deletes the two oldest.
        List<String> files = loadFiles();
        if (fileLimit > 0 && files.size() > fileLimit) {
            delete(files.subList(0, files.size() - fileLimit));
            if (listener != null) {
                listener.onReset();
            }
        }
        return true;
    }

    /**
     * The stored files, oldest first.
     */
    public List<String> loadFiles() {
        List<String> paths = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return paths;
        }
        // File sorting compares path names as text; timestamp names of equal length therefore come
        // out in age order.
        Arrays.sort(files);
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    String read(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads until in.read returns -1 at end of stream.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            close(in);
        }
    }

    void delete(List<String> paths) {
        for (String path : new ArrayList<>(paths)) {
            new File(path).delete();
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface FileStoreListener {
        void onReset();
    }

    /**
     * Event files and uploads are plain text: the content is handed on unchanged.
     */
    public static final class Encryptor {
        public String encrypt(String content) {
            return content;
        }
    }
}
