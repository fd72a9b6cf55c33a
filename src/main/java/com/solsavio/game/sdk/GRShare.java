/*
 * Contract for a share plug-in that takes one GRShareParams and reports which methods it supports.
 */
package com.solsavio.game.sdk;

/**
 * Share plug-in (type 4).
 */
public interface GRShare {
    public void share(GRShareParams params);

    public boolean isSupportMethod(String methodName);
}
