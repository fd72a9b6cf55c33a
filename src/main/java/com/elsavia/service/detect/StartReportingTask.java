/*
 * Runnable that calls startReporting(false), so the tracker reports without checking the
 * phone-state permission.
 */
package com.elsavia.service.detect;

/**
 * 开启设备上报任务
 */
public final class StartReportingTask implements Runnable {
    final ForegroundTimeTracker tracker;

    public StartReportingTask(ForegroundTimeTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        tracker.startReporting(false);
    }
}
