/*
 * Constructs the Xiaomi pay dialog from the same seven arguments, in the same order, as the Vivo
 * helper. The dialog is returned without this method showing it.
 */
package com.solsavio.mobile;

import android.app.Activity;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.dialog.GrPayXiaomiDialog;

/**
 * Opens the pay dialog of the Xiaomi channel package.
 */
public class GrPayXiaomiControl {

	public static GrPayXiaomiDialog createPayXiaomiDialog(Activity ctx,
			SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener, GRPayParams params,
			GRUserExtraData extraData, int ratio, int hideAlipay, int hideWx) {
		return new GrPayXiaomiDialog(ctx, onPayProcessListener, params, extraData, ratio, hideAlipay, hideWx);
	}
}
