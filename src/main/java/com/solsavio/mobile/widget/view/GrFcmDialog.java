/*
 * Collects a real name and an 18-character ID card number, checks them locally and submits them
 * through SystemService.fcm on a pool thread, with this dialog passed as the callback. updata
 * prefills both fields from a stored "name,idCard" value and shows the card masked, while keeping
 * the full number in idCardLocal. The isChanging flag and progressDialog cover the span from
 * submit until onGrRequestFinished, or a request that throws, releases them. A successful reply
 * updates the session flag, refreshes the home dialog, notifies the handler and closes the dialog.
 * The type value decides whether back, outside touch and the back key may close it.
 */
package com.solsavio.mobile.widget.view;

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

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GrFcmDialog extends GrSmallDialog {

	private static final String TAG = "GrFcmDialogFragment";
	private ImageView logo, backBtn, closeBtn;
	private EditText realNameEdit, idCardEdit;
	private Button confirmBtn;
	private boolean isChanging = false;
	private Dialog progressDialog = null;
	private TextView realRepeat;
	private WeakHandler handler;
	/**
	 * 0 lets the back button, outside touch and back key close the dialog; 1 keeps it open and
	 * shows a certification toast instead; any other value does neither.
	 */
	private int type = 0;
	/**
	 * Filled by updata from the stored value; idCardLocal is emptied once the user deletes from
	 * the masked card, so a newly typed number is sent instead.
	 */
	private String realNameLocal = "";
	private String idCardLocal = "";

	public GrFcmDialog(Activity activity, int type) {
		super(activity);
		this.type = type;
		// Takes the handler held by GrAPI; the other constructor takes one directly, and when the
		// handler is null no result message is sent.
		handler = GrAPI.getInstance().getFcmHandler();
	}

	public GrFcmDialog(Activity activity, int type, WeakHandler handler) {
		super(activity);
		this.type = type;
		this.handler = handler;
		
	}

	@Override
	public void onStart() {
		super.onStart(0.90,0.90).setOnOutSideListener();

	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View rootview = inflater.inflate(GrR.layout.gr_fcm, null);
		Log.i(TAG, "onCreateView");
		return rootview;
	}

	@Override
	protected void initView(View rootview) {
		
		logo = (ImageView) rootview.findViewById(GrR.id.gr_dialog_title_bar_button);
		backBtn = (ImageView) rootview.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		closeBtn = (ImageView) rootview.findViewById(GrR.id.gr_dialog_title_bar_button_right);
		realRepeat = (TextView) rootview.findViewById(GrR.id.gr_realname_repeat);
		realNameEdit = (EditText) rootview.findViewById(GrR.id.gr_realname_edit);
		idCardEdit = (EditText) rootview.findViewById(GrR.id.gr_idCard);
		confirmBtn = (Button) rootview.findViewById(GrR.id.gr_fcm_confirm_btn);
		realNameEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		idCardEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		confirmBtn.setOnClickListener(this);
		// Only the left button is shown, and onClick applies the same type rule to it as
		// dialogHide does.
		closeBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View rootview) {
		
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
			logo.setImageResource(GrR.drawable.gr_login_logo_tab);
		}
		// stored as "name,idCard"; the id card is shown masked
		String fcm = ImageUtils.getStringKeyForValue(getActivity(), "solsavio_fcm_info");
		if (!fcm.equals("")) {
			realRepeat.setVisibility(View.VISIBLE);
			// Assumes exactly one comma; a stored value without one throws when fcmParts[1] is read.
			String[] fcmParts = fcm.split(",");
			realNameLocal = fcmParts[0];
			idCardLocal = fcmParts[1];
			realNameEdit.setText(realNameLocal);
			// Keeps the first six characters, ten asterisks and the two characters before the
			// last; for an 18-character card that is 6 + 10 + 2 = 18 characters, so the masked
			// text passes the length check in onClick.
			String maskedIdCard = idCardLocal.substring(0,6) + "**********" + idCardLocal.substring(idCardLocal.length()-3, idCardLocal.length()-1);
			idCardEdit.setText(maskedIdCard);
		}
		setEditWatcher();
	}

	/**
	 * Length of the ID card text just before each change, read by afterTextChanged to tell a
	 * deletion from an insertion.
	 */
	int beforeLength;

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
				// Clearing the field below re-enters this watcher with empty text, and this early
				// return ends that nested call.
				if (TextUtils.isEmpty(s.toString())) {

					return;
				}
				// deleting from the masked stored id card clears it completely
				int afterLength = s.toString().length();
				// Example: the masked 18 characters become 17 after one backspace, so 18 > 17 and
				// the field is emptied; once idCardLocal is empty, edits to a typed number are
				// left alone.
				if (beforeLength > afterLength && !"".equals(idCardLocal) ) {
					idCardEdit.setText("");
					idCardLocal = "";
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			if (type == 0) {
				dismiss();
			} else if (type == 1) {
				ToastUtils.toastShow(getActivity(), GrRUtil
						.getString(getActivity(), "gr_please_certification_now"));
			}
		} else if (v == confirmBtn) {
			// Behavior code 29 is reported before any check, so it is sent even when the input is
			// then rejected.
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 29);
			String realName = realNameEdit.getText().toString().trim();
			String idCard = idCardEdit.getText().toString().trim();

			if (TextUtils.isEmpty(realName)) {
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(),
						"gr_real_name_not_null"));
				return;
			}
			// The trimmed name must pass Util.checkNameChese and have 2 to 6 characters; a
			// 7-character name is rejected here.
			if (!Util.checkNameChese(realName)
					|| realName.length() < 2 || realName.length() > 6) {
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(),
						"gr_real_name_limt"));
				return;
			}
			if (TextUtils.isEmpty(idCard)) {
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(),
						"gr_idcard_not_null"));
				return;
			} else {
				if (idCard.length() != 18) {
					ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(),
							"gr_please_input_eighteen_idcard"));
					return;
				}
			}
			// Any asterisk means the masked prefill is still in the field, so the stored full
			// number goes out instead of the text shown.
			if (!idCard.contains("*")) {
				toSetFcm(getActivity(), realName, idCard);
			} else {
				toSetFcm(getActivity(), realName, idCardLocal);
			}
			
		}

	}

	private void toSetFcm(final Context context, final String realName, final String idCard) {
		// Guards against a second submit while a request is running; onGrRequestFinished, or a
		// request that throws, resets the flag.
		if (isChanging) {
			return;
		}
		isChanging = true;
		progressDialog = new CustProgressDialog(getActivity(),
				GrR.style.gr_LoginDialog,
				getActivity().getString(GrR.string.gr_progress_wait));
		progressDialog.show();
		// The request runs off the UI thread; this dialog is passed as the callback whose
		// onGrRequestFinished handles the reply.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				try {
					
					SystemService.getInstance().fcm(
							getActivity(),
							GrBaseInfo.getInstance(), realName, idCard,
							String.class.getName(), GrFcmDialog.this,
							CommonFunctionUtils.getSolsavioGameVersion(getActivity()));
				} catch (Exception e) {
					e.printStackTrace();
					// no reply will come: close the progress and let the user submit again
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonFunctionUtils.cancelDialog(progressDialog);
							isChanging = false;
						}
					});
				}
			}
		});
	}

	@Override
	public void dismiss() {
		// Clearing the ID card field triggers the watcher, which returns early on empty text; this
		// runs on every close path, including a successful reply.
		realNameEdit.setText("");
		idCardEdit.setText("");
		realNameLocal = "";
		idCardLocal = "";
		super.dismiss();
	}

	@Override
	public void onGrRequestFinished(String msgType, Object resultObj) {
		// Progress and the submit guard are released before parsing, so a reply that is not valid
		// JSON still lets the user submit again.
		CommonFunctionUtils.cancelDialog(progressDialog);
		isChanging = false;
		String jsonStr = (String) resultObj;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			int ret = jsonObject.getInt("ret");
			// Status maps to the session flag as 2 → "1", 1 → "-1" and any other value → "0"; the
			// raw status is sent to the handler as arg1 of message 100202.
			if (ret == 1) {
				int status = jsonObject.getInt("status");
				
				if (status == 2) {
					GrBaseInfo.getInstance().getSessionObj(getActivity()).setFcm("1");
				} else if (status == 1) {
					GrBaseInfo.getInstance().getSessionObj(getActivity()).setFcm("-1");
				} else {
					GrBaseInfo.getInstance().getSessionObj(getActivity()).setFcm("0");
				}
				GrHomeDialog.getInstance(getActivity()).setFcmStatus();
				if (handler != null) {
					Message message = new Message();
					message.what = 100202;
					message.arg1 = status;
					handler.sendMessage(message);
				}
				dismiss();

			} else if (ret == -100) {
				/**********
				 * 异常状态 编号小于0 msg为错误提示信息 可直接展示给用户
				 **********/
				ToastUtils.toastShow(getActivity(), jsonObject.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void show() {
	    super.show();
    	// Behavior code 28 is reported after the base show.
    	GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 28);
	}

	@Override
	public void onTouchOutside() {
		dialogHide();
	}
	
	private void dialogHide() {
		// An open keyboard on either field takes priority: the first back or outside touch only
		// hides it, and a second one applies the type rule.
		boolean isOpen = false;
		if (Util.checkInputMethodVisible(getActivity(), idCardEdit) || Util.checkInputMethodVisible(getActivity(), realNameEdit)) {
			isOpen = true;
		}
		Log.i("isOpen : " + isOpen);
		if (isOpen) {
			Util.hideSoftInputForDialogFragment(idCardEdit, getActivity());
		} else {
			if (type == 0) {
				dismiss();
			} else if (type == 1) {
				ToastUtils.toastShow(getActivity(), GrRUtil
						.getString(getActivity(), "gr_please_certification_now"));
			}
		}
		
	}

	@Override
	public void onBackPressed() {
		// The base handling runs first, then the same keyboard and type rule as an outside touch.
		super.onBackPressed();
		dialogHide();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	dialogHide();
	    }
		// Returns false for every key, so the event is never reported as consumed here.
		return false;
	}
}
