/*
 * Runs a forgot-password form. The user enters an account, a phone number and an SMS code; the
 * form first requests the code and then has it checked, and on success the set-password dialog
 * opens. Both requests go through toFindPwd, which shows a progress dialog, runs GrLoginControl on
 * the shared thread pool and receives the reply in onGrRequestFinished, with this dialog as the
 * listener. isChanging allows one request at a time, and a 60-second timer locks the get-code
 * button after each request. The most recently constructed dialog is held statically, and dismiss
 * clears every field so a reused dialog opens empty.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.GrSetPwdControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.PhoneFormatCheckUtils;
import com.solsavio.mobile.widget.view.GrOnlineServiceDialog;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * desc：忘记密码页面
 */
public class GrForgetPwdDialog extends GrSmallDialog implements GrListeners.OnChangePwdUsePhoneListener {

    private ImageView logo;
    private Button confirmBtn;
    private TextView phoneBtn;
    private EditText accountEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private ImageView backBtn;
    private ImageView onlineServiceBtn;
    private String userAccount;
    private Dialog progressDialog = null;
    private boolean isChanging = false;
    private static final String TAG = "GrForgetPwdDialog";
    /**
     * Set by each constructor call and never created lazily, so getInstance returns null until
     * some dialog has been built.
     */
    private static GrForgetPwdDialog instance;

    public GrForgetPwdDialog(Activity context) {
        super(context);
        instance = this;
    }

    /**
     * The Activity argument is ignored; this returns the most recently constructed dialog.
     */
    public static GrForgetPwdDialog getInstance(Activity context) {
        return instance;
    }

    @Override
    public void onStart() {
        super.onStart(0.9, 0.9).setOnOutSideListener();
    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
        View view = inflater.inflate(GrR.layout.gr_forgetpwd, null);
        Log.i(TAG, "onCreate");
        return view;
    }


    @Override
    protected void initView(View view) {
        logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
        onlineServiceBtn = (ImageView) view.findViewById(GrR.id.gr_online_service_forgetpwd);
        accountEdit = (EditText) view.findViewById(GrR.id.gr_forgetpwd_account_dialog);
        phoneEdit = (EditText) view.findViewById(GrR.id.gr_forgetpwd_phone_dialog);
        codeEdit = (EditText) view.findViewById(GrR.id.gr_code_forgetpwd_dialog);
        accountEdit.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        phoneEdit.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        codeEdit.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        phoneBtn = (TextView) view.findViewById(GrR.id.gr_getcode_forgetpwd_dialog);
        confirmBtn = (Button) view.findViewById(GrR.id.gr_account_forgetpwd_log_dialog);
        onlineServiceBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        phoneBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // Outside taps do not cancel the dialog directly; onTouchOutside decides between hiding
        // the keyboard and dismissing.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void updata(View view) {
        if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == onlineServiceBtn) {//在线客服
            new GrOnlineServiceDialog(getActivity(), 0).show();
        }

        // These are separate if blocks rather than else-if, but a click matches at most one view.
        if (v == backBtn && instance != null) {
            instance.dismiss();
        }

