// Stand-in for the ByteDance Hume channel reader: this APK carries no channel block, so it reads none.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    /**
     * Null means the APK holds no channel.
     */
    public static String getChannel(Context context) {
        return null;
    }

    /**
     * Null means the APK holds no channel block, so there is no version of one either.
     */
    public static String getVersion() {
        return null;
    }
}
