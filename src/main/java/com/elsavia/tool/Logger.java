package com.elsavia.tool;

import android.util.Log;

import com.elsavia.tagent.DebugFlags;

/**
 * Debug log of the tracker; silent unless DebugFlags.enabled is set.
 */
public final class Logger {
    private static final String TAG = "Tagent";

    public static void log(String tag, String msg) {
        if (DebugFlags.enabled) {
            // Messages are still built at the call even when nothing is logged.
            Log.d(tag, msg);
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }
}
