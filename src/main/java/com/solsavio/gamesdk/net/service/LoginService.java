/*
 * Wraps the account actions posted to BASE_URL: login, registration, logout, history lookup, email
 * and phone binding, and password recovery and change. Each method takes the current millisecond
 * time and signs it by formatting KEY with the app id, appending the time and hashing with MD5. It
 * then builds a form body with sign, time and a do action, POSTs it as utf8, usually runs
 * transformsException, and maps the JSON body onto a model through JsonUtility. getHistoryAccount
 * alone answers through a callback posted to a main-looper handler kept in a static field.
 */
package com.solsavio.gamesdk.net.service;

import android.os.Build;
import android.os.Looper;

import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.gamesdk.net.GRRequestCallback;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.gamesdk.net.model.CommenHttpResult;
import com.solsavio.gamesdk.net.model.EncryptType;
import com.solsavio.gamesdk.net.model.HistoryLoginResult;
import com.solsavio.gamesdk.net.model.PhoneModel;
import com.solsavio.gamesdk.net.model.RegisterModel;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.sdk.net.utilss.StringHelper;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;
import com.solsavio.sdk.net.model.LoginReturn;

import java.util.HashMap;

public class LoginService extends BaseService {
    /**
     * Static, so every instance and getMainLoopHandler share one handler; each constructor call
     * replaces it with a new one bound to the main looper.
     */
    private static WeakHandler mMainLoopHandler;

    public LoginService() {
        mMainLoopHandler = new WeakHandler(Looper.getMainLooper());
    }

    /**
     * Creates the handler on first use when no LoginService has been constructed yet, so callbacks
     * still have a main-thread handler.
     */
    public static WeakHandler getMainLoopHandler() {
        if (mMainLoopHandler == null) {
            mMainLoopHandler = new WeakHandler(
                    Looper.getMainLooper());
        }
        return mMainLoopHandler;
    }

