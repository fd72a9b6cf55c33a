/*
 * The game's receiver for SDK outcomes: init, user-plug-in init, login and its cancellation,
 * logout, pay and exit results, plus the raw and summarised permission results.
 */
package com.solsavio.game.sdk;

import com.solsavio.game.sdk.verify.GRToken;

/**
 * The game's callback for the results of GrAPI.
 */
public interface GrSDKCallBack {
    public void onInitResult(int code);

    public void onInitUserPluginResult(int code);

    public void onLoginResult(GRToken token);

    public void onLoginCancel();

    public void onLogoutResult(int code);

    public void onPayResult(int code);

    public void onExit();

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public void onPermissionsResult(int code);
}
