/*
 * Login dialog: the player enters an account and password, the input is checked, and a login
 * thread is started through GrLoginControl along with network, battery, screen and PhoneModel
 * device fields. The result comes back as a Message to the WeakHandler, which updates the UI,
 * clears the busy flag, unregisters itself and forwards a result code to the shared login process
 * listener. Saved accounts come from the static list set through setList and are shown in a
 * drop-down PopupWindow. When that list is empty, updata asks a background thread for a generated
 * account, which arrives in onGRRequestFinished and is passed to the register listeners.
 */
package com.solsavio.gamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavio.gamesdk.SolsaVioCallBackListener;
import com.solsavio.gamesdk.GrLoginControl;
import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrSmallDialog;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.gamesdk.dialog.common.GrExitDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.model.FastRegResult;
import com.solsavio.gamesdk.net.model.LoginInfo;
import com.solsavio.gamesdk.net.model.PhoneModel;
import com.solsavio.gamesdk.net.model.RegInfo;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.gamesdk.widget.view.GrRegisterAgreementDialog;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.LoginReturn;

import java.util.List;

/**
 * Instances are tracked in a static field that dismiss clears, so getInstance returns the live
 * dialog or builds a new one.
 */
public class GrLoginDialog extends GrSmallDialog {

    private static final String TAG = "GrLoginDialog";
    /**
     * Sent with each login: false when the password field still holds currPassword, true once the
     * user has changed it.
     */
    private boolean isInput = false;

    private ImageView backBtn;
    private ImageView logo;
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView loginButton;
    private TextView registerButton;
    /**
     * Set for the whole length of a login request and reset by the handler; while it is true,
     * onClick ignores every click.
     */
    private boolean isLogining = false;
    private ImageView loginMore;
    private TextView forgetPassword;
    private LinearLayout accountLayout;
    private CheckBox agreementBox;

    private View loginProgress;
    private ImageView imageRemote;

    /**
     * Saved accounts shared by all instances through setList; the adapter reads it directly, so
     * getCount and rows follow later changes.
     */
    private static List<LoginInfo> loginInfoList;
    private ListView listView;
    private PopupWindow pop;
    /**
     * Only meaningful while pop is non-null; tells clickLoginMore whether to dismiss the existing
     * popup or show it again.
     */
    private boolean isShow = false;     //弹框是否显示
    private LoginHistoryAdapter adapter;
    private static GrLoginDialog instance;
    private String accountEditText;
    private String passwordEditText;
    
    /**
     * Password value taken as the baseline for isInput; set in updata and when a history row is
     * picked.
     */
    private String currPassword = "";
    
    private String network = "";
    private String battery = "";
    private String screenResolution = "";
    
    private ImageView deleteAccount;
    private ImageView deletePassword;

    /**
     * Loaded in updata from the REGISTER_PROTOCOL_STATE preference; together with the logged-in
     * flag it decides whether the agreement box starts unchecked.
     */
    private boolean isAgreeModel = false; // 是否同意协议模式
    private TextView loginAgreement;

    /**
     * Every construction replaces the static instance, including direct calls that skip
     * getInstance.
     */
    public GrLoginDialog(Activity activity) {
        super(activity);
        instance = this;
    }

