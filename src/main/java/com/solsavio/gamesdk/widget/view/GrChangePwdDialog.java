/*
 * A singleton dialog that lets the signed-in account change its password. A confirm click checks
 * the three fields locally, then toChangePwd shows a progress dialog and starts the server request
 * on a pool thread, passing this dialog as the callback. onGRRequestFinished closes the progress
 * dialog, clears the busy flag and reports the outcome. The static instance is shared by
 * getInstance, the back button and the success path, and onDetachedFromWindow clears it so that
 * the next getInstance builds a new dialog.
 */
package com.solsavio.gamesdk.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solsavio.gamesdk.GrControlCenter;
import com.solsavio.gamesdk.GrLoginControl;
import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.CommonFunctionUtils;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrSmallDialog;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.model.CommenHttpResult;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.gamesdk.utils.ImageUtils;

public class GrChangePwdDialog extends GrSmallDialog
{

	private ImageView closeBtn;
	private Button confirmBtn;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	/**
	 * Set before the request starts and cleared only in onGRRequestFinished, so repeated confirm
	 * clicks while a request runs do not start a second one.
	 */
	private boolean isChanging = false;
	private Dialog progressDialog = null;
	private static final String TAG = "GrChangePwdDialogFragment";
	
	public ImageView logo;
	private ImageView backBtn;
	/**
	 * Volatile so the double-checked locking in getInstance sees a fully built dialog; only
	 * onDetachedFromWindow resets it to null.
	 */
	private static volatile GrChangePwdDialog instance;
	/**
	 * Returns the existing dialog even when a different Activity is passed, so the context given
	 * on the first call stays in use until the dialog detaches.
	 */
	public static GrChangePwdDialog getInstance(Activity context)
	{
		if (instance == null)
		{
			synchronized (GrChangePwdDialog.class)
			{
				if (instance == null)
				{
					instance = new GrChangePwdDialog(context);
				}
			}
		}
		return instance;
	}
	public GrChangePwdDialog(Activity context)
	{
		super(context);
	}
	
