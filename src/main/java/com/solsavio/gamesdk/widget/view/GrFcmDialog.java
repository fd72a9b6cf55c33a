/*
 * Collects a user's real name and 18-character ID card number, checks them locally, and submits
 * them on a background thread for real-name verification. On showing, updata pre-fills both fields
 * from a saved "name,card" string, displaying a masked card; if the user confirms without
 * retyping, the saved unmasked card is sent instead. The request result comes back through
 * onGRRequestFinished, which stores a status code, refreshes the home dialog and posts message
 * 100202 to the handler. The type field decides whether back, outside-touch and the back button
 * may close the dialog or only show a toast.
 */
package com.solsavio.gamesdk.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.CommonFunctionUtils;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrSmallDialog;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.gamesdk.utils.ImageUtils;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.status.GrBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GrFcmDialog extends GrSmallDialog {
	private static final String TAG = "GrFcmDialogFragment";

	private boolean isChanging = false;

	private ImageView logo;

	private ImageView backBtn;

	private ImageView closeBtn;

	/**
	 * Created for each submission and cancelled in onGRRequestFinished.
	 */
	private Dialog progressDialog = null;

	private Button confirmBtn;
	private TextView realRepeat;

	/**
	 * Receives message 100202 with the verification status in arg1 once verification succeeds; it
	 * may be null, in which case no message is sent.
	 */
	private WeakHandler handler;

	private int type = 0;// 0 关闭 1 不能关闭的

	private EditText realNameEdit;

	private EditText idCardEdit;

	/**
	 * Name and unmasked card parsed from the saved info; they stay empty when nothing is saved,
	 * and dismiss() resets both.
	 */
	private String realNameLocal = "";

	private String idCardLocal = "";

	public GrFcmDialog(Activity activity, int type) {
		super(activity);
		this.type = type;
		// Without an explicit handler, results go to the platform's shared handler.
		handler = GrPlatform.sharedInstance().getFcmHandler();
	}

	public GrFcmDialog(Activity activity, int type, WeakHandler handler) {
		super(activity);
		this.type = type;
		this.handler = handler;
	}

	@Override
	public void onStart() {
		// Sizes the dialog to 0.9 by 0.9 and enables the outside-touch listener, which leads to
		// onTouchOutside.
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(GRR.layout.solsavio_fcm, null);
		Log.i(TAG, "onCreateView");
		return view;
	}

	@Override
	protected void initView(View view) {
		logo = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_logo);
		backBtn = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_button_left);
		closeBtn = (ImageView) view
				.findViewById(GRR.id.solsavio_dialog_title_bar_button_right);
		realRepeat = (TextView) view.findViewById(GRR.id.solsavio_realname_repeat);
		realNameEdit = (EditText) view
				.findViewById(GRR.id.solsavio_realname_edit);
		idCardEdit = (EditText) view.findViewById(GRR.id.solsavio_idCard);
		confirmBtn = (Button) view.findViewById(GRR.id.solsavio_fcm_confirm_btn);
		realNameEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		idCardEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		confirmBtn.setOnClickListener(this);
		closeBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1){
			logo.setImageResource(GRR.drawable.solsavio_login_logo_tab);
		}

		String fcmInfo = ImageUtils.getStringKeyForValue(getActivity(), "solsavio_fcm_info");
		// The saved value must have the form "name,card" with a card of at least six characters,
		// or the split and substring calls throw.
		if (!fcmInfo.equals("")){
			realRepeat.setVisibility(View.VISIBLE);
			String names[] = fcmInfo.split(",");
			realNameLocal = names[0];
			idCardLocal = names[1];
			realNameEdit.setText(realNameLocal);
			// For an 18-character card this shows the first 6 characters, ten asterisks, then the
			// characters at indices 15 and 16, giving 18 characters in all, so it passes the
			// length check in onClick.
			String cardAfterHide = idCardLocal.substring(0,6) + "**********" + idCardLocal.substring(idCardLocal.length()-3, idCardLocal.length()-1);
			idCardEdit.setText(cardAfterHide);
		}
		setEditWatcher();
	}

	/**
	 * Any deletion in the card field while a saved card is loaded wipes the whole field and
	 * forgets the saved card, so the user must type the full number again.
	 */
	private void setEditWatcher() {
		idCardEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				beforeLength = s.toString().length();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field itself fires this callback with empty text; returning here
				// stops that from being handled as a further deletion.
				if (TextUtils.isEmpty(s.toString())) {
					return;
				}
				//删除已保存的身份证号时整体清空
				int afterLength = s.toString().length();
				if (beforeLength > afterLength){
					if (!"".equals(idCardLocal)){
						idCardEdit.setText("");
						idCardLocal = "";
					}
				}
			}
		});
	}

	/**
	 * Card length recorded just before each edit, read in afterTextChanged to detect a deletion.
	 */
	int beforeLength;


	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			// Type 0 lets the back arrow close the dialog; type 1 keeps it open and asks the user
			// to finish verification.
			if (type == 0) {
				dismiss();
			} else if (type == 1) {

				ToastUtils.toastShow(getActivity(), GrRUtil.getString(
						getActivity(), "solsavio_please_certification_now"));
			}

		} else if (v == confirmBtn) {
			GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 29);
			String realName = realNameEdit.getText().toString().trim();
			String cardInfo = idCardEdit.getText().toString().trim();

			if (TextUtils.isEmpty(realName)) {
				ToastUtils.toastShow(getActivity(),
						GrRUtil.getString(getActivity(), "solsavio_real_name_not_null"));
				return;
			}
			// The name must pass the Chinese-name check and be 2 to 6 characters long.
			if (!Util.checkNameChese(realName) || realName.length() < 2
					|| realName.length() > 6) {
				ToastUtils.toastShow(getActivity(),GrRUtil.getString(getActivity(), "solsavio_real_name_limt"));
				return;
			}

			if (TextUtils.isEmpty(cardInfo)) {
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_idcard_not_null"));
				return;
			}
			if (cardInfo.length() != 18) {
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_please_input_eighteen_idcard"));
				return;
			}
			// A '*' can only come from the masked pre-filled value, so the saved unmasked card is
			// sent in that case.
			if (!cardInfo.contains("*")){
				toSetFcm(getActivity(), realName, cardInfo);
			}else {
				toSetFcm(getActivity(), realName, idCardLocal);
			}

		}
	}

	private void toSetFcm(final Context context, final String realName,
			final String cardInfo) {

		// Blocks repeat submissions while a request is in flight; onGRRequestFinished clears the
		// flag.
		if (isChanging) {
			return;
		}
		isChanging = true;
		progressDialog = new CustProgressDialog(getActivity(), GRR.style.solsavio_LoginDialog,
				getActivity().getString(GRR.string.solsavio_progress_wait));
		progressDialog.show();

		Runnable run = new Runnable() {

			@Override
			public void run() {

				// Runs on the shared thread pool; this dialog is passed as the callback, so the
				// result arrives in onGRRequestFinished.
				SystemService.getInstance().fcm(
						getActivity(),
						GrBaseInfo.getInstance().getAppId(getActivity()),
						realName,
						cardInfo,
						String.class.getName(),
						CommonFunctionUtils.getSolsavioGameVersion(getActivity()),
						GrFcmDialog.this);
			}
		};

		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(run);

		return;
	}

	@Override
	public void dismiss() {
		realNameEdit.setText("");
		idCardEdit.setText("");
		realNameLocal = "";
		idCardLocal = "";
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 28);
	}

	@Override
	public void onGRRequestFinished(String requestId, Object resultValue) {
		// The progress dialog is dismissed and the guard cleared before parsing, so a reply with
		// any ret value allows another attempt.
		CommonFunctionUtils.cancelDialog(progressDialog);
		isChanging = false;
		String result = (String) resultValue;
		JSONObject jobj;

		try {
			jobj = new JSONObject(result);
			int ret = jobj.getInt("ret");

			// Only ret 1 closes the dialog; ret -100 shows the server message, and any other value
			// leaves the dialog open without feedback.
			if (ret == 1) {
				int minors = jobj.getInt("status");

				// Maps the returned status to the stored value: 2 gives "1", 1 gives "-1", and
				// anything else gives "0".
				if (minors == 2) {
					GrAPI.getInstance().grSetFcm(getActivity(), "1");
				} else if (minors == 1) {
					GrAPI.getInstance().grSetFcm(getActivity(), "-1");
				} else {
					GrAPI.getInstance().grSetFcm(getActivity(), "0");
				}

				GrHomeDialog.getInstance(getActivity()).setFcmStatus();
				if (handler != null) {

					Message msg = new Message();
					msg.what = 100202;
					msg.arg1 = minors;
					handler.sendMessage(msg);
				}

				dismiss();

			} else if (ret == -100) {
				String msgS = jobj.optString("msg");
				ToastUtils.toastShow(getActivity(), msgS);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onTouchOutside() {
		dialogHide();
	}

	/**
	 * Back and outside-touch first close the soft keyboard if it is open, and only a second
	 * gesture reaches the close-or-toast rule.
	 */
	private void dialogHide(){
		boolean isKeyboardOpen = false;
		if (Util.checkInputMethodVisible(getActivity(), idCardEdit) || Util.checkInputMethodVisible(getActivity(), realNameEdit)){
			isKeyboardOpen = true;
		}
		Log.i("solsavio", "isOpen : " + isKeyboardOpen);
		if(isKeyboardOpen){
			Util.hideSoftInputForDialogFragment(idCardEdit, getActivity());
		}else{
			if (type == 0) {
				dismiss();
			} else if (type == 1) {
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_please_certification_now"));
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dialogHide();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			dialogHide();
		}
		// Returns false so the key event is not reported as consumed.
		return false;
	}
}
