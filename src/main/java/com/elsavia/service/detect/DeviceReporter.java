package com.elsavia.service.detect;

import android.content.Context;
import android.content.SharedPreferences;

import com.elsavia.tool.Prefs;

import java.util.Calendar;

/**
 * Once per use cycle: compares the cycle's start with the start saved by the previous report. A
 * cycle on another day than the saved one counts as active (first use of the day); a saved time
 * later than the cycle start means the device clock was set back. The new start is saved in both
 * cases.
 */
public final class DeviceReporter {
    private static final String KEY_CYCLE_START = "cycle_start";
    private final Context context;

    public DeviceReporter(Context context) {
        this.context = context;
    }

    public void report(long cycleStartMs, ReportListener listener) {
        SharedPreferences prefs = Prefs.get(context);
        // 0 when no report has run yet. Day 0 lies on another day, so the first report counts as
        // active.
        long savedTime = prefs.getLong(KEY_CYCLE_START, 0);
        boolean isActive = !sameDay(savedTime, cycleStartMs);
        // For example, a saved start of 5 000 with a cycle start of 4 000 means the clock went
        // back.
        boolean timeChanged = savedTime > cycleStartMs;
        // A later start on the same day is not saved, so the stored value keeps the first start of
        // the day.
        if (isActive || timeChanged) {
            prefs.edit().putLong(KEY_CYCLE_START, cycleStartMs).apply();
        }
        // The listener gets the previously saved time, not the new one.
        listener.onTimeReported(savedTime, isActive, timeChanged);
    }

    /**
     * Compares calendar days in the default time zone.
     */
    private static boolean sameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    public interface ReportListener {
        void onTimeReported(long savedTime, boolean isActive, boolean timeChanged);
    }
}
