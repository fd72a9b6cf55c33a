/*
 * Runs a full-screen checkout dialog that shows the price from GRPayParams and lets the user
 * choose payment type 0 (tag "alipay") or 1 (tag "wechat"); flags can hide either one. On confirm,
 * enterSelect fills in defaults, checks that the matching app is installed, shows a progress
 * dialog and runs the GrControlAllPay request on a pool thread with this dialog as listener. The
 * reply arrives in onGrRequestFinished, which cancels the progress dialog. On success it starts
 * GrWebReActivity with the order id and pay URL, then closes this dialog.
 */
package com.solsavio.mobile.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.solsavio.mobile.base.GrFullScreenDialog;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.statistics.util.ToastUtils;

public class GrPayHuaweiDialog extends GrFullScreenDialog {

	private ImageView backBtn;

	/**
	 * 商品价格
	 */
	private TextView productMoney;
	/**
	 * 支付金额
	 */
	private TextView payMoneyTv;

	/**
	 * 支付方式
	 */
	private ImageView imageAlipay;
	private ImageView imageWechat;

	private LinearLayout layoutAlipay;
	private RelativeLayout layoutWechat;

	private Button comfirmBtn;

	/**
	 * 拉起支付的参数数据
	 */
	private GRPayParams params;
	private GRUserExtraData extraData;
	private int ratio;

	/**
	 * Selected payment: 0 for the alipay option, 1 for the wechat option; the constructor sets it
	 * to 1.
	 */
	private int payType;
	/**
	 * A value of 1 hides that option's row; 0 keeps it.
	 */
	private int hideAlipay;
	private int hideWx;

	/**
	 * Created for each payment request and cancelled in onGrRequestFinished.
	 */
	private Dialog progressdialog = null;
	private SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener;
	private GrControlAllPay payControl;

	/**
	 * Values copied from params in updata and passed to the payment request; enterSelect can
	 * replace serverId with "1".
	 */
	private String serverId;
	private int payMoney;
	private String orderid;
	private String agentId;


