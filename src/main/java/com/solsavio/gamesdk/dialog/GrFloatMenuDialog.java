/*
 * Square floating menu dialog whose entries open the home, message, gift and GrKeFuDialog screens,
 * plus an optional red-packet entry. getInstance keeps one dialog per calling Activity. onStart
 * sizes the window from the screen, initView finds the views and wires their clicks to this
 * dialog, and updata sets the logo and decides whether the red-packet image shows. That image is
 * visible only after startRedPacketModel(true) and when the session holds a non-empty red-packet
 * URL; dismiss clears the flag again.
 */
package com.solsavio.gamesdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrSmallDialog;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.Util;
import com.solsavio.gamesdk.widget.view.GrGiftDialog;
import com.solsavio.gamesdk.widget.view.GrHomeDialog;
import com.solsavio.gamesdk.widget.view.GrMsgDialog;
import com.solsavio.gamesdk.widget.view.GrRedPacketDialog;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.LoginReturn;

public class GrFloatMenuDialog extends GrSmallDialog {

	/**
	 * Shared singleton bound to the Activity of the latest call; a call from another Activity (the
	 * game screen made anew) gets a new dialog.
	 */
	private static volatile GrFloatMenuDialog instance;
	private ImageView logo,backBtn,closeBtn;
	private LinearLayout homePage,msg,gift,kf;
	private int dialogSize;
	private static final String TAG = "GrFloatMenuDialog";
	private ImageView redPacket;
	private boolean isRedPacket;
	/**
	 * Set in updata to "" rather than null when the session or its URL is missing, and handed to
	 * the red-packet dialog on click.
	 */
	private String red_packet_url=null;
	/**
	 * Fraction of the shorter screen side used on screens over 5.2 inches whose shorter side is at
	 * most 1080 px; 0.75 is used otherwise.
	 */
	private double smallSize=0.65;
	
	/**
	 * Double-checked so the common call skips the lock, with the test repeated inside it to build
	 * only one dialog per Activity.
	 */
	public static GrFloatMenuDialog getInstance(Activity context) {
		if (instance == null || instance.getActivity() != context) {  
            synchronized (GrFloatMenuDialog.class) {  
                if (instance == null || instance.getActivity() != context) {  
                	instance = new GrFloatMenuDialog(context);  
                }  
            }  
        }  
		return instance;  
	}

	public GrFloatMenuDialog(Activity activity) {
		super(activity);
	}



	@Override
	public void onStart() {
		dialogSize = calDialogSize();
		// Width and height take the same value, so the window is always square.
		getWindow().setLayout(dialogSize, dialogSize);
	}
	
	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(GRR.layout.solsavio_float_menu, null);
		Log.i(TAG, "onCreateView");

		return view;
	}

	@Override
	protected void initView(View view) {
		logo = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_logo);
		backBtn = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_button_left);
		closeBtn = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_button_right);
		homePage = (LinearLayout) view.findViewById(GRR.id.solsavio_float_menu_homepage);
		msg = (LinearLayout) view.findViewById(GRR.id.solsavio_float_menu_msg);
		gift = (LinearLayout) view.findViewById(GRR.id.solsavio_float_menu_gift);
		kf = (LinearLayout) view.findViewById(GRR.id.solsavio_float_menu_kf);
		redPacket = (ImageView) view.findViewById(GRR.id.solsavio_float_menu_red_packet);

		homePage.setOnClickListener(this);
		msg.setOnClickListener(this);
		gift.setOnClickListener(this);
		kf.setOnClickListener(this);

		// The title bar shows only the close button; back stays hidden.
		closeBtn.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.GONE);
		backBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {

		// The logo is swapped only when the value read under SOLSAVIO_LOGO_SHOW is 1.
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
			logo.setImageResource(GRR.drawable.solsavio_login_logo_tab);
		}

		LoginReturn session = GrBaseInfo.getInstance().getSessionObj(getActivity());

		if(session != null){
			// A null URL becomes "" so the isEmpty check below treats missing and empty alike.
			red_packet_url = session.getRed_packet_url() == null ? "" : session.getRed_packet_url();
		}else {
			red_packet_url = "";
		}

		if(!TextUtils.isEmpty(red_packet_url) && isRedPacket){
			redPacket.setVisibility(View.VISIBLE);
			redPacket.setImageResource(GRR.drawable.solsavio_toolbar_redpacket);
			redPacket.setOnClickListener(this);
		}else {
			redPacket.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each menu entry reports a behavior code to GrPlatform and then opens its dialog over
		// this one; the red-packet entry reports nothing, and only the close button dismisses the
		// menu.
		if (v == closeBtn) {
			dismiss();
		}else if (v == homePage) {
			GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(),17); /** 首页 */
			GrHomeDialog.getInstance(getActivity()).show();
		}else if (v == msg) {
			GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(),35); /** 消息 */
			GrMsgDialog.getInstance(getActivity()).show();
		}else if (v == gift) {
			GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(),31); /** 礼包 */
			GrGiftDialog.getInstance(getActivity()).show();
		}else if (v == kf) {
			GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(),38); /** 客服 */
			GrKeFuDialog.getInstance(getActivity()).show();
		}else if(v == redPacket){
			GrRedPacketDialog.getInstance(getActivity(),red_packet_url).show();
		}
	}

	public void startRedPacketModel(boolean isRedPacket) {
		this.isRedPacket = isRedPacket;
    }

	@Override
	public void dismiss() {
		// With the flag cleared, a later updata hides the red-packet entry unless
		// startRedPacketModel(true) is called again first.
		isRedPacket=false;
		super.dismiss();
	}
	/**
	 * Takes 75% of the shorter screen side, or smallSize of it when the screen is over 5.2 inches
	 * and that side is at most 1080 px, and also stores it in dialogSize. A 6-inch 1920 by 1080
	 * landscape screen gives (int)(1080 * 0.65) = 702; a 5-inch one gives 810.
	 */
	private int calDialogSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		double inch = ScreenUtils.getScreenInch(getActivity());
		if(width > height) { //横屏
			dialogSize = (int) (height * 0.75);
			if(inch>5.2 && height<=1080)
				dialogSize = (int) (height * smallSize);

		}else { //竖屏
			dialogSize = (int) (width * 0.75);
			if(inch>5.2&& width<=1080)
				dialogSize = (int) (width * smallSize);
		}
		return dialogSize;
	}
}
