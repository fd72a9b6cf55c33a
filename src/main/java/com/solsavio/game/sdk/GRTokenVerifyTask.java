/*
 * Runnable that passes a login result to GRVerify authentication under the "TOKEN_VERIFY_FLAG"
 * tag, with the SDK as callback; GRSDK.onGrRequestFinished acts only on LOGIN_TOKEN_VERIFY_FLAG
 * replies.
 */
package com.solsavio.game.sdk;

import android.app.Activity;

import com.solsavio.game.sdk.verify.GRVerify;

class GRTokenVerifyTask implements Runnable {
    final GRSDK sdk;
    final Activity activity;
    final String result;

    GRTokenVerifyTask(GRSDK sdk, Activity activity, String result) {
        this.sdk = sdk;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        GRVerify.getInstance().auth(activity, result, "TOKEN_VERIFY_FLAG", sdk);
    }
}
