/*
 * Shows a payment-method dialog with the price and coin amount, and starts a WeChat or Alipay
 * order when one of those rows is clicked. onClick sets payType and calls enterSelect, which
 * checks that the payment app is installed, shows a progress dialog and runs a GrControlAllPay
 * request on a thread pool, passing this dialog as the callback. onGrRequestFinished closes the
 * progress dialog, checks the returned RechargeWebJavaBean and opens GrWebReActivity with its
 * pay_url. A static instance, set in the constructor, is used by the close button and as the
 * anchor for popup messages. setViewSize must run before the first show, because onCreate reads
 * layoutParams.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.widget.view.GrControlAllPay;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrPayYsdkDialog extends Dialog implements View.OnClickListener, GrRequestCallback {

	private static final String TAG = "GrPayYsdDialog";

	private ImageView closeBtn;

	private TextView titleText;

	/**
	 * Holds the most recently constructed dialog, not necessarily the one handling a click;
	 * dialog() and the close button both act on it.
	 */
	private static GrPayYsdkDialog instance;

	private RelativeLayout layoutWechat;

	private RelativeLayout layoutAlipay;

	private RelativeLayout layoutQQWallet;

	private RelativeLayout layoutQQCoin;

	private RelativeLayout layoutQQCard;

	private RelativeLayout layoutPhoneCard;

	private TextView gameCoin;

	private TextView rmbCoin;

	private Context context;

	private ViewGroup.LayoutParams layoutParams;

	private SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener;

	private GRPayParams params;

	private GRUserExtraData extraData;

	/**
	 * A nonzero value shows the Alipay row and hides the phone-card row; zero does the reverse.
	 */
	private int hideAlipay;

	/**
	 * Multiplies the price to get the coin count shown, e.g. price 6 with ratio 10 displays "元宝 ×
	 * 60".
	 */
	private int ratio;

	private GrControlAllPay payControl;

	private int payMoney;

	private String serverId;

	private String orderid;

	private String agentId;

	private boolean isPaying = false;

	private Dialog progressdialog = null;

	/**
	 * 0 selects WeChat and 1 selects Alipay; enterSelect switches on this field, not on its
	 * parameter.
	 */
	private int payType = 0;

	public static GrPayYsdkDialog getInstance() {
		return instance;
	}

	private boolean isChangeScreenOrientation = false;

	/**
	 * The context must be an Activity, because it is cast back to Activity whenever a popup
	 * message is shown.
	 */
	public GrPayYsdkDialog(Activity context, SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener,
						   GRPayParams params, GRUserExtraData extraData, int ratio, int hideAlipay) {
		super(context, GrR.style.gr_PayDialog_ysdk);
		this.context = context;
		// Default wrap-content size, replaced by setViewSize if that is called before onCreate.
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		instance = this;
		this.onPayProcessListener = onPayProcessListener;
		this.params = params;
		this.extraData = extraData;
		this.hideAlipay = hideAlipay;
		this.ratio = ratio;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				GrR.layout.gr_pay_frame_ysdk, null);
		setContentView(layout, layoutParams);

		closeBtn = (ImageView) layout
				.findViewById(GrR.id.gr_ysdk_dialog_title_bar_button_close);
		closeBtn.setOnClickListener(this);
		titleText = (TextView) layout
				.findViewById(GrR.id.gr_ysdk_dialog_title_bar_titletext);
		layoutWechat = (RelativeLayout) layout
				.findViewById(GrR.id.gr_ysdk_pay_part_layout_weichat);
		layoutWechat.setOnClickListener(this);
		layoutAlipay = (RelativeLayout) layout
				.findViewById(GrR.id.gr_ysdk_pay_part_layout_alipay);
		layoutAlipay.setOnClickListener(this);
		layoutQQWallet = (RelativeLayout) layout
				.findViewById(GrR.id.gr_ysdk_pay_part_layout_qqwallet);
		layoutQQWallet.setOnClickListener(this);

		layoutQQCoin = (RelativeLayout) layout
				.findViewById(GrR.id.gr_ysdk_pay_part_layout_qqcoin);
		layoutQQCoin.setOnClickListener(this);
		layoutQQCard = (RelativeLayout) layout
				.findViewById(GrR.id.gr_ysdk_pay_part_layout_qqcard);
		layoutQQCard.setOnClickListener(this);

		layoutPhoneCard = (RelativeLayout) layout
				.findViewById(GrR.id.gr_ysdk_pay_part_layout_phonecard);
		layoutPhoneCard.setOnClickListener(this);

		gameCoin = (TextView) layout
				.findViewById(GrR.id.gr_ysdk_pay_game_coin);
		rmbCoin = (TextView) layout
				.findViewById(GrR.id.gr_ysdk_pay_rmb_coin);
		// Both labels are set only when a product name is present, although they display the
		// price, e.g. price 6 gives "￥6.00".
		if (params != null && params.getProductName() != null) {
			gameCoin.setText("元宝 × " + params.getPrice() * ratio);
		}
		if (params != null && params.getProductName() != null) {
			rmbCoin.setText("￥" + params.getPrice() + ".00");
		}
		titleText.setText("确认支付方式");

		if (hideAlipay != 0) {
			layoutAlipay.setVisibility(View.VISIBLE);
			layoutPhoneCard.setVisibility(View.GONE);
		} else {
			layoutAlipay.setVisibility(View.GONE);
			layoutPhoneCard.setVisibility(View.VISIBLE);
		}

		setCanceledOnTouchOutside(false);

		Log.i(TAG, "onCreate");
		// These values are captured once here, from params as given; enterSelect updates serverId
		// when it sets the server id default.
		payControl = new GrControlAllPay(context);
		if (params != null) {
			payMoney = params.getPrice();
			// A null server id becomes the text "null" here; enterSelect checks params itself and
			// replaces an empty id with "1" before any request.
			serverId = params.getServerId() + "";
			orderid = params.getOrderID();
		}
		agentId = CommonFunctionUtils.getAgentId(context);

		Util.applyDialogCompat(this);
	}

	/**
	 * 判断完跳转后要处理的事情
	 */
	private void enterSelect(int payType) {
		// With no params, nothing is shown and no request is made.
		if (params == null) {
			Log.i(TAG, "toPay WdToBuyInfo is null");
			return;
		}

		// These defaults are written into the caller's params object, so they persist after the
		// dialog closes.
		if (TextUtils.isEmpty(params.getServerId())) {
			params.setServerId("1");
			serverId = "1";
		}
		if (params.getProductDesc() == null) {
			params.setProductDesc("商品");
		}
		switch (this.payType) {
			case 0:
				// When the app is missing, the method returns before the progress dialog is
				// created, so no request is sent.
				if (!CommonFunctionUtils.isAppInstalled(context, "com.tencent.mm")) {
					dialog((Activity) context, "您未安装微信，请安装后重试！");
					return;
				}
				// This progress dialog stays up until onGrRequestFinished cancels it; the "wechat"
				// tag passed below must match the string that callback compares.
				progressdialog = new CustProgressDialog(context,
						GrR.style.gr_LoginDialog, "加载中...");
				progressdialog.show();

				// The request runs on the shared pool rather than on the thread that delivered the
				// click.
				SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						payControl.getWechatId(context, serverId,
								String.valueOf(payMoney),
								GrBaseInfo.getInstance(), agentId, orderid,
								extraData, params, "wechat", GrPayYsdkDialog.this);
					}
				});
				break;
			case 1:
				if (!CommonFunctionUtils.isAppInstalled(context,
						"com.eg.android.AlipayGphone")) {
					dialog((Activity) context, "您未安装支付宝，请安装后重试！");
					return;
				}
				progressdialog = new CustProgressDialog(context,
						GrR.style.gr_LoginDialog, "加载中...");
				progressdialog.show();
				SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						// Unlike the WeChat call, this request does not pass agentId; "alipay"
						// selects the matching branch of the callback.
						payControl.getAlipayId(context, serverId,
								String.valueOf(payMoney),
								GrBaseInfo.getInstance(), orderid, extraData,
								params, "alipay", GrPayYsdkDialog.this);
					}
				});
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == layoutWechat) {
			this.payType = 0;
			enterSelect(payType);
		}
		if (v == layoutAlipay) {
			this.payType = 1;
			enterSelect(payType);
		}
		// Dismisses the static instance rather than this object; the two are the same only while
		// this is the latest dialog constructed.
		if (v == closeBtn) {
			if (instance != null) {
				instance.dismiss();
			}
		}
		// These four rows never start a payment; they only show the not-available message.
		if (v == layoutQQWallet || v == layoutQQCoin || v == layoutQQCard || v == layoutPhoneCard) {
			dialog((Activity) context, "该支付方式暂未开通，请选择微信支付！");
		}
	}

	/**
	 * The content view is set only in onCreate, so a call made after the first show does not
	 * change the layout.
	 */
	public void setViewSize(ViewGroup.LayoutParams params) {
		this.layoutParams = params;
		Log.i(TAG, "setViewSize");
	}

	/**
	 * The popup is half the screen width and 40% of its height, e.g. 540×768 on a 1080×1920
	 * display, centred over the static instance's window.
	 */
	private void dialog(Activity activity, String message) {
		PopupWindow popupWindow = new PopupWindow(activity);
		View view = activity.getLayoutInflater().inflate(
				GrR.layout.gr_pay_intercept_ysdk, null);

		popupWindow.setContentView(view);

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		popupWindow.setWidth((int) (metrics.widthPixels * 0.5));
		popupWindow.setHeight((int) (metrics.heightPixels * 0.4));

		popupWindow.setOutsideTouchable(true);

		// A background drawable, even a transparent one, lets the outside-touch setting above
		// dismiss the popup on taps outside it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		TextView textView = (TextView) view.findViewById(GrR.id.gr_pay_intercept_msg);

		textView.setText(message);

		Button okButton = (Button) view.findViewById(GrR.id.gr_pay_intercept_okButtom);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(instance.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onGrRequestFinished(String from, Object obj) {
		CommonFunctionUtils.cancelDialog(progressdialog);
		if (from.equals("alipay")) {
			RechargeWebJavaBean model = (RechargeWebJavaBean) obj;
			// A null model, msg or orderid, an empty pay_url or ret 0 counts as a failed order:
			// the user sees a toast and the dialog closes.
			if (model == null || model.getMsg() == null
					|| model.getOrderid() == null
					|| "".equals(model.getPay_url())
					|| model.getRet() == 0) {
				ToastUtils.toastShow(this.getContext(), "提交数据失败，请重新下单");
				this.dismiss();
				Log.i("solsavio", "alipay params null , return");
				return;
			}
			// Any ret other than 0 or 1 shows the server message and leaves the dialog open, so
			// the user can choose again.
			if (model.getRet() != 1) {
				ToastUtils.toastShow(this.getContext(), "" + model.getMsg());
				return;
			}
			Intent intent = new Intent(context, GrWebReActivity.class);
			// The order id sent on is the one taken from params in onCreate, not the model's
			// orderid.
			intent.putExtra("order_id", orderid + "");
			intent.putExtra("bg", "alipay");
			intent.putExtra("pay_url", model.getPay_url());
			context.startActivity(intent);
			this.dismiss();
		} else if (from.equals("wechat")) {
			RechargeWebJavaBean model = (RechargeWebJavaBean) obj;
			if (model == null || model.getMsg() == null
					|| model.getOrderid() == null
					|| "".equals(model.getPay_url())
					|| model.getRet() == 0) {
				ToastUtils.toastShow(this.getContext(), "提交数据失败，请重新下单");
				this.dismiss();
				Log.i("solsavio", "wx params null , return");
				return;
			}
			if (model.getRet() != 1) {
				ToastUtils.toastShow(this.getContext(), "" + model.getMsg());
				return;
			}
			Intent intent = new Intent(context, GrWebReActivity.class);
			intent.putExtra("order_id", orderid + "");
			// The WeChat branch labels the page "wei", where the Alipay branch uses "alipay";
			// apart from the log text, this is its only difference.
			intent.putExtra("bg", "wei");
			intent.putExtra("pay_url", model.getPay_url());
			context.startActivity(intent);
			this.dismiss();
		}
	}
}
