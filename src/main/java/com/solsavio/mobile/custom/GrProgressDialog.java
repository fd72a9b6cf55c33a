/*
 * Builds its content entirely in code: a horizontal row holding a spinner and a text view with the
 * message from the constructor. It has no layout file, and cancelling is left to subclasses such
 * as CustProgressDialog.
 */
package com.solsavio.mobile.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A waiting dialog with a spinner and a message beside it; its owner decides whether it can be
 * cancelled.
 */
public class GrProgressDialog extends Dialog {

	private final String message;

	public GrProgressDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView adds content, or the window
		// rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp converted to pixels; at density 2.0 this is 32 px on every side of the row.
		int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(getContext()));
		TextView text = new TextView(getContext());
		text.setPadding(padding, 0, 0, 0);
		text.setText(message);
		layout.addView(text);
		setContentView(layout);
	}
}
