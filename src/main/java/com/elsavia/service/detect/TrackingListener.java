package com.elsavia.service.detect;

/**
 * Receives what ForegroundTimeTracker measures.
 */
public interface TrackingListener {
    /**
     * @param totalMs      foreground time counted since the previous report
     * @param cycleStartMs start of the current use cycle
     * @param log          the counted intervals, "activity:ms:resumeTime|" each
     */
    void onSessionEnd(long totalMs, long cycleStartMs, String log);

    /**
     * Carries the same values as DeviceReporter.ReportListener: the previously saved start, a day
     * change and a clock set back.
     */
    void onTimeReported(long savedTime, boolean isActive, boolean timeChanged);
}
