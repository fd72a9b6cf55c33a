/*
 * Builds signed query strings for an SDK backend and sends them through the shared SolsavioHttp
 * client. The requests cover version checks, support addresses, notices, gift codes, private keys,
 * quick registration, device and role reports, real-name checks and protocol lookups. Most
 * requests are signed with an MD5 digest of the app id substituted into a fixed format string plus
 * a timestamp, send that same timestamp as time, and end with PhoneModel.getBase(). Results come
 * back in three ways: blocking methods return the parsed model, callback methods hand a tag and
 * GrRequestCallback to the client, and pool methods run on
 * SolsaVioThreadManager.THREAD_POOL_EXECUTOR and post one Message to a handler. Callers reach the
 * singleton and its main-looper handler through getInstance.
 */
package com.solsavio.sdk.net.service;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.Requset;
import com.solsavio.sdk.net.model.AlreadyReadJBean;
import com.solsavio.sdk.net.model.CoinInfo;
import com.solsavio.sdk.net.model.DownLoadFragmentJBean;
import com.solsavio.sdk.net.model.FastRegResult;
import com.solsavio.sdk.net.model.GRSDKBehavior;
import com.solsavio.sdk.net.model.GiftCodeJBean;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.model.GrNewAppVersionInfo;
import com.solsavio.sdk.net.model.KfAddress;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.model.PrivateKeyResult;
import com.solsavio.sdk.net.model.ShowPopImgData;
import com.solsavio.sdk.net.utilss.MD5;

import java.util.HashMap;
import java.util.Map;

public class SystemService extends BaseService {

    /**
     * Used only by uploadBaseInfo, where the sign is the MD5 of the IMEI followed by this value.
     */
    private static final String UPLOAD_KEY = "YOUR_UPLOAD_KEY";
    /**
     * Created on the first getInstance call and reused after that, so every synchronized method
     * below locks on this one object.
     */
    private static SystemService instance;
    /**
     * Handler bound to the main looper and shared statically; either getInstance or
     * getMainLoopHandler creates it on first use.
     */
    private static WeakHandler mainLoopHandler;

    public static SystemService getInstance() {
        // The first call creates both the service and a fresh main-looper handler; the handler
        // field is assigned here even if getMainLoopHandler already made one.
        if (instance == null) {
            instance = new SystemService();
            mainLoopHandler = new WeakHandler(Looper.getMainLooper());
        }
        return instance;
    }

    public static WeakHandler getMainLoopHandler() {
        // Lets callers get the main-thread handler without creating the service first.
        if (mainLoopHandler == null) {
            mainLoopHandler = new WeakHandler(Looper.getMainLooper());
        }
        return mainLoopHandler;
    }

    /***
     * 检查是否有新版本
     */
    public synchronized GrNewAppVersionInfo checkAppUpdate(String appid, String version_code, String imei,
                                                           String uname ) throws Exception {
        // Timestamp in milliseconds; the same value feeds both the sign and the time parameter, so
        // the two always agree.
        long time = System.currentTimeMillis();
        // This sign differs from the other methods: it is the MD5 of version_code, time and appid
        // joined with no separator, e.g. version "12", time 5000 and appid "7" hash the text
        // "1250007".
        String parm = "sign="
                + MD5.getMD5String(version_code + time + appid
                + "") + "&time=" + time + "&game_id=" + appid + "&version="
                + version_code + "&user_name=" + uname + "&imei=" + imei
                + PhoneModel.getBase();
        // POST to /user/version_update.php; discover makes the client parse the response into
        // GrNewAppVersionInfo, which is returned. The call blocks and holds the instance lock for
        // the whole request, so other synchronized calls on the singleton wait.
        return SolsavioHttp.getInstance().request(new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/version_update.php")
                .params(parm).discover(GrNewAppVersionInfo.class));
    }

