package com.solsavio.gamesdk;

import android.app.Activity;

import com.solsavio.gamesdk.dialog.GrSetPwdDialog;

/**
 * The last step of a forgotten password: setting the new one.
 */
public class GrSetPwdControl {

	/**
	 * @param onChangePwdUsePhoneListener told when the new password is set
	 * @param userName the account whose phone code was checked
	 */
	public static GrSetPwdDialog createSetPwdDialog(Activity activity,
			GrListeners.OnChangePwdUsePhoneListener onChangePwdUsePhoneListener, String userName) {
		// A new dialog on each call; the caller shows it and holds no other reference to it.
		return new GrSetPwdDialog(activity, onChangePwdUsePhoneListener, userName);
	}
}
