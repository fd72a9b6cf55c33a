// Stand-in for the Baidu action attribution SDK: keeps the events it is given in memory and sends nothing.
package com.baidu.mobads.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BaiduAction {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static int appKey;
    public static String secretKey;
    public static int activateInterval;
    public static boolean printLog;
    public static int privacyStatus;

    public static void init(Context context, int key, String secret) {
        appKey = key;
        secretKey = secret;
    }

    public static void setActivateInterval(Context context, int days) {
        activateInterval = days;
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void logAction(String action) {
        record("logAction", action);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult", requestCode, permissions, grantResults);
    }

    private static void record(String name, Object... args) {
        events.add(name + " " + Arrays.deepToString(args));
    }
}
