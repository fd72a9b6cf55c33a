/*
 * Shows the gift panel as a single shared dialog that loads gift data from the server and places
 * the gift view inside its content area. getInstance creates the dialog lazily; dismiss and
 * detaching from the window clear it, so the next call builds a fresh dialog. initView sizes the
 * content area from the screen dimensions, and updata starts the gift request with giftHandler as
 * the callback. Each message to giftHandler hides the progress bar, and the message code decides
 * whether to show the gift view, go back within it, store new data or close the dialog.
 */
package com.solsavio.gamesdk.widget.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrSmallDialog;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.gamesdk.dialog.GrFloatMenuDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.model.GiftFragmentJBean;
import com.solsavio.gamesdk.net.service.SystemService;
import com.solsavio.gamesdk.personcenter.fragment.GrPersonCenterFrgmentGift;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.status.GrBaseInfo;

public class GrGiftDialog extends GrSmallDialog {
	private static final String TAG = "GrGiftDialog";

	private ImageView logo;
	private ImageView logoBg;
	private ImageView backBtn;
	private ImageView closeBtn;
	private LinearLayout progressBar;
	private RelativeLayout fragment;
	private ViewGroup.LayoutParams layoutParams;

	private GiftFragmentJBean giftData;
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built dialog to
	 * other threads.
	 */
	private static volatile GrGiftDialog instance;

	/**
	 * The activity is used only when a dialog is first created; later calls return the existing
	 * dialog until it is cleared.
	 */
	public static GrGiftDialog getInstance(Activity activity){
		if (instance == null){
			synchronized (GrGiftDialog.class){
				if (instance == null){
					instance = new GrGiftDialog(activity);
				}
			}
		}
		return instance;
	}

	public GrGiftDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void onStart() {
		onStart(0.9, 0.9);
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(GRR.layout.solsavio_gift, null);
		Log.i(TAG, "onCreateView");
		return view;
	}

	@Override
	protected void initView(View view) {
		logo = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_logo);
		backBtn = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_button_left);
		closeBtn = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_button_right);
		logoBg = (ImageView) view.findViewById(GRR.id.solsavio_gift_part_logo);

		int width = Util.GetScreenParams.getWidth(getActivity());
		int height = Util.GetScreenParams.getHeight(getActivity());
		// In landscape the area is a screen-height-wide box, e.g. 1920x1080 gives 1080 by 756; in
		// portrait it is full width and 9/20 of the height, e.g. 900 for a 2000 pixel height.
		if (width > height) {
			setViewSize(new RelativeLayout.LayoutParams(height, height * 7 / 10));
		} else{
			setViewSize(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  height * 9 / 20));
		}
		progressBar = (LinearLayout) view.findViewById(GRR.id.solsavio_ll_login_progress);
		fragment = (RelativeLayout) view.findViewById(GRR.id.solsavio_personcenter_fragment);
		// Uses the parameters stored by setViewSize just above, so the sizing must come before
		// this line.
		fragment.setLayoutParams(layoutParams);
		GrPersonCenterFrgmentGift.getInstance(getActivity());
		progressBar.setVisibility(View.VISIBLE);
		closeBtn.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.GONE);
		closeBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
			logo.setImageResource(GRR.drawable.solsavio_login_logo_tab);
			logoBg.setVisibility(View.GONE);
		}

		// giftHandler is passed along with the codes 10007 and -10000; the data comes back as
		// message 10007.
		SystemService.getInstance().getGiftData(
				GrBaseInfo.getInstance().getAppId(getActivity()),
				Util.getDeviceParams(getActivity()),
				giftHandler,
				10007,
				-10000,
				GrBaseInfo.getInstance().getSessionObj(getActivity()).getSessionid(),
				GrPlatform.sharedInstance().grGetAccount(getActivity()),
				GrPlatform.sharedInstance().grGetUid(getActivity()));
	}

	@Override
	public void onClick(View v) {
		if (v == closeBtn) {
			if (instance != null) {
				instance.dismiss();
			}
		}
	}

	private WeakHandler giftHandler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every message, whatever its code, reveals the content area and hides the progress
			// bar.
			fragment.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
				case 10007:
					giftData = (GiftFragmentJBean) msg.obj;
					// The shared gift view gets the data and this handler, then replaces whatever
					// the content area held.
					GrPersonCenterFrgmentGift.getInstance(getActivity()).addDataToFragment(giftData, giftHandler, getActivity(),fragment);
					fragment.removeAllViews();
					fragment.addView(GrPersonCenterFrgmentGift.getInstance(getActivity()));
					break;
				// Closes the floating menu dialog as well as this dialog.
				case 100071:
					if (GrFloatMenuDialog.getInstance(getActivity()) != null){
						GrFloatMenuDialog.getInstance(getActivity()).dismiss();
					}
					if (instance != null){
						instance.dismiss();
					}

					break;
				case 100072:
					GrPersonCenterFrgmentGift.getInstance(getActivity()).backToFragment(giftData, giftHandler, getActivity(),fragment);
					fragment.removeAllViews();
					fragment.addView(GrPersonCenterFrgmentGift.getInstance(getActivity()));
					break;
				case 10016:
					// Only stores the data; the view is not rebuilt until 10007 or 100072 arrives.
					giftData = (GiftFragmentJBean) msg.obj;
					break;
				case -10000:
					break;
				default:
					break;
			}
			return false;
		}
	});

	public void setViewSize(ViewGroup.LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
		Log.i(TAG, "setViewSize");
	}

	@Override
	public void dismiss() {
		giftHandler.removeCallbacks(null);
		// Clearing the singleton lets the next getInstance call build a new dialog.
		instance = null;
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 32);
	}

	@Override
	public void onDetachedFromWindow() {
		// Also clears the singleton when the window goes away without dismiss, so a detached
		// dialog is not reused.
		instance = null;
		super.onDetachedFromWindow();
	}

}
