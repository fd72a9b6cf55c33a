/*
 * Callback contract that GRSDK fans game events out to in registration order; GRSDK itself
 * forwards permission results to its activity callback rather than to this interface's method.
 */
package com.solsavio.game.sdk;

import com.solsavio.game.sdk.verify.GRToken;

public interface GRSDKListener {
	public void onResult(int code, String msg);
	public void onInitResult(GRInitResult result);
	public void onLoginResult(String result);
	public void onAuthResult(GRToken token);
	public void onPayResult(GRPayResult result);
	public void onLogout();
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
