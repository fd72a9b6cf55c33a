// Stand-in for the Tencent GDT user action SDK: keeps the events it is given in memory and sends nothing.
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static String userActionSetId;
    public static String appSecretKey;

    public static void init(Context context, String actionSetId, String secretKey) {
        userActionSetId = actionSetId;
        appSecretKey = secretKey;
    }

    public static void logAction(String action) {
        record("logAction", action);
    }

    private static void record(String name, Object... args) {
        events.add(name + " " + Arrays.deepToString(args));
    }
}
