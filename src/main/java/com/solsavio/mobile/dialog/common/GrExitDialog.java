/*
 * Confirms leaving the game. Showing the dialog reports behavior 45. Cancel reports 46 and
 * dismisses. Confirm reports 47, dismisses and passes 100001 to GrExitListener.exitSuccess.
 * onStart sizes the window by the screen's orientation.
 */
package com.solsavio.mobile.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrDialog;
import com.solsavio.mobile.base.GrR;

public class GrExitDialog extends GrDialog {

	private GrExitListener exitListener;
	private Button btnExitCancel;
	private Button btnExitSure;

	public GrExitDialog(Activity activity, GrExitListener exitListener) {
		super(activity);
		this.exitListener = exitListener;
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		// requestWindowFeature must run before the window's content is set, so it comes ahead of
		// inflating the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return inflater.inflate(GrR.layout.gr_exit_fragment, null);
	}

	@Override
	protected void initView(View view) {
		btnExitSure = (Button) view.findViewById(GrR.id.gr_exit_sure);
		btnExitCancel = (Button) view.findViewById(GrR.id.gr_exit_cencal);
	}

	@Override
	protected void updata(View view) {
		// 确定退出
		btnExitSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 47);
				dismiss();
				// The dialog is already dismissed when the caller hears 100001.
				exitListener.exitSuccess(100001);
			}
		});
		// 取消退出
		btnExitCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 46);
				dismiss();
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
		// Landscape takes half of each side. Portrait takes 80% of the width and 30% of the
		// height; for example, 1080×1920 gives 864×576.
		if (width > height) {
			this.getWindow().setLayout((int) (width * 0.5), (int) (height * 0.5));
		} else {
			this.getWindow().setLayout((int) (width * 0.8), (int) (height * 0.3));
		}
	}

	@Override
	public void show() {
		super.show();
		// Behavior 45 is reported only after super.show() has returned.
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 45);
	}

	public interface GrExitListener {

		public void exitSuccess(int code);
	}
}
