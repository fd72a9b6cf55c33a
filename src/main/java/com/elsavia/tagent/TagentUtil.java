package com.elsavia.tagent;

import android.content.Context;

import com.elsavia.tool.Prefs;
import com.solsavio.game.sdk.plugin.SolsavioMSAID;

public final class TagentUtil {
    private static final String KEY_DEVICE_ID = "device_id";

    // seconds since the epoch
    public static String currentTimeStamp() {
        // Integer division truncates: 5 999 ms gives "5".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Stores the MSA device id once the MSA plug-in has one, so uploads of later launches that
     * start before it answers carry it too.
     */
    public static void prepare(Context context) {
        // Runs before each upload, so an id the plug-in gets late is picked up then.
        String id = SolsavioMSAID.getInstance().getDeviceID();
        // the MSA plug-in's placeholders for "no id"
        if (id == null || id.equals("") || id.equals("_solsavio_") || id.equals("null_solsavio_null")) {
            return;
        }
        // A stored id stays until a later one replaces it. Placeholder answers never clear it.
        Prefs.get(context).edit().putString(KEY_DEVICE_ID, id).apply();
    }

    // "" when no id is known yet
    public static String readDeviceId(Context context) {
        return Prefs.get(context).getString(KEY_DEVICE_ID, "");
    }
}
