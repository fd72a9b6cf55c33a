/*
 * Collects analytics event counts, stores them as encrypted files and uploads those files, doing
 * all disk and network work on one HandlerThread. The constructor wires FileStore and Uploader to
 * this object, and applyConfig copies the remote settings once and sets started; until then,
 * trackEvent and runAction do nothing. Events reach eventCache through posted TrackEventTask
 * runnables. runAction(1) turns the cache into one encrypted file and runAction(2) sends the
 * stored files, both under a lock on the class object. A persisted flag lets the first upload wait
 * once for a device identifier.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.tagent.monitor.MonitorRecorder;
import com.elsavia.tagent.monitor.MonitorStats;
import com.elsavia.tool.Logger;
import com.elsavia.tool.Prefs;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TagentManager
        implements TagentCallback, FileStore.FileStoreListener, Uploader.UploadListener,
        Uploader.UploadCallback {

    /**
     * Set only by applyConfig; it gates trackEvent and runAction and blocks a second applyConfig.
     */
    private boolean started = false;
    EventCache eventCache;
    private FileStore fileStore;
    private Uploader uploader;
    private HandlerThread workerThread;
    private Context context;
    /**
     * Loaded from preferences in the constructor and written false at the first upload, so the
     * wait for a device identifier happens at most once while that preference is kept.
     */
    private volatile boolean firstUploadCheck = true;

    /**
     * Copied from the remote config in applyConfig.
     */
    int cacheLimit;

    /**
     * Copied from the remote config in applyConfig.
     */
    long uploadInterval;

    /**
     * Handler of workerThread; every runnable posted here runs in order on that single thread.
     */
    Handler workerHandler;

    /**
     * Goes through runAction, which posts again, so the flush always lands on the worker thread
     * whatever thread runs this runnable.
     */
    Runnable flushTask = new Runnable() {
        @Override
        public final void run() {
            runAction(1);
        }
    };

    public TagentManager(Context context, final TagentInfo info) {
        this.context = context;
        workerThread = new HandlerThread("TagentManager", Process.THREAD_PRIORITY_DEFAULT);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        eventCache = new EventCache();
        fileStore = new FileStore(context, info);
        uploader = new Uploader(info);
        uploader.addListener(this);
        uploader.setFileStore(fileStore);
        fileStore.listener = this;
        uploader.callback = this;
        // Defaults to true when the key has never been written.
        firstUploadCheck = Prefs.get(this.context).getBoolean("cf79c465b621", true);
    }

    @Override
    public final void applyConfig(Context context, RemoteConfig config) {
        // Any config after the first applied one is ignored.
        if (workerHandler == null || started) {
            return;
        }
        if (DebugFlags.enabled) {
            Log.d("TagentManager", config.toString());
        }
        fileStore.fileLimit = config.fileLimit;
        uploader.uploadUrl = config.uploadUrl;
        uploader.context = context;
        ConfigStore.init(context);
        ConfigStore.setEndpoint(config.endpoint);
        ConfigStore.setSecret(config.secret);
        ConfigStore.setTimeout(config.timeout);
        ConfigStore.setRetry(config.retryCount);
        ConfigStore.setPath(config.path);
        cacheLimit = config.cacheLimit;
        uploadInterval = config.uploadInterval;
        if (DebugFlags.enabled) {
            MonitorStats.init(context);
        }
        // Set last, so events are accepted only after every setting above is in place.
        started = true;
    }

    @Override
    public final void reportUploadResult(int fileCount) {
        // Builds the result parameters: rst=1 and the file count, then the monitor counters in
        // debug mode, and finally the monitor event category and action.
        HashMap<String, String> params = new HashMap<>();
        params.put("rst", "1");
        params.put("size", String.valueOf(fileCount));
        if (DebugFlags.enabled) {
            // 上报监控性事件
            final int eventCount = MonitorStats.eventCount();
            final int saveCount = MonitorStats.saveCount();
            final int getCount = MonitorStats.getCount();
            final int cacheCount = eventCache.size();
            Log.d("TagentManager", "event count " + eventCount + " save count " + saveCount
                    + " get count " + getCount + "cache count " + cacheCount);
            // Counters are added only when saves are at least as many as reads; for example, 5
            // saves and 5 reads pass, while 4 saves and 5 reads do not.
            if (saveCount >= getCount) {
                params.put("ev_cnt", String.valueOf(eventCount));
                params.put("sv_cnt", String.valueOf(saveCount));
                params.put("get_cnt", String.valueOf(getCount));
                params.put("cch_cnt", String.valueOf(cacheCount));
                MonitorStats.record("upl_suc.log", String
                        .valueOf(eventCount) + "," + saveCount + "," + getCount + "," + cacheCount);
            }
            // Whichever branch ran, the on_event log gets the current cache size and the save and
            // get logs are set to zero.
            MonitorStats.record("on_event.log", cacheCount);
            MonitorStats.record("save_file.log", 0);
            MonitorStats.record("get_file.log", 0);
        }
        params.put("ev_ct", "monitor");
        params.put("ev_ac", "upSuc");
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void trackEvent(final String eventName, final HashMap<String, String> attrs) {
        if (workerHandler == null || !started) {
            return;
        }
        // The event is handed to the worker thread; TrackEventTask receives this manager, the
        // attributes and the name.
        workerHandler.post(new TrackEventTask(this, attrs, eventName));
    }

    // 1: 将缓存事件写入文件；2: 上传文件
    public final void runAction(final int action) {
        if (workerHandler == null || !started) {
            return;
        }
        workerHandler.post(new Runnable() {
            @Override
            public final void run() {
                switch (action) {
                    case 1:
                        if (DebugFlags.enabled) {
                            Log.d("TagentManager", "action flush");
                        }

                        // Both actions take the same class-wide lock, so a flush and an upload
                        // never overlap, even across instances.
                        synchronized (TagentManager.class) {
                            boolean isSaveSuccess = false;
                            HashMap<String, Integer> data = eventCache.snapshot();
                            // An empty cache writes no file, and isSaveSuccess stays false, so the
                            // cache is left as is.
                            if (data.isEmpty()) {
                                Logger.log("TagentModel",
                                           "begin save to file but cache empty, quit");
                            } else {
                                final String currentTimeStamp =
                                        TagentUtil.currentTimeStamp(); // 当前日期时间戳
                                StringBuilder sb = new StringBuilder();
                                final Set<String> keys = data.keySet();
                                // Each event becomes one line: the name followed directly by
                                // ev_vl= and its count, then `stm= with the shared timestamp and a
                                // closing backtick. For example, name open with count 3 gives
                                // openev_vl=3`stm=T` where T is the timestamp.
                                for (final String event : keys) {
                                    // ev_vl: 缓存中的计数
                                    sb.append(event).append("ev_vl=").append(data.get(event))
                                            .append("`").append("stm=")
                                            .append(currentTimeStamp).append("`\n");
                                }
                                if (DebugFlags.enabled) {
                                    Log.d("TagentModel", "save to file " + sb.toString());
                                }
                                String content = sb.toString();
                                String encryptedData =
                                        fileStore.encryptor.encrypt(content); // 加密数据
                                Logger.log("TagentModel",
                                           "encrypted upload content: " + encryptedData);
                                // An empty encryption result skips the save, so the events stay
                                // cached for the next flush.
                                if (!TextUtils.isEmpty(encryptedData)) {
                                    // 保存到文件中数据
                                    isSaveSuccess = fileStore.save(encryptedData.getBytes());
                                    Logger.log("TagentModel",
                                               "save file result : " + String.valueOf(isSaveSuccess));
                                    if (isSaveSuccess && DebugFlags.enabled) {
                                        // 记录监控数据，事件数
                                        MonitorRecorder.record(data);
                                    }
                                }
                            }
                            // The cache is cleared only after a successful save; a failed save
                            // keeps every event, so the next flush writes them again.
                            if (isSaveSuccess) {
                                eventCache.events.clear();
                            } else {
                                if (DebugFlags.enabled) {
                                    Log.e("TagentManager", "save to file fail!!!");
                                }
                            }
                        }
                        return;
                    case 2:
                        if (DebugFlags.enabled) {
                            Log.d("TagentManager", "action upload");

                        }
                        synchronized (TagentManager.class) {
                            TagentUtil.prepare(uploader.context);
                            // A run that finds the flag already set returns without changing it.
                            if (uploader.uploading) {
                                if (DebugFlags.enabled) {
                                    Log.d("TagentManager", "limit by time or uploading now");
                                }
                                return;
                            }
                            // Cleared again before returning; the catch below swallows build and
                            // send errors, so this reset is still reached.
                            uploader.uploading = true; // 执行待上传
                            // 首次上传时，若读取不到设备标识，稍等后再上传
                            boolean isWaitUploadCheck = false;
                            // The flag and the preference are switched off before the check, so
                            // even a run that waits does so only once.
                            if (firstUploadCheck) {
                                firstUploadCheck = false;
                                Prefs.get(context).edit()
                                        .putBoolean("cf79c465b621", false)
                                        .apply();
                                // The first upload waits only on Android Q and later, and only
                                // when readDeviceId returns empty.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                                        TextUtils.isEmpty(TagentUtil.readDeviceId(context))) {
                                    isWaitUploadCheck = true;
                                }
                            }
                            if (isWaitUploadCheck) {
                                Logger.log("TagentManager", "upload checking...");
                                try {
                                    // Blocks the worker thread for two seconds, so queued tracking
                                    // and flush runnables wait too; any throwable just ends the
                                    // wait.
                                    Thread.sleep(2000);
                                } catch (Throwable e) {
                                }
                            }
                            List<String> fileList = fileStore.loadFiles();
                            // A null or empty file list ends the run without sending.
                            if (fileList != null && !fileList.isEmpty()) {
                                if (DebugFlags.enabled) {
                                    MonitorRecorder.record(fileList);
                                }
                                try {
                                    // Refresh, build and send share one try block, so a throwable
                                    // in any of them skips the remaining steps.
                                    ConfigStore.refresh();
                                    Uploader.UploadList uploadList = uploader.build(fileList);
                                    uploader.send(uploadList);
                                } catch (Throwable th) {
                                }
                            } else if (DebugFlags.enabled) {
                                Log.d("TagentManager", "upload list from file is empty");
                            }
                            uploader.uploading = false; // 执行待上传结束
                            return;
                        }
                }
            }
        });
    } // end runAction
}
