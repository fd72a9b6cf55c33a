/*
 * Shows a payment dialog where the player picks Alipay or WeChat for the order in params, and then
 * submits it. Confirming runs the chosen channel's order request on a pool thread through
 * GrControlAllPay, passing this dialog along, and the answer arrives in onGrRequestFinished under
 * the type string "alipay" or "wechat". A good answer opens GrWebReActivity with the returned pay
 * URL. payType is shared between the row clicks and enterSelect. progressdialog is shown in
 * enterSelect and cancelled in onGrRequestFinished. updata reads views bound in initView, so it
 * depends on initView having run first.
 */
package com.solsavio.mobile.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

/**
 * 支付渠道oppo
 */
public class GrPayOppoDialog extends GrFullScreenDialog {
	/**
	 * Created anew for each submit and cancelled when the request result arrives, so it only
	 * refers to the latest progress dialog.
	 */
	private Dialog progressdialog = null;
	private ImageView backBtn;
	private TextView payMoneyTv;
	private ImageView imageAlipay, imageWechat;
	private RelativeLayout layoutAlipay;
	private LinearLayout layoutWechat;
	private Button comfirmBtn;

	private GrControlAllPay payControl;

	/**
	 * 0 means Alipay and 1 means WeChat, matching the switch in enterSelect; the default is
	 * WeChat.
	 */
	private int payType = 1;

	private int payMoney;
	private String serverId;
	private String orderid;
	private String agentId;

	private SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener;
	private GRPayParams			params;
	private GRUserExtraData	extraData;
	private int	ratio;//比例

	/**
	 * Only the value 1 hides a channel; any other value leaves it visible.
	 */
	private int hideAlipay = 0;
	private int hideWx = 0;

	public GrPayOppoDialog(Activity context,
			SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener, GRPayParams params,
			GRUserExtraData extraData, int ratio, int hideAlipay, int hideWx) {
		super(context);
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
		return inflater.inflate(GrR.layout.gr_pay_frame_oppo, null);
	}

