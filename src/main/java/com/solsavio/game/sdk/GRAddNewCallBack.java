package com.solsavio.game.sdk;

/**
 * Callbacks a channel SDK registers with GRSDK.
 */
public interface GRAddNewCallBack {
    /**
     * Called after the login token has been verified successfully.
     */
    public interface GetTokenData {
        /**
         * Takes no arguments, so the callback only signals the event.
         */
        public void onGetTokenData();
    }
}
