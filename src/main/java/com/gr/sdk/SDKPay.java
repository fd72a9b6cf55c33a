package com.gr.sdk;

import android.app.Activity;
import android.util.Log;

import com.solsavio.game.sdk.GRPay;
import com.solsavio.game.sdk.GRPayParams;
import com.gr.sdk.control.SolsavioSDK;

public class SDKPay implements GRPay {

	/**
	 * The activity is unused; all work goes through the SolsavioSDK singleton.
	 */
	public SDKPay(Activity activity) {
	}

	@Override
	public void pay(GRPayParams paymentParams) {
		// Forwards the parameters unchanged to SolsavioSDK.paySDK.
		Log.i("solsavio", "tool pay");
		SolsavioSDK.getInstance().paySDK(paymentParams);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}
}
