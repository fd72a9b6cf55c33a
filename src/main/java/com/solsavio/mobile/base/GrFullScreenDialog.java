package com.solsavio.mobile.base;

import android.app.Activity;

/**
 * Base class of the full-screen dialogs.
 */
public abstract class GrFullScreenDialog extends GrDialog {
	public GrFullScreenDialog(Activity context) {
		// A platform theme, so these dialogs do not depend on GrR.init.
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}
}
