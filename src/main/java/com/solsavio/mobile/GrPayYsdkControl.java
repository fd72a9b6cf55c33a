/*
 * Constructs the Ysdk pay dialog. Unlike the Vivo and Xiaomi helpers, it takes a single isAlipay
 * flag in place of the two hide flags and passes it straight through with the other arguments.
 */
package com.solsavio.mobile;

import android.app.Activity;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.dialog.GrPayYsdkDialog;

/**
 * Opens the pay dialog of the Ysdk channel package.
 */
public class GrPayYsdkControl {

	public static GrPayYsdkDialog createPayYsdkDialog(Activity ctx,
			SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener, GRPayParams params,
			GRUserExtraData extraData, int ratio, int isAlipay) {
		return new GrPayYsdkDialog(ctx, onPayProcessListener, params, extraData, ratio, isAlipay);
	}
}
