/*
 * Singleton dialog that binds a phone number to the account in two steps: request a verification
 * code, then submit it. Button clicks validate input and call toGetBinding, which shows a spinner
 * and runs a login-control call on a thread pool with this dialog as listener; the result returns
 * in onGRRequestFinished with action "1" for the code request or "2" for the bind. The isChanging
 * flag, progress dialog and countdown timer are shared across these steps. In gift mode, gift data
 * is fetched through giftHandler, and a successful bind opens a gift code dialog, fetching the
 * data again first if it had not arrived.
 */
package com.solsavio.gamesdk.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.gamesdk.GrListeners;
import com.solsavio.gamesdk.GrLoginControl;
import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.CommonFunctionUtils;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrSmallDialog;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.gamesdk.dialog.common.GrGetGiftCodeDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.model.CommenHttpResult;
import com.solsavio.gamesdk.net.model.GiftFragmentJBean;
import com.solsavio.gamesdk.net.service.SystemService;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.PhoneFormatCheckUtils;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.GrRUtil;

/**
 * 绑定手机弹窗
 */
public class GrBindingPhoneDialog extends GrSmallDialog {

    private static final String TAG = "GrBindingPhoneDialogFragment";

    /**
     * Shared by both getInstance overloads and cleared only in onDetachedFromWindow; while set,
     * getInstance returns it unchanged and ignores the activity and type passed in.
     */
    private static GrBindingPhoneDialog instance;

    /**
     * After a successful bind, 0 notifies the home dialog and any other value takes the gift
     * branch, though gift tips and the first gift fetch happen only when it is 1 and the gift rule
     * flag is on.
     */
    private int type = 0;   //0一般绑定，1绑定领取礼包

    private ImageView backBtn;  //左上角返回按钮

    private ImageView logo; //logo

    private ImageView closeBtn; //右上角关闭按钮

    private Button phoneBtn;    //获取验证码按钮

    private Button codeBtn; //确定按钮

    private EditText phoneEdit; //手机号

    private EditText codeEdit;  //验证码

    private TextView tipsTv;

    private ImageView iconIv;

    /**
     * Set in toGetBinding and cleared in onGRRequestFinished; while true, further requests return
     * without doing anything.
     */
    private boolean isChanging = false; // 网络请求中不允许二次请求

    private GrListeners.OnBindPhoneSucListener bindPhoneSucListener;

    private GiftFragmentJBean.GiftDatas giftDatas;

    private GiftFragmentJBean giftFragmentJBean;

    private Dialog progressDialog = null;

    /**
     * Set when the bind succeeds before gift data has arrived, so giftHandler opens the gift code
     * dialog once the data comes in.
     */
    private boolean giftReload = false;

    /**
     * Counts down 60 s in 1 s ticks; with 59,000 ms left the button reads "59秒后重试". onFinish
     * re-enables the button, and a failed code request cancels the timer early.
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

    public GrBindingPhoneDialog(Activity context) {
        super(context);
    }

    public GrBindingPhoneDialog(Activity context, int type) {
        super(context);
        this.type = type;
    }

    public static GrBindingPhoneDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new GrBindingPhoneDialog(activity);
        }
        return instance;
    }

    /**
     * 如果type=0绑定，否则绑定领取礼包
     * @param activity
     * @param type
     * @return
     */
    public static GrBindingPhoneDialog getInstance(Activity activity, int type) {
        // The type only takes effect when a new instance is created here.
        if (instance == null) {
            instance = new GrBindingPhoneDialog(activity, type);
        }
        return instance;
    }

    @Override
    public void onStart() {
        onStart(0.9, 0.9).setOnOutSideListener();
    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(GRR.layout.solsavio_bindingphone, null);
        Log.i(TAG, "onCreateView");
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        backBtn = (ImageView) rootView.findViewById(GRR.id.solsavio_dialog_title_bar_button_left);
        logo = (ImageView) rootView.findViewById(GRR.id.solsavio_dialog_title_bar_logo);
        closeBtn = (ImageView) rootView.findViewById(GRR.id.solsavio_dialog_title_bar_button_right);

        phoneEdit = (EditText) rootView.findViewById(GRR.id.solsavio_bindingphone_phone_edit);
        codeEdit = (EditText) rootView.findViewById(GRR.id.solsavio_bindingphone_code_edit);
        phoneEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        codeEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        phoneBtn = (Button) rootView.findViewById(GRR.id.solsavio_bindingphone_phone_Btn);
        codeBtn = (Button) rootView.findViewById(GRR.id.solsavio_bindingphone_code_btn);

        // These two views are looked up by resource name at runtime instead of through GRR
        // constants.
        tipsTv = (TextView) rootView.findViewById(GrRUtil.getId(getActivity(), "solsavio_bindingphone_gift_tips"));
        iconIv = (ImageView) rootView.findViewById(GrRUtil.getId(getActivity(), "solsavio_bindingphone_gift_icon"));

        phoneBtn.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        // The title bar shows only the back button, which onClick treats as a close.
        closeBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
    }

