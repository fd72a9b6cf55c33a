/*
 * Builds signed form-encoded POST bodies for order lookups and payment requests and sends them
 * through the inherited callHttpRequestAndResponse. Each request stamps the current millisecond
 * time and puts into the sign field an MD5 of a secret string joined with that time; most variants
 * first fill the template's %s slot with the app id. Most methods return the raw body, an int, or
 * an object parsed from the JSON body. getWftPayWay and getOrderPayState also wait on the HTTP
 * call in the calling thread, but they hand the body to a GRRequestCallback posted through a
 * handler on the main looper, kept in one static field shared by all instances.
 */
package com.solsavio.gamesdk.net.service;

import android.os.Looper;

import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.gamesdk.net.GRRequestCallback;
import com.solsavio.gamesdk.net.model.AlipayOrderResult;
import com.solsavio.gamesdk.net.model.HeepayInfo;
import com.solsavio.gamesdk.net.model.PhoneModel;
import com.solsavio.gamesdk.net.model.RechargeWebJavaBean;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.gamesdk.net.net.HttpUtility;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;
import com.solsavio.gamesdk.widget.GrTransferInfo;

public class PayService extends BaseService {

    /**
     * Static and shared, so each constructor call replaces it and every instance then posts
     * through the most recently created handler.
     */
    private static WeakHandler mMainLoopHandler;

    public PayService() {
        mMainLoopHandler = new WeakHandler(Looper.getMainLooper());
    }

    /**
     * Lazily builds the main-looper handler when no PayService has been constructed yet, so
     * callers never get null here.
     */
    public static WeakHandler getMainLoopHandler() {
        if (mMainLoopHandler == null)
            mMainLoopHandler = new WeakHandler(Looper.getMainLooper());
        return mMainLoopHandler;
    }

    /**
     * The info string is spliced in unencoded right after "do=getorderid&", so the caller must
     * pass ready-made key=value pairs joined by "&".
     */
    public String getOrderId(String info) throws Exception {
        final long time = System.currentTimeMillis();
        final String sign = "SIGN_KEY_PLACEHOLDER#%s#SIGN_SECRET_PLACEHOLDER";
        // the key is used unformatted here, with the time appended
        String str = "sign=" + MD5.getMD5String(sign + time) + "&time=" + time + "&do=getorderid&" + info + PhoneModel.getBase();
        // The sign and the time field share one time value, so the server can recompute the same
        // hash from the body.
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", str, HttpUtility.HttpMethod.POST);
        // The result goes through transformsException before its body is read, so any exception it
        // raises stops the method before a body is returned.
        transformsException(result);
        String ret = result.result;
        return ret;
    }

    public String alipayUpload(String appId, String userId, String serverId, String paymoney, String username, String agentId, String corpsId, String orderid, String placeId) throws Exception {
        final long time = System.currentTimeMillis();
        final String sign = "SIGN_KEY_PLACEHOLDER#%s#SIGN_SECRET_PLACEHOLDER";
        // For appId "1001" and time 123456, the %s slot is filled with "1001", the digits "123456"
        // are appended, and that whole string is hashed.
        String str = "sign=" + MD5.getMD5String(String.format(sign, appId) + time)
                + "&do=alipay"
                + "&appid=" + appId
                + "&serverid=" + serverId
                + "&os=android&paymoney=" + paymoney
                + "&username=" + encodeParam(username)
                + "&agentid=" + agentId
                + "&orderid=" + orderid
                + "&placeid=" + placeId
                + "&time=" + time
                + PhoneModel.getBase();
        // Returns the response body string exactly as received.
        String ret = callHttpRequestAndResponse(BASE_PAY_URL, "utf8", str, HttpUtility.HttpMethod.POST).result;
        return ret;
    }

    public int getPayResult(String orderId) throws Exception {
        final long time = System.currentTimeMillis();
        final String sign = "SIGN_KEY_PLACEHOLDER#%s#SIGN_SECRET_PLACEHOLDER";
        // the key is used unformatted here, with the time appended
        String str = "sign=" + MD5.getMD5String(sign + time) + "&time=" + time + "&do=getorderresult&orderid=" + orderId + PhoneModel.getBase();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", str, HttpUtility.HttpMethod.POST);
        transformsException(result);
        String ret = result.result;
        return Integer.parseInt(ret);
    }