        // The account must be 6 to 18 characters after trimming, and the phone must pass
        // PhoneFormatCheckUtils. The first failing rule shows its toast and nothing is sent; for
        // example, the account "abc12" (5 characters) stops at the under-6 toast.
        if (v == phoneBtn) {//获取验证码

            String phone =phoneEdit.getText().toString().trim();
            userAccount = accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(userAccount)) {
                ToastUtils.toastShow(getActivity(), "用户名不能为空");
            }else if ((""+userAccount).length() < 6) {
                ToastUtils.toastShow(getActivity(), "用户名不能小于6个字符");
            }else if ((""+userAccount).length() > 18) {
                ToastUtils.toastShow(getActivity(), "用户名不能大于18个字符");
            } else if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getActivity(), "手机号码不能为空");
            } else if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
                ToastUtils.toastShow(getActivity(), "手机号码格式错误");
            } else {

                // The countdown starts and the button is disabled before the request goes out.
                // onGrRequestFinished re-enables the button early if the code request fails.
                timer.start();
                phoneBtn.setEnabled(false);
                toFindPwd(userAccount, phone, "", 1);

            }
        }

        if (v == confirmBtn) {//确认按钮

            // Behaviour code 12 is uploaded on every confirm tap, before any validation.
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 12);

            String code = codeEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            userAccount = accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(userAccount)) {
                ToastUtils.toastShow(getActivity(), "用户名不能为空");
            }else if ((""+userAccount).length() < 6) {
                ToastUtils.toastShow(getActivity(), "用户名不能小于6个字符");
            } else if ((""+userAccount).length() > 18) {
                ToastUtils.toastShow(getActivity(), "用户名不能大于18个字符");
            } else if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getActivity(), "手机号码不能为空");
            } else if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
                ToastUtils.toastShow(getActivity(), "手机号码格式错误");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(getActivity(), "验证码不能为空");
            } else {
                // Type 2 has the server check the entered code; it runs only after the same
                // account and phone rules plus a non-empty code.
                toFindPwd(userAccount, phone, code, 2);
            }
        }
    }

    /**
     * Returns true only when both strings are non-empty; TextUtils.isEmpty treats null and ""
     * alike.
     */
    public boolean checkInput(String username, String pwd) {
        boolean isUserNameEmpty = TextUtils.isEmpty(username);
        boolean isPswEmpty = TextUtils.isEmpty(pwd);
        return !(isUserNameEmpty || isPswEmpty);

    }


    /**
     * @param userAccount 用户账号
     * @param phone       注册手机
     * @description 找回密码
     * @note type=1,表示发送手机验证码
     * type=2,验证手机验证码
     */
    private void toFindPwd(final String userAccount, final String phone, final String code, final int type) {
        // Drops a second request while one is pending; onGrRequestFinished clears the flag.
        if (isChanging) {
            return;
        } else {
            isChanging = true;
        }
        // The progress dialog is created on the calling click thread, while the network call runs
        // in the thread pool.
        progressDialog = new CustProgressDialog(getActivity(), GrR.style.gr_LoginDialog,
                getContext().getString(GrR.string.gr_progress_wait));
        progressDialog.show();
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    // The type is sent as the string "1" or "2". onGrRequestFinished parses its
                    // code argument as an int and treats 1 as the send-code case.
                    GrLoginControl.getInstance().startFindPasswordCode(getContext(), userAccount, phone, "" + type, GrForgetPwdDialog.this);
                } else {
                    GrLoginControl.getInstance().startPasswordCodeCheck(getContext(), userAccount, phone, code, "" + type, GrForgetPwdDialog.this);
                }

            }
        });
    }


    /**
     * Sixty seconds with one-second ticks; for example, 59000 ms remaining shows "59秒后重试".
     * onFinish restores the button's label and enabled state.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            phoneBtn.setText((millisUntilFinished / 1000) + "秒后重试");
        }

        @Override
        public void onFinish() {
            phoneBtn.setEnabled(true);
            phoneBtn.setText("获取验证码");
        }
    };


    @Override
    public void dismiss() {
        // Clears the inputs before closing. The same instance can be shown again, and the back
        // button, outside taps and the password-change callback all close the dialog through here.
        accountEdit.setText("");
        phoneEdit.setText("");
        codeEdit.setText("");
        super.dismiss();
    }

    @Override
    public void onChangePwdUsePhoneListener() {
        if (instance != null) {
            timer.cancel();
            instance.dismiss();
        }
    }

    @Override
    public void onGrRequestFinished(final String code, Object obj) {

        // The progress dialog and the busy flag are reset before the result is checked, so a null
        // reply or a failure still leaves the form usable for another try.
        CommonFunctionUtils.cancelDialog(progressDialog);
        isChanging = false;
        CommenHttpResult httpResult = (CommenHttpResult) obj;
        if (httpResult == null) {
            ToastUtils.toastShow(getContext(), GrR.string.gr_network_error);
            return;
        }


        int typeNum = Integer.parseInt(code);
        // A ret of 1 means success. For type 1 only a toast is shown; any other type opens the
        // set-password dialog with the account just entered.
        if (httpResult.getRet() == 1) { //1代表成功
            if (typeNum == 1) {
                ToastUtils.toastShow(getContext(), "验证码已发送");
            } else {
                ToastUtils.toastShow(getContext(), "验证成功");
                GrSetPwdControl.createSetPwdDialog(getActivity(), this,userAccount).show();
            }

        } else {
            // A failed code request frees the button at once instead of waiting out the 60
            // seconds.
            if(code.equals("1")){
                timer.cancel();
                phoneBtn.setEnabled(true);
                phoneBtn.setText("获取验证码");
            }
            ToastUtils.toastShow(getContext(), httpResult.getMsg());


        }
    }

    /**
     * @description 点击外部操作
     */
    @Override
    public void onTouchOutside() {
        // If the keyboard is open for any of the three fields, the first outside tap only hides
        // it. A tap with the keyboard closed dismisses the dialog.
        boolean isOpen = Util.checkInputMethodVisible(getActivity(), accountEdit) || Util.checkInputMethodVisible(getActivity(), phoneEdit) || Util.checkInputMethodVisible(getActivity(), codeEdit);
        Log.i("isOpen : "+isOpen);
        if (isOpen) {
            Util.hideSoftInputForDialogFragment(accountEdit, getActivity());
        } else {
            dismiss();
        }
    }
}
