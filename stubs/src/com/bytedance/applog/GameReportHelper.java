// Stand-in for the ByteDance AppLog SDK's game event reporter: keeps the events it is given in memory and sends nothing.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onEventRegister(String registerType, boolean success) {
        record("onEventRegister", registerType, success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        record("onEventPurchase", type, name, id, num, channel, currency, success, amount);
    }

    private static void record(String name, Object... args) {
        events.add(name + " " + Arrays.deepToString(args));
    }
}
