/*
 * Builds signed form-style POST bodies for three anti-addiction actions and sends each one through
 * SolsavioHttp to the GRSDK domain plus /user/sdk_passport.php. The getUserPlayTime and getUserFcm
 * methods share the private request builder, while getUserRealAuth builds a shorter body without
 * uname and game_version. Every public method is synchronized on the single instance, so only one
 * request body is built at a time. The tag and callback are handed to SolsavioHttp unchanged.
 */
package com.gr.sdk.service;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.sdk.net.Requset;
import com.solsavio.sdk.net.utilss.MD5;

/**
 * 防沉迷接口：实名信息、剩余游戏时长、FCM状态，结果以原始JSON字符串回调
 */
public class AddictionService {

    private static AddictionService instance;

    /**
     * Lazily creates the single instance on first call and returns that same object afterwards.
     */
    public static AddictionService getInstance() {
        if (instance == null) {
            instance = new AddictionService();
        }
        return instance;
    }

    /**
     * 实名认证信息
     */
    public synchronized void getUserRealAuth(String deviceId, String msaId, String gameId, String tag,
                                             GrRequestCallback callback) throws Exception {
        // Seconds since the epoch. The same value feeds both the sign and the time parameter, so
        // the server can rebuild the sign from appid and time.
        long time = System.currentTimeMillis() / 1000;
        // The sign is the MD5 of the key-wrapped gameId with the time appended. For example,
        // gameId "7" and time t give the formatted text "YOUR_SIGN_KEY#7#YOUR_SIGN_KEY" followed
        // by the digits of t.
        String param = "sign=" + MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY",
                gameId) + time) + "&time=" + time + "&do=getUserRealAuth" + "&appid=" + gameId
                + "&device_id=" + deviceId + "&oaid=" + msaId;
        // The URL is whatever domain GRSDK reports plus the fixed path. Any exception from the
        // transport propagates through the throws clause.
        SolsavioHttp.getInstance().request(
                new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(param), tag, callback);
    }

    /**
     * 剩余游戏时长
     */
    public synchronized void getUserPlayTime(String account, String gameId, String deviceId, String msaId,
                                             String tag, String gameVersion,
                                             GrRequestCallback callback) throws Exception {
        // Passes the action name "getUserPlayTime" to the shared builder, so this body differs
        // from getUserFcm only in the do parameter.
        request("getUserPlayTime", account, gameId, deviceId, msaId, tag, gameVersion, callback);
    }

    /**
     * FCM认证状态
     */
    public synchronized void getUserFcm(String account, String gameId, String deviceId, String msaId,
                                        String tag, String gameVersion,
                                        GrRequestCallback callback) throws Exception {
        request("getUserFcm", account, gameId, deviceId, msaId, tag, gameVersion, callback);
    }

    /**
     * Builds the body as sign, time, do, uname, appid, device_id, oaid and game_version. The
     * values are appended as passed, so a null argument becomes the text "null".
     */
    private void request(String action, String account, String gameId, String deviceId, String msaId,
                         String tag, String gameVersion, GrRequestCallback callback) throws Exception {
        long time = System.currentTimeMillis() / 1000;
        String param = "sign=" + MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY",
                gameId) + time) + "&time=" + time + "&do=" + action + "&uname=" + account
                + "&appid=" + gameId + "&device_id=" + deviceId + "&oaid=" + msaId
                + "&game_version=" + gameVersion;
        SolsavioHttp.getInstance().request(
                new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(param), tag, callback);
    }
}
