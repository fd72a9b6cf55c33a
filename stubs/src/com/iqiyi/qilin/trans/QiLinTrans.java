// Stand-in for the iQIYI QiLin attribution SDK: keeps the events it is given in memory and sends nothing.
package com.iqiyi.qilin.trans;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QiLinTrans {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static String appId;
    public static TransParam.LogLevel logLevel;
    public static boolean debug;
    public static String debugTag;

    public static void setDebug(TransParam.LogLevel level, boolean enabled, String tag) {
        logLevel = level;
        debug = enabled;
        debugTag = tag;
    }

    public static void init(Context context, String id) {
        appId = id;
    }

    public static void uploadTrans(String trans) {
        record("uploadTrans", trans);
    }

    public static void onResume() {
        record("onResume");
    }

    public static void onDestroy() {
        record("onDestroy");
    }

    private static void record(String name, Object... args) {
        events.add(name + " " + Arrays.deepToString(args));
    }
}
