/*
 * Payment-method picker: it fills the order's amount, role, game name, discount and support phone
 * into a layout, then offers WeChat and Alipay rows. A tap checks that the wallet app is
 * installed, shows a progress dialog and asks GrControlAllPay, on a pool thread, for a payment
 * link. The answer returns through onGrRequestFinished, tagged "wechat" or "alipay", which either
 * opens GrWebReActivity with the link or shows a toast. The isPaying flag is shared by onClick,
 * the callback and dismiss, so only one request runs at a time. updata must run before any tap
 * because it copies the price, server id and order id and creates payControl.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrControlAllPay;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * Serves as the click listener for its own views and as the result receiver passed as
 * GrPayDialog.this to payControl.
 */
public class GrPayDialog extends GrSmallDialog {
	private TextView phoneText;
	private TextView versionText;
	private ImageView closeBtn;
	private TextView titleText;
	private RelativeLayout layoutAlipay;
	private RelativeLayout layoutWechat;
	private TextView gameMoney;
	private TextView gameName;
	private TextView roleName;
	private Context context;
	private static final String TAG = "GrPayDialog";
	private SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener;
	private GRPayParams payParams;
	private GRUserExtraData extraData;
	private String orderid;
	/**
	 * Taken from getPrice and sent as a string, while the screen shows getPaid_amount, so the
	 * shown and sent amounts can differ.
	 */
	private int payMoney;
	private String serverId;
	/**
	 * Replaced on every request; onGrRequestFinished cancels whichever one is current.
	 */
	private Dialog progressdialog = null;
	private String agentId;
	private GrControlAllPay payControl;
	/**
	 * Set on the first tap and cleared by dismiss, by a missing wallet app or by a non-success
	 * server reply, so repeated taps during a request are ignored.
	 */
	private boolean isPaying = false;
	private TextView wechatDiscountText;
	private TextView alipayDiscountText;

	public GrPayDialog(Activity context, SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener, GRPayParams payParams, GRUserExtraData extraData) {
		super(context, GrR.style.gr_PayDialog_vivo);
		this.context = context;
		this.onPayProcessListener = onPayProcessListener;
		this.payParams = payParams;
		this.extraData = extraData;
	}

