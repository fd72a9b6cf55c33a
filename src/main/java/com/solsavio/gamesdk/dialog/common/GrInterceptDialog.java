/*
 * Shows a payment prompt with a title, an amount and an image loaded from a URL, and calls an
 * OnCompleteListener when the user closes it. initView registers the dialog itself as the click
 * listener for the close icon and the complete text, and onClick treats both alike. updata fills
 * the views from the values given to the constructor. onStart sizes the window by orientation and
 * calls the base class's setOnOutSideListener.
 */
package com.solsavio.gamesdk.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrDialog;
import com.solsavio.gamesdk.utils.ImageUtils;

public class GrInterceptDialog extends GrDialog {

	private String title;
	private OnCompleteListener onCompleteListener;
	private TextView titleText;
	private ImageView closeBtn;
	private ImageView ivCode;
	private String urlCode;
	private String payMoney;
	private TextView tvMoney;
	private TextView tvComplete;


	public GrInterceptDialog(Activity activity, String title, String urlCode,
			String payMoney, OnCompleteListener listener) {
		super(activity);
		this.title = title;
		this.urlCode = urlCode;
		this.payMoney = payMoney;
		this.onCompleteListener = listener;
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View contentView = inflater.inflate(GRR.layout.solsavio_pay_intercept, null);
		return contentView;
	}

	@Override
	protected void initView(View view) {
		titleText = (TextView) view
				.findViewById(GRR.id.solsavio_solsavio_dialog_title_bar_titletext);
		closeBtn = (ImageView) view
				.findViewById(GRR.id.solsavio_solsavio_dialog_title_bar_button_close);
		// Clicks go to this dialog's own onClick below, as do those of tvComplete.
		closeBtn.setOnClickListener(this);

		ivCode = (ImageView) view.findViewById(GRR.id.solsavio_pay_code_pic);
		tvMoney = (TextView) view.findViewById(GRR.id.solsavio_pay_code_money);
		tvComplete = (TextView) view.findViewById(GRR.id.solsavio_pay_code_complete);
		tvComplete.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {
		titleText.setText(title);
		tvMoney.setText(payMoney);
		ivCode.setImageBitmap(ImageUtils.fetchImage(urlCode));
	}

	@Override
	public void onClick(View v) {
		// Close and complete behave the same: dismiss first, then notify the listener if one was
		// given. A null listener just dismisses.
		if(v == closeBtn || v == tvComplete){
			if (this != null){
				dismiss();
				if(onCompleteListener!=null) onCompleteListener.onComplete();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		this.setOnOutSideListener();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Landscape uses half the width and portrait 85%, with height always wrapping content; a
		// 720-wide portrait screen gives 612.
		if (width > height){
			getWindow().setLayout((int) (width * 0.5),LayoutParams.WRAP_CONTENT);
		}else {
			getWindow().setLayout((int) (width * 0.85),LayoutParams.WRAP_CONTENT);
		}
	}

	public interface OnCompleteListener {
		public void onComplete();
	}
}
