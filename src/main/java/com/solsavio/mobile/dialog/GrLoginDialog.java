/*
 * Shows the account login dialog and runs one login attempt from input to result. The dialog
 * instance and the saved-account list live in static fields, and the list feeds a drop-down popup.
 * A login click checks the fields, shows a spinning progress view and hands the account to
 * GrLoginControl along with this dialog's WeakHandler. The message code that comes back closes or
 * resets the dialog and forwards a platform return code to the global login listener. With no
 * saved accounts, updata asks for a random account on a pool thread, and onGrRequestFinished fills
 * the fields and reports the registration.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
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

import com.solsavio.game.sdk.plugin.SolsavioIM;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrRegisterAgreementDialog;
import com.solsavio.sdk.net.model.FastRegResult;
import com.solsavio.sdk.net.model.LoginInfo;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.model.RegInfo;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import java.util.List;

/**
 * 登录类
 *
 */
public class GrLoginDialog extends GrSmallDialog {

    private static final String TAG = "GrLoginDialog";
    private ImageView backBtn;
    private ImageView logo;
    private EditText accountEdit;
    private EditText pwdEdit;
    private TextView loginAgreement;

    private TextView loginBtn;
    private TextView registerBtn;
    private ImageView loginMore;

    private TextView forgetPwd;
    private CheckBox agreementBox;

    /**
     * Shared instance returned by getInstance; set by the constructor and cleared in dismiss and
     * onDetachedFromWindow, so the next getInstance call builds a new dialog.
     */
    private static GrLoginDialog instance;
    /**
     * Passed to startLoginThread: false when the password field still equals currPwd, the value
     * filled in by code, and true once the user has changed it.
     */
    private boolean isInput = false;
    /**
     * True from a valid login click until the handler receives a result; while set, onClick
     * ignores every click.
     */
    private boolean isLogining = false;

    private ListView listView;
    // 登录过程中旋转的加载图标
    private ImageView imageRemote;
    /**
     * Tracks whether the history popup is on screen, so clickLoginMore can toggle it and
     * closePopWindow knows whether there is anything to dismiss.
     */
    private boolean isShow = false;
    /**
     * Static, so a list passed to setList before the dialog exists is still there when updata and
     * the adapter read it; null or empty means no history popup and a random account is requested.
     */
    private static List<LoginInfo> loginInfoList;
    // 登录过程中的进度条
    private View loginProgress;
    /**
     * Created lazily by clickLoginMore and set back to null by closePopWindow, after which the
     * next click builds a new popup around the same listView.
     */
    private PopupWindow pop;
    private LoginHistoryAdapter loginHistoryAdapter;

    private ImageView deleteAccount;
    private LinearLayout accountLayout;

    private ImageView deletePwd;
    // 记录当前填入的密码，用于判断是否手动输入
    private String currPwd = "";
    // 记录账号editText是否获取到焦点

    private boolean isAccountHasFocus = false;
    private Dialog progressDialog = null;
    /**
     * Read in updata from stored preferences as a string and passed unchanged to every login
     * thread.
     */
    private String battery = "";

    private boolean isAgreeModel = false;//记录注册协议状态

    /**
     * Every construction replaces the shared instance, including when a caller uses new directly
     * instead of getInstance.
     */
    public GrLoginDialog(Activity activity) {
        super(activity);
        instance = this;
    }


