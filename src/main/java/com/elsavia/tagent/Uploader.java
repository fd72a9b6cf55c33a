/*
 * Turns stored event files into one upload. build reads the given files through the FileStore set
 * by setFileStore and puts a header line with the app info and ConfigStore's device id in front of
 * them. send posts that body to uploadUrl, retrying as ConfigStore.retry allows. On success it
 * deletes exactly those files and reports their count to callback. setFileStore has to be called
 * before build or send.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.text.TextUtils;

import com.elsavia.tool.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Sends the stored event files to uploadUrl in one plain-text POST: a header line
 * "app_id=..`app_nm=..`ch=..`did=..`" followed by the files' event lines. Sent files are deleted.
 */
public class Uploader {
    public String uploadUrl;
    public Context context;
    public UploadCallback callback;
    public volatile boolean uploading = false;
    private final TagentInfo info;
    private FileStore fileStore;
    private UploadListener listener;

    public Uploader(TagentInfo info) {
        this.info = info;
    }

    public void addListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setFileStore(FileStore fileStore) {
        this.fileStore = fileStore;
    }

    public UploadList build(List<String> files) throws IOException {
        StringBuilder body = new StringBuilder();
        // did is ConfigStore.deviceId, which is "" until ConfigStore.refresh has stored an id.
        body.append("app_id=").append(info.appId).append("`app_nm=").append(info.appName)
                .append("`ch=").append(info.channel).append("`did=").append(ConfigStore.deviceId)
                .append("`\n");
        // Files are appended in list order, oldest first when the list comes from loadFiles.
        for (String file : files) {
            body.append(fileStore.read(file));
        }
        return new UploadList(files, body.toString());
    }

    public void send(UploadList list) throws IOException {
        // With no url nothing is sent and no exception is thrown, so the files stay on disk for a
        // later run.
        if (TextUtils.isEmpty(uploadUrl)) {
            Logger.log("Uploader", "no upload url");
            return;
        }
        IOException failure = null;
        // retry counts extra tries: with retry 1 the loop runs for i = 0 and 1, so at most two
        // POSTs.
        for (int i = 0; i <= ConfigStore.retry; i++) {
            try {
                post(list.body);
                fileStore.delete(list.files);
                if (callback != null) {
                    callback.reportUploadResult(list.files.size());
                }
                return;
            } catch (IOException e) {
                failure = e;
            }
        }
        // When every try fails, the last IOException is rethrown and the files are kept.
        throw failure;
    }

    private void post(String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
        try {
            byte[] bytes = body.getBytes("UTF-8");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(ConfigStore.timeout);
            conn.setReadTimeout(ConfigStore.timeout);
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            // The length is the UTF-8 byte count, not the char count, so multi-byte text gets the
            // right Content-Length.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // getResponseCode waits for the answer; any non-2xx code counts as a failed try.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("upload answered " + code);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Pairs the files with the body built from them, so send deletes only the files that were
     * actually sent, not ones saved after build.
     */
    public static final class UploadList {
        final List<String> files;
        final String body;

        UploadList(List<String> files, String body) {
            this.files = files;
            this.body = body;
        }
    }

    public interface UploadListener {
    }

    public interface UploadCallback {
        void reportUploadResult(int fileCount);
    }
}
