package com.solsavio.gamesdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Hands a UnionPay transaction number to the UnionPay client.
 */
public class UnionpayUtils {

	private static final String UNIONPAY_PACKAGE = "com.unionpay";

	/**
	 * @param tn   transaction number from the server
	 * @param mode "00" for the live environment
	 * @throws ActivityNotFoundException when the UnionPay client is not installed
	 */
	public static void pay(Activity activity, String tn, String mode) {
		// Null when the package is not installed or has no launchable activity; that case becomes
		// the documented exception.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(UNIONPAY_PACKAGE);
		if (intent == null) {
			throw new ActivityNotFoundException(UNIONPAY_PACKAGE);
		}
		// The client reads the values from string extras named "tn" and "mode".
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivity(intent);
	}
}
