package com.solsavio.game.sdk.connect;

import android.util.Log;

import com.solsavio.game.sdk.plugin.SolsavioAddictionCheck;
import com.solsavio.game.sdk.plugin.SolsavioCrash;
import com.solsavio.game.sdk.plugin.SolsavioIM;
import com.solsavio.mobile.utils.ImageUtils;

/**
 * Runs the logout notifications. The game receives -81 first, then the login flag is cleared, IM
 * and crash reporting are told, and the age tips are shown.
 */
class GrConnectSDK$4$3 implements Runnable {
    final GrConnectSDK$4 this$1;

    GrConnectSDK$4$3(GrConnectSDK$4 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        Log.i("solsavio", "logout sdk inner");
        GrConnectSDK.access$300().onLogoutResult(-81);
        ImageUtils.setSharePreferences(this.this$1.val$activity, "GR_COM_PLATFORM_SUCCESS", false);
        SolsavioIM.getInstance().publishMessage("LOGOUT", "log", 1);
        SolsavioAddictionCheck.getInstance().ageWarnTipsShow(this.this$1.val$activity);
        SolsavioCrash.getInstance().logout();
    }
}
