/*
 * Builds signed, form-encoded POST bodies for the SDK's order, payment and platform-flag endpoints
 * and sends them through the SolsavioHttp singleton, to URLs formed from GRSDK's configured
 * domain. Each method reads the clock, MD5-hashes a sign string and appends "key=value" pairs
 * joined by "&". Most then add PhoneModel.getBase(); getLoginPlatformFlag, getChargePlatformFlag
 * and getWftPayWay do not. getOrderId, getPayResult, wechatUpload and getWftPayWay block and
 * return the response, while the others pass a tag and GrRequestCallback to the http layer. Of
 * those callback methods, all but alipayUpload turn a thrown exception into a null result on the
 * callback. The only shared state is the lazily created instance.
 */
package com.solsavio.sdk.net.service;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.sdk.net.Requset;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.sdk.net.utilss.MD5;

import java.net.URLEncoder;

public class PayService extends BaseService {
    /**
     * Created on the first getInstance call and kept in this static field from then on, so every
     * caller gets the same object.
     */
    private static PayService sInstance;

    public static PayService getInstance() {
        if (sInstance == null) {
            sInstance = new PayService();
        }
        return sInstance;
    }

    /**
     * Blocks until the passport endpoint answers with do=getorderid and returns the raw response
     * body; exceptions from the request reach the caller. `parameter` is placed verbatim between
     * "&" separators, so it must already be encoded pairs such as "a=1&b=2".
     */
    public String getOrderId(String parameter, String channelid) throws Exception {
        long time = System.currentTimeMillis();
        String strH = "YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX";
        // the template is signed as is, without filling in the placeholder
        String s = strH + time;
        // The time value that is hashed here is also sent in the time field, so both must come
        // from the single clock reading above.
        String signStr = MD5.getMD5String(s);
        StringBuilder sb = new StringBuilder();
        sb.append("sign");
        sb.append("=");
        sb.append(signStr);
        sb.append("&");
        sb.append("time");
        sb.append("=");
        sb.append(time);
        sb.append("&");
        sb.append("do");
        sb.append("=");
        sb.append("getorderid");
        sb.append("&");
        sb.append(parameter);
        sb.append("&");
        sb.append("channelID");
        sb.append("=");
        sb.append(channelid);
        // No "&" is added before the getBase output; it is appended straight after the channel id.
        sb.append(PhoneModel.getBase());
        return SolsavioHttp.getInstance().request(new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php").params(sb.toString()));
    }

    /**
     * Submits a payment request (do=sdk_heepay_alipay) to the pay endpoint and returns at once;
     * the outcome arrives on grRequestCallback under `tag`. payParams must be non-null, because
     * its getters are called directly. Encoding or request exceptions propagate to the caller and
     * do not reach the callback.
     */
    public void alipayUpload(String appid, String strH, String serverid, String price, String uid, String username,
                             String agentid, String placeid, String order_id, GRUserExtraData mGRUserExtraData, GRPayParams payParams,
                             String channelid, String tag, GrRequestCallback grRequestCallback) throws Exception {
        long time = System.currentTimeMillis();
        // Unlike getOrderId and getPayResult, the template is filled with appid before hashing.
        // For appid "7", the %s becomes 7 and the millisecond time is appended before MD5.
        String s = String.format("YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX", appid);
        String signStr = MD5.getMD5String(s + time);
        // Defaults used when no extra data is given: sex 0, create time and power 0, and
        // profession and currency null. The nulls become the text "null" through String.valueOf
        // further down.
        int gender = 0;
        long roleCreateTime = 0;
        long power = 0;
        String profession = null;
        String moneyNum = null;
        if (mGRUserExtraData != null) {
            String gs = mGRUserExtraData.getGender();
            if (gs != null) {
                // Only the first literal maps to 1 and the second to 2. Any other value, or a null
                // gender, leaves the 0 default.
                if (gs.equals("男")) {
                    gender = 1;
                } else if (gs.equals("女")) {
                    gender = 2;
                }
            }
            roleCreateTime = mGRUserExtraData.getRoleCreateTime();
            power = mGRUserExtraData.getPower();
            profession = mGRUserExtraData.getProfession();
            moneyNum = mGRUserExtraData.getMoneyNum();
        }
        StringBuilder sb = new StringBuilder();

        sb.append("sign");
        sb.append("=");
        sb.append(signStr);
        sb.append("&");
        sb.append("do");
        sb.append("=");
        sb.append("sdk_heepay_alipay");
        sb.append("&");
        sb.append("appid");
        sb.append("=");
        sb.append(appid);
        sb.append("&");
        sb.append("serverid");
        sb.append("=");
        sb.append(serverid);
        sb.append("&");
        sb.append("os");
        sb.append("=");
        sb.append("android");
        sb.append("&");
        sb.append("paymoney");
        sb.append("=");
        sb.append(price);
        sb.append("&");
        sb.append("channelid");
        sb.append("=");
        sb.append(channelid);
        sb.append("&");
        sb.append("username");
        sb.append("=");
        // String.valueOf turns a null username into "null" instead of throwing. UTF-8 form
        // encoding turns spaces into '+' and non-ASCII characters into %XX escapes. Unlike the
        // encoded fields, serverid, price, channelid, agentid, placeid, order_id and uid are
        // appended as given, so callers must pass text that needs no escaping.
        sb.append(URLEncoder.encode(String.valueOf(username), "UTF-8"));
        sb.append("&");
        sb.append("agentid");
        sb.append("=");
        sb.append(agentid);
        sb.append("&");
        sb.append("placeid");
        sb.append("=");
        sb.append(placeid);
        sb.append("&");
        sb.append("time");
        sb.append("=");
        sb.append(time);
        sb.append("&");
        sb.append("orderid");
        sb.append("=");
        sb.append(order_id);
        sb.append("&");
        sb.append("login_flag");
        sb.append("=");
        // login_flag and remark_id are fixed values here rather than caller input.
        sb.append("1");
        sb.append("&");
        sb.append("remark_id");
        sb.append("=");
        sb.append("0");
        sb.append("&");
        sb.append("server_name");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getServerName()), "UTF-8"));
        sb.append("&");
        sb.append("uid");
        sb.append("=");
        sb.append(uid);
        sb.append("&");
        sb.append("role_name");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getRoleName()), "UTF-8"));
        sb.append("&");
        sb.append("role_id");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getRoleId()), "UTF-8"));
        sb.append("&");
        sb.append("role_level");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getRoleLevel()), "UTF-8"));
        sb.append("&");
        sb.append("role_create_time");
        sb.append("=");
        sb.append(roleCreateTime);
        sb.append("&");
        sb.append("fight");
        sb.append("=");
        sb.append(power);
        sb.append("&");
        sb.append("role_career");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(profession), "UTF-8"));
        sb.append("&");
        sb.append("role_sex");
        sb.append("=");
        sb.append(gender);
        sb.append("&");
        sb.append("vip_level");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getVip()), "UTF-8"));
        sb.append("&");
        sb.append("remain_currency");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(moneyNum), "UTF-8"));
        sb.append("&");
        sb.append("product_id");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getProductId()), "UTF-8"));
        sb.append("&");
        sb.append("product_name");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getProductName()), "UTF-8"));
        sb.append("&");
        sb.append("product_desc");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getProductDesc()), "UTF-8"));
        sb.append("&");
        sb.append("cp_order_id");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getExtension()), "UTF-8"));
        sb.append(PhoneModel.getBase());
        // discover passes the bean class to the request; wechatUpload shows that this builder
        // yields a RechargeWebJavaBean. In this form the result goes to the callback instead of
        // being returned.
        SolsavioHttp.getInstance().request(
                new Requset().post().url(GRSDK.getInstance().getDomain() + "/pay/sdk/index.php").params(sb.toString()).discover(RechargeWebJavaBean.class),
                tag,
                grRequestCallback);
    }

    /**
     * Blocks on the passport endpoint with do=getorderresult and returns the body read as an int.
     */
    public int getPayResult(String order, String channel) throws Exception {
        long time = System.currentTimeMillis();
        String key = "YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX";
        // the template is signed as is, without filling in the placeholder
        String s = key + time;
        String signStr = MD5.getMD5String(s);
        StringBuilder sb = new StringBuilder();
        sb.append("sign");
        sb.append("=");
        sb.append(signStr);
        sb.append("&");
        sb.append("time");
        sb.append("=");
        sb.append(time);
        sb.append("&");
        sb.append("do");
        sb.append("=");
        sb.append("getorderresult");
        sb.append("&");
        sb.append("orderid");
        sb.append("=");
        sb.append(order);
        sb.append("&");
        sb.append("channelID");
        sb.append("=");
        sb.append(channel);
        sb.append(PhoneModel.getBase());
        String orderResult = SolsavioHttp.getInstance().request(new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php").params(sb.toString()));
        // Integer.parseInt accepts only an optionally signed run of digits. A body of "1" gives 1,
        // while " 1", "ok" or a null body throws NumberFormatException to the caller.
        return Integer.parseInt(orderResult);
    }

    /**
     * Blocking counterpart of alipayUpload with do=wap_xw. It returns the parsed
     * RechargeWebJavaBean and lets exceptions propagate. It sends orderid before placeid, has no
     * remark_id, and places the role fields taken from the extra data at the very end.
     */
    public RechargeWebJavaBean wechatUpload(String appid, String strH, String serverid, String price, String uid, String username,
                                            String agentid, String orderid, String placeid, GRUserExtraData mGRUserExtraData, GRPayParams payParams, String channelid)
            throws Exception {
        long time = System.currentTimeMillis();
        String s = String.format("YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX", appid);
        int gender = 1;
        String signStr = MD5.getMD5String(s + time);
        // Holds a whole suffix of extra pairs, not a single time value. It stays empty when
        // mGRUserExtraData is null, so the create time, sex, fight, career and currency fields are
        // then left out of the body entirely.
        String roleCreateTime = "";
        if (mGRUserExtraData != null) {
            String gs = mGRUserExtraData.getGender();
            if (gs != null) {
                if (gs.equals("男")) {
                    gender = 1;
                } else if (gs.equals("女")) {
                    gender = 2;
                } else {
                    gender = 0;
                }

            } else {
                gender = 0;
            }
            // Each pair carries its own leading "&", because the suffix is appended after getBase.
            // For example, create time 1700, sex 2 and power 50 give
            // "&role_create_time=1700&role_sex=2&fight=50&role_career=…".
            roleCreateTime = "&role_create_time=" + mGRUserExtraData.getRoleCreateTime() + "&role_sex=" + gender + "&fight=" + mGRUserExtraData.getPower() + "&role_career=" +
                    URLEncoder.encode(String.valueOf(mGRUserExtraData.getProfession()), "UTF-8") + "&remain_currency="
                    + URLEncoder.encode(String.valueOf(mGRUserExtraData.getMoneyNum()), "UTF-8");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("sign");
        sb.append("=");
        sb.append(signStr);
        sb.append("&");
        sb.append("do");
        sb.append("=");
        sb.append("wap_xw");
        sb.append("&");
        sb.append("appid");
        sb.append("=");
        sb.append(appid);
        sb.append("&");
        sb.append("serverid");
        sb.append("=");
        sb.append(serverid);
        sb.append("&");
        sb.append("os");
        sb.append("=");
        sb.append("android");
        sb.append("&");
        sb.append("paymoney");
        sb.append("=");
        sb.append(price);
        sb.append("&");
        sb.append("channelid");
        sb.append("=");
        sb.append(channelid);
        sb.append("&");
        sb.append("username");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(username), "UTF-8"));
        sb.append("&");
        sb.append("agentid");
        sb.append("=");
        sb.append(agentid);
        sb.append("&");
        sb.append("orderid");
        sb.append("=");
        sb.append(orderid);
        sb.append("&");
        sb.append("placeid");
        sb.append("=");
        sb.append(placeid);
        sb.append("&");
        sb.append("time");
        sb.append("=");
        sb.append(time);
        sb.append("&");
        sb.append("login_flag");
        sb.append("=");
        sb.append("1");
        sb.append("&");
        sb.append("server_name");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getServerName()), "UTF-8"));
        sb.append("&");
        sb.append("uid");
        sb.append("=");
        sb.append(uid);
        sb.append("&");
        sb.append("role_name");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getRoleName()), "UTF-8"));
        sb.append("&");
        sb.append("role_id");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getRoleId()), "UTF-8"));
        sb.append("&");
        sb.append("role_level");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getRoleLevel()), "UTF-8"));
        sb.append("&");
        sb.append("vip_level");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getVip()), "UTF-8"));
        sb.append("&");
        sb.append("product_id");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getProductId()), "UTF-8"));
        sb.append("&");
        sb.append("cp_order_id");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getExtension()), "UTF-8"));
        sb.append("&");
        sb.append("product_name");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getProductName()), "UTF-8"));
        sb.append("&");
        sb.append("product_desc");
        sb.append("=");
        sb.append(URLEncoder.encode(String.valueOf(payParams.getProductDesc()), "UTF-8"));
        sb.append(PhoneModel.getBase());
        sb.append(roleCreateTime);
        // Synchronous form: the request call itself returns the bean typed by discover.
        return SolsavioHttp.getInstance()
                .request(new Requset().post().url(GRSDK.getInstance().getDomain() + "/pay/sdk/index.php").params(sb.toString())
                        .discover(RechargeWebJavaBean.class));
    }

    /**
     * Asks the state endpoint for the login flag (do=login). None of the fields are URL-encoded,
     * and no getBase output is added. Any exception is turned into a null result on the callback.
     */
    public void getLoginPlatformFlag(String appid, String platform, String agentId, String siteId, String channelKey,
                                     String gameVersion, String tag, GrRequestCallback grRequestCallback) {
        // The time is in seconds here, unlike the millisecond stamps used by the pay methods. The
        // sign needs no key: appid "7", time 1700000000 and platform "android" hash the string
        // "71700000000android".
        long time = System.currentTimeMillis() / 1000;
        String signStr = appid + time + platform;
        signStr = MD5.getMD5String(signStr);
        StringBuilder sb = new StringBuilder();
        sb.append("sign");
        sb.append("=");
        sb.append(signStr);
        sb.append("&");
        sb.append("do");
        sb.append("=");
        sb.append("login");
        sb.append("&");
        sb.append("appid");
        sb.append("=");
        sb.append(appid);
        sb.append("&");
        sb.append("platform");
        sb.append("=");
        sb.append(platform);
        sb.append("&");
        sb.append("time");
        sb.append("=");
        sb.append(time);
        sb.append("&");
        sb.append("agent_id");
        sb.append("=");
        sb.append(agentId);
        sb.append("&");
        sb.append("site_id");
        sb.append("=");
        sb.append(siteId);
        sb.append("&");
        sb.append("channelkey");
        sb.append("=");
        sb.append(channelKey);
        sb.append("&");
        sb.append("gameVersion");
        sb.append("=");
        sb.append(gameVersion);
        sb.append("&");
        sb.append("uuid");
        sb.append("=");
        // The device id and oaid come from PhoneModel's static fields, whereas
        // getChargePlatformFlag takes them as arguments.
        sb.append(PhoneModel.device_id);
        sb.append("&");
        sb.append("oaid");
        sb.append("=");
        sb.append(PhoneModel.oaid);
        try {
            // Only this request sets backup, and it passes the opposite of GRSDK's getBackup
            // value.
            SolsavioHttp.getInstance().request(
                    new Requset().backup(!GRSDK.getInstance().getBackup()).post().url(GRSDK.getInstance().getDomain() + "/user/state.php")
                            .params(sb.toString()),
                    tag, grRequestCallback);
        } catch (Exception e) {
            // A thrown error still reaches the caller through the callback, with null as the
            // result under the same tag.
            grRequestCallback.onGrRequestFinished(tag, null);
            e.printStackTrace();
        }
    }

    /**
     * Same sign scheme and endpoint as getLoginPlatformFlag, but with do=pay. It adds the user
     * name and login flag, and uses the uuid and oaid supplied by the caller.
     */
    public void getChargePlatformFlag(String appid, String platform, String uname, String agentId, String siteId, String channelKey,
                                      String gameVersion, String loginFlag, String uuid, String oaid, String tag, GrRequestCallback grRequestCallback) {
        long time = System.currentTimeMillis() / 1000;
        String signStr = appid + time + platform;
        signStr = MD5.getMD5String(signStr);
        StringBuilder sb = new StringBuilder();
        sb.append("sign");
        sb.append("=");
        sb.append(signStr);
        sb.append("&");
        sb.append("do");
        sb.append("=");
        sb.append("pay");
        sb.append("&");
        sb.append("appid");
        sb.append("=");
        sb.append(appid);
        sb.append("&");
        sb.append("platform");
        sb.append("=");
        sb.append(platform);
        sb.append("&");
        sb.append("time");
        sb.append("=");
        sb.append(time);
        sb.append("&");
        sb.append("uname");
        sb.append("=");
        // The one-argument URLEncoder.encode uses the platform default charset, not the explicit
        // UTF-8 used elsewhere in this class.
        sb.append(URLEncoder.encode(String.valueOf(uname)));
        sb.append("&");
        sb.append("agent_id");
        sb.append("=");
        sb.append(agentId);
        sb.append("&");
        sb.append("site_id");
        sb.append("=");
        sb.append(siteId);
        sb.append("&");
        sb.append("channelkey");
        sb.append("=");
        sb.append(channelKey);
        sb.append("&");
        sb.append("gameVersion");
        sb.append("=");
        sb.append(gameVersion);
        sb.append("&");
        sb.append("login_flag");
        sb.append("=");
        sb.append(loginFlag);
        sb.append("&");
        sb.append("uuid");
        sb.append("=");
        sb.append(uuid);
        sb.append("&");
        sb.append("oaid");
        sb.append("=");
        sb.append(oaid);
        try {
            SolsavioHttp.getInstance().request(new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/state.php").params(sb.toString()), tag, grRequestCallback);
        } catch (Exception e) {
            grRequestCallback.onGrRequestFinished(tag, null);
            e.printStackTrace();
        }
    }

    /**
     * Blocks on the change endpoint with do=wft_wx and returns the raw body. The sign is the
     * appid-filled template plus the millisecond time.
     */
    public String getWftPayWay(String appid) {
        long time = System.currentTimeMillis();
        String key = "YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX";
        String s = String.format(key, appid);
        String signStr = MD5.getMD5String(s + time);
        StringBuilder sb = new StringBuilder();
        sb.append("sign");
        sb.append("=");
        sb.append(signStr);
        sb.append("&");
        sb.append("do");
        sb.append("=");
        sb.append("wft_wx");
        sb.append("&");
        sb.append("appid");
        sb.append("=");
        sb.append(appid);
        sb.append("&");
        sb.append("time");
        sb.append("=");
        sb.append(time);
        try {
            return SolsavioHttp.getInstance()
                    .request(new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/p_change.php").params(sb.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception has been printed, so a null return means the request
        // failed and callers must check for it.
        return null;
    }

    /**
     * Requests an order id from getOrderID.php and delivers the answer through the callback. The
     * whole body sits inside the try, so failures in encoding or token lookup also end as a null
     * callback result.
     */
    public void getThirdOrderId(String appid, String appkey, String channel, String extension, String gameVersion,
                                String agentId, String siteId, String tag, GrRequestCallback grRequestCallback) {
        try {
            long time = System.currentTimeMillis() / 1000;
            // The pairs are concatenated with no "&" and the key comes last. For appid 7, channel
            // 3, extension "x" and key "k", the hashed text is "appID=7channelID=3extension=xk".
            // The time is not part of this sign, and appkey is never sent.
            String signStr = "appID=" + appid + "channelID=" + channel + "extension=" + extension + appkey;
            signStr = MD5.getMD5String(signStr);
            StringBuilder sb = new StringBuilder();
            sb.append("sign");
            sb.append("=");
            sb.append(signStr);
            sb.append("&");
            sb.append("appID");
            sb.append("=");
            sb.append(appid);
            sb.append("&");
            sb.append("channelID");
            sb.append("=");
            sb.append(channel);
            sb.append("&");
            sb.append("extension");
            sb.append("=");
            // The sign above hashes the raw extension, while the encoded form is sent. A null
            // extension throws here, since it is not wrapped in String.valueOf.
            sb.append(URLEncoder.encode(extension, "UTF-8"));
            sb.append("&");
            sb.append("version");
            sb.append("=");
            sb.append(gameVersion);
            sb.append("&");
            sb.append("time");
            sb.append("=");
            sb.append(time);
            sb.append("&");
            sb.append("os");
            sb.append("=");
            sb.append("android");
            sb.append("&");
            sb.append("remark_id");
            sb.append("=");
            sb.append("0");
            sb.append("&");
            sb.append("user_name");
            sb.append("=");
            // If getUToken returns null, the call on it throws, and the catch below reports null
            // to the callback.
            sb.append(URLEncoder.encode(String.valueOf(GRSDK.getInstance().getUToken().getUsername()), "UTF-8"));
            sb.append("&");
            sb.append("agent_id");
            sb.append("=");
            sb.append(agentId);
            sb.append("&");
            sb.append("site_id");
            sb.append("=");
            sb.append(siteId);
            sb.append("&");
            sb.append("uuid");
            sb.append("=");
            sb.append(PhoneModel.device_id);
            sb.append("&");
            sb.append("game_version");
            sb.append("=");
            // gameVersion is sent twice, under both version and game_version.
            sb.append(gameVersion);
            sb.append(PhoneModel.getBase());
            SolsavioHttp.getInstance().request(
                    new Requset().post().url(GRSDK.getInstance().getDomain() + "/pay/sdk/getOrderID.php").params(sb.toString()),
                    tag, grRequestCallback
            );
        } catch (Exception e) {
            e.printStackTrace();
            grRequestCallback.onGrRequestFinished(tag, null);
        }
    }

    /**
     * Queries the order-state API asynchronously. Request exceptions become a null callback
     * result.
     */
    public void getOrderPayState(String orderid, String game_id, String tag, GrRequestCallback grRequestCallback) {
        long time = System.currentTimeMillis();
        // The sign covers the order id, the millisecond time, the game id and a fixed salt, in
        // that order. For orderid "A1", time 1700000000000 and game_id "9", the hashed text starts
        // "A117000000000009".
        String signStr = orderid + time + game_id + "#YOUR_ORDER_SALT#";
        // Lowercasing makes the hex digest lowercase whatever case getMD5String returns.
        signStr = MD5.getMD5String(signStr).toLowerCase();
        StringBuilder sb = new StringBuilder();
        sb.append("sign");
        sb.append("=");
        sb.append(signStr);
        sb.append("&");
        sb.append("orderid");
        sb.append("=");
        sb.append(orderid);
        sb.append("&");
        sb.append("time");
        sb.append("=");
        sb.append(time);
        sb.append("&");
        sb.append("game_id");
        sb.append("=");
        sb.append(game_id);
        sb.append(PhoneModel.getBase());
        try {
            SolsavioHttp.getInstance().request(
                    new Requset().post().url(GRSDK.getInstance().getDomain() + "/api/get_order_state.php").params(sb.toString()),
                    tag, grRequestCallback
            );
        } catch (Exception e) {
            grRequestCallback.onGrRequestFinished(tag, null);
            e.printStackTrace();
        }
    }
}