    public AlipayOrderResult wechatUpload(String appId, String userId, String serverId, String paymoney, String username, String agentId, String corpsId, String ext, String placeId) throws Exception {
        final long time = System.currentTimeMillis();
        final String sign = "SIGN_KEY_PLACEHOLDER#%s#SIGN_SECRET_PLACEHOLDER";
        // Only username and ext go through encodeParam; the other values are concatenated as
        // given.
        String str = "sign=" + MD5.getMD5String(String.format(sign, appId) + time)
                + "&do=wft_wx&appid=" + appId
                + "&serverid=" + serverId
                + "&os=android&paymoney=" + paymoney
                + "&username=" + encodeParam(username)
                + "&agentid=" + agentId
                + "&corpsid=" + corpsId
                + "&ext=" + encodeParam(ext)
                + "&placeid=" + placeId
                + "&time=" + time
                + PhoneModel.getBase();
        HttpCallResult result = callHttpRequestAndResponse(BASE_PAY_URL, "utf8", str, HttpUtility.HttpMethod.POST);
        transformsException(result);
        String ret = result.result;
        // The JSON body is mapped onto AlipayOrderResult through the type found by
        // ReflectionUtils.discoverType, and the result is cast back.
        return (AlipayOrderResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(AlipayOrderResult.class), ret);
    }

    public void getWftPayWay(String appId, String tag, GRRequestCallback r) {
        final String sign = "SIGN_KEY_PLACEHOLDER#%s#SIGN_SECRET_PLACEHOLDER";
        final long time = System.currentTimeMillis();
        // This body carries only sign, do, appid and time, with no PhoneModel.getBase() fields,
        // and it goes to PAY_WFT_WAY rather than a pay URL.
        String str = "sign=" + MD5.getMD5String(String.format(sign, appId) + time) + "&do=wft_wx&appid=" + appId + "&time=" + time;
        String ret = callHttpRequestAndResponse(PAY_WFT_WAY, "utf8", str, HttpUtility.HttpMethod.POST).result;
        // The body, possibly null, is delivered to r on the main looper under the caller's tag
        // rather than being returned.
        doGrRequestFinished(tag, ret, r, getMainLoopHandler());
    }

