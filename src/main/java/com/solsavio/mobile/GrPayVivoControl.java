/*
 * Constructs the Vivo pay dialog and passes every argument to its constructor unchanged and in the
 * same order. It does not show the dialog; showing it is left to the dialog or the caller.
 */
package com.solsavio.mobile;

import android.app.Activity;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.dialog.GrPayVivoDialog;

/**
 * Opens the pay dialog of the Vivo channel package.
 */
public class GrPayVivoControl {

	public static GrPayVivoDialog createPayVivoDialog(Activity ctx,
			SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener, GRPayParams params,
			GRUserExtraData extraData, int ratio, int hideAlipay, int hideWx) {
		return new GrPayVivoDialog(ctx, onPayProcessListener, params, extraData, ratio, hideAlipay, hideWx);
	}
}
