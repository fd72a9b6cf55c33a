package com.solsavio.mobile.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog: a spinner with a message below it. It cannot be closed by the user.
 */
public class CustProgressDialog extends Dialog {

	private final String message;

	public CustProgressDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.argb(204, 0, 0, 0));
		layout.addView(new ProgressBar(getContext()));
		TextView text = new TextView(getContext());
		text.setTextColor(Color.WHITE);
		text.setText(message);
		layout.addView(text);
		setContentView(layout);
	}
}
