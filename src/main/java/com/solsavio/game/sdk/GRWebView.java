/*
 * Contract for the X5 web view plug-in. isSuportX5 checks support for an Activity and calls the
 * listener on failure, getX5WebView returns the view, and isInited reports readiness.
 */
package com.solsavio.game.sdk;

import android.app.Activity;

import com.solsavio.mobile.webui.wk.IWebView;

/**
 * X5 web view plug-in (type 7).
 */
public interface GRWebView {
    public boolean isSupportMethod(String methodName);

    public void isSuportX5(GRX5InitListener listener, Activity activity);

    public IWebView getX5WebView();

    public boolean isInited();
}