    /***
     * 获取客服地址
     */
    public synchronized KfAddress getKfAddress(String appid, String app_name, String uname,
                                               String role_id, String role_name,
                                               String server_id) throws Exception {
        // Unsigned request: no sign or time parameter is built, and the game name gets a fixed
        // "安卓-" prefix. serverName carries server_id exactly as passed in.
        String parm = "gameid=" + appid + "&gameName=安卓-" + app_name
                +"&userName="+uname+"&roleId="+role_id
                +"&roleName="+role_name+"&serverName="+server_id
                +PhoneModel.getBase();
        // Blocking POST to /api/kf.php that returns the parsed KfAddress.
        return SolsavioHttp.getInstance().request(new Requset().post().url(GRSDK.getInstance().getDomain() + "/api/kf.php")
                .params(parm).discover(KfAddress.class));
    }

    /***
     * 央拍广告
     */
    public synchronized void getShowPopImgData(final String appid, final String device_id, final String tag,
                                               String channelID, final GrRequestCallback callback) throws Exception {
        long time = System.currentTimeMillis();
        // Sign rule shared by most methods below: the app id replaces %s in the format string, the
        // millisecond time is appended to the result, and MD5 hashes the whole string.
        String parm = "sign="
                + MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY",
                appid) + time)  + "&time="
                + time + "&do=news&os=android&appid=" + appid + "&device_id="
                + device_id + "&channelID=" + channelID   + PhoneModel.getBase();
        // GET variant with tag and callback: the parsed ShowPopImgData goes to callback instead of
        // being returned. do=news selects the action on the shared sdk_passport.php path.
        SolsavioHttp.getInstance().request(new Requset().get().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                .params(parm).discover(ShowPopImgData.class), tag, callback);
    }

    /***
     * 消息是否已读
     */
    public synchronized void getMsgIsAlreadyRead(final String game_id, final String device_id,
                                                 final WeakHandler msgReadHandler, final int what, final int error,
                                                 final String phpsessid, final String notice_id, final String username,
                                                 final String userid, final String channelID) {
        // The request is queued on the shared pool so the network call runs off the caller's
        // thread; the synchronized lock covers only the submission, not the request itself.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Time is read when the task runs, not when the method is called, so a task that
                // waits in the queue still signs with the time it actually sends.
                long time = System.currentTimeMillis();
                // do=notice_read adds notice_id next to the session fields phpsessid, username and
                // userid.
                String parm = "sign="
                        + MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY",
                        game_id) + time)
                        + "&time="
                        + time
                        + "&do=notice_read&os=android&from=u8&appid="
                        + game_id
                        + "&device_id="
                        + device_id
                        + "&notice_id="
                        + notice_id
                        + "&phpsessid="
                        + phpsessid
                        + "&username="
                        + username
                        + "&userid="+ userid+"&channelID="+channelID
                        + PhoneModel.getBase();

                // A new Message whose obj stays null on failure, so the handler must check what
                // before it reads obj.
                Message msg = new Message();
                try {
                    AlreadyReadJBean result = SolsavioHttp.getInstance().request(
                            new Requset().get().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                                    .params(parm).discover(AlreadyReadJBean.class));
                    // On success the caller-chosen what code tells the handler that obj holds an
                    // AlreadyReadJBean.
                    msg.what = what;
                    msg.obj = result;
                } catch (Exception e) {
                    // Any exception, including a parse failure, becomes one message with the
                    // caller's error code.
                    msg.what = error;
                    // The return right after this send stops the success send below from firing a
                    // second time.
                    msgReadHandler.sendMessage(msg);
                    e.printStackTrace();
                    return;
                }
                // Each call delivers exactly one message to the handler, either here or in the
                // catch.
                msgReadHandler.sendMessage(msg);
            }
        });
    }

    /***
     * 获取消息数据
     */
    public synchronized void getMsgData(final String game_id, final String device_id,
                                        final WeakHandler msgHandler, final int what, final int error,
                                        final String phpsessid, final String username, final String userid,
                                        final String channelID) {
        // Same off-thread pattern as getMsgIsAlreadyRead, with do=notice in place of notice_read
        // and no notice_id.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                String parm = "sign="
                        + MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY",
                        game_id) + time)
                        + "&time="
                        + time
                        + "&do=notice&os=android&from=u8&appid="  + game_id
                        + "&device_id="+ device_id+"&phpsessid="+ phpsessid
                        + "&username="+ username+"&userid="+userid+"&channelID="+channelID
                        +PhoneModel.getBase();

                Message msg = new Message();
                try {
                    // The parsed MsgFragmentJBean becomes obj, and the caller's what code marks
                    // success.
                    MsgFragmentJBean result = SolsavioHttp.getInstance().request(
                            new Requset().get()
                                    .url(GRSDK.getInstance().getDomain()+ "/user/sdk_passport.php")
                                    .params(parm).discover(MsgFragmentJBean.class));
                    msg.what = what;
                    msg.obj = result;
                } catch (Exception e) {
                    // Unlike getMsgIsAlreadyRead, the exception is not printed; the handler sees
                    // only the error code.
                    msg.what = error;
                    msgHandler.sendMessage(msg);
                    return;
                }
                msgHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 安装页面数据下载
     */
    public void getDownLoadData(final String game_id, final String device_id,
                                final Handler suggestHandler, final int what, final int error,String channelID) {

        // This method is not synchronized and takes a plain Handler rather than a WeakHandler; the
        // work still runs on the pool.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // do=gamelist sends only the app id, device id and channel, with no session
                // fields.
                String parm = "sign="
                        + MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY",
                        game_id) + time)
                        + "&time="
                        + time
                        + "&do=gamelist&os=android&from=u8&appid="
                        + game_id
                        + "&device_id="+ device_id+"&channelID="+channelID+PhoneModel.getBase();

                // obtainMessage takes the message from the handler's pool and sets that handler as
                // its target, unlike the new Message() used by the sibling methods.
                Message msg =  suggestHandler.obtainMessage() ;
                try {
                    DownLoadFragmentJBean result = SolsavioHttp.getInstance().request(
                            new Requset().get().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                                    .params(parm).discover(DownLoadFragmentJBean.class));
                    // On success obj holds the parsed DownLoadFragmentJBean.
                    msg.what = what;
                    msg.obj = result;
                } catch (Exception e) {
                    msg.what = error;
                    suggestHandler.sendMessage(msg);
                    return;
                }
                suggestHandler.sendMessage(msg);
            }
        });
    }

    /***
     * 获取礼包数据
     */
    public synchronized void getGiftData(final Context context, final GrBaseInfo grBaseInfo,
                                         final String device_id,
                                         final WeakHandler giftHandler, final int what, final int error) {
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // All user fields are read through grBaseInfo when the task runs, so the session
                // id, user name and uid reflect the session at that moment. getSessionObj is
                // called three times rather than stored once.
                String parm = "sign="
                        + MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY",
                        grBaseInfo.getAppId(context)) + time)
                        + "&time="+ time
                        + "&do=gamecode&os=android&from=u8&appid="
                        + grBaseInfo.getAppId(context)
                        + "&device_id="+device_id
                        + "&phpsessid="+ grBaseInfo.getSessionObj(context).getSessionid()
                        + "&username=" + grBaseInfo.getSessionObj(context).getUname()
                        + "&userid="  + grBaseInfo.getSessionObj(context).getUid()
                        + "&channelID="+ grBaseInfo.getChannelId(context)
                        +PhoneModel.getBase();

                Message msg = new Message();
                try {
                    // The GET with do=gamecode parses into GiftFragmentJBean, and that object
                    // becomes the message obj.
                    GiftFragmentJBean result = SolsavioHttp.getInstance().request(
                            new Requset().get()
                                    .url(GRSDK.getInstance().getDomain()+ "/user/sdk_passport.php")
                                    .params(parm).discover(GiftFragmentJBean.class));
                    msg.what = what;
                    msg.obj = result;
                } catch (Exception e) {
                    msg.what = error;
                    giftHandler.sendMessage(msg);
                    return;
                }
                giftHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 领取礼包
     */
    public synchronized void getGiftCodeData(final String appId, final String device_id,
                                             final String hd, final String phpsessid,
                                             final WeakHandler popHandler, final int what, final int error,
                                             final String username, final String userid, final String channelID) {
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // do=get_gamecode sends hd along with the session id, user name, user id and
                // channel supplied by the caller.
                String parm = "sign="
                        + MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY",
                        appId) + time)
                        + "&time="
                        + time
                        + "&do=get_gamecode&os=android&from=u8&appid="
                        + appId
                        + "&hd="+ hd
                        + "&phpsessid="
                        + phpsessid
                        + "&username="+ username
                        + "&userid="+ userid
                        + "&channelID="+ channelID
                        + PhoneModel.getBase();

                Message msg = new Message();
                try {
                    // The parsed GiftCodeJBean becomes obj for the popHandler message.
                    GiftCodeJBean result = SolsavioHttp.getInstance().request(
                            new Requset().get().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                                    .params(parm).discover(GiftCodeJBean.class));
                    msg.what = what;
                    msg.obj = result;
                } catch (Exception e) {
                    // On failure the exception is printed and popHandler gets the error code with
                    // a null obj.
                    msg.what = error;
                    popHandler.sendMessage(msg);
                    e.printStackTrace();
                    return;
                }
                popHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取私钥
     */
    public synchronized String getPrivateKey(String appId, String channelId) throws Exception {
        long time = System.currentTimeMillis();
        // Uses the wrapped-app-id sign with millisecond time and do=getprivkey.
        String parm = "sign="
                + MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY",
                appId)+ time)
                + "&time="
                + time
                + "&do=getprivkey&os=android&appid="
                + appId+ "&channelID="+ channelId +PhoneModel.getBase();
        // POST rather than GET on the same sdk_passport.php path; the method returns only the
        // pri_k2 field of the parsed PrivateKeyResult.
        PrivateKeyResult result = SolsavioHttp.getInstance().request(
                new Requset().post().url(GRSDK.getInstance().getDomain()+ "/user/sdk_passport.php")
                        .params(parm).discover(PrivateKeyResult.class));
        return result.getPri_k2();
    }

    /**获取游戏信息
     */
    public synchronized CoinInfo getGameCoinInfo(String appid) throws Exception {
        long time = System.currentTimeMillis();
        // Same sign rule, with the parameters ordered do, os, appid, time, sign. The order does
        // not affect the digest, which depends only on appid and time.
        String parm = "do=gameInfo&os=android&appid=" + appid + "&time="
                + time + "&sign="
                + MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY",
                        appid) + time) + PhoneModel.getBase();
        // Posts to /pay/sdk/index.php instead of the passport endpoint and returns the parsed
        // CoinInfo.
        return SolsavioHttp.getInstance().request(
                new Requset().post().url(GRSDK.getInstance().getDomain()+ "/pay/sdk/index.php")
                        .params(parm).discover(CoinInfo.class));
    }

    /**
     * 获取随机账号
     */
    public synchronized FastRegResult getRandomAccount(HashMap<String, String> parms) throws Exception {
        long time = System.currentTimeMillis();
        // Every field is read from the parms map by key, and a missing key becomes the text "null"
        // through string concatenation. The appid key drives both the sign and the appid
        // parameter, while the channel_id and battery keys are sent as channelID and electric;
        // reg_type is fixed at 2 and uuid comes from encryptUDID().
        String param = "sign="
                + MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY",
                parms.get("appid"))
                + time)
                + "&time="
                + time
                + "&do=fastreg&os=android&agent_id="
                + parms.get("agent_id")
                + "&placeid="
                + parms.get("placeid")
                + "&cplaceid="
                + parms.get("cplaceid")+"&adid="+parms.get("adid")
                + "&appid="
                + parms.get("appid")
                + "&server_id="
                + parms.get("server_id")+"&reg_type=2" + "&uuid="+encryptUDID()
                + "&channelID="+parms.get("channel_id")
                +"&model="
                + Build.MODEL
                + "&system="
                + parms.get("system")+"&screen_resolution="+parms.get("screen_resolution")+"&electric="+parms.get("battery")+"&processor_model="+parms.get("processor_model")+PhoneModel.getBase();

        // Blocking POST that returns the parsed FastRegResult.
        return SolsavioHttp.getInstance().request(
                new Requset().post().url(GRSDK.getInstance().getDomain()+ "/user/sdk_passport.php")
                        .params(param).discover(FastRegResult.class));
    }

    /**
     * 上传数据
     * @param parms
     * @param sessionid
     * @return
     */
    public int uploadBaseInfo(HashMap<String, String> parms, String sessionid,String channelID)
            throws Exception {

        // 获取sign(不能修改参数顺序)
        String sign = MD5.getMD5String(parms.get("imei") + UPLOAD_KEY);
        // Device profile sent with do=device: the IMEI appears both in the sign and as the IMEI
        // parameter, and the session id goes out as phpsessid. No timestamp is involved, and the
        // method is not synchronized.
        String paramStr = "do=device&sign=" + sign + "&IMEI=" + parms.get("imei")
                + "&agent_id=" + parms.get("agent_id")
                + "&networkType=" + parms.get("networkType")
                + "&cpuHz=" + parms.get("cpuHz")
                + "&cpuCores=" + parms.get("cpuCores")
                + "&totalMemory=" + parms.get("totalMemory")
                + "&ipAdress=" + parms.get("ipAdress")
                + "&androidVersion=" + parms.get("androidVersion")
                + "&placeid=" + parms.get("placeid")
                + "&cplaceid=" + parms.get("cplaceid")
                + "&adid=" + parms.get("adid")
                + "&uuid=" + encryptUDID()
                + "&phpsessid=" + sessionid
                + "&channelID="  + channelID
                + PhoneModel.getBase();

        // Without a discover call, the client returns the raw response body as a String.
        String result = SolsavioHttp.getInstance().request(
                new Requset().post().url(GRSDK.getInstance().getDomain()+ "/user/sdk_passport.php")
                        .params(paramStr));
        // The body must be a plain integer; anything else makes parseInt throw
        // NumberFormatException, which reaches the caller just like a network error.
        return Integer.parseInt(result);
    }

    /**
     * 激活游戏
     */
    public synchronized void activateGame(Map<String, String> activateMap) throws Exception {
        // Unlike the string-built calls, the parameters go as a Map, sent by GET to getDomainTj()
        // + "/tongji.php". The response is discarded, and failures propagate as exceptions.
        SolsavioHttp
                .getInstance()
                .request(
                        new Requset().get()
                        .url(GRSDK.getInstance().getDomainTj() + "/tongji.php")
                                .params(activateMap));
    }

    /**
     * 游戏角色升级
     */
    public synchronized void upDataToServer(final GRUserExtraData userExtraData, final String appId, final String mtype,
                                            final String userId, final String username, final String uid, final String sid,
                                            final String network, final String screen_resolution,
                                            final String system, final String battery, final String processor_model, final String baseband){
        // Fire-and-forget: the task is queued and the caller gets neither a result nor an error.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Seconds rather than milliseconds, e.g. 1234567 ms becomes 1234; this seconds
                // value feeds both the sign and the time parameter.
                long time = System.currentTimeMillis() / 1000;
                // The gender text maps to a code: "男" gives 1, "女" gives 2, and null or any other
                // text leaves 0.
                int role_sex = 0;
                if(userExtraData.getGender()!=null){
                    if(userExtraData.getGender().equals("男")){
                        role_sex = 1;
                    }else if(userExtraData.getGender().equals("女")){
                        role_sex = 2;
                    }
                }
                // The sign is the MD5 of appId, the seconds time and mtype joined together, e.g.
                // appId "7", time 1234 and mtype "2" hash "712342".
                String param = "sign=" + MD5.getMD5String(appId + time + mtype)
                        + "&time=" + time
                        + "&dataType=" + userExtraData.getDataType()
                        + "&appid=" + appId
                        + "&mtype=" + mtype
                        + "&serverID=" + userExtraData.getServerID()
                        + "&serverName=" + userExtraData.getServerName()
                        + "&userid=" + userId
                        + "&roleID=" + userExtraData.getRoleID()
                        + "&roleName=" + userExtraData.getRoleName()
                        + "&roleLevel=" + userExtraData.getRoleLevel()
                        + "&moneyNum=" + userExtraData.getMoneyNum()
                        + "&uid=" + uid
                        + "&sid=" + sid
                        + "&model=" + Build.MODEL
                        + "&screen_resolution=" + screen_resolution
                        + "&electric=" + battery
                        + "&processor_model=" + processor_model
                        + "&user_name="+ username
                        + "&role_career=" + userExtraData.getProfession()
                        + "&role_create_time=" + userExtraData.getRoleCreateTime()
                        + "&fight=" + userExtraData.getPower()
                        + "&role_sex=" + role_sex
                        + "&vip_level=" + userExtraData.getVip() + "&os=android" + PhoneModel.getBase();
                try{
                    // Posted to getDomainMsdk() + "/getUserInfo.php"; the response is ignored.
                    SolsavioHttp
                            .getInstance()
                            .request(
                                    new Requset().post()
                                            .url(GRSDK.getInstance()
                                                    .getDomainMsdk()
                                                    + "/getUserInfo.php")
                                            .params(param));
                }catch (Exception e) {
                    // Failures are only printed; nothing reaches the caller.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * SDK游戏内行为上报
     */
    public synchronized void upDataSDKBehaviorToServer(final GRSDKBehavior msdkBehavior){
        // Fire-and-forget like upDataToServer, but the request carries no sign.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            // This is a field initializer of the anonymous Runnable, so the seconds time is taken
            // when the task is created inside this call, not when the pool runs it.
            // sdk_action_time therefore records the moment of submission.
            long time = System.currentTimeMillis() / 1000;
            @Override
            public void run() {
                try{
                    // platform and os are fixed strings, and every other value comes from a getter
                    // on msdkBehavior, with null values written as "null". PhoneModel.getBase() is
                    // not appended here.
                    String param = "uid="+msdkBehavior.getUid()
                            +"&user_name="+msdkBehavior.getUser_name()
                            +"&platform="+"GR"
                            +"&device_id="+msdkBehavior.getDevice_id()
                            +"&channel_id="+msdkBehavior.getChannel_id()
                            +"&game_id="+msdkBehavior.getGame_id()
                            +"&agent_id="+msdkBehavior.getAgent_id()
                            +"&site_id="+msdkBehavior.getSite_id()
                            +"&device_brand="+msdkBehavior.getDevice_brand()
                            +"&device_model="+msdkBehavior.getDevice_model()
                            +"&os="+"android"
                            +"&system_version="+msdkBehavior.getSystem_version()
                            +"&network="+msdkBehavior.getNetwork()
                            +"&app_version="+msdkBehavior.getApp_version()
                            +"&oaid="+msdkBehavior.getOaid()
                            +"&memory="+msdkBehavior.getMemory()
                            +"&remain_memory="+msdkBehavior.getRemain_memory()
                            +"&cpu_name="+msdkBehavior.getCpu_name()
                            +"&cpu_count="+msdkBehavior.getCpu_count()
                            +"&cpu_max_frequency="+msdkBehavior.getCpu_max_frequency()
                            +"&disk_size="+msdkBehavior.getDisk_size()
                            +"&remain_disk_size="+msdkBehavior.getRemain_disk_size()
                            +"&resolution="+msdkBehavior.getResolution()
                            +"&sdk_action_id="+msdkBehavior.getSdk_action_id()
                            +"&sdk_action_time="+time
                            +"&did="+msdkBehavior.getDid()
                    ;
                   // Posted to getDomainMsdk() + "/event.php". The string is built inside the try,
                   // so an exception thrown while reading msdkBehavior is also only printed.
                   SolsavioHttp
                            .getInstance()
                            .request(
                                    new Requset().post()
                                            .url(GRSDK.getInstance()
                                                    .getDomainMsdk()
                                                    + "/event.php")
                                            .params(param));
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 防沉迷
     */
    public synchronized void fcm(final Context context, final GrBaseInfo grBaseInfo, final String truename,
                                 final String idcard, final String tag, final GrRequestCallback callback,
                                 final String game_version) throws Exception {
        // Seconds time as in upDataToServer, combined with the wrapped-app-id sign rule. The app
        // id and channel come from grBaseInfo, and the session id comes from its session object.
        long time = System.currentTimeMillis()/1000;
        // Device identifiers come from the PhoneModel.device_id and PhoneModel.oaid fields; this
        // request does not append PhoneModel.getBase().
        String param = "sign=" + MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY",
                grBaseInfo.getAppId(context)) + time) + "&time="+time+"&idcard=" + idcard
                + "&truename=" + truename + "&do=setFcm" + "&appid="+grBaseInfo.getAppId(context)
                + "&phpsessid="+grBaseInfo.getSessionObj(context).getSessionid()
                +"&channelID="+grBaseInfo.getChannelId(context)
                +"&uuid="+PhoneModel.device_id  +"&oaid="+PhoneModel.oaid+"&game_version="+game_version;
        // The result goes to the callback under tag rather than being returned; exceptions thrown
        // while building or submitting the request reach the caller.
        SolsavioHttp.getInstance().request(
                new Requset().post().url(GRSDK.getInstance().getDomain()+ "/user/sdk_passport.php")
                        .params(param), tag, callback);
    }

    /**
     * 游戏注册协议
     */
    public synchronized void getRegisterProtocolState(String appId, String tag, GrRequestCallback callback) throws Exception {
        // Seconds time, as in fcm.
        long time = System.currentTimeMillis() / 1000;
        // Zero-pads the seconds to ten digits for the sign only, e.g. 12 becomes "0000000012". The
        // time parameter sends the unpadded value, so the signed and sent strings match whenever
        // the time already has ten digits.
        String curTimeStr = String.format("%010d", time);
        String param = "sign=" + MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY",
                appId) + curTimeStr) + "&do=getRegisterProtocolState&time=" + time + "&appid=" + appId + PhoneModel.getBase();
        // Logs the full query string, sign included, under the "solsavio" tag.
        Log.i("solsavio","getRegisterProtocolState params: "+param);
        // Callback delivery on the passport endpoint with do=getRegisterProtocolState.
        SolsavioHttp.getInstance().request(
                new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(param), tag, callback);
    }

    /**
     * 游戏绑定手机获奖规则
     *
     * @param appId
     * @param tag
     * @param callback
     * @throws Exception
     */
    public synchronized void getGameBindPhoneGiftRule(String appId, String tag, GrRequestCallback callback) throws Exception {
        long time = System.currentTimeMillis() / 1000;
        // Same ten-digit padding as getRegisterProtocolState, used only inside the sign.
        String curTimeStr = String.format("%010d", time);
        String param = "sign=" + MD5.getMD5String(String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_KEY",
                appId) + curTimeStr) + "&do=getGameBindPhoneGiftRule&time=" + time + "&appid=" + appId + PhoneModel.getBase();
        Log.i("solsavio","getRegisterProtocolState params: "+param);
        // Callback delivery with do=getGameBindPhoneGiftRule; the rest of the request matches
        // getRegisterProtocolState.
        SolsavioHttp.getInstance().request(new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
                        .params(param),
                tag, callback);
    }

}