	/**
	 * In landscape the width equals the screen height, since the *100/100 leaves it unchanged, so
	 * a 2340x1080 screen gives a 1080 px wide dialog with 10dp side padding; portrait wraps
	 * content with 15dp padding.
	 */
	@Override
    protected void onStart() {
        super.onStart();
        WindowManager windowManager = getActivity().getWindowManager();
        Window window = getWindow();
		window.setGravity(Gravity.CENTER);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        Point outSize = new Point();
        display.getSize(outSize);
		int screenWidth= outSize.x;
		int screenHeight = outSize.y;
		if(screenWidth > screenHeight){
			window.getDecorView().setPadding(Util.DensityUtil.dip2px(getActivity(),10), 0, Util.DensityUtil.dip2px(getActivity(),10), 0);
			lp.width = screenHeight * 100 /100;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}else {
			window.getDecorView().setPadding(Util.DensityUtil.dip2px(getActivity(),15), 0, Util.DensityUtil.dip2px(getActivity(),15), 0);
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}

    }

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_pay_frame_solsavio, null);
	}

	@Override
	protected void initView(View view) {
		titleText = (TextView) view.findViewById(GrR.id.gr_solsavio_dialog_title_bar_titletext);
		closeBtn = (ImageView) view.findViewById(GrR.id.gr_solsavio_dialog_title_bar_button_close);
		closeBtn.setOnClickListener(this);
		layoutWechat = (RelativeLayout) view
				.findViewById(GrR.id.gr_pay_solsavio_layout_wechat);
		layoutWechat.setOnClickListener(this);
		layoutAlipay = (RelativeLayout) view
				.findViewById(GrR.id.gr_pay_solsavio_layout_alipay);
		layoutAlipay.setOnClickListener(this);
		gameMoney = (TextView) view.findViewById(GrR.id.gr_pay_paymoney_solsavio);
		gameName = (TextView) view.findViewById(GrR.id.gr_pay_gamename_solsavio);
		roleName = (TextView) view.findViewById(GrR.id.gr_pay_rolename_solsavio);
		phoneText = (TextView) view.findViewById(GrR.id.gr_pay_solsavio_kf_phone);
		versionText = (TextView) view.findViewById(GrR.id.gr_pay_sdkversion);
		wechatDiscountText = (TextView) view.findViewById(GrR.id.gr_pay_solsavio_layout_wechat_discount);
		alipayDiscountText = (TextView) view.findViewById(GrR.id.gr_pay_solsavio_layout_alipay_discount);
	}

	@Override
	protected void updata(View view) {
		if (payParams != null) {
			gameMoney.setText(payParams.getPaid_amount() + "");
			roleName.setText(payParams.getRoleName() + "");
			payMoney = payParams.getPrice();
			serverId = payParams.getServerId() + "";
			orderid = payParams.getOrderID();
			// Only an exactly empty discount hides both discount labels; otherwise the same text
			// is shown on both rows.
			if("".equals(payParams.getDiscount())) {
				wechatDiscountText.setVisibility(View.GONE);
				alipayDiscountText.setVisibility(View.GONE);
			} else {
				wechatDiscountText.setVisibility(View.VISIBLE);
				alipayDiscountText.setVisibility(View.VISIBLE);
				wechatDiscountText.setText(payParams.getDiscount() + "");
				alipayDiscountText.setText(payParams.getDiscount() + "");
			}
		}
		// The SDK version is shown with a "Y" prefix.
		versionText.setText("Y" + GrAPI.getInstance().getVersion());
		phoneText.setText("客服电话："
				+ ImageUtils.getStringKeyForValue(context, "solsavio_kfaddress_phonenum"));
		gameName.setText(ImageUtils.getApplicationName((Activity) context) + "");
		titleText.setText("支付中心");
		this.setCanceledOnTouchOutside(false);
		Log.i(TAG, "onCreate");
		payControl = new GrControlAllPay(context);
		agentId = CommonFunctionUtils.getAgentId(context);
		// A hide flag equal to 1 removes that payment row; any other value keeps it visible.
		if(payParams != null && payParams.getHideAlipay() == 1) {
			layoutAlipay.setVisibility(View.GONE);
		}

		if(payParams != null && payParams.getHideWx() == 1) {
			layoutWechat.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// Closing goes through the overridden dismiss, which also clears isPaying.
		if (view == closeBtn) {
			this.dismiss();
		}

		if (view == layoutWechat) {
			// The guard runs before the flag is set, so a second tap while a request is running
			// does nothing.
			if (isPaying)
				return;
			isPaying = true;
			if (payParams == null) {
				Log.i(TAG, "toPay WdToBuyInfo is null");
				return;
			}
			// An empty server id falls back to "1", both in payParams and in the serverId copied in
			// updata that the request sends.
			if (TextUtils.isEmpty(payParams.getServerId())) {
				payParams.setServerId("1");
				serverId = "1";
			}
			if (payParams.getProductDesc() == null) {
				payParams.setProductDesc("商品");
			}
			// The check uses the WeChat package name; isPaying is reset so the user can tap again
			// after installing.
			if (!(CommonFunctionUtils.isAppInstalled(context, "com.tencent.mm"))) {
				isPaying = false;
				dialog((Activity) context, "您未安装微信，请安装后重试！");
				return;
			} else {
				progressdialog = new CustProgressDialog(context, GrR.style.gr_LoginDialog, "加载中...");
				progressdialog.show();
				// The request runs off the UI thread; its result arrives in onGrRequestFinished
				// with the "wechat" tag given here.
				SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

					@Override
					public void run() {
						payControl.getWechatId(context, serverId, String.valueOf(payMoney), GrBaseInfo.getInstance(), agentId, orderid, extraData, payParams,
								"wechat", GrPayDialog.this);
					}
				});
			}
		}
		if (view == layoutAlipay) {
			if (isPaying)
				return;
			isPaying = true;
			if (payParams == null) {
				Log.i(TAG, "toPay WdToBuyInfo is null");
				return;
			}
			if (TextUtils.isEmpty(payParams.getServerId())) {
				payParams.setServerId("1");
				serverId = "1";
			}
			if (payParams.getProductDesc() == null) {
				payParams.setProductDesc("商品");
			}
			// Same flow as WeChat, checked against the Alipay package name.
			if (!(CommonFunctionUtils.isAppInstalled(context, "com.eg.android.AlipayGphone"))) {
				isPaying = false;
				dialog((Activity) context, "您未安装支付宝，请安装后重试！");
				return;
			} else {
				progressdialog = new CustProgressDialog(context, GrR.style.gr_LoginDialog, "加载中...");
				progressdialog.show();
				SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

					@Override
					public void run() {
						// Unlike the WeChat call, no agentId is passed for Alipay.
						payControl.getAlipayId(context, serverId, String.valueOf(payMoney), GrBaseInfo.getInstance(), orderid, extraData, payParams,
								"alipay", GrPayDialog.this);
					}
				});
			}

		}
	}

	/**
	 * Shows a message popup with one OK button that only closes it, anchored over this dialog.
	 */
	private void dialog(Activity activity, String str) {
		// 创建PopupWindow
		final PopupWindow popupWindow = new PopupWindow(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		// 加载布局
		View popupView = inflater.inflate(GrR.layout.gr_pay_intercept, null);
		// 填充布局
		popupWindow.setContentView(popupView);
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Both branches size the popup from the screen height: landscape 1080 px high gives
		// 702x486, portrait 2340 px high gives 819x585.
		if(metric.widthPixels > metric.heightPixels){
			popupWindow.setWidth((int)(metric.heightPixels *0.65));
			popupWindow.setHeight((int)(metric.heightPixels *0.45));
		}else{
			popupWindow.setWidth((int)(metric.heightPixels *0.35));
			popupWindow.setHeight((int)(metric.heightPixels *0.25));
		}

		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		TextView msg = (TextView) popupView.findViewById(GrR.id.gr_pay_intercept_msg);
		msg.setText(str);
		Button okbtn = (Button) popupView.findViewById(GrR.id.gr_pay_intercept_okButtom);
		okbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				popupWindow.dismiss();
				return;
			}
		});

		// Anchoring to this dialog's decor view makes the popup appear centred above the payment
		// dialog rather than behind it.
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

	}

	@Override
	public void dismiss() {
		// Clearing the flag here covers every exit path that closes the dialog, including the
		// failure and success branches of onGrRequestFinished.
		isPaying = false;
		super.dismiss();
	}

	@Override
    public void show() {
		super.show();
	}

	@Override
	public void onGrRequestFinished(String type, Object object) {
		// The progress dialog is cancelled before the type is checked, so it closes even for an
		// unknown type, which then does nothing else.
		CommonFunctionUtils.cancelDialog(progressdialog);
		if (type.equals("alipay")) {
			RechargeWebJavaBean result = (RechargeWebJavaBean) object;
			// A null result, a missing message or order id, an empty pay_url or a ret of 0 all
			// count as a failed order: the user gets a toast and the whole dialog closes.
			if (result == null || result.getMsg() == null || result.getOrderid() == null || "".equals(result.getPay_url()) || result.getRet() == 0) {
				ToastUtils.toastShow(this.getContext(), "提交数据失败，请重新下单");
				this.dismiss();
				Log.i("solsavio", "alipay params null , return");
				return;
			}

			// Only ret 1 opens the payment page; any other non-zero ret shows the server's message
			// and leaves the dialog open with the buttons usable again.
			if (1 == result.getRet()) {
				Intent pay = new Intent(context, GrWebReActivity.class);
				// The order id sent to the activity comes from payParams, not from the server's
				// result.
				pay.putExtra("order_id", payParams.getOrderID() + "");
				// The "bg" extra tells GrWebReActivity which channel opened it: "alipay" here,
				// "wei" for WeChat.
				pay.putExtra("bg", "alipay");
				pay.putExtra("pay_url", result.getPay_url());
				context.startActivity(pay);
				this.dismiss();
			} else{
				ToastUtils.toastShow(this.getContext(), result.getMsg() + "");
				isPaying = false;
			}
		} else if(type.equals("wechat")) {
			RechargeWebJavaBean result = (RechargeWebJavaBean) object;
			if (result == null || result.getMsg() == null || result.getOrderid() == null || "".equals(result.getPay_url()) || result.getRet() == 0) {
				ToastUtils.toastShow(this.getContext(), "提交数据失败，请重新下单");
				this.dismiss();
				Log.i("solsavio", "wx params null , return");
				return;
			}

			if (1 == result.getRet()) {
				Intent pay = new Intent(context, GrWebReActivity.class);
				// The two H5 extras are added only when pay_way is exactly "weixin_h5" and a
				// referer URL is present; otherwise the activity gets just the order id, channel
				// and pay_url.
				if (result != null && result.getPay_way() != null && result.getPay_way().equals("weixin_h5")) {
					if (result.getReferer_url() != null) {
						pay.putExtra("weixin_h5", result.getPay_way() + "");
						pay.putExtra("referer_url", result.getReferer_url() + "");
					}
				}
				pay.putExtra("order_id", payParams.getOrderID() + "");
				pay.putExtra("bg", "wei");
				pay.putExtra("pay_url", result.getPay_url());
				// The activity is started from the host Activity's context before this dialog
				// closes.
				context.startActivity(pay);
				this.dismiss();
			} else {
				ToastUtils.toastShow(this.getContext(), result.getMsg() + "");
				isPaying = false;
			}
		}
	}

}
