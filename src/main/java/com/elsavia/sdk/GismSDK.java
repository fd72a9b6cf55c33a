package com.elsavia.sdk;

import android.os.Handler;
import android.os.Looper;

import com.elsavia.service.detect.ForegroundTimeTracker;
import com.elsavia.service.detect.StartReportingTask;
import com.elsavia.service.detect.TrackingListener;
import com.elsavia.tagent.RemoteConfig;
import com.elsavia.tagent.TagentInfo;
import com.elsavia.tagent.TagentManager;

import java.util.HashMap;

/**
 * Entry of the in-house tracker. init (from Application.onCreate, before any activity) starts the
 * event manager and the foreground time tracker, whose sessions ("foreground": dur, start, log) and
 * cycle reports ("device": last, act, tc) go to the manager like the host's events; every
 * uploadInterval the cached events are written to a file and the files are uploaded.
 */
public final class GismSDK {
    private static TagentManager manager;
    private static ForegroundTimeTracker tracker;
    private static Handler handler;
    private static long uploadInterval;

    /**
     * The two actions always run in this order. The task then reposts itself, so it repeats every
     * uploadInterval until the next init removes it.
     */
    private static final Runnable UPLOAD_TASK = new Runnable() {
        @Override
        public void run() {
            manager.runAction(1);
            manager.runAction(2);
            handler.postDelayed(this, uploadInterval);
        }
    };

    public static void init(GismConfig config) {
        // A second init removes the pending task first. Otherwise two upload loops would run on
        // the main looper.
        if (handler != null) {
            handler.removeCallbacks(UPLOAD_TASK);
        }
        // Only uploadUrl comes from the config. All other settings keep RemoteConfig's defaults.
        RemoteConfig remoteConfig = new RemoteConfig();
        remoteConfig.uploadUrl = config.uploadUrl;
        manager = new TagentManager(config.application,
                new TagentInfo(config.appID, config.appName, config.appChannel));
        manager.applyConfig(config.application, remoteConfig);
        tracker = new ForegroundTimeTracker(config.application);
        tracker.listener = new TrackingListener() {
            @Override
            public void onSessionEnd(long totalMs, long cycleStartMs, String log) {
                // Each session becomes one "foreground" event. Its attributes are all strings,
                // like the host's.
                HashMap<String, String> attrs = new HashMap<>();
                attrs.put("dur", String.valueOf(totalMs));
                attrs.put("start", String.valueOf(cycleStartMs));
                attrs.put("log", log);
                manager.trackEvent("foreground", attrs);
            }

            @Override
            public void onTimeReported(long savedTime, boolean isActive, boolean timeChanged) {
                HashMap<String, String> attrs = new HashMap<>();
                attrs.put("last", String.valueOf(savedTime));
                attrs.put("act", isActive ? "1" : "0");
                attrs.put("tc", timeChanged ? "1" : "0");
                manager.trackEvent("device", attrs);
            }
        };
        handler = new Handler(Looper.getMainLooper());
        // With the defaults this is 30 000 ms, and the first run comes one interval after init.
        uploadInterval = remoteConfig.uploadInterval;
        handler.postDelayed(UPLOAD_TASK, uploadInterval);
    }

    // ignored before init
    public static void onEvent(GismEventBuilder.GismEvent event) {
        if (manager != null) {
            manager.trackEvent(event.name, event.attrs);
        }
    }

    /**
     * After a permission request, starts the cycle's device report that waited for
     * READ_PHONE_STATE, granted or not.
     */
    public static void onRequestPermissionsResult() {
        // Does nothing before init. The task is posted, not run, so it runs after the current
        // main-thread work.
        if (tracker != null) {
            handler.post(new StartReportingTask(tracker));
        }
    }
}