    /**
     * 登录
     * @param userName
     * @param pwd
     * @param type
     * @param appId
     * @param agentId
     * @param siteId
     * @param version
     * @param network
     * @param screenResolution 分辨率
     * @param system os版本
     * @param electric 电量
     * @param processorModel cpu
     * @param baseband
     * @return
     * @throws Exception
     */
    public LoginReturn login(String userName, String pwd, EncryptType type, String appId,
                             String agentId, String siteId, String version, String network,
                             String screenResolution, String system, String electric,
                             String processorModel, String baseband, String oaid, String deviceModel,
                             String deviceBrand, String memory, String remainMemory,
                             String cpuCount, String cpuMaxFrequency, String diskSize,
                             String remainingDiskSize, String appVersion
                             ) throws Exception {
        // One timestamp feeds both the signature and the time field, so sign and time in the body
        // always match.
        long nowTime = System.currentTimeMillis();

        String signKey = String.format(KEY, appId) + nowTime;
        // Example: appId "1001" and time 1234567890123 hash the string
        // SIGN_KEY_PREFIX#1001#SIGN_KEY_SUFFIX1234567890123.
        String sign = MD5.getMD5String(signKey);

        // 32位的密码视为已加密
        int int_type = pwd.length() == 32 ? 2 : 1;
        // type is 2 when pwd has exactly 32 characters, such as a hex MD5 digest, otherwise 1; a
        // null pwd throws before anything is sent. encryptUDID runs while the arguments are built,
        // so a missing key or UDID throws IllegalArgumentException first. Only uname and pwd are
        // URL-encoded; the other values go in as given, and version fills both version and
        // game_version.
        String postStr = String.format("sign=%s&time=%s&do=login&uname=%s&pwd=%s&uuid=%s&type=%s&appid=%s&agentid=%s&siteid=%s&version=%s&network=%s&screen_resolution=%s&system=%s&electric=%s&processor_model=%s&baseband=%s&oaid=%s&device_model=%s&device_brand=%s&memory=%s&remain_memory=%s&cpu_count=%s&cpu_max_frequency=%s&disk_size=%s&remain_disk_size=%s&app_version=%s&platform=GR&game_version=%s",
                sign,
                nowTime,
                encodeParam(userName),
                encodeParam(pwd),
                encryptUDID(),
                int_type,
                appId,
                agentId,
                siteId,
                version,
                network,
                screenResolution,
                system,
                electric,
                processorModel,
                baseband,
                oaid,
                deviceModel,
                deviceBrand,
                memory,
                remainMemory,
                cpuCount,
                cpuMaxFrequency,
                diskSize,
                remainingDiskSize,
                appVersion,
                version
                );

        // Every method here posts to BASE_URL; the action is chosen only by the do field in the
        // body.
        HttpCallResult httpResult = callHttpRequestAndResponse(
                BASE_URL, "utf8", postStr, HttpMethod.POST);

        // 处理错误码
        transformsException(httpResult);

        // The JSON body is mapped onto LoginReturn by reflection over its declared type and
        // returned as parsed.
        LoginReturn ret = (LoginReturn) JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(LoginReturn.class), httpResult.result);
        return ret;
    }

    /**
     * 登陆后提交区服信息
     *
     * @param userName
     * @param appId
     * @param serverId
     * @return
     * @throws Exception
     */
    public int uploadGameInfo(String userName, String appId, String serverId)
            throws Exception {
        long nowTime = System.currentTimeMillis();

        String signKey = String.format(KEY, appId) + nowTime;
        String sign = MD5.getMD5String(signKey);

        // The time is concatenated into the format string instead of being passed as an argument,
        // so the %s slots line up with sign, uname, appid, server_id and the PhoneModel.getBase()
        // suffix placed right after os=android.
        String postStr = String.format("sign=%s&time=" + nowTime + "&do=loginlog&uname=%s&appid=%s&server_id=%s&os=android%s", sign, encodeParam(userName), appId, serverId, PhoneModel.getBase());

        HttpCallResult httpResult = callHttpRequestAndResponse(
                BASE_URL, "utf8", postStr, HttpMethod.POST);

        CommenHttpResult result = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);

        // Returns 1 on success; for any other ret it returns the server's error value instead, so
        // callers compare the result against 1.
        return result.getRet() == 1 ? result.getRet() : result.getError();
    }

    /**
     * Reads appid, agent_id, placeid, cplaceid, adid, server_id, network and battery from params;
     * a missing key yields null, which String.format writes as "null". The same appid value is
     * used for the signature.
     */
    public RegisterModel register(String userName, String pwd, HashMap<String, String> params, String gameVersion, String channelID) throws Exception {
        long nowTime = System.currentTimeMillis();

        String signKey = String.format(KEY, params.get("appid")) + nowTime;
        String sign = MD5.getMD5String(signKey);
        String agent_id = params.get("agent_id");
        String placeid = params.get("placeid");
        String cplaceid = params.get("cplaceid");
        String adid = params.get("adid");
        String server_id = params.get("server_id");
        String appid = params.get("appid");
        String network = params.get("network");

        String battery = params.get("battery");

        String model = Build.MODEL;
        // Device details come from Build.MODEL and PhoneModel fields rather than params, and
        // reg_type is always sent as 1.
        String postStr = String.format("sign=%s&time=" + nowTime + "&do=reg&uname=%s&pwd=%s&agent_id=%s&placeid=%s&cplaceid=%s&adid=%s&appid=%s&server_id=%s&uuid=%s&reg_type=1&game_version=%s&channelID=%s&model=%s&network=%s&screen_resolution=%s&system=%s&electric=%s&processor_model=%s&os=android%s",
                sign, encodeParam(userName), encodeParam(pwd), agent_id, placeid, cplaceid, adid, appid, server_id, encryptUDID(),
                gameVersion,
                channelID,
                model,
                network,
                PhoneModel.screen_resolution,
                PhoneModel.system,
                battery,
                PhoneModel.processor_model,
                PhoneModel.getBase());

        HttpCallResult httpResult = callHttpRequestAndResponse(
                BASE_URL, "utf8", postStr, HttpMethod.POST);

        // 处理错误码
        transformsException(httpResult);

        // The parsed RegisterModel is returned as the server sent it; callers read its fields to
        // learn the outcome.
        RegisterModel result = (RegisterModel) JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(RegisterModel.class), httpResult.result);
        return result;
    }

    /**
     * 获取历史登陆账户
     */
    public void getHistoryAccount(String appid, HashMap<String, String> params, String strMtype, String flag, final GRRequestCallback grRequestCallback)
            throws Exception {
        // Checked before signing, so a blank device id fails with this message before encryptUDID
        // runs its own checks.
        if (StringHelper.isBlank(ApplicationContext.shareContext().UDID)) {
            throw new IllegalArgumentException("设备id不能为空");
        }
        long nowTime = System.currentTimeMillis();

        String signKey = String.format(KEY, appid) + nowTime;
        String sign = MD5.getMD5String(signKey);

        // mtype is followed directly by the PhoneModel.getBase() suffix, with no separator added
        // here.
        String postStr = String.format("sign=%s&time=" + nowTime + "&do=getuuid&os=android&uuid=%s&appid=%s&mtype=%s%s",
                sign,
                encryptUDID(),
                appid,
                strMtype,
                PhoneModel.getBase());

        HttpCallResult httpResult = callHttpRequestAndResponse(
                BASE_URL, "utf8", postStr, HttpMethod.POST);

        // 处理错误码
        transformsException(httpResult);
        // A null body, or one shorter than 10 characters, is treated as no history, and the
        // callback receives null instead of parsed data.
        if (httpResult.result != null && httpResult.result.length() >= 10) {

            HistoryLoginResult result = (HistoryLoginResult) JsonUtility.createStrongObjectFromJSON(
                    ReflectionUtils.discoverType(HistoryLoginResult.class), httpResult.result);
            // Delivered on the main-looper handler, so the callback runs on the UI thread
            // whichever thread made the request; flag is passed back unchanged so the caller can
            // tell its requests apart.
            doGrRequestFinished(flag, result.getData(), grRequestCallback, getMainLoopHandler());
        } else {
            doGrRequestFinished(flag, null, grRequestCallback, getMainLoopHandler());
        }
    }


    /**
     * 绑定邮箱
     */
    public int bindMail(String userName, String pwd, String mail)
            throws Exception {
        long nowTime = System.currentTimeMillis();

        // Here the signature uses KEY as it stands, with its %s slot left in the hashed string,
        // and no app id is sent in the body.
        String signKey = KEY + nowTime;
        String sign = MD5.getMD5String(signKey);

        String postStr = String.format("sign=%s&time=" + nowTime + "&do=bindemail&uname=%s&pwd=%s&email=%s%s", sign, encodeParam(userName), encodeParam(pwd), encodeParam(mail), PhoneModel.getBase());

        HttpCallResult httpResult = callHttpRequestAndResponse(
                BASE_URL, "utf8", postStr, HttpMethod.POST);

        // 处理错误码
        transformsException(httpResult);

        // The body must be a bare integer; anything else makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(httpResult.result);
    }

    /**
     * 绑定手机(请求发送验证码)
     */
    public CommenHttpResult bindPhoneCode(String strUname, String appId, String phone, String phpsessid) throws Exception {
        long nowTime = System.currentTimeMillis();

        String signKey = String.format(KEY, appId) + nowTime;
        String sign = MD5.getMD5String(signKey);
        // phone and uname are URL-encoded, while appId and phpsessid are inserted as given.
        String postStr = String.format("sign=%s&time=" + nowTime + "&do=bind_phone_code&os=android&uname=%s&phone=%s&appid=%s&phpsessid=%s%s", sign, encodeParam(strUname), encodeParam(phone), appId, phpsessid, PhoneModel.getBase());

        HttpCallResult httpResult = callHttpRequestAndResponse(
                BASE_URL, "utf8", postStr, HttpMethod.POST);

        CommenHttpResult result = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);
        return result;
    }

    /**
     * 绑定手机(输入手机验证码完成绑定)
     */
    public CommenHttpResult bindPhone(String appId, String code, String sessionId) throws Exception {
        long nowTime = System.currentTimeMillis();

        String signKey = String.format(KEY, appId) + nowTime;
        String sign = MD5.getMD5String(signKey);

        // Sends the received code with the caller's session id; code is URL-encoded, appId and
        // sessionId are not.
        String postStr = String.format("sign=%s&time=" + nowTime + "&do=bind_phone&os=android&code=%s&appid=%s&phpsessid=%s%s", sign, encodeParam(code), appId, sessionId, PhoneModel.getBase());

        HttpCallResult httpResult = callHttpRequestAndResponse(
                BASE_URL, "utf8", postStr, HttpMethod.POST);

        // 处理错误码
        transformsException(httpResult);

        CommenHttpResult result = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);

        return result;
    }

    /**
     * 根据用户名和appid进行密码的找回
     */
    public CommenHttpResult findPassword(String userName, String pwd, String appId, String sessionId) throws Exception {
        long nowTime = System.currentTimeMillis();

        String signKey = String.format(KEY, appId) + nowTime;
        String sign = MD5.getMD5String(signKey);

        // Sends the new password as newpwd along with the caller's session id; uname and newpwd
        // are URL-encoded.
        String postStr = String.format("sign=%s&time=" + nowTime + "&do=getpwd_mobile_reset&uname=%s&newpwd=%s&appid=%s&os=android&phpsessid=%s%s", sign, encodeParam(userName), encodeParam(pwd), appId, sessionId, PhoneModel.getBase());

        HttpCallResult httpResult = callHttpRequestAndResponse(
                BASE_URL, "utf8", postStr, HttpMethod.POST);

        // 处理错误码
        transformsException(httpResult);

        CommenHttpResult result = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);
        return result;
    }

    /**
     * 获取验证信息或发送验证码
     */
    public CommenHttpResult findPasswordCode(String userName, String phone, String appId) throws Exception {
        long nowTime = System.currentTimeMillis();

        String signKey = String.format(KEY, appId) + nowTime;
        String sign = MD5.getMD5String(signKey);

        // Requests a recovery code for uname and phone; unlike the later recovery steps, no
        // session id is sent.
        String postStr = String.format("sign=%s&time=" + nowTime + "&do=getpwd_mobile_code&uname=%s&phone=%s&appid=%s&os=android%s", sign, encodeParam(userName), encodeParam(phone), appId, PhoneModel.getBase());

        HttpCallResult httpResult = callHttpRequestAndResponse(
                BASE_URL, "utf8", postStr, HttpMethod.POST);

        // 处理错误码
        transformsException(httpResult);

        CommenHttpResult result = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);

        return result;
    }

    /**
     * 第一次输入用户名手机号和绑定手机收到的验证码进行校验 返回是否通过审核
     */
    public int findPasswordCodeCheck(String userName, String code, String appId, String sessionId) throws Exception {
        long nowTime = System.currentTimeMillis();

        String signKey = String.format(KEY, appId) + nowTime;
        String sign = MD5.getMD5String(signKey);

        // Sends the action getpwd_mobile_check with the code and session id; uname and code are
        // URL-encoded.
        String postStr = String.format("sign=%s&time=" + nowTime + "&do=getpwd_mobile_check&uname=%s&code=%s&appid=%s&os=android&phpsessid=%s%s", sign, encodeParam(userName), encodeParam(code), appId, sessionId, PhoneModel.getBase());

        HttpCallResult httpResult = callHttpRequestAndResponse(
                BASE_URL, "utf8", postStr, HttpMethod.POST);

        // 处理错误码
        transformsException(httpResult);

        CommenHttpResult result = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);

        // Returns 1 on success and the server's error value otherwise, the same rule as
        // uploadGameInfo.
        return result.getRet() == 1 ? result.getRet() : result.getError();
    }

    /**
     * 第二次用用户名、手机号、刚刚收到的验证码进行校验 返回phpsessid用于重置密码
     */
    public CommenHttpResult findPasswordCodeCheck(String userName, String phone, String code, String appId, String sessionId) throws Exception {
        long nowTime = System.currentTimeMillis();

        String signKey = String.format(KEY, appId) + nowTime;
        String sign = MD5.getMD5String(signKey);

        // Differs from the four-argument overload by the action getpwd_mobile_check_back and an
        // extra URL-encoded phone field, and returns the whole parsed result rather than a code.
        String postStr = String.format("sign=%s&time=" + nowTime + "&do=getpwd_mobile_check_back&uname=%s&code=%s&appid=%s&os=android&phpsessid=%s&phone=%s%s", sign, encodeParam(userName), encodeParam(code), appId, sessionId, encodeParam(phone), PhoneModel.getBase());

        HttpCallResult httpResult = callHttpRequestAndResponse(
                BASE_URL, "utf8", postStr, HttpMethod.POST);

        // 处理错误码
        transformsException(httpResult);

        CommenHttpResult result = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);
        return result;
    }


    /**
     * 退出
     */
    public int logout(String strAppId, String strChannelId, String uid, String userName, String agent_id,
                      String site_id, String device_id, String oaid, String device_model,
                      String device_brand, String system_version, String memory,
                      String remain_memory, String cpu_name, String cpu_count,
                      String cpu_max_rate, String disk_size, String remain_disk_size,
                      String resolution, String network, String app_version) throws Exception {
        long nowTime = System.currentTimeMillis();
        String signKey = String.format(KEY, strAppId) + nowTime;
        String sign = MD5.getMD5String(signKey);
        // Uses its own field names (user_name, system_version, cpu_name, resolution), sends
        // cpu_max_rate as cpu_max_frequency, URL-encodes only userName and appends no PhoneModel
        // suffix.
        String postStr = String.format(
                "sign=%s&time=" + nowTime + "&do=unlogin&&appid=%s&os=android&channelID=%s&platform=GR&uid=%s&user_name=%s&agent_id=%s&site_id=%s&device_id=%s&oaid=%s&device_model=%s&device_brand=%s&system_version" +
                        "=%s&memory=%s&remain_memory=%s&cpu_name=%s&cpu_count=%s&cpu_max_frequency=%s&disk_size=%s&remain_disk_size=%s&resolution=%s&network=%s&app_version=%s",
                sign, strAppId, strChannelId, uid, encodeParam(userName), agent_id, site_id, device_id, oaid, device_model, device_brand,
                system_version, memory, remain_memory, cpu_name, cpu_count, cpu_max_rate, disk_size, remain_disk_size, resolution, network,
                app_version);

        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL,
                "utf8", postStr, HttpMethod.POST);

        // 处理错误码
        transformsException(httpResult);

        CommenHttpResult result = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);

        // Returns ret alone; unlike uploadGameInfo, no error value takes its place.
        return result.getRet();
    }


    /**
     * 修改密码
     */
    public CommenHttpResult changePassword(String userName, String pwd, String newPwd, String appId, String sessionId) throws Exception {
        long nowTime = System.currentTimeMillis();

        String signKey = String.format(KEY, appId) + nowTime;
        String sign = MD5.getMD5String(signKey);

        // Both the current and the new password are URL-encoded and sent with the caller's session
        // id.
        String postStr = String.format("sign=%s&time=" + nowTime + "&do=password&os=android&uname=%s&pwd=%s&newpwd=%s&appid=%s&phpsessid=%s%s", sign, encodeParam(userName), encodeParam(pwd), encodeParam(newPwd), appId, sessionId, PhoneModel.getBase());

        HttpCallResult httpResult = callHttpRequestAndResponse(
                BASE_URL, "utf8", postStr, HttpMethod.POST);

        // 处理错误码
        transformsException(httpResult);

        CommenHttpResult result = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);
        return result;
    }

    /**
     * Posts the callback instead of calling it, so it runs on the handler's looper thread rather
     * than the request thread.
     */
    private void doGrRequestFinished(final String flag,
                                     final Object result, final GRRequestCallback grRequestCallback,
                                     WeakHandler handler) {
        handler.post(new Runnable() {
            public void run() {
                // result may be null, since getHistoryAccount passes null when the body is too
                // short.
                grRequestCallback.onGRRequestFinished(flag, result);
            }
        });
    }
}
