/*
 * Shows a payment dialog where the player picks WeChat or Alipay, then fetches a payment URL in
 * the background and opens it in GrWebReActivity. The constructor stores the pay parameters and
 * hide flags. onCreate inflates the layout, fills the coin and price labels and applies the flags,
 * and onClick sends each tap to enterSelect. On confirm, enterSelect checks that the chosen app is
 * installed, shows a progress dialog and runs the request on a thread pool with this dialog as
 * callback. onGrRequestFinished closes the progress dialog, then either starts the web activity or
 * shows a toast.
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
import com.solsavio.mobile.widget.view.GrControlAllPay;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrPayVivoDialog extends Dialog implements android.view.View.OnClickListener, GrRequestCallback {
    private static final String TAG = "GrPayVivoDialog";
    /**
     * Each constructor call overwrites this field, so it refers to the last dialog built;
     * getInstance, the close button and the install prompt all use it.
     */
    private static GrPayVivoDialog instance = null;
    private ImageView closeBtn;
    private TextView titleText;
    private Dialog progressdialog = null;
    private Button confirmBtn;
    private GrControlAllPay grControlAllPay;
    private ImageView imageWechat, imageAlipay;
    private LinearLayout layoutWechat, layoutAlipay;
    /**
     * A value of 1 means WeChat and 0 means Alipay. It starts at 1, so WeChat is the choice
     * confirm uses when neither option is hidden and nothing was tapped.
     */
    private int payType = 1;
    private TextView gameCoin;//游戏币
    private Activity activity;
    private String orderid;//订单号
    private int payMoney;//需要支付的金额
    private String serverId;//服务器ID
    private String agentId;
    private ViewGroup.LayoutParams layoutParams;//布局
    private SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener;//支付回调
    private GRPayParams payParams; //充值信息
    private GRUserExtraData extraData;//cp信息
    /**
     * Multiplies the price for the coin label, e.g. price 6 with ratio 10 shows "60元宝".
     */
    private int ratio;
    /**
     * A value of 1 hides that payment row; any other value leaves it visible.
     */
    private int hideAlipay=0;
    private int hideWx=0;

    public GrPayVivoDialog(Activity context, SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener, GRPayParams payParams, GRUserExtraData extraData, int ratio,int hideAlipay,int hideWx) {
        super(context, GrR.style.gr_PayDialog_vivo);
        this.activity = context;
        // These wrap-content params are read by setContentView in onCreate, so setViewSize must
        // run before the dialog is first shown for its params to apply.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        instance = this;
        this.onPayProcessListener =onPayProcessListener;
        this.payParams =payParams;
        this.extraData =extraData;
        this.ratio =ratio;
        this.hideAlipay=hideAlipay;
        this.hideWx=hideWx;
    }

    public static GrPayVivoDialog getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(GrR.layout.gr_pay_frame_vivo, null);
        this.setContentView(relativeLayout, layoutParams);
        titleText = (TextView) relativeLayout.findViewById(GrR.id.gr_vivo_dialog_title_bar_titletext);
        imageAlipay = (ImageView)relativeLayout.findViewById(GrR.id.gr_vivo_select_alipay);
        imageWechat =(ImageView) relativeLayout.findViewById(GrR.id.gr_vivo_select_weichat);
        closeBtn = (ImageView) relativeLayout.findViewById(GrR.id.gr_vivo_dialog_title_bar_button_close);
        closeBtn.setOnClickListener(this);
        confirmBtn = (Button)relativeLayout.findViewById(GrR.id.gr_vivo_pay_comfirm);
        confirmBtn.setOnClickListener(this);
        layoutWechat=(LinearLayout) relativeLayout.findViewById(GrR.id.gr_vivo_pay_part_layout_weichat);
        layoutWechat.setOnClickListener(this);
        layoutAlipay=(LinearLayout) relativeLayout.findViewById(GrR.id.gr_vivo_pay_part_layout_alipay);
        layoutAlipay.setOnClickListener(this);
        gameCoin=(TextView) relativeLayout.findViewById(GrR.id.gr_vivo_pay_game_coin);
        if(this.payParams!=null){
            gameCoin.setText(payParams.getPrice() * this.ratio + "元宝");
            confirmBtn.setText("去充值" + payParams.getPrice() + "元并支付");
        }

        titleText.setText("请先充值");
        setCanceledOnTouchOutside(false);
        Log.i(TAG, "onCreate");
        grControlAllPay = new GrControlAllPay(activity);
        // These values are copied once here; enterSelect updates serverId when it sets the server
        // ID default.
        if (payParams != null) {
            payMoney = payParams.getPrice();//需要支付的金额
            serverId = payParams.getServerId() + "";//服务器ID
            orderid = payParams.getOrderID();//订单号
        }
        agentId = CommonFunctionUtils.getAgentId(activity);
        // If both flags are 1, both rows are gone and confirm only shows a maintenance toast.
        if(hideAlipay==1){
            layoutAlipay.setVisibility(View.GONE);//隐藏支付宝
        }
        if(hideWx==1){
            layoutWechat.setVisibility(View.GONE);//隐藏微信
        }
        // Only when exactly one option is hidden is the remaining one marked as selected;
        // otherwise the icons keep their layout state while payType stays 1.
        if(hideAlipay==1&&hideWx==0){
            payType=1;
            enterSelect(payType,false);//隐藏支付宝  默认选中微信
        }
        if(hideAlipay==0&&hideWx==1){
            payType=0;
            enterSelect(payType,false);//隐藏微信 默认选中支付宝
        }
        Util.applyDialogCompat(GrPayVivoDialog.this);//对话框兼容处理
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs, but v can equal at most one of the views, so only one branch
        // runs per tap.
        if (v == closeBtn) {
            if (instance != null) {
                instance.dismiss();
            }
        }
        if (v == layoutWechat) {
            payType = 1;
            enterSelect(payType,false);
        }

        if (v == layoutAlipay) {
            payType = 0;
            enterSelect(payType,false);
        }
        if (v == confirmBtn) {
            // With both methods hidden no payment is possible, so the request is never started.
            if(hideAlipay==1&&hideWx==1){
                ToastUtils.toastShow(activity,"支付系统正在维护");
                return;
            }
            enterSelect(payType,true);
        }
    }
    /**
     * With tag false this only swaps the selection icons (0 marks Alipay, any other value WeChat)
     * and returns. With tag true it starts a payment for the current selection.
     */
    private void enterSelect(int type,boolean tag) {
        if (tag==false){
            if (type==0){
                imageAlipay.setImageResource(GrR.drawable.gr_pay_select_true_vivo);
                imageWechat.setImageResource(GrR.drawable.gr_pay_select_false_vivo);
            }
            else{
                imageAlipay.setImageResource(GrR.drawable.gr_pay_select_false_vivo);
                imageWechat.setImageResource(GrR.drawable.gr_pay_select_true_vivo);
            }
            return;
        }
        if (payParams == null) {
            Log.i(TAG, "toPay WdToBuyInfo is null");
            return;
        }
        // An empty server ID defaults to "1" in both payParams and the serverId field, so the
        // request arguments and payParams agree.
        if (TextUtils.isEmpty(payParams.getServerId())) {
            payParams.setServerId("1");
            serverId = "1";
        }
        // A null product description becomes "商品" before payParams is passed to the request.
        if (payParams.getProductDesc() == null) {
            payParams.setProductDesc("商品");
        }
        // Dispatches on the payType field; onClick passes this same value as type, so the two
        // agree.
        switch (payType) {
            case 0:
                // If the app is not installed, a popup is shown instead and no progress dialog or
                // request starts.
                if (!CommonFunctionUtils.isAppInstalled(activity,"com.eg.android.AlipayGphone")) {
                    dialog((Activity) activity, "您未安装支付宝，请安装后重试！");
                    return;
                }
                // Kept in a field so onGrRequestFinished can cancel it when the request calls
                // back.
                progressdialog = new CustProgressDialog(activity, GrR.style.gr_LoginDialog, "加载中...");
                progressdialog.show();
                SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // payMoney is sent as a decimal string, e.g. 6 becomes "6". The "alipay"
                        // label matches the branch checked in onGrRequestFinished.
                        grControlAllPay.getAlipayId(activity, serverId, String.valueOf(payMoney), GrBaseInfo.getInstance(), orderid, extraData, payParams, "alipay", GrPayVivoDialog.this);
                    }
                });
                break;
            case 1:
                if (!CommonFunctionUtils.isAppInstalled(activity,"com.tencent.mm")) {
                    dialog((Activity) activity, "您未安装微信，请安装后重试！");
                    return;
                }
                progressdialog = new CustProgressDialog(activity, GrR.style.gr_LoginDialog, "加载中...");
                progressdialog.show();
                SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the Alipay call, this one also passes the agentId read in
                        // onCreate, and its label is "wechat".
                        grControlAllPay.getWechatId(activity, serverId, String.valueOf(payMoney), GrBaseInfo.getInstance(), agentId, orderid,extraData, payParams, "wechat", GrPayVivoDialog.this);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the params used by setContentView; after onCreate has run this has no visible
     * effect.
     */
    public void setViewSize(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        Log.i(TAG, "setViewSize");
    }

    /**
     * Sizes the popup from the screen height alone, e.g. a 1080 px tall display gives 594 px width
     * and 378 px height.
     */
    private void dialog(Activity act, String str) {
        final PopupWindow popupWindow = new PopupWindow(act);
        LayoutInflater inflater = act.getLayoutInflater();
        View layout = inflater.inflate(GrR.layout.gr_pay_intercept_ysdk, null);
        popupWindow.setContentView(layout);
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        popupWindow.setWidth((int) (dm.heightPixels * 0.55));
        popupWindow.setHeight((int) (dm.heightPixels * 0.35));
        // With a transparent background drawable and outside touch enabled, a tap outside the
        // popup closes it, as the OK button does.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        TextView msgText = (TextView) layout.findViewById(GrR.id.gr_pay_intercept_msg);
        msgText.setText(str);
        Button okButton = (Button) layout.findViewById(GrR.id.gr_pay_intercept_okButtom);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Centred over the decor view of the static instance rather than act's own window.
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
    public void onGrRequestFinished(String type, Object baseJavaBean) {
        // The progress dialog is closed first, whatever the result.
        CommonFunctionUtils.cancelDialog(progressdialog);
        if (type.equals("alipay")) {
            RechargeWebJavaBean bean = (RechargeWebJavaBean) baseJavaBean;
            // A null bean, a missing msg or orderid, an empty pay_url or ret 0 all count as
            // failure. The dialog then closes, so the player has to place the order again.
            if (bean == null || bean.getMsg() == null || bean.getOrderid() == null || "".equals(bean.getPay_url()) || bean.getRet() == 0) {
                ToastUtils.toastShow(getContext(), "提交数据失败，请重新下单");
                dismiss();
                Log.i("solsavio", "alipay params null , return");
                return;
            }
            // When ret is 1, the web activity gets the local orderid rather than the bean's. Any
            // other nonzero ret shows the server message and leaves the dialog open for another
            // try.
            if (bean.getRet() == 1) {
                Intent intent = new Intent(activity, GrWebReActivity.class);
                intent.putExtra("order_id", orderid + "");
                intent.putExtra("bg", "alipay");
                intent.putExtra("pay_url", bean.getPay_url());
                activity.startActivity(intent);
                dismiss();
            } else {
                ToastUtils.toastShow(getContext(), bean.getMsg()+"");
            }
        } else if (type.equals("wechat")) {
            RechargeWebJavaBean bean = (RechargeWebJavaBean) baseJavaBean;
            if (bean == null || bean.getMsg() == null || bean.getOrderid() == null || "".equals(bean.getPay_url()) || bean.getRet() == 0) {
                ToastUtils.toastShow(getContext(), "提交数据失败，请重新下单");
                dismiss();
                Log.i("solsavio", "wx params null , return");
                return;
            }
            if (bean.getRet() == 1) {
                Intent intent = new Intent(activity, GrWebReActivity.class);
                intent.putExtra("order_id", orderid + "");
                // WeChat is marked "wei" in the bg extra, while Alipay uses "alipay".
                intent.putExtra("bg", "wei");
                intent.putExtra("pay_url", bean.getPay_url());
                activity.startActivity(intent);
                dismiss();
            } else {
                ToastUtils.toastShow(getContext(), bean.getMsg()+"");
            }
        }
    }
}
