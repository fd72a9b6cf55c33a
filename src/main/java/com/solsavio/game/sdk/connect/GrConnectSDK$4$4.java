package com.solsavio.game.sdk.connect;

/**
 * Its run method does nothing.
 */
class GrConnectSDK$4$4 implements Runnable {
    final GrConnectSDK$4 this$1;

    GrConnectSDK$4$4(GrConnectSDK$4 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
    }
}
