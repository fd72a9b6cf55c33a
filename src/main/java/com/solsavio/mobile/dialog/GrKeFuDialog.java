/*
 * Shows the customer-service panel, sized to 90% of the shorter screen side with a height that
 * wraps its content. Callers share one dialog through getInstance until its window detaches.
 * updata fills in the version tag, the optional logo and the contact phone number. Each tap is
 * reported to GrAPI as a behaviour code before or after it acts: 39 on show, 40 for phone, 42 for
 * online, and 41 for the second online option. Taps open the dialer or a GrOnlineServiceDialog in
 * mode 1 or 2.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.plugin.SolsavioTTChannel;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrOnlineServiceDialog;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrKeFuDialog extends GrSmallDialog {
	private static final String TAG = "GrKeFuDialog";
	private LinearLayout phoneLayout, onlineLayout, onlineQQLayout;
	private ImageView logo, backBtn, closeBtn;
	/**
	 * Cached across getInstance calls; while it exists, the activity passed to later calls is
	 * ignored.
	 */
	private static GrKeFuDialog instance;
	private TextView phoneTv, versionTv;

	public GrKeFuDialog(Activity activity) {
		super(activity);
	}

	public static GrKeFuDialog getInstance(Activity activity) {
		if (instance == null)
			instance = new GrKeFuDialog(activity);
		return instance;
	}

	@Override
	public void onStart() {
		// Both factors are 0.9, so a 1080×1920 portrait screen gives a window 972 px wide.
		super.onStart(0.9, 0.9);
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(GrR.layout.gr_kefu, null);
		Log.i(TAG, "onCreate");
		return view;
	}

	@Override
	protected void initView(View view) {
		logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
		backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
		phoneLayout = (LinearLayout) view.findViewById(GrR.id.gr_kefu_phone_layout_dialog);
		onlineLayout = (LinearLayout) view.findViewById(GrR.id.gr_kefu_online_layout_dialog);
		onlineQQLayout = (LinearLayout) view.findViewById(GrR.id.gr_kefu_qqonline_layout_dialog);
		phoneTv = (TextView) view.findViewById(GrR.id.gr_kefu_phone_tv_dialog);
		versionTv = (TextView) view.findViewById(GrR.id.gr_kefu_sdkversion);
		// Only the right-hand close button is shown and wired; the left back button is hidden and
		// gets no listener.
		closeBtn.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.GONE);
		// The dialog itself is the listener for every row; onClick tells them apart by comparing
		// view references.
		closeBtn.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		onlineLayout.setOnClickListener(this);
		onlineQQLayout.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {
		// "D" plus the API version; channels with TT support get a leading "T".
		String version = "D" + GrAPI.getInstance().getVersion();
		if (SolsavioTTChannel.getInstance().isSupported()) {
			version = "T" + version;
		}
		versionTv.setText(version);
		// The logo is replaced only when the manifest metadata value is exactly 1; otherwise the
		// layout's own image stays.
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
			logo.setImageResource(GrR.drawable.gr_login_logo_tab);
		}
		// The number is read again from the same key at tap time, so the dial action does not
		// depend on this text view.
		phoneTv.setText(ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_phonenum"));
	}

	@Override
	public void onClick(View v) {
		if (v == closeBtn) {
			dismiss();
		} else if (v == phoneLayout) {
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 40);
			String phone = ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_phonenum");
			// With no number configured, a coming-soon toast is shown instead of opening the
			// dialer.
			if (phone.equals("")) {
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_coming_soon"));
			} else {
				try {
					// ACTION_DIAL only opens the dialer with the number filled in.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + phone));
					getActivity().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (v == onlineLayout) {
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 42);
			new GrOnlineServiceDialog(getActivity(), 1).show();
		} else if (v == onlineQQLayout) {
			// This option needs the client checked by isQQClientAvailable. Unlike the phone and
			// online rows, its behaviour code is sent only when the dialog actually opens.
			if (!ImageUtils.isQQClientAvailable(getActivity())) {
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_install_qq"));
			} else {
				new GrOnlineServiceDialog(getActivity(), 2).show();
				GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 41);
			}
		}
	}

	@Override
	public void show() {
		super.show();
		// Reported after super.show, so the open event is sent only once show has returned without
		// an exception.
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 39);
	}

	@Override
	public void onDetachedFromWindow() {
		// The next getInstance builds a fresh dialog for the current activity.
		instance = null;
		super.onDetachedFromWindow();
	}
}