	@Override
	public void onStart()
	{
		super.onStart(0.9, 0.9).setOnOutSideListener();
	}
	
	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState)
	{
		View v = inflater.inflate(GRR.layout.solsavio_changepwd, null);
		Log.i(TAG, "onCreateView");
		return v;
	}

	@Override
	protected void initView(View v)
	{
		logo = (ImageView) v.findViewById(GRR.id.solsavio_dialog_title_bar_logo);


		backBtn = (ImageView) v
				.findViewById(GRR.id.solsavio_dialog_title_bar_button_left);
		closeBtn = (ImageView) v
				.findViewById(GRR.id.solsavio_dialog_title_bar_button_right);
		oldPwdEdit = (EditText) v.findViewById(GRR.id.solsavio_changepwd_old_pwd);
		newPwdEdit = (EditText) v.findViewById(GRR.id.solsavio_changepwd_new_pwd);
		confirmPwdEdit = (EditText) v.findViewById(GRR.id.solsavio_changepwd_confirm_pwd);
		oldPwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		newPwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		confirmPwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		confirmBtn = (Button) v.findViewById(GRR.id.solsavio_changepwd_confirm_btn);
		// The title bar shows only the back arrow; the close button on the right stays hidden.
		closeBtn.setVisibility(View.GONE);

		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View v)
	{
		// The logo image is replaced only when the manifest metadata SOLSAVIO_LOGO_SHOW equals 1.
		if(Util.getIntFromMateData(getActivity(),"SOLSAVIO_LOGO_SHOW")==1) {
			logo.setImageResource(GRR.drawable.solsavio_login_logo_tab);
		}
	}

	@Override
	public void onClick(View view)
	{
		if(view==backBtn){
			if (instance != null){
				instance.dismiss();
			}
		}else if (view == confirmBtn) {
			// Behavior code 22 is reported before any validation, so it is sent even when a check
			// below rejects the input.
			GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 22);
			String oldPwd = oldPwdEdit.getText().toString().trim();
			String newPwd = newPwdEdit.getText().toString().trim();
			String confirmPwd = confirmPwdEdit.getText().toString().trim();
			// Checks run in order and stop at the first failure with a toast. Values are trimmed
			// first, so "  abc  " counts as 3 characters and fails the 6-character minimum, while
			// a 12-character password passes the 6 to 18 range.
			if (TextUtils.isEmpty(oldPwd)) {
				ToastUtils.toastShow(getActivity(), "旧密码不能为空");
				return;
			}else if (TextUtils.isEmpty(newPwd)){
				ToastUtils.toastShow(getActivity(), "新密码不能为空");
				return;
			}else if ((newPwd + "").length() < 6) {
				ToastUtils.toastShow(getActivity(), "新密码不能小于6个字符");
				return;
			} else if ((newPwd + "").length() > 18) {
				ToastUtils.toastShow(getActivity(), "新密码不能大于18个字符");
				return;
			}else if (TextUtils.isEmpty(confirmPwd)){
				ToastUtils.toastShow(getActivity(), "确认密码不能为空");
				return;
			}else if ((confirmPwd + "").length() < 6) {
				ToastUtils.toastShow(getActivity(), "确认密码不能小于6个字符");
				return;
			} else if ((confirmPwd + "").length() > 18) {
				ToastUtils.toastShow(getActivity(), "确认密码不能大于18个字符");
				return;
			}else if (!newPwd.equals(confirmPwd)){
				ToastUtils.toastShow(getActivity(), "密码不一致");
				return;
			}
			// The account name comes from GrControlCenter, not from the form, so only the
			// passwords are typed by the user.
			toChangePwd(getActivity() ,GrControlCenter.getInstance().getAccount(getActivity()), oldPwd, newPwd);
		}
	}

	private void toChangePwd(final Context context, final String account, final String password, final String newpassword)
	{
		if (isChanging) return;
		isChanging = true;
		// A new progress dialog is created for each request and kept in a field so
		// onGRRequestFinished can cancel it.
		progressDialog = new CustProgressDialog(getActivity(), GRR.style.solsavio_LoginDialog,getActivity().getString(GRR.string.solsavio_progress_wait));
		progressDialog.show();
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR
		.execute(new Runnable() {
			@Override
			public void run() {
				// The request runs off the UI thread; this dialog is passed as the callback that
				// receives the result through onGRRequestFinished.
				GrLoginControl.getInstance().startChangePassword(context, account, password, newpassword, CommenHttpResult.class.getName(), GrChangePwdDialog.this);
			}
		});
	}

	@Override
	public void dismiss()
	{
		// Clearing the fields before dismissing means a reused singleton opens with empty inputs
		// and does not show old passwords.
		oldPwdEdit.setText("");
		newPwdEdit.setText("");
		confirmPwdEdit.setText("");
		super.dismiss();
	}

	@Override
	public void show()
	{
		super.show();
		GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 21);
	}

	@Override
	public void onGRRequestFinished(String taskName, Object resultObject)
	{
		// The progress dialog is cancelled and the busy flag reset before the result is checked,
		// so a null or failed result also unlocks another attempt.
		CommonFunctionUtils.cancelDialog(progressDialog);
		isChanging = false;
		CommenHttpResult cResult = (CommenHttpResult) resultObject;
		if(cResult == null)
		{
		    ToastUtils.toastShow(getActivity(), GRR.string.solsavio_network_error);
			return;
		}
		// Only ret equal to 1 counts as success; any other value shows the server message, or
		// nothing if the message is null.
		if (cResult.getRet() == 1)
		{
			ToastUtils.toastShow(getActivity(), "修改密码成功");
			// After a successful change the stored "solsavio_login" preference is set to false.
			ImageUtils.setSharePreferences(getActivity(), "solsavio_login", false);
			if (instance != null)
			{
				instance.dismiss();
			}
		}
		else{
			if(cResult.getMsg()!=null)
			ToastUtils.toastShow(getActivity(), cResult.getMsg());
		}
	}

	@Override
	public void onTouchOutside() {
		// A touch outside first hides the soft keyboard if it is open for any of the three fields,
		// and dismisses the dialog only when no keyboard is showing.
		boolean isOpen = Util.checkInputMethodVisible(getActivity(),oldPwdEdit) || Util.checkInputMethodVisible(getActivity(),newPwdEdit)|| Util.checkInputMethodVisible(getActivity(),confirmPwdEdit);
		Log.i("solsavio", "isOpen : " + isOpen);
		if (isOpen) {
			Util.hideSoftInputForDialogFragment(oldPwdEdit,getActivity());
		} else {
			dismiss();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		instance = null;
		super.onDetachedFromWindow();
	}
}
