package com.solsavio.mobile.custom;

import android.content.Context;

/**
 * The waiting dialog that the user cannot close.
 */
public class CustProgressDialog extends GrProgressDialog {

	public CustProgressDialog(Context context, int theme, String message) {
		super(context, theme, message);
		// Neither back nor an outside touch closes this dialog; its owner must dismiss it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
}
