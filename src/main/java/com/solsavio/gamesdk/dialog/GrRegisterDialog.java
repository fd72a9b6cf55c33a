/*
 * A register form with an account field, a password field, an agreement checkbox and two agreement
 * links. Tapping register checks the form locally, shows a progress dialog and runs
 * GrLoginControl.startRegister on a pool thread, with this dialog as the reply callback. The
 * isRegistering flag spans from sending to the reply, so only one request is in flight at a time.
 * On ret 1 the reply handler posts the account and the hashed password to every register listener,
 * closes the dialogs and hands the plain password to GrControlCenter.registerSuccess.
 */
package com.solsavio.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.gamesdk.GrControlCenter;
import com.solsavio.gamesdk.GrLoginControl;
import com.solsavio.gamesdk.SolsaVioCallBackListener;
import com.solsavio.gamesdk.base.CommonFunctionUtils;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrSmallDialog;
import com.solsavio.gamesdk.net.model.RegInfo;
import com.solsavio.gamesdk.net.model.RegisterModel;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.gamesdk.widget.view.GrRegisterAgreementDialog;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * Register an account of one's own choice (the login dialog's "注册" button); on success the
 * register listeners hear of it and the new account signs in.
 */
public class GrRegisterDialog extends GrSmallDialog {

	private ImageView backBtn;
	private ImageView logo;
	private EditText accountEdit;
	private EditText passwordEdit;
	private TextView registerButton;
	private CheckBox agreementBox;
	private TextView agreementText;
	private Dialog progressDialog = null;
	/**
	 * Set after the form passes its checks and cleared in onGRRequestFinished; while it is set,
	 * register() returns at once, so a second tap sends nothing.
	 */
	private boolean isRegistering = false;
	/**
	 * Saved when the request is sent, so the reply handler uses the values that were registered
	 * even if the fields were edited while waiting.
	 */
	private String account;
	private String password;

	public GrRegisterDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void onStart() {
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GRR.layout.solsavio_register, null);
	}

	@Override
	protected void initView(View view) {
		backBtn = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_button_left);
		logo = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_logo);
		accountEdit = (EditText) view.findViewById(GRR.id.solsavio_account_register_account_dialog);
		passwordEdit = (EditText) view.findViewById(GRR.id.solsavio_account_register_password_dialog);
		registerButton = (TextView) view.findViewById(GRR.id.solsavio_account_register_log_dialog);
		agreementBox = (CheckBox) view.findViewById(GRR.id.solsavio_cbox_register_agreement);
		agreementText = (TextView) view.findViewById(GRR.id.solsavio_tv_register_agreement);
		// The title bar's left button is hidden by default in the layout's use here unless shown,
		// and in this dialog it only dismisses this dialog.
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		// A stray touch outside must not close the dialog and lose what was typed.
		setCanceledOnTouchOutside(false);
		setAgreementText();
	}

	/**
	 * The agreement links; when the server asks for the agreement to be read
	 * (REGISTER_PROTOCOL_STATE) the page's agree or cancel ticks the box.
	 */
	private void setAgreementText() {
		final GrRegisterAgreementDialog.AgreementCallback callback = new GrRegisterAgreementDialog.AgreementCallback() {
			@Override
			public void callback(boolean isConfirm) {
				// Cancel on the agreement page also unticks a box the user had ticked before.
				agreementBox.setChecked(isConfirm);
			}
		};
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// The span offsets count characters of this text: 5 to 9 covers the user agreement words
		// and 10 to 14 the privacy words, so rewording it means moving both ranges.
		builder.append("阅读并同意用户协议和隐私协议");
		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				new GrRegisterAgreementDialog(getActivity(), 1, callback).show();
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				// Drops the default link underline so both links show only as red text.
				ds.setUnderlineText(false);
				ds.setColor(Color.parseColor("#C81E28"));
			}
		}, 5, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				new GrRegisterAgreementDialog(getActivity(), 2, callback).show();
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				ds.setUnderlineText(false);
				ds.setColor(Color.parseColor("#C81E28"));
			}
		}, 10, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		agreementText.setText(builder);
		// Without a LinkMovementMethod the TextView does not deliver taps to its ClickableSpans.
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void updata(View view) {
		// Only a metadata value of exactly 1 swaps the logo; any other value or a missing entry
		// keeps the layout's image.
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
			logo.setImageResource(GRR.drawable.solsavio_login_logo_tab);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			dismiss();
		} else if (v == registerButton) {
			register();
		}
	}

	private void register() {
		if (isRegistering) {
			return;
		}
		// Both values are trimmed before the length checks, so " abc " counts as 3 characters and
		// is rejected.
		account = accountEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		// Checks run in this order and stop at the first failure: agreement ticked, account at
		// least 4 characters, password at least 6.
		if (!agreementBox.isChecked()) {
			ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_user_agreement_right"));
			return;
		}
		if (account.length() < 4) {
			ToastUtils.toastShow(getActivity(), GRR.string.solsavio_solsavioAcount_check);
			return;
		}
		if (password.length() < 6) {
			ToastUtils.toastShow(getActivity(), GRR.string.solsavio_password_null);
			return;
		}
		// The guard is set only after validation passes, so a rejected form can be corrected and
		// sent again.
		isRegistering = true;
		progressDialog = new CustProgressDialog(getActivity(), GRR.style.solsavio_LoginDialog,
				getActivity().getString(GRR.string.solsavio_is_registering));
		progressDialog.show();
		// The request runs off the UI thread; its reply arrives through onGRRequestFinished.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				GrLoginControl.getInstance().startRegister(getActivity(), account, password,
						RegisterModel.class.getName(), GrRegisterDialog.this);
			}
		});
	}

	@Override
	public void onGRRequestFinished(String tag, Object object) {
		// The progress dialog and the guard are reset before the result is looked at, so every
		// outcome, including a null reply from a network failure, lets the user try again.
		CommonFunctionUtils.cancelDialog(progressDialog);
		isRegistering = false;
		RegisterModel result = (RegisterModel) object;
		if (result == null) {
			ToastUtils.toastShow(getActivity(), GRR.string.solsavio_network_error);
			return;
		}
		// Any ret other than 1 shows the server's msg and leaves the form open for another try.
		if (result.getRet() != 1) {
			ToastUtils.toastShow(getActivity(), "" + result.getMsg());
			return;
		}
		ToastUtils.toastShow(getActivity(), GRR.string.solsavio_register_success);
		RegInfo info = new RegInfo();
		info.setU(account);
		// Listeners get an MD5 hash of the password, while registerSuccess below gets the plain
		// text.
		info.setP(MD5.getMD5String(password));
		for (SolsaVioCallBackListener.OnRegisterCallbackListener l : SolsaVioCallBackListener.registerListeners) {
			// A fresh Message per listener is needed because a Message that has been queued cannot
			// be sent a second time.
			Message msg = new Message();
			msg.obj = info;
			msg.what = 0;
			l.sendMessage(msg);
		}
		// This dialog is dismissed and the other login dialogs cleared before the new account is
		// signed in.
		dismiss();
		GrLoginControl.clearAllDialog();
		GrControlCenter.getInstance().registerSuccess(getActivity(), account, password, true);
	}

	@Override
	public void onTouchOutside() {
		// Both fields are checked, but accountEdit is passed to the hide call in either case.
		if (Util.checkInputMethodVisible(getActivity(), accountEdit)
				|| Util.checkInputMethodVisible(getActivity(), passwordEdit)) {
			Util.hideSoftInputForDialogFragment(accountEdit, getActivity());
		}
	}
}
