/*
 * Shows a message with cancel and confirm buttons whose behavior follows tipType. Types 1 and 2
 * relabel both buttons for certification. Confirm always dismisses, then sends 10019, 10020 or
 * 100201 to the handler for types 0, 1 and 2; any other type sends nothing. Cancel dismisses only
 * for types 0 and 1. Outside touches and the back key dismiss for every type but 2. For type 2,
 * cancel, outside touches and back only show a toast asking to certify, so the dialog cannot be
 * left.
 */
package com.solsavio.mobile.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;

/**
 * Tip dialog whose buttons and dismiss behavior depend on tipType: 0 plain tip, 1 optional
 * certification, 2 required certification that cannot be closed. Confirm posts 10019, 10020 or
 * 100201 to the handler.
 */
public class GrTipDialog extends GrSmallDialog {

	private String msg;
	private WeakHandler handler;
	/**
	 * The default is always replaced by the constructor's type argument.
	 */
	private int tipType = 0;

	public GrTipDialog(Activity activity, String message, WeakHandler handler, int type) {
		super(activity, GrR.style.gr_TipDialog);
		this.msg = message;
		this.handler = handler;
		this.tipType = type;
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return inflater.inflate(GrR.layout.gr_tip_dialogfragment, null);
	}

	@Override
	protected void initView(View view) {
	}

	@Override
	protected void updata(View view) {
		TextView tvMsg = (TextView) view.findViewById(GrR.id.gr_tip_dialogfragment_msg);
		tvMsg.setText(msg);

		Button btnCancel = (Button) view.findViewById(GrR.id.gr_tip_dialogfragment_cancel_btn);
		Button btnConfirm = (Button) view.findViewById(GrR.id.gr_tip_dialogfragment_confirm_btn);

		// Types 0 and other values keep the labels from the layout.
		if (this.tipType == 1 || this.tipType == 2) {
			btnConfirm.setText(GrRUtil.getString(getActivity(), "gr_certification_now"));
			btnCancel.setText(GrRUtil.getString(getActivity(), "gr_certification_cancel"));
		}

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tipType == 0 || tipType == 1) {
					dismiss();
				} else if (tipType == 2) {
					ToastUtils.toastShow(getActivity(),
							GrRUtil.getString(getActivity(), "gr_please_certification_now"));
				}
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the message is sent, so whatever handles it finds the dialog
				// closed.
				dismiss();
				Message message = new Message();
				if (tipType == 0) {
					message.what = 10019;
				} else if (tipType == 1) {
					message.what = 10020;
				} else if (tipType == 2) {
					message.what = 100201;
				} else {
					// Unknown types leave after dismissing without posting anything to the
					// handler.
					return;
				}
				handler.sendMessage(message);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Landscape uses 55% of each side. Portrait uses 85% of the width and 37.5% of the height;
		// for example, 1080×1920 gives 918×720.
		if (width > height) {
			this.getWindow().setLayout((int) (width * 0.55), (int) (height * 0.55));
		} else {
			this.getWindow().setLayout((int) (width * 0.85), (int) (height * 0.375));
		}
		// Without this registration, onTouchOutside below would not be called.
		this.setOnOutSideListener();
	}

	@Override
	public void onTouchOutside() {
		dialogHide();
	}

	private void dialogHide() {
		if (tipType == 2) {
			ToastUtils.toastShow(getActivity(),
					GrRUtil.getString(getActivity(), "gr_please_certification_now"));
		} else {
			dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, so the system's own cancel never runs; dialogHide
		// decides between a toast and dismissing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialogHide();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
