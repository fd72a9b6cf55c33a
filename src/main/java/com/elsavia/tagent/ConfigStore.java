package com.elsavia.tagent;

import android.content.Context;

/**
 * Connection settings of the uploads, set from RemoteConfig; refresh() runs before each upload and
 * picks up the device id, which can arrive after start.
 */
public final class ConfigStore {
    static String endpoint;
    static String secret;
    static int timeout;
    /**
     * Extra tries after a failed upload. Uploader.send makes retry + 1 attempts.
     */
    static int retry;
    static String path;
    /**
     * Stays empty until refresh() finds a stored id.
     */
    static String deviceId = "";
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context, so a passed activity is not held.
        context = ctx.getApplicationContext();
    }

    public static void setEndpoint(String value) {
        endpoint = value;
    }

    public static void setSecret(String value) {
        secret = value;
    }

    public static void setTimeout(int value) {
        timeout = value;
    }

    public static void setRetry(int value) {
        retry = value;
    }

    public static void setPath(String value) {
        path = value;
    }

    /**
     * Needs init() first, which sets the context.
     */
    public static void refresh() {
        TagentUtil.prepare(context);
        deviceId = TagentUtil.readDeviceId(context);
    }
}
