/*
 * Shows the player's account centre: the current account name, a fangcheng (FCM) status row, a
 * phone-binding row, change-password and logout actions. The base dialog drives the lifecycle by
 * calling bindLayout to inflate the layout, initView to find the views and hook clicks, and updata
 * to fill in the account and FCM status. onAttachedToWindow then sets the binding row and may pop
 * a daily reminder to bind a phone. Each user action first reports a behaviour code through
 * GrPlatform and then opens the matching sub-dialog. Logout clears the stored login flags and
 * closes this dialog and the float menu.
 */
package com.solsavio.gamesdk.widget.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.gamesdk.SolsaVioCallBackListener;
import com.solsavio.gamesdk.GrListeners;
import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrSmallDialog;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.gamesdk.dialog.GrFloatMenuDialog;
import com.solsavio.gamesdk.dialog.common.GrTipDialog;
import com.solsavio.gamesdk.floatView.GrFloatView;
import com.solsavio.mobile.log.Log;
import com.solsavio.statistics.util.Util;
import com.solsavio.gamesdk.utils.ImageUtils;
import com.solsavio.mobile.status.GrBaseInfo;

import java.util.Date;

public class GrHomeDialog extends GrSmallDialog implements GrListeners.OnBindPhoneSucListener {

	private static volatile GrHomeDialog instance;
	private static final String TAG = "GrHomeDialogFragment";

	/**
	 * Bound once in initView. setFcmStatus returns early while the FCM views are still null, but
	 * the other methods assume initView has already run.
	 */
	private ImageView logo,backBtn,closeBtn;
	private LinearLayout changePwdLayout,bindPhoneLayout,fcmLayout;
	private Button logoutBtn;
	private TextView accountTv,bindPhoneStatus,fcmStatus;
	private String account;
	/**
	 * Refreshes the FCM row from the session. "1" reads "verified" and "-1" reads "in progress",
	 * and both lock the row. Any other value reads "not verified" and leaves the row clickable, so
	 * the real-name dialog can be opened.
	 */
	public void setFcmStatus(){
		if(fcmLayout==null ||fcmStatus==null)
			return;
		if(GrBaseInfo.getInstance().getSessionObj(getActivity()).getFcm().equals("1")){
			fcmStatus.setText("已认证");
			fcmLayout.setClickable(false);
		}else if(GrBaseInfo.getInstance().getSessionObj(getActivity()).getFcm().equals("-1")){
			fcmStatus.setText("认证中");
			fcmLayout.setClickable(false);
		}else{
			fcmStatus.setText("未认证");
			fcmLayout.setClickable(true);
		}
	}

