// Stand-in for the Alipay SDK's pay task: no Alipay here, so every payment comes back cancelled (resultStatus 6001) unless a test sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * For tests: the status the next payments answer with.
     */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo, boolean showLoading) {
        // orderInfo is ignored here, unlike the real SDK.
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