	@Override
	protected void initView(View view) {
		backBtn = (ImageView) view
				.findViewById(GrR.id.gr_oppo_dialog_title_bar_button_back);
		payMoneyTv = (TextView) view
				.findViewById(GrR.id.gr_oppo_dialog_pay_money);
		imageAlipay = (ImageView) view.findViewById(GrR.id.gr_oppo_select_alipay);
		imageWechat = (ImageView) view.findViewById(GrR.id.gr_oppo_select_weichat);
		layoutAlipay = (RelativeLayout) view
				.findViewById(GrR.id.gr_oppo_pay_part_layout_alipay);
		layoutWechat = (LinearLayout) view
				.findViewById(GrR.id.gr_oppo_pay_part_layout_weichat);
		comfirmBtn = (Button) view.findViewById(GrR.id.gr_oppo_pay_comfirm);

		backBtn.setOnClickListener(this);

		layoutAlipay.setOnClickListener(this);
		layoutWechat.setOnClickListener(this);
		comfirmBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {
		if (null != params) {
			// The amount shown is price times ratio while the button shows the raw price, e.g.
			// price 6 and ratio 10 give "60元宝" and "支付6元".
			payMoneyTv.setText((params.getPrice()*ratio) + "元宝");
			comfirmBtn.setText("支付" + params.getPrice() + "元");
		}
		// Built here and not in the constructor because it needs the activity; enterSelect's pay
		// branches call it.
		payControl = new GrControlAllPay(getActivity());
		if (params != null) {
			payMoney = params.getPrice();
			// Concatenating with "" turns a null server id into the string "null"; enterSelect
			// replaces this copy when it sets the default.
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

		// When exactly one channel is hidden, the other is selected and its tick is drawn; with
		// neither hidden, payType stays 1 but no tick is set here.
		if (hideAlipay == 1 && hideWx == 0) {
			payType = 1;
			enterSelect(payType, false);
		}
		
		if (hideAlipay == 0 && hideWx == 1) {
			payType = 0;
			enterSelect(payType, false);
		}
	}

	@Override
	public void onClick(View v) {
		// These checks are separate ifs, but since the views are distinct only one of them matches
		// per click.
		if (v == backBtn) {
			dismiss();
		}
		if (v == layoutWechat) {
			payType = 1;
			enterSelect(payType, false);
		}
		if (v == layoutAlipay) {
			payType = 0;
			enterSelect(payType, false);
		}
		if (v == comfirmBtn) {
			// With both channels hidden no request is made, so a maintenance toast is shown
			// instead.
			if (hideAlipay == 1 && hideWx == 1) {
				ToastUtils.toastShow(getActivity(), "支付系统正在维护");
				return;
			}
			enterSelect(payType, true);

		}
	}

	/**
	 * With isClick false it only redraws the two ticks for tag; with true it ignores tag, submits
	 * the order for the current payType, and returns early on null params or a missing app.
	 */
	private void enterSelect(int tag, boolean isClick) {
		if (!isClick) {
			if (tag == 0) {
				imageAlipay
						.setImageResource(GrR.drawable.gr_pay_select_true_oppo);
				imageWechat
						.setImageResource(GrR.drawable.gr_pay_select_false_oppo);
			} else {
				imageAlipay
						.setImageResource(GrR.drawable.gr_pay_select_false_oppo);
				imageWechat
						.setImageResource(GrR.drawable.gr_pay_select_true_oppo);
			}
			return;
		}
		if (params == null) {
			Log.i(GrPayOppoDialog.class.getName(),
					"toPay WdToBuyInfo is null");
			return;
		}

		// These defaults fill params, and the serverId copied in updata, before the request.
		if (TextUtils.isEmpty(params.getServerId())) {
			params.setServerId("1");
			serverId = "1";
		}
		if (null == params.getProductDesc()) {
			params.setProductDesc("商品");
		}
		// A payType other than 0 or 1 matches no case, so nothing is submitted and no progress
		// dialog is shown.
		switch (payType) {
		case 0:// 支付宝
			// The check uses the Alipay package name; if it is not installed, a popup is shown and
			// no request is made.
			if (!CommonFunctionUtils.isAppInstalled(getActivity(),
					"com.eg.android.AlipayGphone")) {
				dialog(getActivity(), "您未安装支付宝，请安装后重试！");
				return;
			}
			progressdialog = new CustProgressDialog(GrPayOppoDialog.this
					.getActivity(), GrR.style.gr_LoginDialog, "加载中...");
			progressdialog.show();
			// The request runs off the UI thread; the progress dialog stays up until
			// onGrRequestFinished cancels it.
			SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					payControl.getAlipayId(GrPayOppoDialog.this.getActivity(),
							serverId, String.valueOf(payMoney),
							GrBaseInfo.getInstance(), orderid, extraData,
							params, "alipay", GrPayOppoDialog.this);
				}
			});

			break;
		// WeChat also sends agentId, which the Alipay call does not take.
		case 1:
			if (!CommonFunctionUtils.isAppInstalled(getActivity(),
					"com.tencent.mm")) {
				dialog(getActivity(), "您未安装微信，请安装后重试！");
				return;
			}
			progressdialog = new CustProgressDialog(GrPayOppoDialog.this
					.getActivity(), GrR.style.gr_LoginDialog, "加载中...");
			progressdialog.show();
			SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				public void run() {
					payControl.getWechatId(GrPayOppoDialog.this.getActivity(),
							serverId, String.valueOf(payMoney),
							GrBaseInfo.getInstance(), agentId, orderid,
							extraData, params, "wechat", GrPayOppoDialog.this);
				}
			});

			break;
		}
	}

	/**
	 * Shows msg in a popup over this dialog, closed by its OK button or by a touch outside.
	 */
	private void dialog(Activity context, String msg) {
		final PopupWindow pop = new PopupWindow(context);
		View view = context.getLayoutInflater().inflate(
				GrR.layout.gr_pay_intercept_ysdk, null);
		pop.setContentView(view);

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Both sides come from the screen width, e.g. 1080 px wide gives a 648 by 432 popup.
		pop.setWidth((int) (dm.widthPixels * 0.6));
		pop.setHeight((int) (dm.widthPixels * 0.4));

		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		TextView text = (TextView) view.findViewById(GrR.id.gr_pay_intercept_msg);
		text.setText(msg);
		Button btn = (Button) view
				.findViewById(GrR.id.gr_pay_intercept_okButtom);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

	}

	@Override
	public void onGrRequestFinished(String type, Object object) {
		// The progress dialog is cancelled before the type check, so it also closes for a type
		// matching neither branch.
		CommonFunctionUtils.cancelDialog(progressdialog);
		if (type.equals("alipay")) {// 支付宝支付
			RechargeWebJavaBean alipayWebJavaBean = (RechargeWebJavaBean) object;
			// An answer counts as usable only if it is non-null, has a message and order id, a
			// pay_url that is not exactly "" (null passes), and a nonzero ret.
			if (alipayWebJavaBean != null && alipayWebJavaBean.getMsg() != null
					&& alipayWebJavaBean.getOrderid() != null
					&& !"".equals(alipayWebJavaBean.getPay_url())
					&& alipayWebJavaBean.getRet() != 0) {
				// Only ret 1 opens the pay page and closes this dialog; any other nonzero ret
				// toasts the server message and leaves the dialog open for a retry.
				if (alipayWebJavaBean.getRet() == 1) {
					Intent intent = new Intent(getActivity(),
							GrWebReActivity.class);
					// Uses the order id from params, not the one in the answer; a null id becomes
					// the string "null".
					intent.putExtra("order_id", orderid + "");
					intent.putExtra("bg", "alipay");
					intent.putExtra("pay_url", alipayWebJavaBean.getPay_url());
					getActivity().startActivity(intent);
					dismiss();
				} else
					ToastUtils.toastShow(getActivity(),
							alipayWebJavaBean.getMsg() + "");

			} else {
				// A failed answer closes the dialog, so the player must start a new order.
				ToastUtils.toastShow(getActivity(), "提交数据失败，请重新下单");
				dismiss();
				Log.i("solsavio", "alipay params null , return");
				return;
			}
		} else if (type.equals("wechat")) {// 微信支付
			RechargeWebJavaBean wechatWebJavaBean = (RechargeWebJavaBean) object;
			if (wechatWebJavaBean != null && wechatWebJavaBean.getMsg() != null
					&& wechatWebJavaBean.getOrderid() != null
					&& !"".equals(wechatWebJavaBean.getPay_url())
					&& wechatWebJavaBean.getRet() != 0) {
				if (wechatWebJavaBean.getRet() == 1) {
					Intent intent = new Intent(getActivity(),
							GrWebReActivity.class);
					intent.putExtra("order_id", orderid + "");
					// The WeChat branch marks the page with "wei", while Alipay uses "alipay".
					intent.putExtra("bg", "wei");
					intent.putExtra("pay_url", wechatWebJavaBean.getPay_url());
					getActivity().startActivity(intent);
					dismiss();
				} else
					ToastUtils.toastShow(getActivity(),
							wechatWebJavaBean.getMsg() + "");

			} else {
				ToastUtils.toastShow(getActivity(), "提交数据失败，请重新下单");
				dismiss();
				Log.i("solsavio", "wx params null , return");
				return;
			}
		}
	}
}
