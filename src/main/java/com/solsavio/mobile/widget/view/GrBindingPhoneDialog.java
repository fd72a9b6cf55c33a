/*
 * Shows a small dialog where the user enters a phone number, asks the server for a verification
 * code, then submits the code to bind the phone. Button taps validate the input, then toGetBinding
 * runs a GrLoginControl call on a pool thread with this dialog as listener, and
 * onGrRequestFinished handles the reply. A single static instance is shared through getInstance
 * and cleared when the window detaches. In mode type 1 the dialog also fetches bind-phone gift
 * data through giftHandler and, after binding, opens a gift code dialog for it.
 */
package com.solsavio.mobile.widget.view;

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

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.dialog.common.GrGetGiftCodeDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.PhoneFormatCheckUtils;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrBindingPhoneDialog extends GrSmallDialog{
	private static final String TAG="GrBindingPhoneDialogFragment";
	/**
	 * Shared instance returned by getInstance; onDetachedFromWindow sets it to null so the next
	 * getInstance call builds a fresh dialog.
	 */
	private static GrBindingPhoneDialog instance;
	private ImageView backBtn,logo,closeBtn;
	private EditText phoneEdit,codeEdit;
	private Button phoneBtn,codeBtn;
	private TextView tipsTv;
	private ImageView iconIv;
	/**
	 * Dialog mode: 0 notifies GrHomeDialog after binding, and 1 turns on the gift tips; on success
	 * any value other than 0 takes the gift path.
	 */
	private int type=0;
	private GrListeners.OnBindPhoneSucListener onBindPhoneSucListener;
	/**
	 * True while a request is in flight; it blocks a second toGetBinding until onGrRequestFinished
	 * resets it.
	 */
	private boolean isChanging=false;
	private Dialog progressdialog=null;
	private GiftFragmentJBean giftFragmentJBean;
	private GiftFragmentJBean.GiftDatas giftDatas;
	/**
	 * Set when binding succeeds before gift data has arrived, so giftHandler opens the gift dialog
	 * once the data comes in.
	 */
	private boolean giftReload=false;
	/**
	 * Counts down 60 s in 1 s ticks on the code button after a code request; onGrRequestFinished
	 * cancels it if that request fails.
	 */
	CountDownTimer timer = new CountDownTimer(60*1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division, e.g. 42300 ms left gives 42.
			phoneBtn.setText(millisUntilFinished/1000 + "秒后重试");
		}

		@Override
		public void onFinish() {
			// Re-enables the button that onClick disabled, so another code can be requested.
			phoneBtn.setEnabled(true);
			phoneBtn.setText("获取验证码");
		}
	};

	/**
	 * Handles gift data replies from getBindPhoneGift; the network-error case -10000 takes no
	 * action.
	 */
	private WeakHandler giftHandler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case -10000:
					//网络异常
					break;
				case 10007:
					giftFragmentJBean = (GiftFragmentJBean) msg.obj;
					// Keeps an entry flagged is_bp == 1; if several match, the last one stays in
					// giftDatas.
					for (GiftFragmentJBean.GiftDatas datas : giftFragmentJBean.getData()) {
						if (datas != null && datas.getIs_bp() == 1) {
							giftDatas = datas;
							// Runs only after a bind succeeded with no gift data yet; clearing the
							// flag makes the gift dialog open once.
							if (giftReload) {
								new GrGetGiftCodeDialog(getActivity(), giftDatas, giftHandler).show();
								giftReload = false;
							}
						}
					}
					break;
			}
			return false;
		}
	});
	public GrBindingPhoneDialog(Activity context,int type) {
		super(context);
		this.type=type;
	}
	/**
	 * Builds a dialog with the default type 0 only when no instance exists yet.
	 */
	public static GrBindingPhoneDialog getInstance(Activity act){
		if (instance == null) {
			instance = new GrBindingPhoneDialog(act);
		}
		return instance;

	}
	/**
	 * Returns any existing instance, so the type argument is ignored until the old dialog has
	 * detached.
	 */
	public static GrBindingPhoneDialog getInstance(Activity act,int type){
		if (instance == null) {
			instance = new GrBindingPhoneDialog(act,type);
		}
		return instance;
	}
	public GrBindingPhoneDialog(Activity context) {
		super(context);
	}

	@Override
	public void onStart() {
		onStart(0.9,0.9).setOnOutSideListener();
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(
				GrR.layout.gr_bindingphone, null);
		Log.i(TAG, "onCreateView");
		return view;
	}

	@Override
	protected void initView(View view) {
		backBtn = (ImageView) view
				.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		logo = (ImageView) view
				.findViewById(GrR.id.gr_dialog_title_bar_button);
		closeBtn = (ImageView) view
				.findViewById(GrR.id.gr_dialog_title_bar_button_right);
		phoneEdit = (EditText) view
				.findViewById(GrR.id.gr_bindingphone_phone_edit);
		codeEdit = (EditText) view
				.findViewById(GrR.id.gr_bindingphone_code_edit);
		phoneBtn = (Button) view
				.findViewById(GrR.id.gr_bindingphone_phone_Btn);
		codeBtn = (Button) view
				.findViewById(GrR.id.gr_bindingphone_code_btn);
		tipsTv = (TextView) view
				.findViewById(GrR.id.gr_bindingphone_gift_tips);
		iconIv = (ImageView) view
				.findViewById(GrR.id.gr_bindingphone_gift_icon);
		phoneEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		codeEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		phoneBtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		closeBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {
		
		if ( 1==Util.getIntFromMateData(getActivity(),
                "SOLSAVIO_LOGO_SHOW")) {
			 logo.setImageResource(GrR.drawable.gr_login_logo_tab);
        }
		// Gift tips appear only when the GAME_BIND_PHONE_GIFT_RULE flag is true and the dialog is
		// in mode 1; the gift data fetch starts here, ahead of binding.
		if (ImageUtils.getStringKeyForBoolValue(getActivity(),"GAME_BIND_PHONE_GIFT_RULE") && type == 1) {
			getBindPhoneGift();
			tipsTv.setVisibility(View.VISIBLE);
			iconIv.setVisibility(View.VISIBLE);
			// The four arguments fill the resource string's placeholders with opening and closing
			// red font tags plus a line break, which Html.fromHtml then renders.
			String tipsText = String.format(getActivity().getResources().getString(
					GrRUtil.getString(getActivity(), "gr_bind_phone_gift_tips_text")),
					"<font color=#C81E27>","</font><br>", "<font color=#C81E27>","</font>");
			tipsTv.setText(Html.fromHtml(tipsText));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			if (instance != null) {
				instance.dismiss();
			}
		} else if (v == phoneBtn) {
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 25);
			String phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.toastShow(getActivity(), "请输入手机号码");
				return;
			} else if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
				ToastUtils.toastShow(getActivity(), "手机号码格式错误");
				return;
			} else {

				// Starts the countdown and disables the button before the request is sent; a
				// failed reply re-enables it.
				timer.start();
				phoneBtn.setEnabled(false);
				// Mode 1 sends the phone number to request a code.
				toGetBinding(getActivity(), phone, 1);
			}
		} else if (v == codeBtn) {
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 26);
			String code = codeEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.toastShow(getActivity(), "请输入手机号码");
				return;
			} else if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
				ToastUtils.toastShow(getActivity(), "手机号码格式错误");
				return;
			} else if (TextUtils.isEmpty(code)) {
				ToastUtils.toastShow(getActivity(), "请输入验证码");
				return;
			} else {
				// Mode 2 submits the code text; the phone was validated above, but only the code
				// is passed on.
				toGetBinding(getActivity(), code, 2);
			}
		}

	}

	private void toGetBinding(final Context context,final String phoneOrCode,final int type) {
		// Drops a repeat tap while a request is pending.
		if(isChanging){
			return;
		}
		isChanging=true;
		progressdialog = new CustProgressDialog(getActivity(), GrR.style.gr_LoginDialog, getActivity().getString(GrR.string.gr_progress_wait));
		progressdialog.show();
			// The login call runs off the UI thread; its result arrives through
			// onGrRequestFinished on this dialog.
			SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					if (type == 1) {
						GrLoginControl.getInstance().startGetBindingCode(context, phoneOrCode, type+"", GrBindingPhoneDialog.this);
					} else {
						GrLoginControl.getInstance().startGetBinding(context, phoneOrCode, type + "", GrBindingPhoneDialog.this);
					}
				}
			});

	}

	@Override
	public void dismiss() {
		// Clearing the fields matters because the shared instance may be shown again with the same
		// views.
		phoneEdit.setText("");
		codeEdit.setText("");
		super.dismiss();
	}

	@Override
	public void onGrRequestFinished(String type, Object obj) {
		// The progress dialog is closed and isChanging cleared before any check, so a null result
		// also frees the next request.
		CommonFunctionUtils.cancelDialog(progressdialog);
		isChanging=false;
		CommenHttpResult result = (CommenHttpResult) obj;
		if (result == null) {
			ToastUtils.toastShow(getActivity(), GrR.string.gr_network_error);
			return;
		}
		if (result.getRet() == 1) {
			// Here type is the reply's type string, not the mode field; "1" matches the value
			// toGetBinding sends for a code request.
			if (type.equals("1")) {
				ToastUtils.toastShow(getActivity(), "验证码已发送");
			} else {
				ToastUtils.toastShow(getActivity(), "绑定成功");
				GrAPI.getInstance().grSetBindPhone(getActivity(), "1");
				// Mode 0 hands success to GrHomeDialog on the UI thread, then dismisses.
				if(this.type==0){
				onBindPhoneSucListener = GrHomeDialog.getInstance(getActivity());
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onBindPhoneSucListener.onBindPhoneSucListener();
						if (instance != null) {
							instance.dismiss();
						}
					}
				});
				}else {
					// With no gift data yet, it flags a reload, fetches again and closes;
					// giftHandler shows the gift dialog when the data arrives.
					if(giftDatas == null){
						giftReload = true;
						getBindPhoneGift();
						instance.dismiss();
						return;
					}
					if (instance != null && giftDatas != null) {
						new GrGetGiftCodeDialog(getActivity(), giftDatas, giftHandler).show();
						instance.dismiss();
					}
				}
				
			}
		} else {
			if (type.equals("1")) {
				// A failed code request stops the countdown and restores the button, so the user
				// can retry at once.
				timer.cancel();
				phoneBtn.setEnabled(true);
				phoneBtn.setText("获取验证码");
			}
			if (result.getMsg() != null){
				ToastUtils.toastShow(getActivity(), result.getMsg());
			}
		}
	}

	private void getBindPhoneGift() {
		// The reply is posted to giftHandler with what 10007 on success or -10000 on network
		// failure.
		SystemService.getInstance().getGiftData(getActivity(), GrBaseInfo.getInstance(), Util.getDeviceParams(getActivity()), giftHandler, 10007, -10000);
	}

	
	@Override
	public void show() {
		super.show();
		// Reports a behaviour event on every show, including re-shows of the shared instance.
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 24);
	}
    @Override
    public void onTouchOutside() {
    	// A tap outside while the keyboard is up only hides the keyboard; a tap with no keyboard
    	// closes the dialog.
    	boolean isOpen=Util.checkInputMethodVisible(getActivity(), phoneEdit);
    	Log.i("isOpen : "+isOpen);
    	 if (isOpen){
    		 Util.hideSoftInputForDialogFragment(phoneEdit, getActivity());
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
