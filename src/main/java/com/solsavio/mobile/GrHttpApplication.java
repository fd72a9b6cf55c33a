/*
 * Lifecycle hook for the http plugin: attaching the base context initialises SolsavioHttp with 0,
 * while the configuration-change and create callbacks only log.
 */
package com.solsavio.mobile;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.solsavio.game.sdk.GRApplicationListener;
import com.solsavio.game.sdk.plugin.SolsavioHttp;

public class GrHttpApplication implements GRApplicationListener {

    @Override
    public void onProxyAttachBaseContext(Context context) {
        Log.i("solsavio", "plugin--http--onProxyAttachBaseContext");
        SolsavioHttp.getInstance().init(0);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {
        Log.i("solsavio", "plugin--http--onProxyConfigurationChanged");
    }

    @Override
    public void onProxyCreate() {
        Log.i("solsavio", "plugin--http--onProxyCreate");

    }

}