	public GrPayHuaweiDialog(Activity context, SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener, GRPayParams params, GRUserExtraData extraData, int ratio, int hideAlipay, int hideWx) {
		super(context);
		this.payType= 1;
		this.onPayProcessListener = onPayProcessListener;

		this.params = params;
		this.extraData = extraData;
		this.ratio = ratio;
		this.hideAlipay = hideAlipay;
		this.hideWx = hideWx;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_pay_frame_huawei, null);
	}

	@Override
	protected void initView(View rootView) {
		backBtn = (ImageView)rootView.findViewById(GrR.id.gr_huawei_dialog_title_bar_button_back);
		//商品价格
		productMoney = (TextView)rootView.findViewById(GrR.id.gr_huawei_dialog_pay_money);
		//支付金额
		payMoneyTv = (TextView)rootView.findViewById(GrR.id.gr_huawei_dialog_will_pay_money);
		//支付方式
		imageAlipay = (ImageView) rootView.findViewById(GrR.id.gr_huawei_select_alipay);
		imageWechat = (ImageView)rootView.findViewById(GrR.id.gr_huawei_select_wechat);
		layoutAlipay = (LinearLayout) rootView.findViewById(GrR.id.gr_huawei_pay_part_layout_alipay);
		layoutWechat = (RelativeLayout)rootView.findViewById(GrR.id.gr_huawei_pay_part_layout_wechat);
		comfirmBtn = (Button) rootView.findViewById(GrR.id.gr_huawei_pay_comfirm);

		backBtn.setOnClickListener(this);
		layoutAlipay.setOnClickListener(this);
		layoutWechat.setOnClickListener(this);
		comfirmBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View rootView) {
		if(params != null) {
			// Both the product price and the amount to pay show the price with a ¥ prefix.
			productMoney.setText("¥" + params.getPrice());
			payMoneyTv.setText("¥" +params.getPrice());
		}

		payControl = new GrControlAllPay(getActivity());
		if (params != null) {
			payMoney = params.getPrice();
			serverId = params.getServerId() + "";
			orderid = params.getOrderID();
		}
		agentId = CommonFunctionUtils.getAgentId(getActivity());

		if (hideAlipay == 1) {
			layoutAlipay.setVisibility(View.GONE);
		}
		if (hideWx == 1) {
			layoutWechat.setVisibility(View.GONE);
		}
		// When exactly one option is hidden, the other is preselected. When neither is hidden,
		// enterSelect is not called and payType keeps its constructor value 1. When both are
		// hidden, confirm only shows a maintenance toast.
		if (hideAlipay == 1 && hideWx == 0) {
			payType = 1;
			enterSelect(payType,false);
		}
		if (hideAlipay == 0 && hideWx == 1) {
			payType = 0;
			enterSelect(payType, false);
		}
	}



	@Override
	public void onClick(View v) {
		if(v == backBtn) {
			dismiss();
		}

		if (v == layoutWechat) {
			payType = 1;    //微信支付
			enterSelect(payType, false);
		}
		if (v == layoutAlipay) { //支付宝支付
			payType = 0;   //支付宝支付
			enterSelect(payType, false);
		}

		if (v == comfirmBtn) {
			if (hideAlipay == 1 && hideWx == 1) {
				ToastUtils.toastShow(getActivity(),"支付系统正在维护");
				return;
			}
			// Confirm reuses enterSelect with isPay true and pays with the current payType.
			enterSelect(payType, true);
		}
	}

	/**
	 * With isPay false only the selection icons change. With isPay true the payment branch
	 * switches on the payType field rather than on type; every caller passes payType, so the two
	 * agree.
	 */
	private void enterSelect(int type, boolean isPay) {
		if (!isPay) {
			//选择支付方式显示
			if (type == 0) {  //支付宝选中
				imageAlipay.setImageResource(GrR.drawable.gr_pay_select_true_huawei);
				imageWechat.setImageResource(GrR.drawable.gr_pay_select_false_huawei);

			}else {
				imageAlipay.setImageResource(GrR.drawable.gr_pay_select_false_huawei);
				imageWechat.setImageResource(GrR.drawable.gr_pay_select_true_huawei);
			}
		} else {
			//真正支付操作

			if (params == null) {
				Log.i(GrPayHuaweiDialog.class.getName() + "", "toPay WdToBuyInfo is null");
				return;
			}

			// 如果游戏没有传serverId参数，传1
			if (TextUtils.isEmpty(params.getServerId())) {
				params.setServerId("1");
				serverId = "1";
			}

			// 如果游戏没有传ProductDesc参数，传“商品”
			if (params.getProductDesc() == null) {
				params.setProductDesc("商品");
			}


			switch (payType) {
				case 0:  //alipay
					// The package check comes before any progress is shown. The request runs on
					// SolsaVioThreadManager's pool, off the UI thread, and its result comes back
					// through onGrRequestFinished with tag "alipay".
					if (CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
						progressdialog = new CustProgressDialog(getActivity(), GrR.style.gr_LoginDialog, "加载中...");
						progressdialog.show();
						SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
							@Override
							public void run() {
								payControl.getAlipayId(getActivity(), serverId, String.valueOf(payMoney), GrBaseInfo.getInstance(), orderid, extraData, params, "alipay", GrPayHuaweiDialog.this);
							}
						});
					} else {
						dialog(getActivity(), "您未安装支付宝，请安装后重试！");
					}


					break;
				case 1: //wechat
					// Same flow as case 0, except that getWechatId also takes agentId and the tag
					// is "wechat".
					if (CommonFunctionUtils.isAppInstalled(getActivity(),"com.tencent.mm")) {
						progressdialog = new CustProgressDialog(getActivity(), GrR.style.gr_LoginDialog, "加载中...");
						progressdialog.show();
						SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
							@Override
							public void run() {
								payControl.getWechatId(getActivity(), serverId, String.valueOf(payMoney),
										GrBaseInfo.getInstance(), agentId, orderid,
										extraData, params, "wechat", GrPayHuaweiDialog.this);
							}
						});
					} else {
						dialog(getActivity(), "您未安装微信，请安装后重试！");
					}

					break;

			}

		}
	}

	private void dialog(Activity activity, String str){
		final PopupWindow popupWindow = new PopupWindow(activity);
		View view = activity.getLayoutInflater().inflate(GrR.layout.gr_pay_intercept_ysdk, null);
		//加载弹出框的布局
		popupWindow.setContentView(view);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width is 60% of the screen width and height is 40% of that same width; on a
		// 1080-pixel-wide screen that gives 648 by 432. The popup is centred on this dialog's
		// decor view and closes on OK or on an outside touch.
		popupWindow.setWidth((int)(dm.widthPixels*0.6));
		popupWindow.setHeight((int) (dm.widthPixels*0.4));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView msg = (TextView) view.findViewById(GrR.id.gr_pay_intercept_msg);
		Button okButton = (Button) view.findViewById(GrR.id.gr_pay_intercept_okButtom);
		msg.setText(str);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onGrRequestFinished(String tag, Object result) {
		// The progress dialog is cancelled first, whatever the tag.
		CommonFunctionUtils.cancelDialog(progressdialog);
		if (tag.equals("alipay")) {    //支付宝
			RechargeWebJavaBean rechargeWebJavaBean = (RechargeWebJavaBean) result;
			// The response is rejected when it is null, lacks msg or orderid, has an empty
			// pay_url, or has ret 0; the user is asked to place the order again and the dialog
			// closes.
			if (rechargeWebJavaBean == null || rechargeWebJavaBean.getMsg() == null || rechargeWebJavaBean.getOrderid() == null || "".equals(rechargeWebJavaBean.getPay_url()) || rechargeWebJavaBean.getRet() == 0) {
				ToastUtils.toastShow(getActivity(), "提交数据失败，请重新下单");
				dismiss();
				Log.i("solsavio","alipay params null , return");
				return;
			}

			// Only ret 1 opens the payment page; any other non-zero ret shows the server message
			// and leaves the dialog open for another try.
			if (rechargeWebJavaBean.getRet() == 1) {
				Intent intent = new Intent(getActivity(), GrWebReActivity.class);
				intent.putExtra("order_id", orderid + "");
				intent.putExtra("bg", "alipay");
				intent.putExtra("pay_url", rechargeWebJavaBean.getPay_url());
				getActivity().startActivity(intent);
				dismiss();
			} else {
				ToastUtils.toastShow(getActivity(), "" + rechargeWebJavaBean.getMsg());
			}
    	}else if (tag.equals("wechat")) { //微信
			RechargeWebJavaBean rechargeWebJavaBean = (RechargeWebJavaBean) result;
			// Same checks as the alipay branch; the only difference is that the "bg" extra is
			// "wei" here.
			if (rechargeWebJavaBean == null || rechargeWebJavaBean.getMsg() == null || rechargeWebJavaBean.getOrderid() == null || "".equals(rechargeWebJavaBean.getPay_url()) || rechargeWebJavaBean.getRet() == 0) {
				ToastUtils.toastShow(getActivity(), "提交数据失败，请重新下单");
				dismiss();
				Log.i("solsavio","wx params null , return");
				return;
			}
			if (rechargeWebJavaBean.getRet() == 1) {
				Intent intent = new Intent(getActivity(), GrWebReActivity.class);
				intent.putExtra("order_id", orderid + "");
				intent.putExtra("bg", "wei");
				intent.putExtra("pay_url", rechargeWebJavaBean.getPay_url());
				getActivity().startActivity(intent);
				dismiss();
			} else {
				ToastUtils.toastShow(getActivity(), "" + rechargeWebJavaBean.getMsg());
			}
		}
	}
}
