/*
 * Passes the Application lifecycle callbacks to the GrAPI singleton, each one after the
 * framework's super call. It also keeps the instance in a static field so the rest of the app can
 * reach it.
 */
package com.solsavio.mobile;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The app's Application: hands its attach, create and configuration calls to the SDK through GrAPI.
 */
public class GrPlatformApplication extends Application {

    private static GrPlatformApplication app;

    public static GrPlatformApplication getApp() {
        return app;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The instance is stored before GrAPI is called, so getApp already returns it inside that
        // call. It returns null until attachBaseContext has run.
        app = this;
        GrAPI.getInstance().grOnAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GrAPI.getInstance().grOnAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GrAPI.getInstance().grOnAppConfigurationChanged(this, newConfig);
    }
}
