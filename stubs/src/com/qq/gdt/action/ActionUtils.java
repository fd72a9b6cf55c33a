// Stand-in for the Tencent GDT user action SDK's event helpers: keeps the events it is given in memory and sends nothing.
package com.qq.gdt.action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ActionUtils {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onRegister(String method, boolean success) {
        record("onRegister", method, success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int amount, boolean success) {
        record("onPurchase", type, name, id, num, channel, currency, amount, success);
    }

    public static void onAddToCart(String type, String name, String id, int num, boolean success) {
        record("onAddToCart", type, name, id, num, success);
    }

    private static void record(String name, Object... args) {
        events.add(name + " " + Arrays.deepToString(args));
    }
}
