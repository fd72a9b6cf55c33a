/*
 * A form that shows the account name, read-only, above a single new-password field. Confirm checks
 * that the trimmed password is at least 6 characters, shows a wait dialog and sends the account
 * name and password through GrLoginControl.startFindPassword on a pool thread. This dialog is the
 * reply callback, and the isChanging flag blocks a second request until the reply arrives. The
 * reply handler shows the server's message in every non-null case, and only for ret 1 does it
 * close the dialog and call the listener given to the constructor.
 */
package com.solsavio.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.gamesdk.GrListeners;
import com.solsavio.gamesdk.GrLoginControl;
import com.solsavio.gamesdk.base.CommonFunctionUtils;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrSmallDialog;
import com.solsavio.gamesdk.net.model.CommenHttpResult;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * Sets a new password for an account whose phone code the forget-password dialog has checked.
 */
public class GrSetPwdDialog extends GrSmallDialog {

	private ImageView backBtn;
	private ImageView logo;
	private TextView accountText;
	private EditText passwordEdit;
	private Button confirmBtn;
	private Dialog progressDialog = null;
	/**
	 * True from sending until onGRRequestFinished; while it is set, further confirm taps are
	 * ignored.
	 */
	private boolean isChanging = false;
	/**
	 * Fixed at construction; it is shown in accountText and sent with the request, and the user
	 * cannot change it here.
	 */
	private String userName;
	private GrListeners.OnChangePwdUsePhoneListener listener;

	public GrSetPwdDialog(Activity activity, GrListeners.OnChangePwdUsePhoneListener listener, String userName) {
		super(activity);
		this.listener = listener;
		this.userName = userName;
	}

	@Override
	public void onStart() {
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GRR.layout.solsavio_setpwd, null);
	}

	@Override
	protected void initView(View view) {
		backBtn = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_button_left);
		logo = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_logo);
		accountText = (TextView) view.findViewById(GRR.id.solsavio_setpwd_account_dialog);
		passwordEdit = (EditText) view.findViewById(GRR.id.solsavio_setpwd_password_dialog);
		confirmBtn = (Button) view.findViewById(GRR.id.solsavio_setpwd_log_dialog);
		backBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void updata(View view) {
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
			logo.setImageResource(GRR.drawable.solsavio_login_logo_tab);
		}
		// The account name is filled in here rather than in initView, next to the logo choice.
		accountText.setText(userName);
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			dismiss();
		} else if (v == confirmBtn) {
			final String password = passwordEdit.getText().toString().trim();
			// The length is checked before the guard, so a short password shows its toast even
			// while a request is pending.
			if (password.length() < 6) {
				ToastUtils.toastShow(getActivity(), GRR.string.solsavio_password_null);
				return;
			}
			if (isChanging) {
				return;
			}
			isChanging = true;
			progressDialog = new CustProgressDialog(getActivity(), GRR.style.solsavio_LoginDialog,
					getActivity().getString(GRR.string.solsavio_progress_wait));
			progressDialog.show();
			SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					GrLoginControl.getInstance().startFindPassword(getActivity(), userName, password,
							CommenHttpResult.class.getName(), GrSetPwdDialog.this);
				}
			});
		}
	}

	@Override
	public void onGRRequestFinished(String tag, Object object) {
		// Resetting the progress dialog and the guard first re-enables confirm for every outcome,
		// a null reply included.
		CommonFunctionUtils.cancelDialog(progressDialog);
		isChanging = false;
		CommenHttpResult result = (CommenHttpResult) object;
		if (result == null) {
			ToastUtils.toastShow(getActivity(), GRR.string.solsavio_network_error);
			return;
		}
		// The server's message is shown for success and failure alike; only ret 1 closes the
		// dialog.
		ToastUtils.toastShow(getActivity(), "" + result.getMsg());
		if (result.getRet() == 1) {
			dismiss();
			// The listener is optional; a null one just means nobody is told.
			if (listener != null) {
				listener.onChangePwdUsePhoneListener();
			}
		}
	}

	@Override
	public void onTouchOutside() {
		if (Util.checkInputMethodVisible(getActivity(), passwordEdit)) {
			// Hides the keyboard only when it is showing for the password field.
			Util.hideSoftInputForDialogFragment(passwordEdit, getActivity());
		}
	}
}
