/*
 * Contract for a pay plug-in that takes one GRPayParams and reports which methods it supports.
 */
package com.solsavio.game.sdk;

/**
 * Pay plug-in (type 2).
 */
public interface GRPay {
    public void pay(GRPayParams params);

    public boolean isSupportMethod(String methodName);
}