    /**
     * Lazily builds the dialog; a stale instance is avoided because dismiss resets the field to
     * null.
     */
    public static GrLoginDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new GrLoginDialog(activity);
        }
        return instance;
    }

    @Override
    public void onStart() {
        onStart(0.9, 0.9).setOnOutSideListener();
    }

    @Override
    public View bindLayout(LayoutInflater inflater,
                           Bundle savedInstanceState) {
        View view = inflater.inflate(GRR.layout.solsavio_login, null);
        Log.i(TAG, "onCreate");
        return view;
    }

    @Override
    protected void initView(View view) {
        backBtn = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_button_left);
        // The title bar back button is hidden; the back key is handled by the key listener set
        // below.
        backBtn.setVisibility(View.GONE);
        logo = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_logo);
        accountEdit = (EditText) view.findViewById(GRR.id.solsavio_account_login_account);
        passwordEdit = (EditText) view.findViewById(GRR.id.solsavio_account_login_password);
        loginButton = (TextView) view.findViewById(GRR.id.solsavio_account_login_log);
        loginButton.setOnClickListener(this);
        registerButton = (TextView) view.findViewById(GRR.id.solsavio_account_login_reg);
        registerButton.setOnClickListener(this);
        accountEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        passwordEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        loginMore = (ImageView) view.findViewById(GRR.id.solsavio_account_login_more);
        loginMore.setOnClickListener(this);
        forgetPassword = (TextView) view.findViewById(GRR.id.solsavio_login_forget_password);
        forgetPassword.setOnClickListener(this);
        accountLayout = (LinearLayout) view.findViewById(GRR.id.solsavio_account_layout);
        imageRemote = (ImageView) view.findViewById(GRR.id.solsavio_login_remote);

        loginProgress = view.findViewById(GRR.id.solsavio_login_progress);
        loginProgress.setOnClickListener(this);

        loginProgress.setVisibility(View.GONE);

        loginProgress.setOnClickListener(this);
        
        deleteAccount=(ImageView)view.findViewById(GRR.id.solsavio_login_del_account);
        deleteAccount.setOnClickListener(this);
        deletePassword=(ImageView)view.findViewById(GRR.id.solsavio_login_del_password);
        deletePassword.setOnClickListener(this);

        loginAgreement = (TextView) view.findViewById(GRR.id.solsavio_tv_login_agreement);
        
        // Touches outside do not cancel the dialog; onTouchOutside only hides the keyboard.
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the key-up of back is acted on, and returning true consumes it so the
                // dialog is not cancelled. The exit flow ends the process with System.exit(0) once
                // it reports success.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    GrPlatform.sharedInstance().grExit(getActivity(), new GrExitDialog.GrExitListener() {
                        @Override
                        public void exitSuccess(int what) {
                            System.exit(0);
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        setLoginAgreementText();
    }

    /**
     * Builds the agreement line with two tappable ranges. In the 14-character text, span 5..9
     * covers the first four-character agreement name and opens GrRegisterAgreementDialog with type
     * 1; span 10..14 covers the second and opens it with type 2.
     */
    private void setLoginAgreementText() {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("阅读并同意用户协议和隐私协议");

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                new GrRegisterAgreementDialog(getActivity(), 1, null).show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Links are drawn red with no underline instead of the default link style.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#C81E28"));
            }

        }, 5, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                new GrRegisterAgreementDialog(getActivity(), 2, null).show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#C81E28"));
            }

        }, 10, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        loginAgreement.setText(spannableStringBuilder);

        // LinkMovementMethod is required; without it the ClickableSpan onClick calls would never
        // fire.
        loginAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void updata(View view) {
        // The logo image is swapped only when the SOLSAVIO_LOGO_SHOW meta-data value is exactly 1.
        if (Util.getIntFromMateData(getActivity(),"SOLSAVIO_LOGO_SHOW") == 1){
            logo.setImageResource(GRR.drawable.solsavio_login_logo_tab);
        }
        accountEdit.setText(accountEditText);
        passwordEdit.setText(passwordEditText);
        // Baseline for isInput: if the password is sent unchanged, onClick reports it as not typed
        // by the user.
        currPassword = passwordEdit.getText().toString();
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon appears only when the field gains focus with some text and is
                // hidden on losing focus; every focus change also closes the account popup.
                String text=accountEdit.getText().toString();
                closePopWindow();
                if(hasFocus){
                    if (text!=null&&!"".equals(text)){
                        deleteAccount.setVisibility(View.VISIBLE);
                    }
                }else{
                    deleteAccount.setVisibility(View.GONE);
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String text=passwordEdit.getText().toString();
                closePopWindow();
                if(hasFocus){
                    if (text!=null&&!"".equals(text)){
                        deletePassword.setVisibility(View.VISIBLE);
                    }
                }else{
                    deletePassword.setVisibility(View.GONE);
                }
            }
        });
        // Without saved accounts, the password is shown as plain text and a generated account is
        // requested; with any history this step is skipped.
        if(loginInfoList == null || loginInfoList.size() <1 ){
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            getRandomAccount(getActivity());
        }

        agreementBox=(CheckBox)view.findViewById(GRR.id.solsavio_cbox_showpwd);
        network = NetUtils.getNetworkStateName(getActivity());
        // Battery is read as an int preference and turned into a string for the login call.
        battery = com.solsavio.gamesdk.utils.ImageUtils.getIntKeyForValue(getActivity(), "solsavio_phone_battery") +"";
        screenResolution = ScreenUtils.getScreenResolution(getActivity());

        isAgreeModel = com.solsavio.gamesdk.utils.ImageUtils.getStringKeyForBoolValue(getActivity(),"REGISTER_PROTOCOL_STATE");

        boolean isLog = com.solsavio.gamesdk.utils.ImageUtils.getStringKeyForBoolValue(getActivity(),"solsavio_is_logined");

        // In agreement mode, a device that has never logged in starts with the box unchecked, so
        // the user must tick it before the login button goes further.
        if (isAgreeModel && !isLog){
            agreementBox.setChecked(false);
        }
    }

    /**
     * Call before the history popup is opened; clickLoginMore and updata treat a null or empty
     * list as no saved accounts.
     */
    public static void setList(List<LoginInfo> loginInfoList) {
        GrLoginDialog.loginInfoList = loginInfoList;
    }

    @Override
    public void onClick(View v) {
        if (isLogining) {
            return;
        }
        if (v == loginButton) {
            // The behavior report is sent before the agreement check, so it is recorded even when
            // the login is refused.
            GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 9);
            if (!agreementBox.isChecked()) {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_user_agreement_right"));
                return;
            }
            isLogining = true;
            String username = accountEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            closePopWindow();
            //用户是否修改过密码
            if (currPassword.equals(password)) {
                isInput = false;
            } else {
                isInput = true;
            }

            // When validation fails the busy flag is reset at once, since no handler message will
            // arrive to reset it.
            if (checkLoginInputText(username, password)) {
                loginProgress.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getActivity(), GRR.anim.solsavio_login_anim);
                LinearInterpolator lin = new LinearInterpolator();
                anim.setInterpolator(lin);
                imageRemote.startAnimation(anim);


                // The handler must be registered before the thread starts so the result message
                // has a receiver; the handler unregisters itself after one message.
                GrLoginControl.setHandler(handler);
                //add network state battery call phone state
                GrLoginControl.getInstance().startLoginThread(getActivity(), username, password, isInput, 
                		network, screenResolution, Build.VERSION.RELEASE,battery,
                		PhoneModel.processor_model, PhoneBaseInfoHelper
                        .getBaseband_Ver(), PhoneModel.oaid,PhoneModel.device_model,PhoneModel.device_brand,
                        PhoneModel.memory,PhoneModel.remain_memory,PhoneModel.cpu_count,PhoneModel.cpu_max_frequency,
                        PhoneModel.disk_size,PhoneModel.remain_disk_size,PhoneModel.app_version);

            } else {
                isLogining = false;
            }
        } else if (v == registerButton) {
            GrRegisterDialog registerDialog = new GrRegisterDialog(getActivity());
            registerDialog.show();
        } else if (v == loginProgress) {
            imageRemote.clearAnimation();
            loginProgress.setVisibility(View.GONE);
        } else if (v == loginMore) {
            clickLoginMore();
        } else if (v == forgetPassword) {
            GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 11);
            GrForgetPwdDialog grForgetPwdDialog = new GrForgetPwdDialog(getActivity());
            grForgetPwdDialog.show();
        }else if(v==deleteAccount){
        	// Clearing the account also clears the password, since the password belongs to the
        	// cleared account.
        	accountEdit.setText("");
        	passwordEdit.setText("");
        	deleteAccount.setVisibility(View.GONE);
        }else if(v==deletePassword){
        	passwordEdit.setText("");
        	deletePassword.setVisibility(View.GONE);
        }else {
            Log.i(TAG, "onClick default");
        }
    }

    /**
     * Toggles the saved-account drop-down. With no pop it builds one; if shown it is dismissed but
     * kept; if kept and hidden it is shown again. The adapter and ListView are built once and
     * reused when closePopWindow discards the pop.
     */
    private void clickLoginMore() {
        if (loginInfoList == null || loginInfoList.size() < 1) {
            return;
        } else {
            //如果弹框没有打开，且不是显示状态
            if (pop == null) {
                if (adapter == null) {
                    adapter = new LoginHistoryAdapter();
                    listView = new ListView(getActivity());
                    listView.setAdapter(adapter);
                }

                int h = 0;
                // More than four entries get a fixed 100dp height so the list scrolls; four or
                // fewer wrap their content.
                if (loginInfoList.size() > 4) {
                    h = Util.DensityUtil.dip2px(getActivity(), 100);
                } else {
                    h = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // The popup is as wide as the account row and drops below it; the width is read
                // when the pop is created.
                pop = new PopupWindow(listView, accountLayout.getWidth(), h);
                pop.showAsDropDown(accountLayout);
                isShow = true;
            } else {
                //如果弹框打开且是显示状态
                if (isShow) {
                    pop.dismiss();
                    isShow = false;
                }
                //如果弹框打开没有显示，执行显示
                else if (!isShow) {
                    pop.showAsDropDown(accountLayout);
                    isShow = true;
                }
            }
        }
    }

    /**
     * Requires an account of at least 4 characters and a password of at least 6, showing a toast
     * for the first failing rule. Example: "abc" with "123456" fails on the account; "abcd" with
     * "12345" fails on the password.
     */
    public boolean checkLoginInputText(String username, String password) {
        if (username == null || username.length() < 4) {
            ToastUtils.toastShow(getActivity(), GRR.string.solsavio_solsavioAcount_check);
            return false;
        }
        if (password == null || password.length() < 6) {
            ToastUtils.toastShow(getActivity(), GRR.string.solsavio_password_null);
            return false;
        }
        return true;
    }

    /**
     * Null is ignored and keeps the old value. The value is stored so updata can apply it later,
     * and written to the field at once if the views already exist.
     */
    public void setAccountText(String accountEditText) {
        if (accountEditText == null) {
            return;
        }
        this.accountEditText = accountEditText;
        if (accountEdit != null) {
            accountEdit.setText(this.accountEditText);
        }
    }

    public void setPasswordText(String passwordEditText) {

        if (passwordEditText == null) {
            return;
        }
        this.passwordEditText = passwordEditText;
        if (passwordEdit != null) {
            passwordEdit.setText(this.passwordEditText);
        }
    }

    /**
     * Receives the login result from the login thread. Code -95 maps to action 0, -99 to -3 and
     * -98 to -4; -97, -96 and any other code leave action at -100. Every message clears the busy
     * flag, unregisters this handler and sends the action to the login process listener.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int action = -100;
            switch (msg.what) {
                case -95:
                    action = 0;
                    // On -95 all dialogs are cleared through GrLoginControl. The bind-phone gift
                    // tips dialog is shown only when the gift rule preference is true and the
                    // session's bindPhone value is not "1".
                    boolean isCanGetReward = ImageUtils.getStringKeyForBoolValue(getActivity(), "GAME_BIND_PHONE_GIFT_RULE");
                    GrLoginControl.clearAllDialog();
                    loginProgress.setVisibility(View.GONE);
                    if(isCanGetReward&&!(GrBaseInfo.getInstance().getSessionObj(getActivity()).getBindPhone()).equals("1")){
                        GrBindPhoneGiftTipsDialog.getInstance(getActivity()).show();
                    }
                    break;

                case -99:
                    action = -3;
                    imageRemote.clearAnimation();
                    loginProgress.setVisibility(View.GONE);
                    ToastUtils.toastShow(getActivity(), GRR.string.solsavio_network_error);
                    break;
                case -98:
                    action = -4;
                    LoginReturn ret = (LoginReturn) msg.obj;
                    imageRemote.clearAnimation();
                    loginProgress.setVisibility(View.GONE);
                    // The server message is preferred; without one the toast shows the error code,
                    // and a null result shows no toast.
                    if (null != ret) {
                        if (null!=ret.getMsg()) {
                            ToastUtils.toastShow(getActivity(), ret.getMsg());
                        } else {
                            ToastUtils.toastShow(getActivity(), "错误码 : " + ret.getError());
                        }
                    }
                    break;
                case -97:
                    imageRemote.clearAnimation();
                    loginProgress.setVisibility(View.GONE);
                    ToastUtils.toastShow(getActivity(), GRR.string.solsavio_error_parameters);
                    break;
                case -96:
                    imageRemote.clearAnimation();
                    loginProgress.setVisibility(View.GONE);
                    ToastUtils.toastShow(getActivity(), GRR.string.solsavio_input_form_error);
                    break;
            }
            isLogining = false;
            GrLoginControl.setHandler(null);
            if (SolsaVioCallBackListener.loginProcessListener != null) {
                SolsaVioCallBackListener.loginProcessListener.sendEmptyMessage(action);
            }
            return false;
        }
    });


    public void setIsInput(boolean isInput) {
        this.isInput = isInput;
    }

    @Override
    public void dismiss() {
        instance = null;
        super.dismiss();
        GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 4);
    }

    /**
     * Rows for the saved-account popup, read by position straight from the static loginInfoList.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public LoginHistoryAdapter() {
            inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            Log.i(TAG, "loginInfoList size:" + loginInfoList.size());

        }

        @Override
        public int getCount() {
            return loginInfoList.size();
        }


        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Recycles rows through the Holder kept in the view tag and only inflates when no view
            // is given. The row whose account equals the current account text shows the selected
            // mark.
            Holder holder = null;
            Log.i(TAG, "getView position:" + i);
            final String name = loginInfoList.get(i).getU();
            final String password = loginInfoList.get(i).getP();
            if (view == null) {
                view = inflater.inflate(GRR.layout.solsavio_login_history_popup, null);
                holder = new Holder();
                holder.view = (TextView) view.findViewById(GRR.id.solsavio_history_account);
                holder.image = (ImageView) view.findViewById(GRR.id.solsavio_account_is_select);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            if (holder != null) {
                view.setId(i);
                holder.setId(i);
                holder.view.setText(name);
                if (name.equals(accountEdit.getText().toString())) {
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }
                // Picking a row fills both fields and sets currPassword to the saved password, so
                // logging in without edits sends isInput false. The pop is dismissed but kept, and
                // notifyDataSetChanged moves the selected mark to the picked row.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pop.dismiss();
                        accountEdit.setText(name);
                        passwordEdit.setText(password);
                        currPassword = password;
                        isShow = false;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            return view;
        }

        class Holder {
            TextView view;
            ImageView image;

            void setId(int id) {
                view.setId(id);
                image.setId(id);
            }
        }
    }

    /**
     * Unlike the toggle in clickLoginMore, this drops the popup, so the next open builds a new one
     * with the account row's current width.
     */
    private void closePopWindow() {
        if (isShow && pop != null) {
            pop.dismiss();
            pop = null;
            isShow = false;
        }
    }

    /**
     * The request runs on the shared thread pool, and this dialog is passed as the callback that
     * receives the result in onGRRequestFinished.
     */
    private void getRandomAccount(final Context context) {
        GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 5);
        Log.i("solsavio", "execute random account");

        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GrLoginControl.getInstance().getRandomAccount(context, FastRegResult.class.getName(), GrLoginDialog.this);
            }
        });

    }
    private void exitLogin() {

        if (SolsaVioCallBackListener.loginProcessListener != null) {
            SolsaVioCallBackListener.loginProcessListener
                    .sendEmptyMessage(-1);
        }
    }

    /**
     * Sends a separate Message holding the same RegInfo to each register listener; nothing is sent
     * if the listener list is null.
     */
    private void callRegisterListener(int type, RegInfo data) {
        if (SolsaVioCallBackListener.registerListeners != null) {
            for (SolsaVioCallBackListener.OnRegisterCallbackListener l : SolsaVioCallBackListener.registerListeners) {
                Message msg = new Message();
                msg.obj = data;
                msg.what = type;
                l.sendMessage(msg);
            }
        }
    }


    @Override
    public void onGRRequestFinished(String tag, Object object) {
        Log.i("solsavio", "enter fast req");
        FastRegResult result = (FastRegResult) object;
        if (result == null) {
            ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_network_error"));
            return;
        } else if (TextUtils.isEmpty(result.getUname()) || TextUtils.isEmpty(result.getPwd())) {
            return;
        }

        Log.i("solsavio", "uname = " + result.getUname());
        if (accountEdit != null) {
            accountEdit.setText(result.getUname());
            Log.i("solsavio", "account not null");
        }
        if (passwordEdit != null) {
            passwordEdit.setText(result.getPwd());
            Log.i("solsavio", "wdp not null");

        }
        // A failure while taking or saving the snapshot is only printed, so the register listeners
        // are still told about the account.
        try {
            ScreenUtils.saveBitmap(getActivity(), ScreenUtils.snapShotDialog(getActivity(), this, 0.9));
            ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_save_account_to_phone"));
        }catch (Exception e){
            e.printStackTrace();
        }

        RegInfo info = new RegInfo();
        info.setU(result.getUname());
        // Listeners receive the MD5 digest of the generated password, while the field keeps the
        // plain text.
        info.setP(MD5.getMD5String(result.getPwd()));

        callRegisterListener(0, info);


    }

    @Override
    public void onTouchOutside() {

        boolean isAccountOpen = Util.checkInputMethodVisible(getActivity(), accountEdit);
        boolean isPasswordOpen = Util.checkInputMethodVisible(getActivity(), passwordEdit);

        if (isAccountOpen || isPasswordOpen) {
            Util.hideSoftInputForDialogFragment(accountEdit, getActivity());
        }

    }

    @Override
    public void show() {
        // The behavior report is sent after super.show(), so it follows the dialog being shown.
        super.show();
        GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 3);
    }


}
