package com.solsavio.mobile;

import android.app.Activity;

import com.solsavio.mobile.dialog.GrSetPwdDialog;

/**
 * Opens the set-password step of the forget-password flow.
 */
public class GrSetPwdControl {

	/**
	 * @param listener hears that the password was reset, so the forget-password dialog can close
	 * @param account  the account whose phone code was checked
	 */
	public static GrSetPwdDialog createSetPwdDialog(Activity context,
			GrListeners.OnChangePwdUsePhoneListener listener, String account) {
		// Only forwards; the account is not checked again here.
		return new GrSetPwdDialog(context, listener, account);
	}
}
