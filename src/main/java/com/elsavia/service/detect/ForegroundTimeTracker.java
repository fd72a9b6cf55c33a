/*
 * Measures how long the app's activities stay in the foreground and hands each measured span to a
 * listener. Registered as a process-wide lifecycle callback, it opens an ActivitySession keyed by
 * activity hash on resume and starts timerHandler. On every timer tick and on pause, it moves the
 * time since the session's last stamp into totalForegroundTime and sessionLog. A tick that finds
 * no session for currentActivityHash stops the timer and reports, and the last destroyed activity
 * triggers finishTracking, which reports and clears everything. The first created activity also
 * asks DeviceReporter to report once, and that result is forwarded to the same listener.
 */
package com.elsavia.service.detect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import com.elsavia.tool.Logger;

/**
 * 前台在看事件统计类。在 onResume 中计时， onPause 停止计时，这样就统计了前台时间
 */
public final class ForegroundTimeTracker
        implements Application.ActivityLifecycleCallbacks, DeviceReporter.ReportListener,
        TimerHandler.TimerListener {

    /**
     * Incremented on every create and decremented on every destroy; the step from 0 to 1 starts
     * reporting and the step from 1 to 0 ends the measurement.
     */
    public int createdActivityCount = 0;
    /**
     * Receives onSessionEnd and onTimeReported; while it is null, counted time is still discarded
     * at each report.
     */
    public TrackingListener listener;
    private long totalForegroundTime; // 本次测量中累计在前台应用内的时间
    /**
     * Replaced rather than cleared by resetSession, so each report carries only the spans counted
     * since the previous one.
     */
    private StringBuffer sessionLog;  // 记录前台时间跨度的日志，格式：类名:时长:开始时间|
    /**
     * Set by the first startReporting call after a reset and passed both to the reporter and to
     * onSessionEnd, so every report in one measurement shares this start.
     */
    private long sessionStartTime = 0; // 本次测量过程开始的时间
    private DeviceReporter reporter;
    private Context appContext;
    /**
     * Keyed by Activity.hashCode(), so it holds at most one session per hash.
     */
    private SparseArray<ActivitySession> activeSessions = new SparseArray<>();
    /**
     * Hash of the most recently resumed activity; onTick only advances this one, so the timer
     * never counts an older paused activity.
     */
    public volatile int currentActivityHash = 0;
    /**
     * Set only once the reporter call is actually issued, so a start skipped for a missing
     * permission can be retried later.
     */
    private volatile boolean reportRequested = false;
    public TimerHandler timerHandler;

    public ForegroundTimeTracker(Application app) {
        appContext = app.getApplicationContext();
        reporter = new DeviceReporter(appContext);
        // The timer uses the main looper, so onTick runs on the same thread as the lifecycle
        // callbacks and shares their fields without locking.
        timerHandler = new TimerHandler(Looper.getMainLooper(), this);
        app.registerActivityLifecycleCallbacks(this); // 设置全局监听，监听所有 activity
        reset();
    }

    // 重置
    private void reset() {
        currentActivityHash = 0;
        activeSessions.clear();
        resetSession();
        reportRequested = false;
        sessionStartTime = 0;
    }

    private void resetSession() {
        totalForegroundTime = 0L;
        sessionLog = new StringBuffer();
    }

    // 统计前台时间，并上报
    private void reportSession() {
        // 无监听器时，不执行上报，只进行重置
        if (this.listener != null) {
            // Nothing is sent when no time was counted since the last report, but the total and
            // log are still reset below.
            if (totalForegroundTime > 0) {
                this.listener
                        .onSessionEnd(totalForegroundTime, sessionStartTime, sessionLog.toString());
            }
        }
        // Runs with or without a listener, so totalForegroundTime never carries over into the next
        // report.
        resetSession();
    }

    /**
     * 定时累加前台应用内的时间。过程中会更新 activeSessions, totalForegroundTime等
     *
     * @param activityHash 当前 activity 的 hash值
     * @param fromTimer    是否用于定时任务回调
     * @return 是否完成了累加（false 时可以停止定时任务）
     */
    public final boolean tickActivity(int activityHash, boolean fromTimer) {
        long now = System.currentTimeMillis();
        // 获取指定 activity
        ActivitySession session = activeSessions.get(activityHash);
        // 判断是否可以停止定时任务
        if (session != null && session.lastResumeTime < now) {
            activeSessions.remove(activityHash);
            // Only timer ticks re-open the session, stamped at now with resumeCount one higher; a
            // pause leaves it removed, so the next tick sees no session. Example: resume at 1000,
            // tick at 6000 adds 5000 and logs Name:5000:1000|, pause at 7500 adds 1500, and the
            // next tick finds nothing and reports 6500.
            if (fromTimer) {
                ActivitySession nextSession =
                        new ActivitySession(session.activityName, session.resumeCount + 1, session.startTime, now);
                activeSessions.append(activityHash, nextSession);
            }
            long elapsed = now - session.lastResumeTime;
            totalForegroundTime += elapsed;
            sessionLog.append(session.activityName).append(":").append(elapsed).append(":")
                    .append(session.startTime).append("|");
            return true;
        }
        return false;
    }

    // 监听第一个 activity 的创建并开始上报
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (createdActivityCount == 0) {
            startReporting(true);
        }
        ++createdActivityCount;
        Logger.log("onActivityCreated: " + createdActivityCount);
    }

    // 每当有activity resumed 时：
    // 在列表中添加 activity信息
    @Override
    public final void onActivityResumed(Activity activity) {
        long now = System.currentTimeMillis();
        // This activity becomes the one onTick measures, replacing the previous one.
        currentActivityHash = activity.hashCode();
        final ActivitySession session =
                new ActivitySession(activity.getClass().getName(), 0, now, now);
        // SparseArray.append replaces an existing entry with the same key, so resuming the same
        // activity again starts a fresh session from now.
        activeSessions.append(currentActivityHash, session);
        // 检查定时器是否开启，未开启则开启
        this.timerHandler.start();
        Logger.log("onActivityResumed: " + activeSessions.size());
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Counts the paused activity's remaining time and drops its session; the return value is
        // ignored here.
        this.tickActivity(activity.hashCode(), false);
        Logger.log("onActivityPaused: " + activeSessions.size());
    }

    // 监听最后一个 activity 销毁并开始统计
    @Override
    public final void onActivityDestroyed(Activity activity) {
        --createdActivityCount;
        if (createdActivityCount == 0) {
            finishTracking(); // 全部activity destroy 了，统计一次
        }
        Logger.log("onActivityDestroyed: " + createdActivityCount);
    }

    @Override
    public final void onTimeReported(long savedTime, boolean isActive, boolean timeChanged) {
        // Reporter results are dropped when no listener is set.
        if (this.listener != null) {
            this.listener.onTimeReported(savedTime, isActive, timeChanged);
        }
    }

    // 定时累计一次本次测量中前台应用内的时间
    // 判断是否可以停止定时操作：false-可以停止定时操作，开始统计
    @Override
    public final void onTick() {
        // A tick that finds no session stops the timer and reports the session, which holds all
        // the foreground time counted since the previous report.
        if (!this.tickActivity(currentActivityHash, true)) {
            this.timerHandler.stop(); // 当前 activity 不在前台，停止计时
            this.reportSession();
        }
    }

    // 完成一次使用周期内的测量，上报并完成切换，等待下一次测量。此时等待 createdActivityCount>0
    public final void finishTracking() {
        this.timerHandler.stop();
        this.reportSession();
        // The reset clears sessions, sessionStartTime and reportRequested, so the next first
        // create starts a new measurement that may report again.
        this.reset();
    }

    // 交给 reporter 上报，只执行一次
    final void startReporting(boolean checkPermission) {
        // already requested
        if (reportRequested) {
            return;
        }
        // Kept across permission-denied attempts, so a later StartReportingTask call reports with
        // the time of the first attempt.
        if (sessionStartTime == 0) {
            sessionStartTime = System.currentTimeMillis();
        }

        // when asked, require the phone state permission before reporting
        if (checkPermission && !hasPhoneStatePermission()) {
            return;
        }
        // Marked before calling the reporter, so every further call returns early until reset.
        reportRequested = true;
        reporter.report(sessionStartTime, this);
    }

    // return true if the permission is granted
    private boolean hasPhoneStatePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // M below no need to request permission
            return true;
        }
        // READ_PHONE_STATE is a runtime permission from M on, so its grant state is checked on the
        // application context.
        return appContext.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // NOOP
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // NOOP
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // NOOP
    }

    // 记录活动信息
    final class ActivitySession {
        String activityName; // activity 完整类名，含包名
        int resumeCount;     // 定时计时的次数
        long startTime;      // onResume 时的时间戳
        long lastResumeTime; // 每次计时时候的时间戳

        public ActivitySession(String name, int count, long startTime, long lastResumeTime) {
            activityName = name;
            resumeCount = count;
            this.startTime = startTime;
            this.lastResumeTime = lastResumeTime;
        }
    }
}
