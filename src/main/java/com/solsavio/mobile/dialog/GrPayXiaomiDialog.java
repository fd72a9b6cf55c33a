/*
 * Shows a payment-method picker for one purchase and starts a web payment for the chosen method.
 * The constructor stores the purchase and the hide flags, `onCreate` builds the views and fills in
 * the product and price, and `onClick` either changes the selection or starts payment through
 * `enterSelect`. Payment checks that the matching app is installed, shows a progress dialog and
 * runs the request on a thread pool. The result arrives in `onGrRequestFinished`, which closes the
 * progress dialog and then opens `GrWebReActivity` with the returned URL or shows a toast. A
 * static field keeps the most recently constructed dialog, and the error popup anchors to it.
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
import android.widget.LinearLayout;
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
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrControlAllPay;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrPayXiaomiDialog extends Dialog implements
		android.view.View.OnClickListener, GrRequestCallback {

	private static final String TAG = "GrPayXiaomiDialog";
	private Context context;
	private ImageView imageAlipay;
	private ImageView imageWechat;
	private LinearLayout confirmBtn;
	private LinearLayout layoutAlipay;
	private LinearLayout layoutWechat;
	/**
	 * Set in the constructor, so it always refers to the last dialog built; `getInstance` and the
	 * popup in `dialog` both read it.
	 */
	private static GrPayXiaomiDialog instance;

	private SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener;

	private TextView gameCoin;
	private TextView gameCoinPrice;

	private TextView confirmBtnPrice;

	private ViewGroup.LayoutParams layoutParams;
	private Dialog progressdialog = null;

	private GRUserExtraData extraData;
	private GRPayParams params;

	private GrControlAllPay payControl;
	private int payMoney;
	private String serverId;
	private String orderid;
	private String agentId;

	/**
	 * Also used as the index into `payTypeText`, and it picks the `switch` branch in
	 * `enterSelect`, so only 0 and 1 are valid.
	 */
	private int payType = 1;// 1微信 ， 0支付宝

	/**
	 * Order must match the `payType` values: index 0 is Alipay and index 1 is WeChat.
	 */
	private String[] payTypeText = {"支付宝", "微信"};

	private int ratio;

	/**
	 * Only the value 1 hides an option; any other value leaves it visible.
	 */
	private int hideAlipay = 0;
	private int hideWx = 0;

	/**
	 * The context is later cast to `Activity` for the app name and the error popup, which is why
	 * the constructor takes an `Activity`. The default wrap-content size is kept until
	 * `setViewSize` replaces it.
	 */
	public GrPayXiaomiDialog(Activity context,
			SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener, GRPayParams params,
			GRUserExtraData extraData, int ratio, int hideAlipay, int hideWx) {
		super(context, GrR.style.gr_PayDialog_vivo);
		this.context = context;
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		instance = this;
		this.onPayProcessListener = onPayProcessListener;
		this.params = params;
		this.extraData = extraData;
		this.ratio = ratio;
		this.hideAlipay = hideAlipay;
		this.hideWx = hideWx;
	}

	public static GrPayXiaomiDialog getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
					GrR.layout.gr_pay_frame_xiaomi, null);

		// This reads the `layoutParams` field, so `setViewSize` only takes effect if it is called
		// before the first `show` triggers `onCreate`.
		setContentView(layout, layoutParams);

		// This local variable shadows the field. It reads back the params that were just applied,
		// then adds an 8dp bottom margin.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout
				.getLayoutParams();
		layoutParams.bottomMargin = Util.DensityUtil.dip2px(context, 8);
		layout.setLayoutParams(layoutParams);
		imageAlipay = (ImageView) layout
				.findViewById(GrR.id.gr_xiaomi_pay_select_iv_alipay);
		imageWechat = (ImageView) layout
				.findViewById(GrR.id.gr_xiaomi_pay_select_iv_weichat);
		confirmBtn = (LinearLayout) layout
				.findViewById(GrR.id.gr_xiaomi_pay_comfirm);
		confirmBtn.setOnClickListener(this);
		layoutWechat = (LinearLayout) layout
				.findViewById(GrR.id.gr_xiaomi_pay_part_layout_weichat);
		layoutWechat.setOnClickListener(this);
		layoutAlipay = (LinearLayout) layout
				.findViewById(GrR.id.gr_xiaomi_pay_part_layout_alipay);
		layoutAlipay.setOnClickListener(this);

		gameCoin = (TextView) layout
				.findViewById(GrR.id.gr_xiaomi_pay_game_coin);
		gameCoinPrice = (TextView) layout
				.findViewById(GrR.id.gr_xiaomi_pay_game_price);
		confirmBtnPrice = (TextView) layout
				.findViewById(GrR.id.gr_xiaomi_pay_comfirm_text);

		if (params != null) {
			gameCoin.setText(ImageUtils.getApplicationName((Activity) context)
					+ "-" + params.getProductName());
			// The price is an integer with a fixed suffix appended, so a price of 6 is shown as
			// "6.00元".
			gameCoinPrice.setText(params.getPrice() + ".00元");
			confirmBtnPrice.setText("使用" + payTypeText[payType] + "支付"
					+ params.getPrice() + ".00元");
		}

		setCanceledOnTouchOutside(false);
		Log.i(TAG, "onCreate");
		payControl = new GrControlAllPay(context);
		// Amount, server id and order id are copied here once, so later changes to params do not
		// reach the request, except the fields read directly from params and the server id
		// default that enterSelect sets.
		if (params != null) {
			this.payMoney = params.getPrice();
			this.serverId = params.getServerId() + "";
			this.orderid = params.getOrderID();
		}
		this.agentId = CommonFunctionUtils.getAgentId(context);
		if (hideAlipay == 1){
			layoutAlipay.setVisibility(TextView.GONE);
		}
		if (hideWx == 1){
			layoutWechat.setVisibility(TextView.GONE);
		}
		// When exactly one method is hidden, the other is preselected. When both are hidden,
		// nothing is highlighted and confirming only shows a toast. When neither is hidden,
		// `payType` stays 1 and no option is highlighted until the user taps one.
		if (hideAlipay == 1 && hideWx == 0){
			payType = 1;
			enterSelect(payType, false);
		}
		if (hideAlipay == 0 && hideWx == 1){
			payType = 0;
			enterSelect(payType, false);
		}
		Util.applyDialogCompat(this);

	}

	@Override
	public void onClick(View v) {
		// Tapping an option only redraws the selection; `isPay` false never sends a request.
		if (v == layoutWechat) {
			payType = 1;
			enterSelect(payType, false);
		}
		if (v == layoutAlipay) {
			payType = 0;
			enterSelect(payType, false);
		}
		if (v == confirmBtn) {
			// This check means that with both methods hidden, no request is ever made.
			if (hideAlipay == 1 && hideWx == 1){
				ToastUtils.toastShow(context, "支付系统正在维护");
			}else {
				enterSelect(payType, true);
			}
		}
	}

	/**
	 * With `isPay` false, highlights the option for `payType` and rewrites the confirm label. With
	 * `isPay` true, fills in default request fields and starts the request for the selected
	 * method.
	 */
	private void enterSelect(int payType, boolean isPay) {
		if (!isPay) {
			if (payType == 0) {
				imageAlipay.setVisibility(TextView.VISIBLE);
				imageWechat.setVisibility(TextView.GONE);
						layoutAlipay.setBackground(this.context
								.getResources().getDrawable(
										GrR.drawable.gr_xiaomi_pay_select_background));
						layoutWechat
								.setBackground(this.context
										.getResources()
										.getDrawable(
												GrR.drawable.gr_xiaomi_pay_unselected_background));
			} else {
				imageAlipay.setVisibility(TextView.GONE);
				imageWechat.setVisibility(TextView.VISIBLE);
						layoutAlipay
								.setBackground(this.context
										.getResources()
										.getDrawable(
												GrR.drawable.gr_xiaomi_pay_unselected_background));
						layoutWechat.setBackground(this.context
								.getResources()
								.getDrawable(GrR.drawable.gr_xiaomi_pay_select_background));
			}
			// Keeps the confirm label in step with the selection, for example "使用微信支付6.00元" after
			// WeChat is chosen for a price of 6.
			if (params != null) {
				confirmBtnPrice.setText("使用" + payTypeText[payType] + "支付"
						+ params.getPrice() + ".00元");
			}
		} else {
			if (params == null) {
				Log.i(TAG, "toPay WdToBuyInfo is null");
				return;
			}
			// An empty server id is replaced with "1" and a null description with a default, so
			// the request carries both. The serverId field copied in onCreate, which is what the
			// request sends, takes the default too.
			if (TextUtils.isEmpty(params.getServerId())) {
				params.setServerId(1 + "");
				this.serverId = 1 + "";
			}
			if (params.getProductDesc() == null) {
				params.setProductDesc("商品");
			}

			// The `switch` reads the field, not the parameter. Every caller passes the field's own
			// value, so the two agree.
			switch (this.payType) {
			case 0:// alipay
				// The installed-app check uses the package name. If the app is missing, a popup is
				// shown and no request or progress dialog is created.
				if (CommonFunctionUtils.isAppInstalled(context,
						"com.eg.android.AlipayGphone")) {
					// Stored in a field so that `onGrRequestFinished` can cancel it once the
					// result arrives.
					progressdialog = new CustProgressDialog(context,
							GrR.style.gr_LoginDialog, "加载中...");
					progressdialog.show();
					// The network call runs off the calling thread. This dialog is passed as the
					// callback, and the type string "alipay" is what `onGrRequestFinished` matches
					// on.
					SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
						@Override
						public void run() {
							payControl.getAlipayId(context, serverId,
									String.valueOf(payMoney),
									GrBaseInfo.getInstance(), orderid, extraData, params, "alipay", GrPayXiaomiDialog.this);
						}
					});
				} else {
					dialog((Activity) context, "您未安装支付宝，请安装后重试！");
				}

				break;
			case 1:// wechat

				if (CommonFunctionUtils.isAppInstalled(context,
						"com.tencent.mm")) {
					progressdialog = new CustProgressDialog(context,
							GrR.style.gr_LoginDialog, "加载中...");
					progressdialog.show();
					SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
						@Override
						public void run() {
							// Unlike the Alipay call, this one also sends `agentId`. The type
							// "wechat" selects the second branch of the callback.
							payControl.getWechatId(context, serverId,
									String.valueOf(payMoney),
									GrBaseInfo.getInstance(), agentId, orderid,
									extraData, params, "wechat", GrPayXiaomiDialog.this);
						}
					});
				} else {
					dialog((Activity) context, "您未安装微信，请安装后重试！");
				}

				break;
			}

		}
	}

	/**
	 * Replaces the size later passed to `setContentView`, so it must be called before the dialog
	 * is first shown.
	 */
	public void setViewSize(ViewGroup.LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
		Log.i(TAG, "setViewSize");
	}

	/**
	 * Shows a centered popup with an OK button that dismisses it. It is used to report that the
	 * payment app is not installed.
	 */
	private void dialog(final Activity context, String errorMsg) {

		final PopupWindow popupWindow = new PopupWindow(context);
		View view = context.getLayoutInflater().inflate(
				GrR.layout.gr_pay_intercept_ysdk, null);
		popupWindow.setContentView(view);

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 设置宽高
		popupWindow.setWidth((int) (dm.heightPixels * 0.55));
		popupWindow.setHeight((int) (dm.heightPixels * 0.35));
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, with outside touch enabled, tapping outside the
		// popup closes it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00));

		TextView msg = (TextView) view.findViewById((GrR.id.gr_pay_intercept_msg));
		msg.setText(errorMsg);
		Button okButtom = (Button) view
				.findViewById(GrR.id.gr_pay_intercept_okButtom);
		okButtom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		// Anchored to the decor view of the static `instance`, not to the `Activity` passed in.
		popupWindow.showAtLocation(instance.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		super.dismiss();
	}

	public void show() {
		super.show();

	}

	@Override
	public void onGrRequestFinished(String type, Object result) {
		// The progress dialog is cancelled first, whatever the result type or outcome.
		CommonFunctionUtils.cancelDialog(progressdialog);
		if (type.equals("alipay")) {
			RechargeWebJavaBean params = (RechargeWebJavaBean) result;

			// Rejects a null result, a null message or order id, an empty URL, or `ret` 0. Each of
			// these shows a failure toast and closes the picker.
			if (params == null || params.getMsg() == null || params.getOrderid() == null || "".equals(params.getPay_url()) || params.getRet() == 0) {
				ToastUtils.toastShow(getContext(), "提交数据失败，请重新下单");
				this.dismiss();
				Log.i("solsavio", "alipay params null , return");
				return;
			}

			// Only `ret` 1 opens the web payment. Any other nonzero value, for example 2, shows
			// the server's message and leaves the picker open so the user can try again.
			if (params.getRet() == 1) {
				Intent intent = new Intent(context, GrWebReActivity.class);
				// The order id is the one copied in `onCreate`, not the result's order id. "bg"
				// tells the activity which method was used.
				intent.putExtra("order_id", orderid + "");
				intent.putExtra("bg", "alipay");
				intent.putExtra("pay_url", params.getPay_url());
				context.startActivity(intent);
				this.dismiss();
			} else {
				ToastUtils.toastShow(getContext(), params.getMsg() + "");
			}
		} else if (type.equals("wechat")) {
			// Handled the same way as the Alipay branch, except that "bg" is set to "wei" and the
			// log text differs.
			RechargeWebJavaBean params = (RechargeWebJavaBean) result;

			if (params == null || params.getMsg() == null || params.getOrderid() == null || "".equals(params.getPay_url()) || params.getRet() == 0) {
				ToastUtils.toastShow(getContext(), "提交数据失败，请重新下单");
				this.dismiss();
				Log.i("solsavio", "wx params null , return");
				return;
			}

			if (params.getRet() == 1) {
				Intent intent = new Intent(context, GrWebReActivity.class);
				intent.putExtra("order_id", orderid + "");
				intent.putExtra("bg", "wei");
				intent.putExtra("pay_url", params.getPay_url());
				context.startActivity(intent);
				this.dismiss();
			} else {
				ToastUtils.toastShow(getContext(), params.getMsg() + "");
			}
		}
	}

}
