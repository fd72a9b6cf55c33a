// Stand-in for the Kuaishou Turbo attribution SDK: keeps the events it is given in memory and sends nothing.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TurboAgent {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
    }

    public static void onRegister() {
        record("onRegister");
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume", activity);
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause", activity);
    }

    public static void onPay(int amount) {
        record("onPay", amount);
    }

    private static void record(String name, Object... args) {
        events.add(name + " " + Arrays.deepToString(args));
    }
}
