// Stand-in for the SwiftPass pay SDK's mini program return hook: no mini program payment runs here, so there is nothing to hand on.
package com.swiftfintech.pay.activity;

import android.app.Activity;

public class UnifiedPay {

    public static void sendTag(Activity activity) {
    }
}
