/*
 * Wraps android.util.Log so that nothing is written unless isDebug(true) has been called. Each
 * level (i, e, d and w) has three overloads: one without a tag that uses the fixed "solsavio" tag,
 * one with a caller tag, and one that appends an exception to the message.
 */
package com.solsavio.mobile.log;

public class Log {
    private static final String TAG = "solsavio";
    /**
     * Static and off by default, so one isDebug call switches logging for every caller in the
     * process.
     */
    private static boolean DEBUG = false;

    public static void isDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    /**
     * The exception is joined in through its toString after a colon, so only its class and message
     * appear and the stack trace is not logged.
     */
    public static void i(String tag, String msg, Exception ex) {
        if (DEBUG) {
            android.util.Log.i(tag, msg + ":" + ex);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.i(tag, msg);
        }
    }

    /**
     * Single-argument overloads always log under the fixed "solsavio" tag.
     */
    public static void i(String msg) {
        if (DEBUG) {
            android.util.Log.i(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            android.util.Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg, Exception ex) {
        if (DEBUG) {
            android.util.Log.e(tag, msg + ":" + ex);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            android.util.Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Exception ex) {
        if (DEBUG) {
            android.util.Log.d(tag, msg + ":" + ex);
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            android.util.Log.w(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Exception ex) {
        if (DEBUG) {
            android.util.Log.w(tag, msg + ":" + ex);
        }
    }
}
