package com.solsavio.mobile.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * Base class of the small (non full-screen) dialogs.
 */
public abstract class GrSmallDialog extends GrDialog {
	/**
	 * Uses the red login-dialog style; the second constructor takes any theme.
	 */
	public GrSmallDialog(Activity context) {
		super(context, GrR.style.gr_LoginDialog_red);
	}

	public GrSmallDialog(Activity context, int theme) {
		super(context, theme);
	}

	/**
	 * Sizes the window from the shorter screen side: landscape uses heightProportion of the
	 * height, portrait widthProportion of the width; the height wraps the content.
	 */
	public GrSmallDialog onStart(double widthProportion, double heightProportion) {
		super.onStart();
		DisplayMetrics measure = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(measure);
		int screenWidth = measure.widthPixels;
		int screenHeight = measure.heightPixels;
		// Both branches scale the shorter screen side. For example, 1080x1920 portrait with
		// widthProportion 0.9 gives a width of 972 px, and so does 1920x1080 landscape with
		// heightProportion 0.9.
		if (screenWidth > screenHeight) {
			getWindow().setLayout((int) (screenHeight * heightProportion),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout((int) (screenWidth * widthProportion),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Returns this so that calls can be chained onto it.
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
