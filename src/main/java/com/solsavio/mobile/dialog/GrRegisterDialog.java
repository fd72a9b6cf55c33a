/*
 * Validates the trimmed inputs, requiring an account of at least 4 characters and a password of at
 * least 6. It may route through the agreement dialog, then register() marks the request pending
 * and shows a progress dialog that cannot be cancelled. It hands the request to the shared thread
 * pool, with this dialog as the result listener. onGrRequestFinished always closes the progress
 * dialog and clears the pending flag. On success it notifies listeners, dismisses itself and opens
 * the login dialog for the new account.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.game.sdk.plugin.SolsavioIM;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.widget.view.GrRegisterAgreementDialog;
import com.solsavio.sdk.net.model.RegInfo;
import com.solsavio.sdk.net.model.RegisterModel;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * 注册页面: registers a new account and signs it in. When the server asks for the register
 * protocol to be read ("REGISTER_PROTOCOL_STATE"), the user agreement is shown in its forced mode
 * first and only an agreement goes on to register.
 */
public class GrRegisterDialog extends GrSmallDialog {

	private ImageView logo;
	private ImageView backBtn;
	private EditText accountEdit;
	private EditText pwdEdit;
	private TextView registerBtn;
	private Dialog progressDialog;
	/**
	 * Blocks a second register tap while a request is pending. It is set in register and cleared
	 * in onGrRequestFinished whatever the result.
	 */
	private boolean isRegistering = false;
	/**
	 * Account and password are kept here because onGrRequestFinished receives only the response
	 * model.
	 */
	private String account;
	private String password;

	public GrRegisterDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void onStart() {
		// onStart(double, double) returns this so setOnOutSideListener can be chained; outside
		// touches then reach onTouchOutside.
		super.onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_register, null);
	}

	@Override
	protected void initView(View view) {
		logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
		backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		accountEdit = (EditText) view.findViewById(GrR.id.gr_account_register_account_dialog);
		pwdEdit = (EditText) view.findViewById(GrR.id.gr_account_register_password_dialog);
		registerBtn = (TextView) view.findViewById(GrR.id.gr_account_register_log_dialog);
		backBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		// A touch outside does not close the dialog; onTouchOutside only hides the keyboard.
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
		if (v == backBtn) {
			dismiss();
		} else if (v == registerBtn && !isRegistering) {
			final String inputAccount = accountEdit.getText().toString().trim();
			final String inputPassword = pwdEdit.getText().toString().trim();
			// Lengths are checked after trimming, so " abc " (3 characters) fails while " abcd "
			// (4) passes.
			if (inputAccount.length() < 4) {
				ToastUtils.toastShow(getActivity(), GrR.string.gr_grAcount_check);
			} else if (inputPassword.length() < 6) {
				ToastUtils.toastShow(getActivity(), GrR.string.gr_password_null);
			} else if (ImageUtils.getStringKeyForBoolValue(getActivity(), "REGISTER_PROTOCOL_STATE")) {
				new GrRegisterAgreementDialog(getActivity(), 1, new GrRegisterAgreementDialog.AgreementCallback() {
					@Override
					public void callback(boolean isAgreed) {
						if (isAgreed) {
							register(inputAccount, inputPassword);
						}
					}
				}).show();
			} else {
				register(inputAccount, inputPassword);
			}
		}
	}

	private void register(final String inputAccount, final String inputPassword) {
		isRegistering = true;
		account = inputAccount;
		password = inputPassword;
		// CustProgressDialog cannot be cancelled, so it stays up until onGrRequestFinished closes
		// it.
		progressDialog = new CustProgressDialog(getActivity(), GrR.style.gr_LoginDialog,
				getActivity().getString(GrR.string.gr_progress_wait));
		progressDialog.show();
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread. The class name tells the login control which model to
				// build, and this dialog receives the outcome.
				GrLoginControl.getInstance().startRegister(getActivity(), inputAccount, inputPassword,
						RegisterModel.class.getName(), GrRegisterDialog.this);
			}
		});
	}

	@Override
	public void onGrRequestFinished(String tag, Object obj) {
		CommonFunctionUtils.cancelDialog(progressDialog);
		isRegistering = false;
		RegisterModel result = (RegisterModel) obj;
		// A null model is treated as a network error; the dialog stays open for a retry.
		if (result == null) {
			ToastUtils.toastShow(getActivity(), GrR.string.gr_network_error);
			return;
		}
		// Any ret other than 1 is shown as a failure with the server's error code, and the dialog
		// stays open.
		if (result.getRet() != 1) {
			ToastUtils.toastShow(getActivity(), "注册失败，错误码 : " + result.getError());
			return;
		}
		ToastUtils.toastShow(getActivity(), "注册成功");
		// The password is MD5-hashed for this publish and for RegInfo, while the plain password
		// goes to the login dialog and GrControlCenter.
		SolsavioIM.getInstance().publishRegister(account, MD5.getMD5String(password), "log", 1);
		if (SolsaVioCallBackListener.registerListener != null) {
			RegInfo info = new RegInfo();
			info.setU(account);
			info.setP(MD5.getMD5String(password));
			Message message = new Message();
			message.obj = info;
			// Listeners receive what 0 with the RegInfo as obj.
			message.what = 0;
			SolsaVioCallBackListener.registerListener.sendMessage(message);
		}
		// This dialog is dismissed before the login dialog is created for the new account.
		dismiss();
		// The login dialog keeps the new account, so a failed sign-in can be retried from there.
		GrLoginControl.createLoginDialog(getActivity(), account, password, true);
		GrControlCenter.getInstance().registerSuccess(getActivity(), account, password, true);
	}

	@Override
	public void onTouchOutside() {
		if (Util.checkInputMethodVisible(getActivity(), accountEdit)
				|| Util.checkInputMethodVisible(getActivity(), pwdEdit)) {
			// Hiding is requested through accountEdit, even when it is the password field's
			// keyboard that is showing.
			Util.hideSoftInputForDialogFragment(accountEdit, getActivity());
		}
	}
}
