/*
 * A singleton account-center dialog that shows the stored account, the phone-binding status and
 * the fcm status, and sends taps to the change-password, bind-phone, fcm and logout flows.
 * initView finds the views and registers the dialog as their click listener. updata fills in the
 * account and fcm status. onAttachedToWindow fills in the binding status and, at most once per day
 * for each account, shows a tip dialog that is given the main-thread handler. The static instance
 * is shared: close and logout dismiss through it, and detaching clears it so the next getInstance
 * builds a fresh dialog.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.dialog.GrFloatMenuDialog;
import com.solsavio.mobile.dialog.common.GrTipDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.Util;

import java.util.Date;

public class GrHomeDialog extends GrSmallDialog implements GrListeners.OnBindPhoneSucListener{
    /**
     * Shared instance that onClick dismisses through, instead of through this;
     * onDetachedFromWindow resets it to null.
     */
    private static volatile GrHomeDialog instance;
    private static final String TAG = "GrHomeDialogFragment";
    private ImageView logo;
    private ImageView backBtn;
    private ImageView closeBtn;

    private LinearLayout changePwdLayout;
    private LinearLayout bindPhoneLayout;
    private LinearLayout fcmLayout;

    private TextView accountText;
    private TextView bindPhoneStatus;
    private TextView fcmStatus;
    private String account;
    private Button logoutBtn;
    /**
     * Main-looper handler passed to the tip dialog created in dialog(); when it receives what
     * 10019 it opens the phone-binding dialog.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10019:
                    GrBindingPhoneDialog.getInstance(getActivity()).show();
                    break;
            }
            return false;
        }
    });
    /**
     * Non-null only while a logout is waiting for its callback; showProgressDialog and
     * hideProgressDialog use null as their guard.
     */
    private GrProgressDialog progressDialog = null;

    public GrHomeDialog(Activity activity) {
        super(activity);
    }

    /**
     * Once an instance exists, the activity argument is ignored and the existing dialog is
     * returned until onDetachedFromWindow clears it.
     */
    public static GrHomeDialog getInstance(Activity activity) {
        if (instance == null) {
            synchronized (GrHomeDialog.class) {
                instance = new GrHomeDialog(activity);
            }
        }
        return instance;
    }

    /**
     * Applies the same mapping as updata: "1" and "-1" make the row unclickable, and any other
     * value leaves it clickable. It returns early if called before initView has found the views.
     */
    public void setFcmStatus() {
        if (fcmLayout == null)
            return;
        if (fcmStatus == null)
            return;
        if (GrBaseInfo.getInstance().getSessionObj(getActivity()).getFcm().equals("1")) {
            fcmStatus.setText("已认证");
            fcmLayout.setClickable(false);
        } else if (GrBaseInfo.getInstance().getSessionObj(getActivity()).getFcm().equals("-1")) {
            fcmStatus.setText("认证中");
            fcmLayout.setClickable(false);
        } else {
            fcmStatus.setText("未认证");
            fcmLayout.setClickable(true);
        }
    }

    @Override
    public void onStart() {
        onStart(0.9, 0.9);
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(GrR.layout.gr_homepage, null);
        Log.i(TAG, "onCreateView");
        return view;
    }

    @Override
    protected void initView(View view) {
        logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        logoutBtn = (Button) view.findViewById(GrR.id.gr_logout_account);
        accountText = (TextView) view.findViewById(GrR.id.gr_current_account);
        changePwdLayout = (LinearLayout) view.findViewById(GrR.id.gr_personal_center_changepwd_layout);
        changePwdLayout.setOnClickListener(this);
        bindPhoneLayout = (LinearLayout) view.findViewById(GrR.id.gr_personal_center_changebindphone_layout);
        bindPhoneLayout.setOnClickListener(this);
        fcmLayout = (LinearLayout) view.findViewById(GrR.id.gr_personal_center_fcm_layout);
        fcmLayout.setOnClickListener(this);
        bindPhoneStatus = (TextView) view.findViewById(GrR.id.gr_personal_center_changebindphone_status);
        fcmStatus = (TextView) view.findViewById(GrR.id.gr_personal_center_fcm_status);
        closeBtn.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
    }

    @Override
    public void updata(View view) {
        // The account comes from shared preferences; concatenating it with "" shows a null account
        // as the text "null" instead of throwing.
        account = ImageUtils.getStringKeyForValue(getActivity(), "solsavio_account");
        accountText.setText("" + account);
        if (GrBaseInfo.getInstance().getSessionObj(getActivity()).getFcm().equals("1")) {
            fcmStatus.setText("已认证");
            fcmLayout.setClickable(false);
        } else if (GrBaseInfo.getInstance().getSessionObj(getActivity()).getFcm().equals("-1")) {
            fcmStatus.setText("认证中");
            fcmLayout.setClickable(false);
        } else {
            fcmStatus.setText("未认证");
            fcmLayout.setClickable(true);
        }
        // The logo changes only when the manifest metadata value is exactly 1; otherwise the
        // layout's default image stays.
        if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses the account field set in updata, so the text is only correct if updata has already
        // run.
        accountText.setText("" + account);
        //服务器返回绑定手机信息
        if (GrBaseInfo.getInstance().getSessionObj(getActivity()).getBindPhone().equals("1")) {
            bindPhoneStatus.setText("已绑定");
            bindPhoneLayout.setClickable(false);
        } else {
            bindPhoneStatus.setText("未绑定");
            bindPhoneLayout.setClickable(true);

            String lastTime = getSolsavioNotBindLastTime(account);
            // Whole days since the epoch, computed with integer division by 86,400,000 ms; for
            // example, 172,800,000 ms gives day 2.
            String nowTime = (new Date().getTime() / 86400000L) + "";

            // An empty stored value counts as never prompted for this account, so the current day
            // is saved and the tip is shown.
            if (lastTime.equals("")) {
                setSolsavioNotBindLastTime(account, nowTime);
                dialog(getActivity(), getActivity().getString(GrRUtil.getString(getActivity(), "gr_bindphone_tips")), 0);
            } else {
                // Shows the tip only when the day number has moved forward. With stored 19000 and
                // now 19001 the difference is 1, so it saves and prompts; on the same day the
                // difference is 0, so nothing happens; a clock set backwards gives a negative
                // difference and no prompt.
                if ((Long.valueOf(nowTime) - Long.valueOf(lastTime)) > 0) {
                    setSolsavioNotBindLastTime(account, nowTime);
                    dialog(getActivity(), getActivity().getString(GrRUtil.getString(getActivity(), "gr_bindphone_tips")), 0);
                }

            }
        }

    }

    /**
     * The key includes the account, so each account keeps its own last-prompt day.
     */
    private void setSolsavioNotBindLastTime(String account, String time) {
        ImageUtils.setSharePreferences(getActivity(), "solsavio_not_bind_last_time_" + account, time);
    }

    private String getSolsavioNotBindLastTime(String account) {
        return ImageUtils.getStringKeyForValue(getActivity(), "solsavio_not_bind_last_time_" + account);
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            if (instance != null) {
                instance.dismiss();
            }
        } else if (v == logoutBtn) {
            // Behavior code 30 is reported before the logout request starts.
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 30);
            showProgressDialog(getActivity(), "正在切换账号，请稍后...");
            GrAPI.getInstance().grLogout(getActivity(), new SolsaVioCallBackListener.OnCallbackListener() {
                @Override
                public void callback(final int code) {
                    // The progress dialog is hidden first; the remaining UI changes are posted to
                    // the activity's UI thread.
                    hideProgressDialog(getActivity());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Result code -81 also destroys the floating view before the code is
                            // passed on.
                            if (code == -81) {
                                GrFloatView.getInstance().onDestroyFloatView();
                            }
                            if (SolsaVioCallBackListener.onLoginProcessListener != null) {
                                SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(code);
                            }
                            // Both login flags are reset to false so the stored state no longer
                            // marks the user as logged in.
                            ImageUtils.setSharePreferences(getActivity(), "GR_COM_PLATFORM_SUCCESS",
                                    false);
                            ImageUtils.setSharePreferences(getActivity(), "solsavio_login", false);
                            if (instance != null) {
                                instance.dismiss();
                            }
                            // The float menu dialog is also closed so no account UI stays open
                            // after logout.
                            if (GrFloatMenuDialog.getInstance(getActivity()) != null) {
                                GrFloatMenuDialog.getInstance(getActivity()).dismiss();
                            }
                        }
                    });
                }
            });

        } else if (v == changePwdLayout) {
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 20);
            GrChangePwdDialog.getInstance(getActivity()).show();

        } else if (v == bindPhoneLayout) {
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 23);
            GrBindingPhoneDialog.getInstance(getActivity()).show();
        } else if (v == fcmLayout) {
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 27);
            new GrFcmDialog(getActivity(), 0).show();
        }
    }

    /**
     * Returns without doing anything if a progress dialog already exists, so repeated logout taps
     * never stack dialogs. The dialog can't be cancelled by back or an outside touch, and its
     * cancel listener does nothing.
     */
    private void showProgressDialog(Activity activity, String msg) {
        if (progressDialog != null) {
            return;
        }
        progressDialog = new GrProgressDialog(activity, android.R.style.Theme_Dialog, msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        progressDialog.show();
    }

    private void hideProgressDialog(Activity activity) {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public void show() {
        // Behavior code 18 is reported after every show.
        super.show();
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 18);
    }

    /**
     * msg_code is passed to the tip dialog along with the handler; behavior code 19 is reported
     * once the tip is shown.
     */
    private void dialog(Activity activity, String msg, int msg_code) {
        GrTipDialog tipDialog = new GrTipDialog(activity, msg, handler, msg_code);
        tipDialog.show();
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 19);
    }

    @Override
    public void onBindPhoneSucListener() {
        bindPhoneStatus.setText("已绑定");
        bindPhoneLayout.setClickable(false);
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears the shared instance before the base detach so the next getInstance creates a new
        // dialog.
        instance = null;
        super.onDetachedFromWindow();
    }

}
