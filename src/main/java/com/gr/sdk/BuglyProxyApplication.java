/*
 * Application hook that sets up crash reporting when the proxied application is created, calling
 * SolsavioCrash init before initCrashReport; the context and configuration hooks only log.
 */
package com.gr.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.solsavio.game.sdk.GRApplicationListener;
import com.solsavio.game.sdk.plugin.SolsavioCrash;

public class BuglyProxyApplication implements GRApplicationListener {

    @Override
    public void onProxyCreate() {
        Log.i("gamesdk", "plugin--bugly--onCreate");
        SolsavioCrash.getInstance().init();
        SolsavioCrash.getInstance().initCrashReport();
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        Log.i("gamesdk", "plugin--bugly--onAttachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        Log.i("gamesdk", "plugin--bugly--onConfigurationChanged");
    }
}
