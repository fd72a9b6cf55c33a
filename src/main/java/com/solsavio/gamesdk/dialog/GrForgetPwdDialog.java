/*
 * Password-recovery dialog where the user enters an account, a phone number and a code, asks for a
 * code with one button and submits it with another. Both buttons run the same account and phone
 * checks, then toFindPwd shows a progress dialog and calls GrLoginControl on a pool thread, with
 * type 1 to request a code or 2 to verify it and this dialog as the listener. onGRRequestFinished
 * closes the progress dialog, clears the busy flag and reads the type back from the tag. A
 * verified code opens the set-password dialog, whose onChangePwdUsePhoneListener callback closes
 * this one.
 */
package com.solsavio.gamesdk.dialog;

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

import com.solsavio.gamesdk.GrListeners;
import com.solsavio.gamesdk.GrLoginControl;
import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.GrSetPwdControl;
import com.solsavio.gamesdk.base.CommonFunctionUtils;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrSmallDialog;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.model.CommenHttpResult;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.PhoneFormatCheckUtils;
import com.solsavio.gamesdk.widget.view.GrOnlineServiceDialog;

/**
 * 找回密码
 *
 */
public class GrForgetPwdDialog extends GrSmallDialog implements GrListeners.OnChangePwdUsePhoneListener{

	private static final String TAG = "GrForgetPwdDialog";
	private ImageView backBtn, logo, onlineServiceBtn;
	private TextView phoneBtn;
	private EditText accountEdit, phoneEdit, codeEdit;
	private Button confirmBtn;
	private Dialog progressDialog = null;
	/**
	 * Set by toFindPwd and cleared only in onGRRequestFinished; while it is set, further requests
	 * are ignored.
	 */
	private boolean isChanging = false;
	/**
	 * Account trimmed from the field at the latest button click; after a successful verification
	 * it is passed to the set-password dialog.
	 */
	private String userAccount;
    public GrForgetPwdDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void onStart() {
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		getWindow().setWindowAnimations(GRR.style.solsavio_dialogWindowAnim);
		View view = inflater.inflate(GRR.layout.solsavio_forgetpwd, null);
		Log.i(TAG, "onCreate");
		return view;
	}

	@Override
	protected void initView(View view) {
		logo = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_logo);
		onlineServiceBtn = (ImageView) view.findViewById(GRR.id.solsavio_online_service_forgetpwd);
		accountEdit = (EditText) view.findViewById(GRR.id.solsavio_forgetpwd_account_dialog);
		phoneEdit = (EditText) view.findViewById(GRR.id.solsavio_forgetpwd_phone_dialog);
		codeEdit = (EditText) view.findViewById(GRR.id.solsavio_code_forgetpwd_dialog);

		accountEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		phoneEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		codeEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		backBtn = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_button_left);
		phoneBtn = (TextView) view.findViewById(GRR.id.solsavio_getcode_forgetpwd_dialog);
		confirmBtn = (Button) view.findViewById(GRR.id.solsavio_account_forgetpwd_log_dialog);

		onlineServiceBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void updata(View view) {
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
			logo.setImageResource(GRR.drawable.solsavio_login_logo_tab);
        }
		
	}

	@Override
	public void onClick(View v) {
		// These are separate if blocks rather than else-if, but a view matches at most one of
		// them.
		if (v == onlineServiceBtn) {
			GrOnlineServiceDialog dialog = GrOnlineServiceDialog.getInstance(getActivity());
			dialog.setStateType(0);
			dialog.show();
		}
		if (v == backBtn) {
			dismiss();
		}
		
		if(v == phoneBtn) {
			final String phone,code;
			phone = phoneEdit.getText().toString().trim();
			userAccount = accountEdit.getText().toString().trim();
			// A code request sends an empty code; only type 2 uses the entered one.
			code = "";
			if (TextUtils.isEmpty(userAccount)) {
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_forget_pwd_account_not_null"));
			}else if((userAccount + "").length() < 6){
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_forget_pwd_account_lower"));
			}else if((userAccount + "").length() > 18){
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_forget_pwd_account_bigger"));
			}else if (TextUtils.isEmpty(phone)) {
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_forget_pwd_phone_not_null"));
			}else if(!PhoneFormatCheckUtils.isPhoneLegal(phone)){
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_forget_pwd_phone_error"));
			}else{
				// The countdown starts and the button is disabled before the reply arrives; a
				// failed code request resets both in onGRRequestFinished.
				timer.start();
				phoneBtn.setEnabled(false);
				toFindPwd(userAccount, phone, code, 1);
			}

		}
		
		if (v == confirmBtn) {
			GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(),12); /** 忘记密码 - 确认 */
			final String phone,code;
			code = codeEdit.getText().toString().trim();
			phone = phoneEdit.getText().toString().trim();
            userAccount = accountEdit.getText().toString().trim();

			if (TextUtils.isEmpty(userAccount)) {
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_forget_pwd_account_not_null"));
			}else if((userAccount + "").length() < 6){
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_forget_pwd_account_lower"));
			}else if((userAccount + "").length() > 18){
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_forget_pwd_account_bigger"));
			}else if (TextUtils.isEmpty(phone)) {
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_forget_pwd_phone_not_null"));
			}else if(!PhoneFormatCheckUtils.isPhoneLegal(phone)){
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_forget_pwd_phone_error"));
			}else if(TextUtils.isEmpty(code)){
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_forget_pwd_code_not_null"));
			}else {
				toFindPwd(userAccount, phone, code, 2);
			}
		}
	}
	
	/**
	 * 检查输入是否合法
	 */
	public boolean checkInput(String phone, String code) {
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
			return false;
		}
		return true;
	}

	/**
	 * isChanging blocks a second request until onGRRequestFinished clears it. The type becomes the
	 * request's tag string, which is parsed back in the callback.
	 */
	private void toFindPwd(final String account, final String phone, final String code, final int type){
		if(isChanging){
			return;
		}
		isChanging = true;
		// A new progress dialog is made for each request and handed to
		// CommonFunctionUtils.cancelDialog in the callback.
		progressDialog = new CustProgressDialog(getContext(),
			GRR.style.solsavio_LoginDialog, getContext().getString(GRR.string.solsavio_progress_wait));
		progressDialog.show();

		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread; type 1 requests a code and any other type verifies the
				// entered one.
				if(type == 1){
					GrLoginControl.getInstance().startFindPasswordCode(getContext(),account,phone,type+"",GrForgetPwdDialog.this);
				}else {
					GrLoginControl.getInstance().startPasswordCodeCheck(getContext(),account,phone,code,type+"",GrForgetPwdDialog.this);
				}
			}
		});
	}

	@Override
	public void dismiss() {
		// Closing always clears the three fields, including when the set-password flow closes this
		// dialog through onChangePwdUsePhoneListener.
		accountEdit.setText("");
		phoneEdit.setText("");
		codeEdit.setText("");
		super.dismiss();
	}

	/**
	 * 60-second countdown ticking each second. Each tick shows the whole seconds left before the
	 * localized suffix, so 42500 ms left shows 42. onFinish re-enables the button and restores its
	 * get-code label.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
			phoneBtn.setText((millisUntilFinished /1000) + getActivity().getString(GrRUtil.getString(getActivity(),"solsavio_forget_pwd_count_down")));
		}
		public void onFinish() {
			phoneBtn.setEnabled(true);
			phoneBtn.setText(getActivity().getString(GrRUtil.getString(getActivity(),"solsavio_forget_pwd_get_code")));
		}
	};

	@Override
	public void onChangePwdUsePhoneListener() {
		dismiss();
	}

	@Override
	public void onGRRequestFinished(String tag, Object result) {
		CommonFunctionUtils.cancelDialog(progressDialog);
		isChanging = false;
		// A null result is shown as a network error; the busy flag is already cleared, so another
		// request can be made.
		CommenHttpResult res = (CommenHttpResult)result;
		if(res == null){
			ToastUtils.toastShow(getContext(), GRR.string.solsavio_network_error);
			return;
		}

		// The tag must be numeric, or parseInt throws; it holds the type passed to toFindPwd.
		final int type = Integer.parseInt(tag);

		// Only ret 1 counts as success; any other value shows the server's message.
		if(res.getRet() == 1){
			if(type == 1){
				ToastUtils.toastShow(getContext(), GrRUtil.getString(getActivity(), "solsavio_forget_pwd_get_code_success"));
			}else {
				ToastUtils.toastShow(getContext(), GrRUtil.getString(getActivity(), "solsavio_forget_pwd_code_comfirm_success"));
				// The set-password dialog gets this dialog as its listener and the account from
				// the latest click.
				GrSetPwdControl.createSetPwdDialog(getActivity(),this,userAccount).show();
			}
		}else {
			// Only a failed code request (tag "1") stops the countdown and restores the button; a
			// failed verification leaves it as it is.
			if(tag.equals("1")) {
				timer.cancel();
				phoneBtn.setEnabled(true);
				phoneBtn.setText(getActivity().getString(GrRUtil.getString(getActivity(), "solsavio_forget_pwd_get_code")));
			}
			ToastUtils.toastShow(getContext(), res.getMsg());
		}
	}

	@Override
	public void onTouchOutside() {
		// An open keyboard on any of the three fields means an outside tap only hides the
		// keyboard; a further tap with it closed dismisses the dialog.
		boolean isKeyboardOpen = Util.checkInputMethodVisible(getActivity(), accountEdit) ||
				Util.checkInputMethodVisible(getActivity(), phoneEdit) ||
				Util.checkInputMethodVisible(getActivity(), codeEdit);

		Log.i("solsavio", "isOpen : " + isKeyboardOpen);
		if(isKeyboardOpen){
			Util.hideSoftInputForDialogFragment(accountEdit,getActivity());
		}else {
			dismiss();
		}
	}
}