    @Override
    protected void updata(View rootView) {
        // The custom logo is set only when the manifest metadata value is exactly 1.
        if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
            logo.setImageResource(GRR.drawable.solsavio_login_logo_tab);
        }
        if (ImageUtils.getStringKeyForBoolValue(getActivity(), "GAME_BIND_PHONE_GIFT_RULE")
                && type == 1) {
            getBindPhoneGift();
            tipsTv.setVisibility(View.VISIBLE);
            iconIv.setVisibility(View.VISIBLE);
            // The four arguments wrap two parts of the localized text in red font tags, with a
            // line break after the first, before Html.fromHtml renders it.
            String htmlText = String.format(getActivity().getResources().getString(GrRUtil.getString(getActivity(), "gr_bind_phone_gift_tips_text")), "<font color=#C81E27>", "</font><br>", "<font color=#C81E27>", "</font>");
            tipsTv.setText(Html.fromHtml(htmlText));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn){
            if (instance != null){
                // Dismisses the shared singleton rather than this object directly; dismiss also
                // clears both input fields.
                instance.dismiss();
            }
        } else if (v == phoneBtn){//获取验证码
            GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 25);
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)){
                ToastUtils.toastShow(getActivity(), "请输入手机号码");
                return;
            }
            Boolean isPhoneLeagal = PhoneFormatCheckUtils
                    .isPhoneLegal(phone);
            if (!isPhoneLeagal) {
                ToastUtils.toastShow(getActivity(), "手机号码格式错误");
                return;
            }
            // The countdown starts and the button is disabled before the request is sent; it is
            // restored by onFinish or by a failed result in onGRRequestFinished.
            timer.start();
            phoneBtn.setEnabled(false);
            toGetBinding(getActivity(), phone, 1);
        } else if (v == codeBtn) {//确定
            GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 26);
            String code = codeEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)){
                ToastUtils.toastShow(getActivity(), "请输入手机号码");
                return;
            }
            Boolean isPhoneLeagal = PhoneFormatCheckUtils
                    .isPhoneLegal(phone);
            if (!isPhoneLeagal) {
                ToastUtils.toastShow(getActivity(), "手机号码格式错误");
                return;
            }
            if (TextUtils.isEmpty(code)){
                ToastUtils.toastShow(getActivity(), "请输入验证码");
                return;
            }
            // The phone is validated again, but only the code is sent, with type 2.
            toGetBinding(getActivity(), code, 2);
        }
    }

    /**
     *绑定手机
     * @param type 1验证码 2确定
     */
    private void toGetBinding(final Context context, final String str, final int type) {
        // Drops a second click while a request is in flight.
        if (isChanging){
            return;
        }
        isChanging = true;
        // A new spinner is created for each request and is cancelled in onGRRequestFinished.
        progressDialog = new CustProgressDialog(getActivity(), GRR.style.solsavio_LoginDialog,
                getActivity().getString(GRR.string.solsavio_progress_wait));
        progressDialog.show();
        // The network call runs off the UI thread; type is passed as the string "1" or "2", which
        // comes back as the action in onGRRequestFinished.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                    if (type == 1) {
                        GrLoginControl.getInstance().startGetBindingCode(context, str, "" + type, GrBindingPhoneDialog.this);
                    }else {
                        GrLoginControl.getInstance().startGetBinding(context, str, "" + type, GrBindingPhoneDialog.this);
                    }
            }
        });
    }


    private void getBindPhoneGift(){
        // Replies come back on giftHandler, with what 10007 for data and -10000 for failure.
        SystemService.getInstance().getGiftData(GrBaseInfo.getInstance().getAppId(getActivity()), Util.getDeviceParams(getActivity()), giftHandler, 10007, -10000,
                GrBaseInfo.getInstance().getSessionObj(getActivity()).getSessionid(), GrPlatform.sharedInstance().grGetAccount(getActivity()), GrPlatform.sharedInstance().grGetUid(getActivity()));
    }

    private WeakHandler giftHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 10007:
                    giftFragmentJBean = (GiftFragmentJBean) msg.obj;
                    // Every entry is scanned, so the last one with is_bp 1 ends up in giftDatas.
                    // If giftReload is set, the first match opens the gift dialog and clears the
                    // flag, so later matches open no second dialog.
                    for (GiftFragmentJBean.GiftDatas data : giftFragmentJBean.getData()) {
                        if (data != null)
                            if (data.getIs_bp() == 1) {
                                giftDatas = data;
                                if (giftReload) {
                                    new GrGetGiftCodeDialog(getActivity(), giftDatas, giftHandler).show();
                                    giftReload = false;
                                }
                            }
                    }
                    break;
                // On failure giftDatas stays as it was, possibly null, and no retry is made here.
                case -10000:

                    break;
                default:
                    break;
            }
            return false;
        }
    });


    @Override
    public void dismiss() {
        // Clearing the fields lets a reused singleton reopen empty.
        phoneEdit.setText("");
        codeEdit.setText("");
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 24);
    }

    /**
     * 返回网络结果
     * @param action 1验证码 其他为确定
     * @param obj
     */
    @Override
    public void onGRRequestFinished(String action, Object obj) {
        // Runs before the null check, so the spinner and the in-flight guard are released even
        // when the result is missing.
        CommonFunctionUtils.cancelDialog(progressDialog);
        isChanging = false;
        CommenHttpResult result = (CommenHttpResult) obj;
        if (result == null){
            ToastUtils.toastShow(getActivity(), GRR.string.solsavio_network_error);
            return;
        }

        if (result.getRet() == 1){
            // "1" marks the code request; any other action is the bind.
            if (action.equals("1")){
                ToastUtils.toastShow(getActivity(), "验证码已发送");
            }else {
                ToastUtils.toastShow(getActivity(), "绑定成功");
                // Records the account as bound before any further UI steps.
                GrAPI.getInstance().grSetBindPhone(getActivity(), "1");
                if (type == 0) {
                    // The home dialog is used as the success listener; the callback and dismiss
                    // are posted to the UI thread.
                    bindPhoneSucListener = GrHomeDialog.getInstance(getActivity());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindPhoneSucListener.onBindPhoneSucListener();
                            if (instance != null)
                                instance.dismiss();
                        }
                    });
                } else {
                    // Gift data has not arrived yet. Flag a reload, fetch again and close this
                    // dialog; giftHandler then opens the gift code dialog when the data comes in.
                    if (giftDatas == null) {
                        giftReload = true;
                        getBindPhoneGift();
                        instance.dismiss();
                        return;
                    }
                    if (instance != null && giftDatas != null){
                        // The gift dialog gets giftHandler so it can report through the same
                        // handler.
                        new GrGetGiftCodeDialog(getActivity(), giftDatas, giftHandler).show();
                        instance.dismiss();
                    }
                }
            }
        }else {
            if (action.equals("1")){
                // Only a failed code request stops the countdown and restores the button, so the
                // user can ask for a new code at once.
                timer.cancel();
                phoneBtn.setEnabled(true);
                phoneBtn.setText("获取验证码");
            }
            // The server's message is shown only when it is non-null; otherwise the failure passes
            // silently.
            if (result.getMsg() != null){
                ToastUtils.toastShow(getActivity(), result.getMsg());
            }
        }
    }

    @Override
    public void onTouchOutside() {
        // A touch outside first hides an open keyboard; only a touch while the keyboard is hidden
        // dismisses the dialog.
        boolean isOpen= Util.checkInputMethodVisible(getActivity(), phoneEdit);
        Log.i("solsavio", "isOpen : "+isOpen);
        if (isOpen){
            Util.hideSoftInputForDialogFragment(phoneEdit,getActivity());
        }else {
            dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the singleton lets the next getInstance build a fresh dialog with the new
        // activity and type.
        instance = null;
        super.onDetachedFromWindow();
    }
}
