package com.solsavio.game.sdk.imp;

import com.solsavio.game.sdk.GRPay;
import com.solsavio.game.sdk.GRPayParams;

/**
 * The pay plug-in used when none is configured: supports nothing and does nothing.
 */
public class GRSimpleDefaultPay implements GRPay {

    @Override
    public void pay(GRPayParams params) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Callers that check this skip pay(), which does nothing anyway.
        return false;
    }
}
