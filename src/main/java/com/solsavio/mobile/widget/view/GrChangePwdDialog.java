/*
 * Shows a small dialog for changing the account password, with fields for the old password, the
 * new password and a confirmation. The confirm button validates all three locally, then
 * toChangePwd runs GrLoginControl.startChangePassword on a pool thread with this dialog as
 * listener, and onGrRequestFinished shows the outcome. One static instance is shared through
 * getInstance and cleared when the window detaches. isChanging and a progress dialog keep a single
 * request in flight.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrChangePwdDialog extends GrSmallDialog {
	private static final String TAG = "GrChangePwdDialogFragment";
	/**
	 * Reused across getInstance calls until onDetachedFromWindow sets it to null.
	 */
	private static GrChangePwdDialog instance;
	private ImageView backBtn,closeBtn,logo;
	private EditText oldPwdEdit,newPwdEdit,confirmPwdEdit;
	private Button confirmBtn;
	/**
	 * Set while the change request runs; onGrRequestFinished clears it.
	 */
	private boolean isChanging=false;
	private Dialog progressDialog=null;

	public GrChangePwdDialog(Activity context) {
		super(context);
	}
	
	public static GrChangePwdDialog getInstance(Activity act) {
		if (instance == null) {
			instance = new GrChangePwdDialog(act);
		}
		return instance;
	}

	@Override
	public void onStart() {
		onStart(0.9,0.9).setOnOutSideListener();
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View view = inflater.inflate(
				GrR.layout.gr_changepwd, null);
		Log.i(TAG, "onCreateView");
		return view;
	}

	@Override
	protected void initView(View view) {
		logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
		backBtn = (ImageView) view
				.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		closeBtn = (ImageView) view
				.findViewById(GrR.id.gr_dialog_title_bar_button_right);
		oldPwdEdit=(EditText) view.findViewById(GrR.id.gr_changepwd_old_pwd);
		newPwdEdit=(EditText) view.findViewById(GrR.id.gr_changepwd_new_pwd);
		confirmPwdEdit=(EditText) view.findViewById(GrR.id.gr_changepwd_confirm_pwd);
		oldPwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		newPwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		confirmPwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		confirmBtn=(Button) view.findViewById(GrR.id.gr_changepwd_confirm_btn);
		closeBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		
	}

	@Override
	protected void updata(View view) {
		if (1 == Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW")) {
			logo.setImageResource(GrR.drawable.gr_login_logo_tab);
		}
	}

	

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			if (instance != null) {
				instance.dismiss();
			}
		} else if (v == confirmBtn) {
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 22);
			String oldpwd = oldPwdEdit.getText().toString().trim();
			String pwd = newPwdEdit.getText().toString().trim();
			String confirmPwd=confirmPwdEdit.getText().toString().trim();
			// Checks run in order and stop at the first failure, each with its own toast; lengths
			// are counted after trim, so " abcde " counts as 5 and is rejected.
			if (TextUtils.isEmpty(oldpwd)) {
				ToastUtils.toastShow(getActivity(), "旧密码不能为空");
				return;
			}else if(TextUtils.isEmpty(pwd)) {
				ToastUtils.toastShow(getActivity(), "新密码不能为空");
				return;
			}else if((pwd+"").length()<6){
				ToastUtils.toastShow(getActivity(), "新密码不能小于6个字符");
				return;
			}else if((pwd+"").length()>18){
				ToastUtils.toastShow(getActivity(), "新密码不能大于18个字符");
				return;
			}else if(TextUtils.isEmpty(confirmPwd)) {
				ToastUtils.toastShow(getActivity(), "确认密码不能为空");
				return;
			}else if((confirmPwd+"").length()<6){
				ToastUtils.toastShow(getActivity(), "确认密码不能小于6个字符");
				return;
			}else if((confirmPwd+"").length()>18){
				ToastUtils.toastShow(getActivity(), "确认密码不能大于18个字符");
				return;
			}else if(!pwd.equals(confirmPwd)){
				ToastUtils.toastShow(getActivity(), "密码不一致");
				return;
			}else{
			// The account comes from GrControlCenter, not from user input.
			toChangePwd(getActivity(), GrControlCenter.getInstance().getAccount(getActivity()), oldpwd, pwd);
			}
		}

	}

	private void toChangePwd(final Context context,final String account,final String oldpwd,final String newpwd) {
		// Ignores taps while a change is pending.
		if(isChanging){
			return;
		}
		isChanging=true;
		progressDialog = new CustProgressDialog(getActivity(), GrR.style.gr_LoginDialog, getActivity().getString(GrR.string.gr_progress_wait));
		progressDialog.show();
		// Runs the request on a pool thread; the class name CommenHttpResult passed along matches
		// the cast in onGrRequestFinished.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				GrLoginControl.getInstance().startChangePassword(context, account, oldpwd, newpwd, CommenHttpResult.class.getName(), GrChangePwdDialog.this);
			}
		});

	}

	@Override
	public void dismiss() {
		// Fields are cleared so a reused instance does not show the old passwords.
		oldPwdEdit.setText("");
		newPwdEdit.setText("");
		confirmPwdEdit.setText("");
		super.dismiss();
	}
	@Override
	public void onGrRequestFinished(String type, Object obj) {
		// Cleanup comes first, so a null result still ends the busy state.
		CommonFunctionUtils.cancelDialog(progressDialog);
		isChanging=false;
		CommenHttpResult result = (CommenHttpResult) obj;
		if (result == null) {
			ToastUtils.toastShow(getActivity(), GrR.string.gr_network_error);
			return;
		}
		if (result.getRet() == 1) {
			ToastUtils.toastShow(getActivity(), "修改密码成功");
			// After a successful change, the "solsavio_login" preference is set to false.
			ImageUtils.setSharePreferences(getActivity(), "solsavio_login", false);
			if (instance != null) {
				instance.dismiss();
			}
			
		} else {
			// A failed reply leaves the dialog open with the entered values; the server message is
			// shown only when present.
			if (result.getMsg() != null){
				ToastUtils.toastShow(getActivity(), result.getMsg());
			}
		}
	}

	@Override
	public void show() {
		super.show();
		// Reports a behaviour event on each show.
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 21);
	}
    @Override
    public void onTouchOutside() {
    	// Checks all three fields for a visible keyboard and dismisses only when none has one; the
    	// hide call is passed oldPwdEdit whichever field has focus.
    	boolean isOpen=Util.checkInputMethodVisible(getActivity(), oldPwdEdit)||Util.checkInputMethodVisible(getActivity(), newPwdEdit)||Util.checkInputMethodVisible(getActivity(), confirmPwdEdit);
    	Log.i("isOpen : "+isOpen);
    	 if (isOpen){
    		 Util.hideSoftInputForDialogFragment(oldPwdEdit, getActivity());
    	 }else{
    		 dismiss();
    	 }
    }
	@Override
	public void onDetachedFromWindow() {
		instance = null;
		super.onDetachedFromWindow();
	}
}