	// 通过弱引用解决内存泄漏
	private WeakHandler handler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 10019) {
				GrBindingPhoneDialog.getInstance(getActivity()).show();
			}
			return false;
		}
	});

	/**
	 * Double-checked lazy singleton; a call from another Activity than the one the instance was
	 * made for (the game screen made anew) gets a new dialog for that Activity.
	 */
	public static GrHomeDialog getInstance(Activity activity) {
		if (instance == null || instance.getActivity() != activity) {
			synchronized (GrHomeDialog.class) {
				if (instance == null || instance.getActivity() != activity) {
					instance = new GrHomeDialog(activity);
				}
			}
		}
		return instance;
	}

	public GrHomeDialog(Activity context) {
		super(context);
	}

	@Override
	public void onStart() {
		onStart(0.9,0.9);
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(GRR.layout.solsavio_homepage, null);
		Log.i(TAG, "onCreateView");
		return view;
	}

	@Override
	protected void initView(View v) {
		logo = (ImageView) v.findViewById(GRR.id.solsavio_dialog_title_bar_logo);
		backBtn = (ImageView) v
				.findViewById(GRR.id.solsavio_dialog_title_bar_button_left);
		closeBtn = (ImageView) v
				.findViewById(GRR.id.solsavio_dialog_title_bar_button_right);

		logoutBtn = (Button) v.findViewById(GRR.id.solsavio_logout_account);

		accountTv = (TextView) v.findViewById(GRR.id.solsavio_current_account);

		changePwdLayout = (LinearLayout) v
				.findViewById(GRR.id.solsavio_personal_center_changepwd_layout);
		changePwdLayout.setOnClickListener(this);
		bindPhoneLayout = (LinearLayout) v
				.findViewById(GRR.id.solsavio_personal_center_changebindphone_layout);
		bindPhoneLayout.setOnClickListener(this);
		fcmLayout = (LinearLayout) v
				.findViewById(GRR.id.solsavio_personal_center_fcm_layout);
		fcmLayout.setOnClickListener(this);

		bindPhoneStatus = (TextView) v
				.findViewById(GRR.id.solsavio_personal_center_changebindphone_status);
		fcmStatus = (TextView) v
				.findViewById(GRR.id.solsavio_personal_center_fcm_status);

		closeBtn.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.GONE);

		closeBtn.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		
		
	}

	@Override
	protected void updata(View v) {

		// The account comes from shared preferences and is kept in a field, because
		// onAttachedToWindow builds the per-account reminder key from it. The "" + prefix turns a
		// null value into the text "null" instead of failing.
		account = ImageUtils.getStringKeyForValue(getActivity(),
				"solsavio_account");
		accountTv.setText(""+account);
		if (GrBaseInfo.getInstance().getSessionObj(getActivity()).getFcm()
				.equals("1")) {
			fcmStatus.setText("已认证");
			fcmLayout.setClickable(false);
		} else if(GrBaseInfo.getInstance().getSessionObj(getActivity()).getFcm()
				.equals("-1")){
			fcmStatus.setText("认证中");
			fcmLayout.setClickable(false);
		}else {
			fcmStatus.setText("未认证");
			fcmLayout.setClickable(true);
		}
		// The custom logo only replaces the title image when the app's manifest metadata
		// SOLSAVIO_LOGO_SHOW is 1.
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
			logo.setImageResource(GRR.drawable.solsavio_login_logo_tab);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// An unbound account locks nothing and may trigger the reminder, while a bound one locks
		// the row.
		if (GrBaseInfo.getInstance().getSessionObj(getActivity()).getBindPhone()
				.equals("1")) {
			bindPhoneStatus.setText("已绑定");
			bindPhoneLayout.setClickable(false);
		} else {
			bindPhoneStatus.setText("未绑定");
			bindPhoneLayout.setClickable(true);
			String lastTime = ImageUtils.getStringKeyForValue(getActivity(),
					"solsavio_not_bind_last_time_" + account);
			// Whole days since the epoch, from integer division of milliseconds by 86,400,000. The
			// reminder therefore fires at most once per calendar day (UTC) per account.
			String nowTime = new Date().getTime() / (1000 * 60 * 60 * 24) + "";
			// No stored day means this account has never been reminded, so the day is stored and
			// the tip is shown.
			if (lastTime.equals("")) {
				ImageUtils.setSharePreferences(getActivity(),
						"solsavio_not_bind_last_time_" + account, nowTime);
				dialog(getActivity(), "您的账号尚未绑定手机，忘记密码或者被盗时将无法通过手机找回密码！",
						0);
			} else {
				// With a stored day of 19000 and today at 19001, last is 1, so the day is updated
				// and the tip shows again. On the same day last is 0 and nothing happens.
				long last = Long.valueOf(nowTime) - Long.valueOf(lastTime);

				if (last > 0) {
					ImageUtils.setSharePreferences(getActivity(),
							"solsavio_not_bind_last_time_" + account, nowTime);
					dialog(getActivity(), "您的账号尚未绑定手机，忘记密码或者被盗时将无法通过手机找回密码！",
							0);

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Close dismisses the shared instance, which is this dialog whenever it was obtained
		// through getInstance for the same Activity.
		if (v == closeBtn) {
			if (null != instance) {
				instance.dismiss();
			}
		} else if (v == logoutBtn) {
			GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(),30);
			GrPlatform.sharedInstance().grLogout(getActivity(),new SolsaVioCallBackListener.OnCallbackListener() {
                @Override
                public void callback(int code){
                    // The logout result is handled on the UI thread because it touches views and
                    // dialogs, whatever thread the callback arrives on.
                    getActivity().runOnUiThread(new Runnable(){
                        @Override
                        public void run(){
                            // Result code -81 also removes the floating view. Every code is
                            // forwarded to the login-process handler when one is registered.
                            if (code == -81) {
                                GrFloatView.getInstance().onDestroyFloatView();
                            }
                            if (SolsaVioCallBackListener.loginProcessListener !=
                                null)
                                SolsaVioCallBackListener.loginProcessListener
                                    .sendEmptyMessage(code);

                            //清楚登录状态
                            ImageUtils.setSharePreferences(getActivity(),"solsavio_login",false);
                            ImageUtils.setSharePreferences(getActivity(),"GR_COM_PLATFORM_SUCCESS",false);
                            if (GrFloatMenuDialog.getInstance(getActivity()) != null)
                                GrFloatMenuDialog.getInstance(getActivity()).dismiss();
                            if (GrHomeDialog.getInstance(getActivity()) != null)
                                GrHomeDialog.getInstance(getActivity()).dismiss();
                        }
                    });
                }

			});
		} else if (v == changePwdLayout) {
			// Change password, bind phone and FCM each report their own behaviour code before
			// opening their dialog. The FCM dialog is created fresh each time rather than taken
			// from a singleton.
			GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(),20);
			GrChangePwdDialog.getInstance(getActivity()).show();
		} else if (v == bindPhoneLayout) {
			GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(),23);
			GrBindingPhoneDialog.getInstance(getActivity()).show();
		} else if (v == fcmLayout) {
			GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(),27);
			new GrFcmDialog(getActivity(), 0).show();
		}
	}

	/**
	 * The tag and this dialog's handler go to the tip dialog, so a 10019 message coming back opens
	 * phone binding. Showing a tip reports behaviour code 19.
	 */
	private void dialog(Activity context, String text, int tag) {
		new GrTipDialog(context, text, handler, tag).show();
		GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(),19);
	}

	@Override
	public void show() {
		super.show();
		GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(),18);
	}

	@Override
	public void onBindPhoneSucListener() {
		bindPhoneStatus.setText("已绑定");
		bindPhoneLayout.setClickable(false);
	}
}
