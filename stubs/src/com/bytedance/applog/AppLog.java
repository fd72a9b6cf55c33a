// Stand-in for the ByteDance AppLog SDK: keeps the events it is given in memory and sends nothing.
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppLog {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static InitConfig config;
    public static IOaidObserver oaidObserver;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    /**
     * No OAID service runs here, so the observer is kept and never called.
     */
    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static void onResume(Context context) {
        record("onResume", context);
    }

    public static void onPause(Context context) {
        record("onPause", context);
    }

    /**
     * The device id is issued by the ad server, which is not reached here, so there is none.
     */
    public static String getDid() {
        return "";
    }

    private static void record(String name, Object... args) {
        events.add(name + " " + Arrays.deepToString(args));
    }
}
