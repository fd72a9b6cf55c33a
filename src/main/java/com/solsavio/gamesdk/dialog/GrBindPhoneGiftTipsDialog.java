/*
 * Tip dialog placed near the top of the screen that closes itself after five seconds or, when its
 * image is tapped, closes and opens the phone-binding dialog. getInstance keeps one instance per
 * calling Activity. show starts the countdown and dismiss cancels it, so closing by hand stops the
 * pending automatic close. The layout and image id are looked up by name at runtime, and the click
 * listener set in updata relies on iv_tips having been found by initView.
 */
package com.solsavio.gamesdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solsavio.gamesdk.widget.view.GrBindingPhoneDialog;
import com.solsavio.mobile.base.GrCustomDialog;
import com.solsavio.statistics.util.GrRUtil;

public class GrBindPhoneGiftTipsDialog extends GrCustomDialog{

	/**
	 * One instance is shared process-wide; a call from another Activity than the one it was made
	 * for gets a new instance for that Activity.
	 */
	private static volatile GrBindPhoneGiftTipsDialog instance;

	private ImageView iv_tips;

	/**
	 * The unlocked test skips locking in the common case; it is repeated under the lock so two
	 * threads racing here build only one dialog.
	 */
	public static GrBindPhoneGiftTipsDialog getInstance(Activity context) {
		if (instance == null || instance.getActivity() != context) {
			synchronized (com.solsavio.mobile.dialog.GrFloatMenuDialog.class) {
				if (instance == null || instance.getActivity() != context) {
					instance = new GrBindPhoneGiftTipsDialog(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onStart() {
		WindowManager.LayoutParams lay = getWindow().getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Landscape (width greater than height) puts the window 80 px below the top, portrait 400
		// px; a 1080 by 1920 screen is portrait and gets y = 400. The offset counts from the top
		// because gravity is set to TOP below.
		if(metrics.widthPixels > metrics.heightPixels) {
			lay.y = 80;
		}else {
			lay.y = 400;
		}
		getWindow().setAttributes(lay);//设置弹出位置
		getWindow().setGravity(Gravity.TOP);//设置显示位置
	}


	public GrBindPhoneGiftTipsDialog(Activity activity) {
		super(activity);
	}

	/**
	 * Five-second countdown with one-second ticks; only onFinish acts, by closing the dialog.
	 */
	CountDownTimer timer = new CountDownTimer(5000, 1000) {
		public void onTick(long millisUntilFinished) {

		}
		public void onFinish() {
			dismiss();
		}
	};

	@Override
	public void show() {
		super.show();
		timer.start();
	}

	@Override
	public void dismiss() {
		// Cancelling first keeps a dialog closed by a tap from being dismissed again later by a
		// countdown still running.
		timer.cancel();
		super.dismiss();
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(GrRUtil.getLayout(getActivity(),"gr_bind_phone_gift_tips"), null);
	}


	@Override
	protected void updata(View view) {
		iv_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				GrBindingPhoneDialog.getInstance(getActivity(),1).show();
			}
		});
	}

	@Override
	protected void initView(View view) {
		iv_tips = (ImageView) view.findViewById(GrRUtil.getId(getActivity(),"gr_iv_bind_phone_gift_tips"));
	}
}