    public RechargeWebJavaBean alipayUploadWeb(String appId, String serverId, String paymoney, String username, String agentId, String placeId, String gameOrderId, String channelId, int isFullScan) throws Exception {
        final long time = System.currentTimeMillis();
        final String sign = "SIGN_KEY_PLACEHOLDER#%s#SIGN_SECRET_PLACEHOLDER";
        // login_flag is always sent as 0, and need_qrcode is appended after the
        // PhoneModel.getBase() fields, so isFullScan 1 ends the body with "&need_qrcode=1".
        String str = "sign=" + MD5.getMD5String(String.format(sign, appId) + time)
                + "&do=sdk_heepay_alipay"
                + "&appid=" + appId
                + "&serverid=" + serverId
                + "&os=android&paymoney=" + paymoney
                + "&channelid=" + channelId
                + "&username=" + encodeParam(username)
                + "&agentid=" + agentId
                + "&placeid=" + placeId
                + "&time=" + time
                + "&orderid=" + gameOrderId
                + "&login_flag=" + 0
                + PhoneModel.getBase()
                + "&need_qrcode=" + isFullScan;
        HttpCallResult result = callHttpRequestAndResponse(BASE_PAY_URL, "utf8", str, HttpUtility.HttpMethod.POST);
        transformsException(result);
        String ret = result.result;
        // Same JSON mapping as the other upload calls, but onto RechargeWebJavaBean.
        return (RechargeWebJavaBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RechargeWebJavaBean.class), ret);
    }

    public RechargeWebJavaBean wechatUploadWeb(String appId, String userId, String serverId, String paymoney, String username, String agentId, String gameOrderId, String placeId, String channelId, GrTransferInfo info, int isFullScan) throws Exception {
        final long time = System.currentTimeMillis();
        final String sign = "SIGN_KEY_PLACEHOLDER#%s#SIGN_SECRET_PLACEHOLDER";
        // info must be non-null because every role and product field is read from it by key, and
        // each value goes through encodeParam before being appended.
        String str = "sign=" + MD5.getMD5String(String.format(sign, appId) + time)
                + "&do=wap_xw"
                + "&appid=" + appId
                + "&serverid=" + serverId
                + "&os=android&paymoney=" + paymoney
                + "&channelid=" + channelId
                + "&username=" + encodeParam(username)
                + "&agentid=" + agentId
                + "&orderid=" + gameOrderId
                + "&placeid=" + placeId
                + "&time=" + time
                + "&login_flag=" + 0
                + "&uid=" + userId
                + "&role_name=" + encodeParam(info.getValueByKey("payRoleName"))
                + "&role_id=" + encodeParam(info.getValueByKey("payRoleId"))
                + "&role_level=" + encodeParam(info.getValueByKey("payRoleLevel"))
                + "&role_create_time=" + encodeParam(info.getValueByKey("payRoleCreateTime"))
                + "&fight=" + encodeParam(info.getValueByKey("payRoleFight"))
                + "&role_career=" + encodeParam(info.getValueByKey("payRoleCareer"))
                + "&role_sex=" + encodeParam(info.getValueByKey("payRoleSex"))
                + "&vip_level=" + encodeParam(info.getValueByKey("payVipLevel"))
                + "&remain_currency=" + encodeParam(info.getValueByKey("payRemainCurrency"))
                + "&product_id=" + encodeParam(info.getValueByKey("payProductId"))
                + "&product_name=" + encodeParam(info.getValueByKey("payProductName"))
                + "&product_desc=" + encodeParam(info.getValueByKey("payProductDesc"))
                + "&cp_order_id=" + encodeParam(info.getValueByKey("payCpOrderId"))
                + PhoneModel.getBase()
                + "&need_qrcode=" + isFullScan;
        HttpCallResult result = callHttpRequestAndResponse(BASE_PAY_URL, "utf8", str, HttpUtility.HttpMethod.POST);
        transformsException(result);
        String ret = result.result;
        // Parses the same RechargeWebJavaBean shape as alipayUploadWeb, so callers can treat both
        // web recharge responses alike.
        return (RechargeWebJavaBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RechargeWebJavaBean.class), ret);
    }

    public HeepayInfo heepayWechatUpload(String appId, String userId, String serverId, String paymoney, String username, String agentId, String corpsId, String ext, String placeId) throws Exception {
        final long time = System.currentTimeMillis();
        final String sign = "SIGN_KEY_PLACEHOLDER#%s#SIGN_SECRET_PLACEHOLDER";
        // Same field layout as wechatUpload, but with do=sdk_heepay_wx and a response parsed into
        // HeepayInfo.
        String str = "sign=" + MD5.getMD5String(String.format(sign, appId) + time)
                + "&do=sdk_heepay_wx"
                + "&appid=" + appId
                + "&serverid=" + serverId
                + "&os=android&paymoney=" + paymoney
                + "&username=" + encodeParam(username)
                + "&agentid=" + agentId
                + "&corpsid=" + corpsId
                + "&ext=" + encodeParam(ext)
                + "&placeid=" + placeId
                + "&time=" + time
                + PhoneModel.getBase();
        HttpCallResult result = callHttpRequestAndResponse(BASE_PAY_URL, "utf8", str, HttpUtility.HttpMethod.POST);
        transformsException(result);
        String ret = result.result;
        return (HeepayInfo) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(HeepayInfo.class), ret);
    }

    public AlipayOrderResult UpmpUpload(String appId, String userId, String serverId, String paymoney, String username, String agentId, String corpsId, String orderid, String placeId) throws Exception {
        final long time = System.currentTimeMillis();
        final String sign = "SIGN_KEY_PLACEHOLDER#%s#SIGN_SECRET_PLACEHOLDER";
        // Same fields as alipayUpload with do=unionpay, but unlike alipayUpload the result is
        // passed through transformsException and parsed into AlipayOrderResult.
        String str = "sign=" + MD5.getMD5String(String.format(sign, appId) + time)
                + "&do=unionpay"
                + "&appid=" + appId
                + "&serverid=" + serverId
                + "&os=android&paymoney=" + paymoney
                + "&username=" + encodeParam(username)
                + "&agentid=" + agentId
                + "&orderid=" + orderid
                + "&placeid=" + placeId
                + "&time=" + time
                + PhoneModel.getBase();
        HttpCallResult result = callHttpRequestAndResponse(BASE_PAY_URL, "utf8", str, HttpUtility.HttpMethod.POST);
        transformsException(result);
        String ret = result.result;
        return (AlipayOrderResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(AlipayOrderResult.class), ret);
    }

    public void getOrderPayState(String orderId, String gameId, String tag, GRRequestCallback r) {
        final String sign = "SIGN_SALT_PLACEHOLDER";
        final long time = System.currentTimeMillis();
        // Uses a different scheme: orderId, time, gameId and the salt are concatenated in that
        // order, hashed, and lowercased; orderId "A7", time 500 and gameId "9" hash "A75009"
        // followed by the salt.
        String str = "sign=" + MD5.getMD5String(orderId + time + gameId + sign).toLowerCase() + "&orderid=" + orderId + "&time=" + time + "&game_id=" + gameId + PhoneModel.getBase();
        // Sent to BASE_PAY_CALLBACK_URL instead of the pay or base URL used elsewhere.
        String ret = callHttpRequestAndResponse(BASE_PAY_CALLBACK_URL, "utf8", str, HttpUtility.HttpMethod.POST).result;
        doGrRequestFinished(tag, ret, r, getMainLoopHandler());
    }

    /**
     * Posts the finished result through the given handler, so the callback runs on that handler's
     * thread and not on the thread that made the request.
     */
    private void doGrRequestFinished(final String tag, final Object ret, final GRRequestCallback r, final WeakHandler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // r is called without a null check, so a null callback throws inside the posted
                // Runnable rather than in the method that posted it.
                r.onGRRequestFinished(tag, ret);
            }
        });
    }
}
