package com.solsavio.mobile.base;

import android.app.Activity;

/**
 * Base class of the dialogs that place and size their window themselves.
 */
public abstract class GrCustomDialog extends GrDialog {
	public GrCustomDialog(Activity context) {
		// gr_LoginDialog is 0 until GrR.init has run, so init must come first.
		super(context, GrR.style.gr_LoginDialog);
	}
}
