/*
 * Shows a payment-method picker for an in-game purchase and carries the chosen method from order
 * request to handoff. The constructor reads the purchase from GrTransferInfo and per-app flags,
 * and updata fills the labels and hides disabled rows. onClick sets the isPaying guard, shows a
 * progress dialog and asks GrControlAllPay, on a pool thread, for order data, passing this dialog
 * as the listener. onGRRequestFinished dispatches on the request tag to a native SDK call, a web
 * page, a mini program or a QR-code dialog. The handler turns payment status codes into one code
 * for the global pay listener and then dismisses.
 */
package com.solsavio.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.gamesdk.SolsaVioCallBackListener;
import com.solsavio.gamesdk.GrControlCenter;
import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.activity.GrWebReActivity;
import com.solsavio.gamesdk.alipay.GrResultChecker;
import com.solsavio.gamesdk.base.CommonFunctionUtils;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrSmallDialog;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.gamesdk.dialog.common.GrInterceptDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.model.AlipayOrderResult;
import com.solsavio.gamesdk.net.model.CoinInfo;
import com.solsavio.gamesdk.net.model.RechargeWebJavaBean;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.gamesdk.utils.ImageUtils;
import com.solsavio.gamesdk.widget.GrTransferInfo;
import com.solsavio.gamesdk.widget.view.GrControlAllPay;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class GrPayDialog extends GrSmallDialog {

    private static final String TAG = "GrPayDialog";
    /**
     * Set in the constructor, so it always holds the most recently built dialog; getInstance
     * returns null until one is built, and the close button dismisses through it.
     */
    private static GrPayDialog instance;
    /**
     * coinCount comes from productCount; payCount is derived from it in updata and is the amount
     * sent with every order request.
     */
    private int coinCount, payCount;
    private String userName, discount;

    private ImageView closeBtn;
    private TextView gameMoney;
    private TextView gameName, roleName, wechatDiscountText, alipayDiscountText;
    private TextView phoneText, versionText, titleText;
    private SolsaVioCallBackListener.OnPayProcessListener payProcessListener;

    private GrControlAllPay payControl;
    private Context context;
    private Dialog progressDialog = null;
    private RelativeLayout layoutWechat;
    private RelativeLayout layoutAlipay;
    private RelativeLayout layoutUpmp;

    private String serverId, agentId;
    private String orderid;
    private GrTransferInfo toBuyInfo;

    /**
     * Zero routes the Alipay row to the request tagged with String's class name, which returns raw
     * JSON; any other value uses the "alipay" tag with the QR-code fallback.
     */
    private int alipayWay = 0;

    /**
     * Holds the order fields for the WeChat request, captured on the UI thread before the pool
     * thread reads them.
     */
    private String[] wxResultParams;

    private CoinInfo coinInfo;

    /**
     * Each hide flag removes its payment row in updata when it equals 1; any other value leaves
     * the row visible.
     */
    private int hideAlipay = 0;
    private int hideWx = 0;
    private int hideUpmp = 0;
    private String paidAmount;
    /**
     * Written in onClick and read later in onGRRequestFinished, so the most recent tap decides
     * whether a QR code is shown.
     */
    private int needQrCode = 0;
    /**
     * Blocks repeated taps while a request is in flight; the failure branches reset it, and
     * dismiss also resets it.
     */
    private boolean isPaying = false;
    private String wxAppID;
    private IWXAPI api;


    public static GrPayDialog getInstance() {
        return instance;
    }

    public GrPayDialog(Activity activity, SolsaVioCallBackListener.OnPayProcessListener payProcessListener,
                       GrTransferInfo toBuyInfo) {
        super(activity);
        // The WeChat app id is read from manifest meta-data and registered once, so the PayReq
        // sent in the weixin_app branch goes through an api bound to this id.
        wxAppID = Util.getStringFromMateData(activity, "SOLSAVIO_WX_APP_ID");
        api = WXAPIFactory.createWXAPI(activity, wxAppID, false);
        api.registerApp(wxAppID);

        context = activity;
        instance = this;
        this.payProcessListener = payProcessListener;

        // The cast result is unboxed into an int, so a missing productCount value throws
        // NullPointerException here.
        coinCount = (Integer) toBuyInfo.getValueByKey("productCount");
        serverId = (String) toBuyInfo.getValueByKey("payServerId");
        orderid = (String) toBuyInfo.getValueByKey("payCpOrderId");
        this.toBuyInfo  = toBuyInfo;


        // These four settings are read once per dialog; changing them takes effect only for
        // dialogs built afterwards.
        alipayWay = ImageUtils.getIntKeyForValue(activity, "solsavio_alipay_way");
        hideAlipay = ImageUtils.getIntKeyForValue(activity, "solsavio_hide_alipay");
        hideWx = ImageUtils.getIntKeyForValue(activity, "solsavio_hide_wx");
        hideUpmp = ImageUtils.getIntKeyForValue(activity, "solsavio_hide_upmp");
    }

    @Override
    protected void onStart() {
        super.onStart();

        WindowManager m = getActivity().getWindowManager();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);

        Display d = m.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        int width = size.x;
        int height = size.y;

        // In landscape the dialog width is set from the screen height. For example, on a 1920x1080
        // screen with weight 100, lp.width is 1080 px, with 10dp side padding on the decor view.
        if (width > height) {
            dialogWindow.getDecorView().setPadding(Util.DensityUtil.dip2px(getActivity(), 10f), 0,
                    Util.DensityUtil.dip2px(getActivity(), 10f), 0);
            // weight is a percentage of the screen height; 100 gives the full height.
            double weight = 100;
            lp = dialogWindow.getAttributes();
            lp.width = (int) (height * weight / 100);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        } else {
            dialogWindow.getDecorView().setPadding(Util.DensityUtil.dip2px(getActivity(), 15f), 0,
                    Util.DensityUtil.dip2px(getActivity(), 15f), 0);
            lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(GRR.layout.solsavio_pay_frame_solsavio, null);
    }

    @Override
    protected void initView(View view) {
        titleText = (TextView) view
                .findViewById(GRR.id.solsavio_solsavio_dialog_title_bar_titletext);

        closeBtn = (ImageView) view
                .findViewById(GRR.id.solsavio_solsavio_dialog_title_bar_button_close);
        closeBtn.setOnClickListener(this);
        layoutWechat = (RelativeLayout) view.findViewById(GRR.id.solsavio_pay_solsavio_layout_wechat);
        layoutWechat.setOnClickListener(this);
        layoutAlipay = (RelativeLayout) view.findViewById(GRR.id.solsavio_pay_solsavio_layout_alipay);
        layoutAlipay.setOnClickListener(this);
        layoutUpmp = (RelativeLayout) view.findViewById(GRR.id.solsavio_pay_solsavio_layout_upmp);
        layoutUpmp.setOnClickListener(this);
        gameMoney = (TextView) view.findViewById(GRR.id.solsavio_pay_paymoney_solsavio);
        gameName = (TextView) view.findViewById(GRR.id.solsavio_pay_gamename_solsavio);
        roleName = (TextView) view.findViewById(GRR.id.solsavio_pay_rolename_solsavio);
        phoneText = (TextView) view.findViewById(GRR.id.solsavio_pay_solsavio_kf_phone);
        versionText = (TextView) view.findViewById(GRR.id.solsavio_pay_sdkversion);
        wechatDiscountText = (TextView) view.findViewById(GRR.id.solsavio_pay_solsavio_layout_wechat_discount);
        alipayDiscountText = (TextView) view.findViewById(GRR.id.solsavio_pay_solsavio_layout_alipay_discount);

    }

    @Override
    protected void updata(View view) {
        // The exchange rate is parsed as an int both below and in the payCount step. A non-numeric
        // rate throws NumberFormatException, and "0" throws ArithmeticException on division.
        coinInfo = ImageUtils.getCoinInfoFromSharePreferences(context);

        // When compareVersion returns 1 for the SDK version against "1.5.0", the amount shown is
        // the server-supplied payPaidAmount and discount text. Otherwise it is computed from
        // coins.
        if (GrPlatform.sharedInstance().compareVersion(GrPlatform.sharedInstance().getVersion(), "1.5.0") == 1) {
            paidAmount = (String) toBuyInfo.getValueByKey("payPaidAmount");//需要支付的金额
            // Appending "" keeps discount non-null for the equals check; a missing value becomes
            // the text "null", so only an empty string hides the discount labels.
            discount = (String) toBuyInfo.getValueByKey("payDiscount") +""; //优惠文字提示
            gameMoney.setText("" + paidAmount);

            if(discount.equals("")){
                wechatDiscountText.setVisibility(View.GONE);
                alipayDiscountText.setVisibility(View.GONE);
            }else{
                wechatDiscountText.setVisibility(View.VISIBLE);
                alipayDiscountText.setVisibility(View.VISIBLE);
                wechatDiscountText.setText(discount);
                alipayDiscountText.setText(discount);
            }

        } else {
            // Integer division drops the remainder. For example, 650 coins at rate "10" shows
            // "65.00元", and 655 coins shows the same.
            gameMoney.setText(coinCount / Integer.parseInt(coinInfo.getExchange_rate()) + ".00元");
        }
        versionText.setText("D" + GrPlatform.sharedInstance().getVersion());

        roleName.setText("" + GrControlCenter.getInstance().getGameRoleName(context));
        phoneText.setText("客服电话：" + ImageUtils.getStringKeyForValue(context, "solsavio_kfaddress_phonenum"));
        gameName.setText("" + ImageUtils.getApplicationName((Activity) context));
        titleText.setText("支付中心");
        setCanceledOnTouchOutside(false);
        Log.i(TAG, "onCreate");
        userName = GrControlCenter.getInstance().getAccount(context);
        agentId = CommonFunctionUtils.getAgentId(context);
        // The same integer division as the label; for example, 600 coins at rate "10" gives
        // payCount 60, which is what the order requests send, not paidAmount.
        payCount = coinCount / (Integer
                .parseInt(coinInfo.getExchange_rate()));

        // payControl is given the handler, so the payment results it reports arrive in
        // handleMessage below.
        payControl = new GrControlAllPay(context, handler);
        if(hideAlipay == 1){
            layoutAlipay.setVisibility(View.GONE);
        }

        if(hideWx == 1){
            layoutWechat.setVisibility(View.GONE);
        }

        if(hideUpmp == 1){
            layoutUpmp.setVisibility(View.GONE);
        }

    }


    /**
     * Maps status codes to one listener code: -79 becomes 0, -75 becomes -151, -73 is parsed, and
     * any other code becomes -150, including the -78 this class sends. Code -80 only closes the
     * progress dialog and keeps this dialog open.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int message;
            switch (msg.what) {
                case -80:
                    CommonFunctionUtils.cancelDialog(progressDialog);
                    return false;
                case -79:
                    message = 0;
                    break;
                case -75:
                    message = -151;
                    break;
                case -73:
                    String rawResult = (String) msg.obj;
                    String resultStatus = null;
                    message = -150;
                    try {
                        // Extracts the text between "resultStatus={" and "};memo=". For example,
                        // "resultStatus={9000};memo={}" gives starti 14, endi 18 and resultStatus
                        // "9000". Missing markers make substring throw, which the catch reports as
                        // 1.
                        int starti = rawResult.indexOf("resultStatus=") + "resultStatus={".length();
                        int endi = rawResult.indexOf("};memo=");
                        resultStatus = rawResult.substring(starti, endi);

                        GrResultChecker checker = new GrResultChecker(rawResult);
                        // The code becomes 0 only when checkSign() returns something other than 1
                        // and the status is "9000"; every other outcome keeps -150.
                        if (checker.checkSign() != 1
                                && resultStatus.equals("9000")) {
                            message = 0;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // a result that cannot be parsed is reported as 1
                        message = 1;
                    }
                    break;
                default:
                    message = -150;
                    break;
            }
            // Every code except -80 ends here, cancelling the progress dialog, notifying the
            // global listener if one is set, and dismissing, which also clears isPaying.
            CommonFunctionUtils.cancelDialog(progressDialog);
            if (SolsaVioCallBackListener.payProcessListener != null) {
                SolsaVioCallBackListener.payProcessListener.sendEmptyMessage(message);
            }

            dismiss();
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        // Closes the dialog held in the static instance, the most recently constructed one.
        if (v == closeBtn) {
            if(instance != null){
                instance.dismiss();
            }
        }

        if (v == layoutWechat) {
            // Returns without effect while a request is running, so taps on any row are ignored
            // until isPaying is cleared.
            if(isPaying) return;
            isPaying = true;

            needQrCode = 0;
            // Requests a QR code when the WeChat package is not installed; the server response
            // decides whether one comes back.
            if(!CommonFunctionUtils.isAppInstalled(context,"com.tencent.mm")){
                needQrCode = 1;
            }

            if (toBuyInfo == null) {
                Log.i(TAG, "toPay wechat WdToBuyInfo is null");
            } else {
                // The progress dialog stays up until onGRRequestFinished or the handler cancels
                // it.
                progressDialog = new CustProgressDialog(context, GRR.style.solsavio_LoginDialog,
                        context.getString(GRR.string.solsavio_is_loading));
                progressDialog.show();


                wxResultParams = new String[]{serverId, String.valueOf(payCount), userName, agentId, orderid};

                // The order request runs off the UI thread; its result returns to
                // onGRRequestFinished under the "wechat" tag.
                SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {

                        payControl.getWechatId(getActivity(), wxResultParams[0], wxResultParams[1],
                                wxResultParams[2], wxResultParams[3], wxResultParams[4],  toBuyInfo,
                                needQrCode, "wechat", GrPayDialog.this);

                    }
                });


            }

        }

        if (v == layoutAlipay) {//支付宝
            if(isPaying) return;
            isPaying = true;
            if (toBuyInfo == null) {
                Log.i("solsavio", "toPay WdToBuyInfo is null");
            } else {
                progressDialog = new CustProgressDialog(context, GRR.style.solsavio_LoginDialog,
                        context.getString(GRR.string.solsavio_is_loading));
                progressDialog.show();
                // alipayWay 0 uses String's class name as the tag and includes agentId. The other
                // overload uses the "alipay" tag, has no agentId and sends needQrCode.
                if (alipayWay == 0) {
                    SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {

                            payControl.getAlipayId(getActivity(), serverId, payCount + "", userName, agentId, orderid,
                                    String.class.getName(), GrPayDialog.this);

                        }
                    });
                } else {
                    needQrCode = 0;
                    // Requests a QR code when the Alipay app is not installed.
                    if(!CommonFunctionUtils.isAppInstalled(context,"com.eg.android.AlipayGphone")){
                        needQrCode = 1;
                    }
                    SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {

                            payControl.getAlipayId(getActivity(), serverId, payCount + "", userName, orderid, needQrCode, "alipay",
                                    GrPayDialog.this);

                        }
                    });
                }
            }
        }

        if (v == layoutUpmp) {//银联支付
            if(isPaying) return;
            isPaying = true;
            if (toBuyInfo == null) {
                Log.i(TAG, "toPay WdToBuyInfo is null");
            } else {
                progressDialog = new CustProgressDialog(context, GRR.style.solsavio_LoginDialog,
                        context.getString(GRR.string.solsavio_is_loading));
                progressDialog.show();

                // The UnionPay order request is tagged with AlipayOrderResult's class name, which
                // selects the matching branch in onGRRequestFinished.
                SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {

                        payControl.getUpmpOrderInfo(getActivity(), serverId, payCount + "", userName, agentId, orderid,
                                AlipayOrderResult.class.getName(), GrPayDialog.this);

                    }
                });
            }
        }
    }

    /**
     * Shows the QR code URL together with paidAmount; when the user completes it, the listener
     * receives -270 and this dialog closes.
     */
    private void dialog(Activity activity, String msg, String url) {
        GrInterceptDialog mDialog = new GrInterceptDialog(activity, msg, url, paidAmount, new GrInterceptDialog.OnCompleteListener() {
            @Override
            public void onComplete() {
                payCallback();
                dismiss();
            }
        });
        mDialog.show();
    }

    private void payCallback() {
        // isFastDoubleClick drops a repeated completion, so -270 is not sent twice in quick
        // succession.
        if (Util.isFastDoubleClick(getActivity())) {
            return;
        }
        if (SolsaVioCallBackListener.payProcessListener != null) {
            SolsaVioCallBackListener.payProcessListener.sendEmptyMessage(-270);
        }
    }

    /**
     * Every dismissal clears isPaying, so a reopened or reused dialog accepts taps again.
     */
    @Override
    public void dismiss() {
        isPaying = false;
        super.dismiss();
    }

    @Override
    public void onGRRequestFinished(String requestTag, Object obj) {

        // The progress dialog is cancelled first for every tag, including the early-return failure
        // paths.
        CommonFunctionUtils.cancelDialog(progressDialog);

        if (requestTag.equals(String.class.getName())) {// 支付宝
            String respone = (String) obj;

            // "-1" goes to the handler as -78, which falls to the default case: the listener gets
            // -150 and the dialog closes.
            if ("-1".equals(respone)) {
                handler.sendEmptyMessage(-78);
                isPaying = false;
                return;
            }

            // statuCode stays -100 when the response is null, does not start with "{", or fails to
            // parse, so the check below always rejects those cases.
            int statuCode = -100;
            String msg = null, orderString = null;
            if (respone == null || !respone.startsWith("{")) {
            } else {
                try {
                    JSONObject object = new JSONObject(respone);
                    statuCode = object.optInt("ret");
                    msg = object.optString("msg");
                    orderString = object.optString("orderString");
                } catch (JSONException e) {
                    isPaying = false;
                    e.printStackTrace();
                }
            }

            // Only ret 1 proceeds; any other value shows msg as a toast and leaves the dialog open
            // for another try.
            if (statuCode != 1) {
                ToastUtils.toastShow(context, "" + msg);
                isPaying = false;
                return;
            }

            // Hands orderString to the Alipay SDK with request code 9001. The dialog stays open,
            // and its result arrives later through the handler.
            payControl.alipay(9001, toBuyInfo, orderString);
            isPaying = false;

        } else if (requestTag
                .equals(AlipayOrderResult.class.getName())) {// 银联支付
            AlipayOrderResult result = (AlipayOrderResult) obj;
            // A null result, message or order id closes the dialog with a generic reorder toast.
            if (result == null || result.getMsg() == null
                    || result.getOrderid() == null) {
                dismiss();
                ToastUtils.toastShow(context, "提交数据失败，请重新下单");
                return;
            }
            // A rejected order shows the server message and sends -78, which the handler reports
            // as -150 before closing the dialog.
            if (result.getRet() != 1) {
                ToastUtils.toastShow(context, "" + result.getMsg());
                handler.sendEmptyMessage(-78);
                isPaying = false;
                return;
            }
            // The order id is stored on payControl before upmpPay, which runs with the same
            // payControl and the purchase info.
            payControl.setAlipayId(result.getOrderid());
            payControl.upmpPay(context, 9001, toBuyInfo);
            dismiss();
        } else if (requestTag.equals("alipay")) {

            RechargeWebJavaBean result = (RechargeWebJavaBean) obj;
            // ret 0 counts as a failure and closes the dialog; other non-1 values in the next
            // check only show a toast and allow a retry.
            if (result == null || result.getMsg() == null
                    || result.getRet() == 0) {
                ToastUtils.toastShow(context, "提交数据失败，请重新下单");
                dismiss();
                Log.i("solsavio", "alipay params null , return");
                return;
            }
            if (result.getRet() != 1) {
                ToastUtils.toastShow(context, "" + result.getMsg());
                isPaying = false;
                return;
            }

            // A QR code is shown only when the app was missing and the server sent one; otherwise
            // the flow falls through to the web payment.
            if (needQrCode == 1 && result.getQrcode() != null) {
                dialog((Activity) context, "请使用支付宝扫描二维码以完成支付", result.getQrcode());
                isPaying = false;
                return;
            }

            // Only an empty pay_url is rejected here; a null order id is also rejected.
            if (result.getOrderid() == null
                    || "".equals(result.getPay_url())) {
                ToastUtils.toastShow(context, "提交数据失败，请重新下单");
                dismiss();
                Log.i("solsavio", "alipay params null , return");
                return;
            }

            // The web activity receives the page URL, with bg "alipay" marking which payment it
            // is.
            Intent intent = new Intent(context, GrWebReActivity.class);
            intent.putExtra("bg", "alipay");
            intent.putExtra("pay_url", result.getPay_url());
            context.startActivity(intent);

            dismiss();

        } else if (requestTag.equals("wechat")) {

            RechargeWebJavaBean result = (RechargeWebJavaBean) obj;
            // Same failure handling as the alipay tag: null fields or ret 0 close the dialog, and
            // other non-1 values allow a retry.
            if (result == null || result.getMsg() == null
                    || result.getRet() == 0) {
                ToastUtils.toastShow(context, "提交数据失败，请重新下单");
                dismiss();
                Log.i("solsavio", "wx params null , return");
                return;
            }
            if (result.getRet() != 1) {
                ToastUtils.toastShow(context, "" + result.getMsg());
                isPaying = false;
                return;
            }

            if (needQrCode == 1 && result.getQrcode() != null) {
                dialog((Activity) context, "请使用微信扫描二维码以完成支付", result.getQrcode());
                isPaying = false;
                return;
            }

            if (result.getOrderid() == null
                    || "".equals(result.getPay_url())) {
                ToastUtils.toastShow(context, "提交数据失败，请重新下单");
                dismiss();
                Log.i("solsavio", "wx params null , return");
                return;
            }

            // Dispatches on pay_way: null opens the web page, then weixin_h5, joinpay_weixin_app,
            // wft_weixin_sdk and weixin_app each have their own handoff, and any other value opens
            // the web page.
            if (result.getPay_way() == null) {
                //跳转网页支付
                Intent intent = new Intent(context, GrWebReActivity.class);
                intent.putExtra("bg", "wei");
                intent.putExtra("pay_url", result.getPay_url());
                context.startActivity(intent);
            } else if (result.getPay_way().equals("weixin_h5")) {
                Intent intent = new Intent(context, GrWebReActivity.class);
                // Both referer extras are added only when the server sent a referer URL; the
                // payment URL is always passed.
                if(result.getReferer_url() != null){
                    intent.putExtra("weixin_h5", "" + result.getPay_way());
                    intent.putExtra("referer_url", "" + result.getReferer_url());
                }
                intent.putExtra("bg", "wei");
                intent.putExtra("pay_url", result.getPay_url());
                context.startActivity(intent);
            } else if (result.getPay_way().equals("joinpay_weixin_app")) {
                //微信小程序支付

                if(result.getResult() == null){
                    ToastUtils.toastShow(context, "提交数据失败，请重新下单");
                    dismiss();
                    return;
                }else{
                    if( result.getResult().getApp_id() == null ||
                            result.getResult().getPrepay_id() == null ||
                            result.getResult().getOriginal_id() == null ){
                        ToastUtils.toastShow(context, "" + result.getMsg());
                        isPaying = false;
                        return;
                    }else{

                        // Builds the mini-program path. For example, app id "a" and prepay id "p"
                        // give "pages/index/index?appId=a&prepayId=p".
                        String mPath = "pages/index/index?appId=" + result.getResult().getApp_id() +
                                "&prepayId=" + result.getResult().getPrepay_id();

                        try {
                            // The entry activity is looked up by name in the host app's own wxapi
                            // package. If it is absent, the exception is printed and the dialog is
                            // still dismissed below.
                            Intent intent = new Intent(context, Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity"));
                            intent.putExtra("path", mPath);
                            intent.putExtra("userName", result.getResult().getOriginal_id());
                            context.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                }
            } else if (result.getPay_way().equals("wft_weixin_sdk")) {
                //威富通微信小程序

                if( result.getResult() == null ||
                        result.getResult().getToken_id() == null ||
                        result.getResult().getMini_appid() == null ||
                        result.getResult().getMini_program_id() == null ){
                    ToastUtils.toastShow(context, "" + result.getMsg());
                    isPaying = false;
                    return;
                }else{
                    // The token and mini-program ids from the server are copied into a RequestMsg
                    // and passed to PayPlugin.unifiedH5Pay with the mini-program trade type.
                    RequestMsg msg = new RequestMsg();
                    msg.setTokenId(result.getResult().getToken_id());
                    msg.setAppId(result.getResult().getMini_appid());
                    msg.setMiniProgramId(result.getResult().getMini_program_id());
                    msg.setMiniProgramType(result.getResult().getMini_programtype());
                    msg.setTradeType(MainApplication.PAY_MINI_PROGRAM);
                    msg.setIsBack("1");
                    msg.setPathVersion("1");
                    PayPlugin.unifiedH5Pay((Activity)context, msg);//跳转到微信小程序支付
                }
            } else if (result.getPay_way().equals("weixin_app")) {
                //官方APP
                if (result.getResult() == null) {
                    ToastUtils.toastShow(context, "提交数据失败，请重新下单");
                    dismiss();
                    return;
                }
                // Each signed field comes from the server result and is sent through the api
                // registered in the constructor.
                PayReq req = new PayReq();
                req.appId           = result.getResult().getAppId();
                req.partnerId       = result.getResult().getPartnerId();
                req.prepayId        = result.getResult().getPrepayId();
                req.nonceStr        = result.getResult().getNonceStr();
                req.timeStamp       = result.getResult().getTimeStamp();
                req.packageValue    = result.getResult().getPackageValue();
                req.sign            = result.getResult().getPaySign();
                req.extData         = "app data";
                api.sendReq(req);
            } else {
                // Any unrecognised pay_way opens the same web payment page with bg "wei".
                Intent intent = new Intent(context, GrWebReActivity.class);
                if (result.getPay_way() != null && result.getPay_way().equals("weixin_h5") && result.getReferer_url() != null) {
                    intent.putExtra("weixin_h5", "" + result.getPay_way());
                    intent.putExtra("referer_url", "" + result.getReferer_url());
                }
                intent.putExtra("bg", "wei");
                intent.putExtra("pay_url", result.getPay_url());
                context.startActivity(intent);
            }

            // Every WeChat handoff that reaches here closes this dialog, and the dismiss also
            // clears isPaying.
            dismiss();
        }

    }
}
