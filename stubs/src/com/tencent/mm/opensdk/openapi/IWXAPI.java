// Stand-in for the WeChat open SDK's API: the WeChat app is not installed, so nothing is sent and no answer comes back, unless a test says it is installed.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A class here; in the real SDK IWXAPI is an interface.
 */
public class IWXAPI {
    public static final List<BaseReq> requests = Collections.synchronizedList(new ArrayList<BaseReq>());
    private static volatile boolean wxAppInstalled = false;

    public String appId;

    IWXAPI(String appId) {
        this.appId = appId;
    }

    /**
     * For tests: makes registerApp and sendReq answer as if the WeChat app were installed.
     */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    public boolean registerApp(String appId) {
        this.appId = appId;
        return wxAppInstalled;
    }

    /**
     * Keeps the request; it reaches WeChat only when the app is installed.
     */
    public boolean sendReq(BaseReq req) {
        requests.add(req);
        return wxAppInstalled;
    }

    /**
     * Only the WeChat app puts an answer into an intent, so there is none to hand to the handler.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return false;
    }
}
