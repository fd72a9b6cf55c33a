package com.solsavio.game.sdk;

/**
 * Told when the X5 web view can't be used.
 */
public interface GRX5InitListener {
    /**
     * Takes no reason, so a listener can't tell why the init failed.
     */
    public void onInitFail();
}
