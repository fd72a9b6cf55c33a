package com.solsavio.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application proxy: GRSDK hands the Application's attach, create and configuration calls to each one.
 */
public interface GRApplicationListener {
    /**
     * Comes before onProxyCreate, following Application.attachBaseContext then onCreate.
     */
    public void onProxyAttachBaseContext(Context base);

    public void onProxyCreate();

    public void onProxyConfigurationChanged(Configuration newConfig);
}
