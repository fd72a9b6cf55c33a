/*
 * Collects a new password and resets the account's password with it through
 * GrLoginControl.startFindPassword, tagged "setpwd", with this dialog as the callback. The request
 * runs on a pool thread. A progress dialog and the isSetting flag cover the request.
 * onGrRequestFinished closes the progress dialog and clears the flag, then reads the result: null
 * is a network error, ret 1 is success (the dialog closes and the listener is told), and any other
 * ret shows the server's message. Touching outside only hides the soft keyboard.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * 设置新密码: the last step of the forget-password flow, after the phone code was checked; it
 * resets the account's password with the session of that check.
 */
public class GrSetPwdDialog extends GrSmallDialog {

	private final GrListeners.OnChangePwdUsePhoneListener listener;
	private final String account;
	private ImageView backBtn;
	private EditText pwdEdit;
	private TextView confirmBtn;
	private Dialog progressDialog;
	/**
	 * True from the moment a request is sent until its result arrives; while it is set, confirm
	 * taps are ignored, so a second request cannot start.
	 */
	private boolean isSetting = false;

	public GrSetPwdDialog(Activity context, GrListeners.OnChangePwdUsePhoneListener listener, String account) {
		super(context);
		this.listener = listener;
		this.account = account;
	}

	@Override
	public void onStart() {
		// Sizes the window through GrSmallDialog's onStart(0.9, 0.9), then registers for outside
		// touches, which onTouchOutside below handles.
		super.onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_setpwd, null);
	}

	@Override
	protected void initView(View view) {
		backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		pwdEdit = (EditText) view.findViewById(GrR.id.gr_setpwd_password_dialog);
		confirmBtn = (TextView) view.findViewById(GrR.id.gr_setpwd_log_dialog);
		backBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		// Touching outside never closes this dialog; only the back button or a successful reset
		// does.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void updata(View view) {
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			dismiss();
		} else if (v == confirmBtn && !isSetting) {
			final String password = pwdEdit.getText().toString().trim();
			// Length is counted after trimming, so "  abc12  " is 5 characters and is refused; the
			// same gr_password_null toast covers empty and short entries.
			if (password.length() < 6) {
				ToastUtils.toastShow(getActivity(), GrR.string.gr_password_null);
				return;
			}
			// Set before the request goes out, so a quick second tap falls into the isSetting
			// check above.
			isSetting = true;
			progressDialog = new CustProgressDialog(getActivity(), GrR.style.gr_LoginDialog,
					getActivity().getString(GrR.string.gr_progress_wait));
			progressDialog.show();
			// The network call stays off the click thread; its answer comes back through
			// onGrRequestFinished, because this dialog is passed as the listener.
			SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					GrLoginControl.getInstance().startFindPassword(getActivity(), account, password,
							"setpwd", GrSetPwdDialog.this);
				}
			});
		}
	}

	@Override
	public void onGrRequestFinished(String tag, Object obj) {
		// The progress dialog and the flag are reset first, whatever the outcome, so a failed
		// attempt can be retried.
		CommonFunctionUtils.cancelDialog(progressDialog);
		isSetting = false;
		CommenHttpResult result = (CommenHttpResult) obj;
		if (result == null) {
			ToastUtils.toastShow(getActivity(), GrR.string.gr_network_error);
		} else if (result.getRet() == 1) {
			ToastUtils.toastShow(getActivity(), "密码重置成功");
			// Dismissed before the listener runs, so the next step starts with this dialog already
			// closed.
			dismiss();
			if (listener != null) {
				listener.onChangePwdUsePhoneListener();
			}
		} else {
			ToastUtils.toastShow(getActivity(), result.getMsg());
		}
	}

	@Override
	public void onTouchOutside() {
		if (Util.checkInputMethodVisible(getActivity(), pwdEdit)) {
			Util.hideSoftInputForDialogFragment(pwdEdit, getActivity());
		}
	}
}
