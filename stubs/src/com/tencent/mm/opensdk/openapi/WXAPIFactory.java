// Stand-in for the WeChat open SDK's API factory: hands out the stand-in IWXAPI.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI(appId);
    }

    /**
     * checkSignature is ignored; the real SDK verifies WeChat's signature with it.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI(appId);
    }
}
