/*
 * Shows a gift dialog kept as one static instance: it sizes its content area from the screen,
 * requests gift data in updata and fills the area with the shared GrPersonCenterFrgmentGift view.
 * Messages on giftHandler drive it; each hides the progress bar, then 10007 stores the data and
 * builds the content, 100072 rebuilds it from the stored data, 10016 only stores data and 100071
 * closes this dialog and the float menu. dismiss and onDetachedFromWindow clear the static
 * instance so the next getInstance builds a new dialog.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.dialog.GrFloatMenuDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.personcenter.fragment.GrPersonCenterFrgmentGift;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

public class GrGiftDialog extends GrSmallDialog {

	private static final String TAG = "GrGiftDialog";
	private ImageView logo, backBtn, closeBtn, logoBg;
	/**
	 * getInstance builds a dialog only while this is null, so the activity given to later calls is
	 * ignored until dismiss or detach clears it.
	 */
	private static GrGiftDialog instance;
	private RelativeLayout fragment;
	private ViewGroup.LayoutParams layoutParams;
	private LinearLayout pragressBar;
	private WeakHandler giftHandler;
	private GiftFragmentJBean giftData;
	
	public static GrGiftDialog getInstance(Activity activity) {
		if (instance == null) {
			instance = new GrGiftDialog(activity);
		}
		return instance;
	}

	public GrGiftDialog(Activity activity) {
		super(activity);
		giftHandler = new WeakHandler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// Runs for every message, including unlisted codes such as the -10000 passed to
				// getGiftData, so the progress bar is always replaced by the content area.
				fragment.setVisibility(View.VISIBLE);
				pragressBar.setVisibility(View.GONE);
				switch (msg.what) {
				case 10007:
					giftData = (GiftFragmentJBean) msg.obj;
					GrPersonCenterFrgmentGift.getInstance(getActivity()).addDataToFragment(giftData, giftHandler, getActivity(), fragment);
					// removeAllViews then addView leaves the shared gift view as the area's only
					// child.
					fragment.removeAllViews();
					fragment.addView(GrPersonCenterFrgmentGift.getInstance(getActivity()));
					break;

				case 100072:
					GrPersonCenterFrgmentGift.getInstance(getActivity()).backToFragment(giftData, giftHandler, getActivity(), fragment);
					fragment.removeAllViews();
					fragment.addView(GrPersonCenterFrgmentGift.getInstance(getActivity()));
					break;
					
				case 10016:
					giftData = (GiftFragmentJBean) msg.obj;

					break;
					
				case 100071:
					if (GrFloatMenuDialog.getInstance(getActivity()) != null) {
						GrFloatMenuDialog.getInstance(getActivity()).dismiss();						
					}
					if (instance != null) {
						instance.dismiss();
					}
					break;

				default:
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart(0.9, 0.9);

	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View rootview = inflater.inflate(GrR.layout.gr_gift, null);
		Log.i(TAG, "onCreateView");
		return rootview;
	}

	@Override
	protected void initView(View rootview) {
		Display display = getWindow().getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
        // Landscape gives height × height·7/10, e.g. 1080 × 756 on a 1920×1080 screen; portrait
        // spans the width at height·9/20, e.g. 864 tall on a 1920-high screen.
        if (width > height) {
        	setViewSize(new RelativeLayout.LayoutParams(height, height*7/10));
		} else {
			setViewSize(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					height*9/20));
		}
		logo = (ImageView) rootview.findViewById(GrR.id.gr_dialog_title_bar_button);
		backBtn = (ImageView) rootview.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		closeBtn = (ImageView) rootview.findViewById(GrR.id.gr_dialog_title_bar_button_right);
		logoBg = (ImageView) rootview.findViewById(GrR.id.gr_gift_part_logo);
		pragressBar = (LinearLayout) rootview.findViewById(GrR.id.gr_ll_login_progress);
		fragment = (RelativeLayout) rootview
				.findViewById(GrR.id.gr_personcenter_fragment);
		// Relies on setViewSize having run above, since layoutParams is only set there.
		fragment.setLayoutParams(layoutParams);
		GrPersonCenterFrgmentGift.getInstance(getActivity());
		pragressBar.setVisibility(View.VISIBLE);
		closeBtn.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.GONE);
		closeBtn.setOnClickListener(this);
        
	}

	@Override
	protected void updata(View rootview) {
		
        if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
			logo.setImageResource(GrR.drawable.gr_login_logo_tab);
			logoBg.setVisibility(View.GONE);
		}
		SystemService.getInstance().getGiftData(
				getActivity(),
				GrBaseInfo.getInstance(),
				Util.getDeviceParams(getActivity()), giftHandler, 10007, -10000);
	}

	@Override
	public void onClick(View v) {
		// Acts on the static instance rather than this, so nothing happens once it has been
		// cleared.
		if (v == closeBtn) {
			if (instance != null) {
				instance.dismiss();
			}
		}

	}
	
	public void setViewSize(ViewGroup.LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
		Log.i(TAG, "setViewSize");
	}
	
	@Override
    public void dismiss() {
		giftHandler.removeCallbacks(null);
		instance = null;
        super.dismiss();
    }
	@Override
	public void show() {
	    super.show();
    	GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 32);
	}
	
	@Override
	public void onDetachedFromWindow() {
		// Clears the static instance even when the window goes away without dismiss being called.
		instance = null;
	    super.onDetachedFromWindow();
	}

}