    /**
     * Reuses the live dialog if there is one; the activity argument is used only when a new dialog
     * has to be created.
     */
    public static GrLoginDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new GrLoginDialog(activity);
        }
        return instance;
    }


    @Override
    public void onStart() {
        super.onStart(0.9, 0.9).setOnOutSideListener();

    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(GrR.layout.gr_login, null);
        Log.i(TAG, "onCreate");
        return view;
    }

    /**
     * Only looks up views and wires listeners; field values are filled later in updata, which also
     * looks up agreementBox, so onClick depends on updata having run.
     */
    @Override
    protected void initView(View view) {
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        backBtn.setVisibility(View.GONE);
        logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
        accountEdit = (EditText) view.findViewById(GrR.id.gr_account_login_account);
        pwdEdit = (EditText) view.findViewById(GrR.id.gr_account_login_password);
        accountEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        pwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        loginBtn = (TextView) view.findViewById(GrR.id.gr_account_login_log);
        loginBtn.setOnClickListener(this);
        registerBtn = (TextView) view.findViewById(GrR.id.gr_account_login_reg);
        registerBtn.setOnClickListener(this);
        loginMore = (ImageView) view.findViewById(GrR.id.gr_account_login_more);
        loginMore.setOnClickListener(this);
        forgetPwd = (TextView) view.findViewById(GrR.id.gr_login_forget_password);
        forgetPwd.setOnClickListener(this);
        accountLayout = (LinearLayout) view.findViewById(GrR.id.gr_account_layout);
        imageRemote = (ImageView) view.findViewById(GrR.id.gr_login_remote);
        loginProgress = view.findViewById(GrR.id.gr_login_progress);
        loginProgress.setOnClickListener(this);
        loginProgress.setVisibility(View.GONE);
        loginProgress.setOnClickListener(this);
        deleteAccount = (ImageView) view.findViewById(GrR.id.gr_login_del_account);
        deleteAccount.setOnClickListener(this);
        deletePwd = (ImageView) view.findViewById(GrR.id.gr_login_del_password);
        deletePwd.setOnClickListener(this);
        loginAgreement=(TextView)view.findViewById(GrR.id.gr_tv_login_agreement);
        // 设置空白处不可点击取消
        setCanceledOnTouchOutside(false);
        // The back key ends the whole SDK session through grExit instead of just closing the
        // dialog. Returning true consumes the event so the default cancel does not also run.
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 返回键抬起时退出
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    GrAPI.getInstance().grExit(getActivity());

                    return true;
                }
                return false;
            }
        });

        // Builds the agreement line now, so it is already clickable before updata runs.
        setLoginAgreementText();
    }

    /**
     * 设置应规里的注册用户协议和隐私规则
     */
    private void setLoginAgreementText()
    {
        // The span offsets below count characters in this exact string. Changing the text means
        // recomputing them.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String agreementText = "阅读并同意用户协议和隐私协议";
        ssb.append(agreementText);
        // Covers indices 5 to 8 (the end index 9 is exclusive), the four characters of 用户协议, and
        // opens agreement dialog type 1.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Dialog agreementDialog = new GrRegisterAgreementDialog(getActivity(),1,null);
                agreementDialog.show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#C81E28"));
            }
        },5,9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Covers indices 10 to 13, the four characters of 隐私协议, and opens agreement dialog type 2.
        // The character at index 9 between the two spans stays plain text.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Dialog agreementDialog = new GrRegisterAgreementDialog(getActivity(),2,null);
                agreementDialog.show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#C81E28"));
            }
        },10,14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        loginAgreement.setText(ssb);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the two links would not respond.
        loginAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void updata(View view) {
        // The alternate logo is used only when the manifest metadata value is exactly 1; any other
        // value keeps the layout's default image.
        if(Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW")==1){
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
        }
        // Applies any values cached by setAccountText or setPasswordText before the views existed.
        accountEdit.setText(accountEditText);
        pwdEdit.setText(pwdEditText);
        // Records the password filled in by code, so onClick can tell whether the user typed a
        // different one.
        currPwd = pwdEdit.getText().toString();

        // Focus changes close the history popup and show each clear button only while its field is
        // focused and not empty. isAccountHasFocus is kept here for the log line in
        // onGrRequestFinished.
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {


            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String str = accountEdit.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (str != null && !str.equals("")) {
                        deleteAccount.setVisibility(View.VISIBLE);
                    }
                    isAccountHasFocus = true;

                } else {
                    deleteAccount.setVisibility(View.GONE);
                    isAccountHasFocus = false;
                }
            }
        });
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String str = pwdEdit.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (str != null && !str.equals("")) {
                        deletePwd.setVisibility(View.VISIBLE);
                    }

                } else {
                    deletePwd.setVisibility(View.GONE);
                }
            }
        });
        // A first-time user has no saved accounts, so the password field is switched to a
        // visible-password input type and a generated account is requested to fill both fields.
        if (loginInfoList == null || loginInfoList.size() < 1) {
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            getRandomAccount(getActivity());
        }

        agreementBox = (CheckBox) view.findViewById(GrR.id.gr_cbox_showpwd);
        battery = "" + ImageUtils.getIntKeyForValue(getActivity(), "solsavio_phone_battery");
        isAgreeModel = ImageUtils.getStringKeyForBoolValue(getActivity(),"REGISTER_PROTOCOL_STATE");
       boolean isLogined = ImageUtils.getStringKeyForBoolValue(getActivity(),"solsavio_is_logined");
        // The checkbox is forced off only when the agreement model is on and no login has happened
        // yet; otherwise it keeps its layout default.
        if(isAgreeModel&&!isLogined) {
            agreementBox.setChecked(false);
        }
    }

    /**
     * Replaces the shared list by reference. An adapter that already exists reads the new list the
     * next time it is drawn.
     */
    public static void setList(List<LoginInfo> infos) {
        loginInfoList = infos;
    }

    @Override
    public void onClick(final View view) {
        if (isLogining) {
            return;
        }
        if (view == loginBtn) {
            // The behaviour report goes out before the agreement check, so a login that is blocked
            // by an unticked box is still reported.
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 9);
            if(!agreementBox.isChecked()) {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(),"gr_user_agreement_right"));
                return;
            }
            // Set before validation so double taps are ignored; it is cleared again either in the
            // else branch below or in the handler once a result arrives.
            isLogining = true;

            String account = accountEdit.getText().toString();
            String pwd = pwdEdit.getText().toString();
            closePopWindow();
            // Example: a history pick sets currPwd to the saved password, and if it is left alone
            // the equality holds and isInput becomes false. Editing even one character makes it
            // true.
            if (currPwd.equals(pwd)) {
                isInput = false;
            } else {
                isInput = true;
            }
            if (checkLoginInputText(account, pwd)) {
                // 显示登录进度并开始旋转动画
                loginProgress.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getActivity(),
                        GrR.anim.gr_login_anim);
                animation.setInterpolator(new LinearInterpolator());
                imageRemote.startAnimation(animation);
                // The handler is attached before the thread starts, so the result message has
                // somewhere to go. The handler detaches itself after each result.
                GrLoginControl.getInstance().setHandler(handler)
                        .startLoginThread(getActivity(), account, pwd, isInput, battery);
            } else {
                isLogining = false;
            }
        } else if (view == registerBtn) {
            new GrRegisterDialog(getActivity()).show();
        } else if (view == loginProgress) {
            // 隐藏登录进度
            imageRemote.clearAnimation();
            loginProgress.setVisibility(View.GONE);
        } else if (view == loginMore) {

            clickLoginMore();
        } else if (view == forgetPwd) {
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 11);
            new GrForgetPwdDialog(getActivity()).show();
        } else if (view == deleteAccount) {
            // Clearing the account also clears the password, because the two belong together as a
            // saved pair.
            accountEdit.setText("");
            pwdEdit.setText("");
            deleteAccount.setVisibility(View.GONE);
        } else if (view == deletePwd) {
            pwdEdit.setText("");
            deletePwd.setVisibility(View.GONE);
        } else {
            Log.i(TAG, "onClick default");
        }

    }

    /**
     * Opens, closes or reopens the saved-account drop-down under the account row.
     */
    private void clickLoginMore() {
        // With no history there is nothing to show, which also keeps the adapter constructor from
        // reading a null list.
        if (loginInfoList == null || loginInfoList.size() < 1) {
            return;
        }
        if (pop == null) {
            // The adapter and list view are built once and reused when closePopWindow has dropped
            // the popup itself.
            if (loginHistoryAdapter == null) {
                loginHistoryAdapter = new LoginHistoryAdapter();
                listView = new ListView(getActivity());
                listView.setAdapter(loginHistoryAdapter);
            }
            int popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Up to four entries the popup wraps its content. With five or more, for example, its
            // height is fixed at 100dp converted to pixels and the list scrolls.
            if (loginInfoList.size() > 4) {
                popHeight = Util.DensityUtil.dip2px(getActivity(), 100);
            }
            // The width is taken from accountLayout at click time, so the popup lines up with the
            // account row as it is laid out then.
            pop = new PopupWindow(listView, accountLayout.getWidth(),
                    popHeight);
            pop.setFocusable(true);
            pop.showAsDropDown(accountLayout);
            isShow = true;
        } else {
            if (isShow) {
                pop.dismiss();
                isShow = false;
            } else if (!isShow) {
                pop.showAsDropDown(accountLayout);
                isShow = true;
            }
        }
    }

    /**
     * 检查登录输入框中的数据
     *
     * @param account 账号
     * @param pwd     密码
     * @return 输入是否有效
     */
    public boolean checkLoginInputText(String account, String pwd) {
        // Example: the account "abc" (3 characters) fails with the account toast. "abcd" with the
        // password "12345" fails on the password, and "abcd" with "123456" passes. The account is
        // checked first.
        if (account == null || account.length() < 4) {
            ToastUtils.toastShow(getActivity(), GrR.string.gr_grAcount_check);
            return false;
        } else if (pwd == null || pwd.length() < 6) {
            ToastUtils.toastShow(getActivity(), GrR.string.gr_password_null);
            return false;
        }

        return true;
    }

    /**
     * Cache for values set before initView and updata; updata copies them into the fields.
     */
    private String accountEditText;
    private String pwdEditText;

    /**
     * Null is ignored so that an existing cached value is not wiped. Once the view exists, the new
     * value is also written into it at once.
     */
    public void setAccountText(String account) {
        if (account == null) {
            return;
        }
        accountEditText = account;
        if (accountEdit != null) {
            accountEdit.setText(accountEditText);
        }
    }

    /**
     * Sets the field but does not update currPwd, so a password set here counts as typed input
     * unless updata later records it.
     */
    public void setPasswordText(String pwd) {
        if (pwd == null) {
            return;
        }
        pwdEditText = pwd;
        if (pwdEdit != null) {
            pwdEdit.setText(pwdEditText);
        }
    }

    /**
     * 判断用户名和密码是否被修改了，即是否手动输入了用户名和密码
     *
     * @param isInput
     */
    public void setIsInput(boolean isInput) {
        this.isInput = isInput;
    }

    /**
     * The instance is cleared before the base dismiss, so a getInstance call made during or after
     * closing gets a new dialog.
     */
    @Override
    public void dismiss() {
        instance = null;
        super.dismiss();
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 4);
    }

    @Override
    public void onDetachedFromWindow() {
        instance = null;
        super.onDetachedFromWindow();
    }


    /**
     * 对登录窗口下拉框listview的adapter进行重写
     */
    class LoginHistoryAdapter extends BaseAdapter {

        /**
         * Inflates rows from the activity's layout inflater service.
         */
        private LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public LoginHistoryAdapter() {

            // Reads loginInfoList.size(), so the list must be non-null when the adapter is
            // created. clickLoginMore checks this first.
            Log.i(TAG, "loginInfoList size:" + loginInfoList.size());

        }

        @Override
        public int getCount() {
            // The row count follows the shared static list directly, so replacing it through
            // setList changes what is drawn after the next refresh.
            return loginInfoList.size();

        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            Log.i(TAG, "getView position:" + position);


            // Kept final so the row's click listener can fill in this entry's account and
            // password.
            final String name = loginInfoList.get(position).getU();
            final String password = loginInfoList.get(position).getP();

            // A recycled row comes with its Holder in the view tag, so findViewById runs only for
            // newly inflated rows.
            if (convertView == null) {
                convertView = inflater.inflate(
                        GrR.layout.gr_login_history_popup, null);
                holder = new Holder();
                holder.view = (TextView) convertView
                        .findViewById(GrR.id.gr_history_account);
                holder.image = (ImageView) convertView
                        .findViewById(GrR.id.gr_account_is_select);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (null != holder) {
                // Row and child view ids are set to the position, so each id matches the row's
                // index in the list.
                convertView.setId(position);
                holder.setId(position);
                holder.view.setText(name);
                String currAccount = accountEdit.getText().toString();
                // The check mark is shown only on the entry whose name matches the account field
                // exactly.
                if (name.equals(currAccount)) {
                    holder.image.setVisibility(View.VISIBLE);

                } else {
                    holder.image.setVisibility(View.GONE);
                }
                holder.view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        pop.dismiss();
                        accountEdit.setText(name);
                        pwdEdit.setText(password);
                        // Marks the filled password as code-supplied, so an unedited history login
                        // is sent with isInput false.
                        currPwd = password;
                        isShow = false;
                        // Redraws the rows so the check mark moves to the account that was just
                        // picked.
                        loginHistoryAdapter.notifyDataSetChanged();
                    }
                });
            }

            return convertView;

        }

        class Holder {

            TextView view;
            ImageView image;

            void setId(int position) {
                view.setId(position);
                image.setId(position);

            }
        }
    }

    /**
     * Receives the login result whose what code comes from GrLoginControl. Each case stops the
     * spinner or closes the dialog, then the shared tail reports a return code.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Codes -97 and -96, and any unknown code, leave this failure value in place, so the
            // listener still gets a failure result for them.
            int ret = GRReturnCode.GR_COM_PLATFORM_ERROR_LOGIN_FAIL;
            switch (msg.what) {
                case -95:
                    // 登录成功 0
                    dismiss();
                    // The dialog is closed first, then all dialogs tracked by GrLoginControl are
                    // cleared.
                    GrLoginControl.clearAllDialog();
                    ret = GRReturnCode.GR_COM_PLATFORM_SUCCESS;
                    loginProgress.setVisibility(View.GONE);

                    // The gift tips dialog opens only when that rule flag is on and the session's
                    // bind-phone value is not "1".
                    if(ImageUtils.getStringKeyForBoolValue(getActivity(),"GAME_BIND_PHONE_GIFT_RULE") && !GrBaseInfo.getInstance().getSessionObj(getActivity()).getBindPhone().equals("1")){
                        GrBindPhoneGiftTipsDialog bindPhoneGiftTipsDialog = GrBindPhoneGiftTipsDialog.getInstance(getActivity());
                        bindPhoneGiftTipsDialog.show();
                    }
                    break;
                case -99:
                    // 网络错误
                    imageRemote.clearAnimation();
                    loginProgress.setVisibility(View.GONE);
                    ToastUtils.toastShow(getActivity(), GrR.string.gr_network_error);
                    ret = GRReturnCode.GR_COM_PLATFORM_ERROR_NETWORK_FAIL;
                    break;
                case -98:
                    // 登录失败
                    LoginReturn loginReturn = (LoginReturn) msg.obj;
                    imageRemote.clearAnimation();
                    loginProgress.setVisibility(View.GONE);
                    if (loginReturn != null) {
                        if (loginReturn.getMsg() != null) {
                            ToastUtils.toastShow(getActivity(), loginReturn.getMsg());
                        } else {
                            // With no server message, the raw error code is shown instead.
                            ToastUtils.toastShow(getActivity(), "错误码 : " + loginReturn.getError());
                        }
                    }
                    ret = GRReturnCode.GR_COM_PLATFORM_ERROR_SERVER_MSG;
                    break;
                case -97:
                    // 参数错误
                    imageRemote.clearAnimation();
                    loginProgress.setVisibility(View.GONE);
                    ToastUtils.toastShow(getActivity(), GrR.string.gr_error_parameters);
                    break;
                case -96:
                    // 输入格式错误
                    imageRemote.clearAnimation();
                    loginProgress.setVisibility(View.GONE);
                    ToastUtils.toastShow(getActivity(), GrR.string.gr_input_form_error);
                    break;
                default:
                    break;
            }
            // This shared tail runs for every code. It allows clicks again, detaches the handler
            // from GrLoginControl so later messages do not reach this dialog, and sends ret to the
            // global listener if one is registered.
            isLogining = false;
            GrLoginControl.getInstance().setHandler(null);
            if (SolsaVioCallBackListener.onLoginProcessListener != null) {
                SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(ret);
            }
            return false;
        }

    });

    /**
     * Dismissing also drops the popup reference, so the next clickLoginMore builds a new
     * PopupWindow at the current width.
     */
    private void closePopWindow() {
        if (isShow && pop != null) {
            pop.dismiss();
            pop = null;
            isShow = false;
        }
    }

    /**
     * The request runs on the SDK thread pool. The dialog passes itself as the receiver, so the
     * result comes back through onGrRequestFinished.
     */
    private void getRandomAccount(final Context context) {
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 5);
        Log.i("execute random account");
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GrLoginControl.getInstance().getRandomAccount(context, FastRegResult.class.getName(), GrLoginDialog.this);
            }
        });

    }

    // 通知登录流程监听器退出登录
    private void exitLogin() {
        // Code -1 is the value this dialog sends to the login listener for an exit.
        if (SolsaVioCallBackListener.onLoginProcessListener != null) {
            SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(-1);
        }
    }

    // 注册回调
    private void callRegisterListener(int order, RegInfo info) {
        // The order value becomes the message's what code and the RegInfo its obj. Nothing is sent
        // when no listener is registered.
        if (SolsaVioCallBackListener.registerListener != null) {
            Message message = new Message();
            message.obj = info;
            message.what = order;
            SolsaVioCallBackListener.registerListener.sendMessage(message);
        }
    }

    private FastRegResult fastResult;

    /**
     * Handles the random-account response started by getRandomAccount. A null result only shows a
     * network toast; an empty user name changes nothing.
     */
    @Override
    public void onGrRequestFinished(String tag, Object result) {
        Log.i("enter fast req");
        FastRegResult fastRegResult = (FastRegResult) result;
        if (fastRegResult == null) {
            ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_network_error"));
            return;
        }
        Log.i("fast req result not null, isAccountHasFocus is " + isAccountHasFocus);
        // Both fields are overwritten with the generated pair, even if the user has already typed
        // something.
        if (fastRegResult != null && !TextUtils.isEmpty(fastRegResult.getUname())) {
            Log.i("uname = " + fastRegResult.getUname());
            fastResult = fastRegResult;
            if (accountEdit != null) {
                accountEdit.setText(fastResult.getUname());
                Log.i("account not null");
            }
            if (pwdEdit != null) {
                pwdEdit.setText(fastResult.getPwd());
                Log.i("wdp not null");
            }
            if (fastResult != null && fastResult.getUname() != null) {
                // The screenshot and the register report go out only when both fields ended up
                // non-empty after setText.
                if (accountEdit != null && pwdEdit != null
                        && accountEdit.getText().toString() != null
                        && pwdEdit.getText().toString() != null
                        && !accountEdit.getText().toString().equals("")
                        && !pwdEdit.getText().toString().equals("")) {
                    // Trimmed text is what gets reported, so leading or trailing spaces in a
                    // generated value are dropped from the report but stay in the fields.
                    String account = accountEdit.getText().toString().trim();
                    String password = pwdEdit.getText().toString().trim();
                    // The dialog is captured right after the fields are filled and saved, so the
                    // user keeps a picture of the generated credentials.
                    Bitmap bitmap = ScreenUtils.snapShotDialog(getActivity(), GrLoginDialog.this);
                    //保存随机账号的界面截图
                    ScreenUtils.saveBitmap(getActivity(), bitmap);
                    ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_save_account_to_phone"));
                    // Both the IM report and the register listener receive the password only as an
                    // MD5 string, never as the plain value.
                    SolsavioIM.getInstance().publishRegister(account, MD5.getMD5String(password), "log", 1);

                    RegInfo info = new RegInfo();
                    info.setU(account);
                    info.setP(MD5.getMD5String(password));
                    // Order 0 is the code this dialog uses when it reports a successful random
                    // registration.
                    callRegisterListener(0, info);
                }
            } else {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_no_account_obtained"));
            }
        }
    }

    @Override
    public void onTouchOutside() {
        // The soft keyboard is hidden only when one of the two fields currently has it open; other
        // outside touches do nothing.
        boolean isAccountInputVisible = Util.checkInputMethodVisible(getActivity(), accountEdit);
        boolean isPwdInputVisible = Util.checkInputMethodVisible(getActivity(), pwdEdit);
        if (isAccountInputVisible || isPwdInputVisible) {
            Util.hideSoftInputForDialogFragment(accountEdit,getActivity());
        }
    }

    @Override
    public void show() {
        // The behaviour report is sent after the base show returns.
        super.show();
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 3);
    }
}
