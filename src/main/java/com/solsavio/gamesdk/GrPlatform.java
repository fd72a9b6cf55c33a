/*
 * Acts as the single entry point a game calls into. It is a lazily created singleton whose methods
 * mostly forward to GrControlCenter for login, logout, payment and account queries. Role data and
 * SDK behavior records are built from GrBaseInfo, CommonFunctionUtils and the static PhoneModel
 * fields and passed to SystemService. grInitSDK should run first: it builds the GrAppInfo from
 * manifest meta-data, hands it to GrControlCenter and registers any activity callback. The host
 * activity's lifecycle calls are relayed to every registered SolsaVioActivityCallback in
 * registration order.
 */
package com.solsavio.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.solsavio.gamesdk.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.gamesdk.dialog.common.GrExitDialog;
import com.solsavio.gamesdk.floatView.GrFloatView;
import com.solsavio.gamesdk.floatView.onlistener.GrFloatViewOntouch;
import com.solsavio.gamesdk.net.model.GRSDKBehavior;
import com.solsavio.gamesdk.net.model.PhoneModel;
import com.solsavio.gamesdk.net.service.SystemService;
import com.solsavio.sdk.net.service.GrBatteryReceiver;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;
import com.solsavio.gamesdk.utils.ImageUtils;
import com.solsavio.gamesdk.widget.GrTransferInfo;
import com.solsavio.mobile.status.GrBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class GrPlatform {

    /**
     * 竖屏
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;

    /**
     * 横屏
     */
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;

    /**
     * 自适应
     */
    public static final int SCREEN_ORIENTATION_AUTO = 2;

    public static final int CTRL_PAY = 1;
    public static final int CTRL_LOGIN = 2;
    public static int CTRL_TYPE;

    public static final int GETORDER_BEGIN = 3;
    public static final int GETORDER_END = 4;
    public static int GETORDER_STATU;


    // 单例对象
    private static GrPlatform instance = null;

    /**
     * Held by grSetFcmHandler and returned unchanged by getFcmHandler; null until a handler is
     * set.
     */
    private WeakHandler fcmHandler = null;

    // 游戏各生命周期监听回调
    private List<SolsaVioActivityCallback> activityCallbacks;

    // oaid
    private String oaid;
    // 版本号
    private final String version = "1.9.6.21";

    /**
     * Creating the list here means it is never null afterwards, so setActivityCallbacks can add to
     * it and the lifecycle relays can iterate it without setup.
     */
    private GrPlatform(){
        super();
        activityCallbacks = new ArrayList<SolsaVioActivityCallback>();
    }

    /**
     * 单例
     * @return
     */
    public static GrPlatform sharedInstance()
    {
        // Built on the first call; every later call returns that same object, so state such as the
        // callback list and oaid is shared by all callers.
        if (instance == null)
        {
            instance = new GrPlatform();
        }
        return instance;
    }

    /**
     * 初始化sdk
     * @param activity
     */
    public void grInitSDK(final Activity activity, SolsaVioActivityCallback callback) {
        // A missing domainInfo only raises a toast; initialization carries on with the remaining
        // steps either way.
        if (GrDomainUtil.getInstance().domainInfo == null){
            ToastUtils.toastShow(activity, "请在application类接入onAppAttachBaseContext方法并在manifest.xml中注册application");
        }
        // The stored update state is reset to 0 on every init, before any version check runs.
        ImageUtils.setSharePreferences(activity, "solsavio_sdkversion_update_state", 0);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state at registration as well as later changes; each call registers a fresh receiver
        // object.
        activity.registerReceiver(new GrBatteryReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        GrAppInfo appInfo = new GrAppInfo();
        appInfo.setCtx(activity);
        appInfo.setAppId(Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "");
        appInfo.setAppKey(Util.getStringFromMateData(activity, "SOLSAVIO_APP_KEY") + "");
        // A channel id of 0 from meta-data falls back to 67, so 0 gives "67" while 105 gives
        // "105"; the meta-data is read once for the test and again for the value.
        appInfo.setChannelId((Util.getIntFromMateData(activity, "SOLSAVIO_CHANNELID") == 0) ? 67 + "" : Util.getIntFromMateData(activity, "SOLSAVIO_CHANNELID") + "");
        // Login, pay, logout and the account getters below all go through this GrControlCenter
        // instance, which receives the app info here.
        GrControlCenter.getInstance().inital(appInfo);
        // Only posts a task, so the width lands in preferences after this method has already
        // returned.
        setChildAt0Width(activity);
        //保存机型信息
        Util.setGrPhoneModel(activity);
        // Goes through setActivityCallbacks, which ignores a callback already in the list, so
        // calling init twice with the same callback registers it once.
        if (null != callback){
            GrPlatform.sharedInstance().setActivityCallbacks(callback);
        }
    }

    /**
     * 版本更新接口
     * @param activity
     * @param callback
     */
    public void grCheckVersion(Activity activity, SolsaVioCallBackListener.OnCallbackListener callback) {
        SolsaVioVisionUpdate solsaVioVisionUpdate = new SolsaVioVisionUpdate(activity, callback);
        solsaVioVisionUpdate.checkUpdate(activity);
    }


    /**
     * 获取当前View的宽度并保存
     * @param activity
     */
    private void setChildAt0Width(final Activity activity) {
        // Reads the decor view's first child; posting the read defers it to a later turn of the UI
        // thread's message queue, since getMeasuredWidth returns 0 until the view has been
        // measured.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final View view = decorView.getChildAt(0);
        view.post(new Runnable() {
            @Override
            public void run() {
                int measuredWidth = view.getMeasuredWidth();
                ImageUtils.setSharePreferences(activity, "solsavio_main_width", measuredWidth);
            }
        });
    }

    /**
     * 设置是否自动登陆
     * @param activity
     * @param autoLogin
     */
    public void setAutoLogin(Activity activity, boolean autoLogin) {
        // Saves the flag as a boolean under "solsavio_login"; nothing else in this class reads it.
        ImageUtils.setSharePreferences(activity, "solsavio_login", autoLogin);
    }

    /**
     * 设置游戏横竖屏
     * @param orientation:
     *      SCREEN_ORIENTATION_PORTRAIT 竖屏
     *      SCREEN_ORIENTATION_LANDSCAPE 横屏,
     *      SCREEN_ORIENTATION_AUTO, 自适应
     */
    public void grSetScreenOrientation(int orientation){
        // Expects one of the SCREEN_ORIENTATION_* constants above; the value is passed on without
        // a range check.
        GrControlCenter.getInstance().setScreenOrientation(orientation);
    }



    /**
     * 退出游戏回调
     * @param context
     * @param callback
     */
    public void grExit(final Activity context, final GrExitDialog.GrExitListener callback) {
        // Behavior action 44 is uploaded before the dialog appears, so it is reported whatever the
        // player then chooses.
        GrPlatform.sharedInstance().uploadSDKBehavior(context, 44);
        GrExitDialog grExitDialog = new GrExitDialog(context, callback);
        grExitDialog.show();
    }

    /**
     * 判断是否已经登陆
     * @param activity
     * @return
     */
    public boolean grIsLogined(Context activity) {
        return GrControlCenter.getInstance().isLogin(activity);
    }

    /**
     * 获取登录用户名称
     */
    public String grGetAccountName(Context context) {
        // Same call as grGetAccount.
        return GrControlCenter.getInstance().getAccount(context);
    }

    /**
     * 支付
     *
     * @param context
     * @param amount
     * @param cpOrderId
     * @param serverId
     * @param roleName
     * @param paidAmount
     * @param discount
     * @param transferInfo
     * @param callback
     */
    public void grPay(final Context context,int amount,String cpOrderId,String serverId,String roleName,String paidAmount,String discount, GrTransferInfo transferInfo,final SolsaVioCallBackListener.OnPayProcessListener callback){
        //判断是否防止快速双击
        if (CommonFunctionUtils.isFastDoubleClick(context)){
            // A repeat within the double-click window returns silently; the listener is not called
            // for the dropped request.
            return;
        }
        // The role name is stored under the key "game_role", and this overwrites the previous
        // order's value.
        ImageUtils.setSharePreferences(context,"game_role",roleName);
        // Order fields are passed on unchecked; amount is an int while paidAmount and discount
        // arrive as strings.
        GrControlCenter.getInstance().pay(context,amount,cpOrderId,serverId,roleName,paidAmount,discount,transferInfo,callback);
    }

    /**
     * 设置退出平台的回调
     * @param callback: 回调接口
     */
    public void grSetOnExitPlatform(SolsaVioCallBackListener.OnExitPlatformListener callback) {
        GrControlCenter.getInstance().setOnExitPlatform(callback);
    }

    /**
     * 登出,用于SDK退出登录
     * @param callback: 回调
     */
    public void grLogout(Context context,final SolsaVioCallBackListener.OnCallbackListener callback) {
        GrControlCenter.getInstance().logout(context, callback);
    }

    /**
     * 登录
     * @param activity
     * @param loginProcessListener: 回调接口
     */
    public void grLogin(final Context activity, final SolsaVioCallBackListener.OnLoginProcessListener loginProcessListener) {
        //判断是否防止快速双击
        if (CommonFunctionUtils.isFastDoubleClick(activity)){
            return;
        }
        if (null != loginProcessListener){
            // The listener goes into a static field, so a null argument keeps the previously set
            // listener, and a new one replaces it for all later login results.
            SolsaVioCallBackListener.loginProcessListener = loginProcessListener;
        }
        GrControlCenter.getInstance().login(activity, false, "");
    }

    /**
     * 获取账号
     * @param context
     * @return
     */
    public String grGetAccount(Context context) {
        return GrControlCenter.getInstance().getAccount(context);
    }

    /**
     * 获取sessionId
     * @param context
     * @return
     */
    public String grGetSessionId(Context context) {
        return GrControlCenter.getInstance().getSessionId(context);
    }

    /**
     * 获取uid
     * @param context
     * @return
     */
    public String grGetUid(Context context) {
        return GrControlCenter.getInstance().getUserID(context);
    }

    /**
     * 设置注册监听
     * @param registerListener
     */
    public void grSetRegisterListener(SolsaVioCallBackListener.OnRegisterCallbackListener registerListener) {
        GrControlCenter.getInstance().setRegisterListener(registerListener);
    }

    /**
     * 上报角色数据
     * @param context
     * @param eventType
     * @param platformType
     * @param srvId
     * @param srvName
     * @param userId
     * @param roleId
     * @param role_name
     * @param role_lv
     * @param moneyNum
     * @param userName
     * @param roleCareer
     * @param roleCreateTime
     * @param fight
     * @param roleSex
     * @param vipLevel
     * @param money
     * @param orderId
     * @param zhuansheng_lv
     * @param head_pic_url
     */
    public void grUpData(Context context, int eventType, String platformType, final String srvId, final String srvName,
                         final String userId, final String roleId, final String role_name, final String role_lv,
                         final String moneyNum, final String userName, final String roleCareer, final String roleCreateTime, final String fight,
                         final String roleSex, final String vipLevel, final int money, final String orderId,
                         final int zhuansheng_lv, final String head_pic_url){
        String siteId = CommonFunctionUtils.getSiteId(context);
        String agentId = CommonFunctionUtils.getAgentId(context);
        // Device and network context is gathered here and sent alongside the role data in the same
        // upload.
        String networkstate = NetUtils.getNetworkStateName(context);


        // Formatted as width, "x", height, e.g. 1080 and 2340 give "1080x2340".
        String screen_resolution = ScreenUtils.getScreenWidth(context) + "x" + ScreenUtils.getScreenHeight(context);
        String system_version = Build.VERSION.RELEASE;
        // Battery level is the int stored under "solsavio_phone_battery", turned into a string.
        String battery_level = ImageUtils.getIntKeyForValue(context, "solsavio_phone_battery") + "";
        String processor_model = PhoneModel.processor_model;
        String baseband_ver = PhoneBaseInfoHelper.getBaseband_Ver();

        // Missing, empty or "0" ids are only logged; the upload below still goes out carrying
        // those values.
        if (siteId == null || "0".equals(siteId) || "".equals(siteId)){
            Log.i("feng","不存在sid");
        }
        if (agentId == null || "0".equals(agentId) || "".equals(agentId)){
            Log.i("feng","不存在uid");
        }

        // Role and server values are written to the session object before the upload, so later
        // reads of that session return this report's values.
        GrBaseInfo.getInstance().getSessionObj(context).setLevel(role_lv);
        GrBaseInfo.getInstance().getSessionObj(context).setServer_id(srvId);
        GrBaseInfo.getInstance().getSessionObj(context).setServer_name(srvName);
        GrBaseInfo.getInstance().getSessionObj(context).setRole_id(roleId);
        GrBaseInfo.getInstance().getSessionObj(context).setRole_name(role_name);
        // Stored as text, e.g. 3 becomes "3".
        GrBaseInfo.getInstance().getSessionObj(context).setZhuansheng_lv(zhuansheng_lv + "");//转生等级


        // Event types 2, 3 and 4 start the float view's red packet mode, but only with a non-empty
        // role name; a null or empty name or any other type skips it.
        if (role_name != null && !role_name.equals("")){
            if (eventType == 2){
                GrFloatView.getInstance().startRedPacketModel();
            }
        }
        if (role_name != null && !role_name.equals("")){
            if (eventType == 3){
                GrFloatView.getInstance().startRedPacketModel();
            }
        }
        if (role_name != null && !role_name.equals("")){
            if (eventType == 4){
                GrFloatView.getInstance().startRedPacketModel();
            }
        }

        // The app id is turned into a String by prefixing ""; argument order matters, with agentId
        // before siteId and device fields between the role data and userName.
        SystemService.getInstance().upDataToServer(eventType,"" + GrBaseInfo.getInstance().getAppId(context),platformType,srvId,srvName,userId,roleId,
                                                    role_name,role_lv,moneyNum,agentId,siteId,networkstate,screen_resolution,system_version,battery_level,
                                                    processor_model,baseband_ver,userName,roleCareer,roleCreateTime,fight,roleSex,vipLevel,
                                                    money,orderId);
    }

    /**
     * 游戏渠道sdk行为统计
     * @param activity: 上下文
     * @param sdkAction: 标记行为
     */
    public void uploadSDKBehavior(Activity activity, int sdkAction) {
        // Builds one record from the action id, login state, agent and site ids, channel and game
        // ids and the PhoneModel device fields, then hands it to SystemService.
        GRSDKBehavior behavior = new GRSDKBehavior();
        behavior.setSdk_action_id(sdkAction);
        String sid = CommonFunctionUtils.getSiteId(activity);
        String agentId = CommonFunctionUtils.getAgentId(activity);

        if (sid == null || "0".equals(sid) || "".equals(sid)){
            Log.i("feng","不存在sid");
        }
        if (agentId == null || "0".equals(agentId) || "".equals(agentId)){
            Log.i("feng","不存在uid");
        }
        // Logged-out players are reported with uid "0" and user name "null"; while logged in, a
        // null uid or account becomes the text "null" through string concatenation.
        if (grIsLogined(activity)) {
            behavior.setUid(grGetUid(activity) + "");
            behavior.setUser_name(grGetAccount(activity) + "");
        } else {
            behavior.setUid("0");
            behavior.setUser_name("null");
        }
        behavior.setAgent_id(agentId);
        behavior.setSite_id(sid);
        behavior.setDevice_id(PhoneModel.device_id);
        behavior.setChannel_id(GrBaseInfo.getInstance().getChannelId(activity));
        behavior.setGame_id(GrBaseInfo.getInstance().getAppId(activity));
        behavior.setDevice_brand(PhoneModel.device_brand);
        behavior.setDevice_model(PhoneModel.device_model);
        behavior.setSystem_version(PhoneModel.system);
        behavior.setNetwork(PhoneModel.network);
        behavior.setApp_version(PhoneModel.app_version);
        behavior.setOaid(PhoneModel.oaid);
        behavior.setMemory(PhoneModel.memory);
        behavior.setRemain_memory(PhoneModel.remain_memory);
        behavior.setCpu_name(PhoneModel.processor_model);
        behavior.setCpu_count(PhoneModel.cpu_count);
        behavior.setCpu_max_frequency(PhoneModel.cpu_max_frequency);
        behavior.setDisk_size(PhoneModel.disk_size);
        behavior.setRemain_disk_size(PhoneModel.remain_disk_size);
        behavior.setResolution(PhoneModel.screen_resolution);
        SystemService.getInstance().upDataSDKBehaviorToServer(behavior);
    }

    /**
     * 游戏渠道sdk行为统计，附带did
     * @param activity
     * @param sdkAction: 标记行为
     * @param did
     */
    public void uploadSDKBehavior(Activity activity, int sdkAction, String did) {
        // Builds the same record as the two-argument overload plus did; any exception while
        // building or uploading is caught and printed, not thrown to the caller.
        try {
            GRSDKBehavior behavior = new GRSDKBehavior();
            behavior.setSdk_action_id(sdkAction);
            behavior.setDid(did);
            String sid = CommonFunctionUtils.getSiteId(activity);
            String agentId = CommonFunctionUtils.getAgentId(activity);

            if (sid == null || "0".equals(sid) || "".equals(sid)){
                Log.i("feng","不存在sid");
            }
            if (agentId == null || "0".equals(agentId) || "".equals(agentId)){
                Log.i("feng","不存在uid");
            }
            if (grIsLogined(activity)) {
                behavior.setUid(grGetUid(activity) + "");
                behavior.setUser_name(grGetAccount(activity) + "");
            } else {
                behavior.setUid("0");
                behavior.setUser_name("null");
            }
            behavior.setAgent_id(agentId);
            behavior.setSite_id(sid);
            behavior.setDevice_id(PhoneModel.device_id);
            behavior.setChannel_id(GrBaseInfo.getInstance().getChannelId(activity));
            behavior.setGame_id(GrBaseInfo.getInstance().getAppId(activity));
            behavior.setDevice_brand(PhoneModel.device_brand);
            behavior.setDevice_model(PhoneModel.device_model);
            behavior.setSystem_version(PhoneModel.system);
            behavior.setNetwork(PhoneModel.network);
            behavior.setApp_version(PhoneModel.app_version);
            behavior.setOaid(PhoneModel.oaid);
            behavior.setMemory(PhoneModel.memory);
            behavior.setRemain_memory(PhoneModel.remain_memory);
            behavior.setCpu_name(PhoneModel.processor_model);
            behavior.setCpu_count(PhoneModel.cpu_count);
            behavior.setCpu_max_frequency(PhoneModel.cpu_max_frequency);
            behavior.setDisk_size(PhoneModel.disk_size);
            behavior.setRemain_disk_size(PhoneModel.remain_disk_size);
            behavior.setResolution(PhoneModel.screen_resolution);
            SystemService.getInstance().upDataSDKBehaviorToServer(behavior);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 游戏onResume声明周期方法
     */
    public void grOnResume() {
        // Calls isFloatHint(false, 10017) on the float view's touch handler, then relays onResume
        // to the registered callbacks.
        GrFloatViewOntouch.getInstance().isFloatHint(false, 10017);
        GrPlatform.sharedInstance().onResume();
    }

    /**
     * 游戏onPause生命周期方法
     */
    public void grOnPause() {
        // Same pattern as grOnResume with code 10002, then relays onPause.
        GrFloatViewOntouch.getInstance().isFloatHint(false, 10002);
        GrPlatform.sharedInstance().onPause();
    }

    /**
     * 游戏onDestroy生命周期方法
     */
    public void grOnDestroy(){
        //销毁悬浮窗
        GrFloatView.getInstance().onDestroyFloatView();
    }

    /**
     * 设置游戏各生命周期监听回调
     * @param callback
     */
    public void setActivityCallbacks(SolsaVioActivityCallback callback){
        // Duplicates are detected with equals through contains and skipped; null is rejected after
        // that check, so it never enters the list.
        if (!activityCallbacks.contains(callback)){
            if(callback==null)
                return;
            activityCallbacks.add(callback);
        }
    }

    /**
     * 打印sdk版本号
     */
    public void grPrintVersion(){
        Log.i("version", "v" + version);
    }

    /**
     * SDKapplication绑定的声明周期方法
     * @param application
     * @param context
     */
    public void grOnAppAttachBaseContext(Application application, Context context){
        // Meant to be called from the Application's attachBaseContext; grInitSDK shows a toast
        // when GrDomainUtil has no domainInfo.
        GrDomainUtil.getInstance().onAppAttachBaseContext(application, context);
    }


    /**纯Activity生命周期*/

    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Each relay visits callbacks in registration order; the null check always passes because
        // the constructor creates the list.
        if (null != activityCallbacks){
            for (SolsaVioActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }
    public void onBackPressed() {
        if (null != activityCallbacks){
            for (SolsaVioActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }
    /**
     * Only callbacks already registered receive this; one added later, e.g. through a grInitSDK
     * call after the host's onCreate, misses it.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (null != activityCallbacks){
            for (SolsaVioActivityCallback callback : activityCallbacks) {
                callback.onCreate(savedInstanceState);
            }
        }
    }
    public void onStart() {
        if (null != activityCallbacks){
            for (SolsaVioActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }
    public void onPause() {
        if (null != activityCallbacks){
            for (SolsaVioActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }
    public void onResume() {
        if (null != activityCallbacks){
            for (SolsaVioActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }
    public void onNewIntent(Intent intent) {
        if (null != activityCallbacks){
            for (SolsaVioActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }
    public void onStop() {
        if (null != activityCallbacks){
            for (SolsaVioActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }
    public void onDestroy() {
        if (null != activityCallbacks){
            for (SolsaVioActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }
    public void onConfigurationChanged(Configuration newConfig) {
        if (null != activityCallbacks){
            for (SolsaVioActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }
    public void onSaveInstanceState(Bundle outState) {
        if (null != activityCallbacks){
            for (SolsaVioActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }
    public void onRestart() {
        if (null != activityCallbacks){
            for (SolsaVioActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    /**
     * 比较两个版本号的大小
     * @param version1
     * @param version2
     * @return
     */
    public int compareVersion(String version1, String version2) {
        // Equal strings return 0 before any parsing, so identical text that is not numeric still
        // compares as equal.
        if (version1.equals(version2)) {
            return 0;
        }

        // Splits on literal dots; each part must parse as an int, otherwise parseInt throws
        // NumberFormatException to the caller.
        String[] v1Parts = version1.split("\\.");
        String[] v2Parts = version2.split("\\.");

        int parts = Math.min(v1Parts.length, v2Parts.length);

        int i = 0, diff = 0;
        // Compares the positions both versions share, left to right, stopping at the first
        // difference; e.g. 1.9.6 against 1.10 gives 9 - 10 = -1 at index 1.
        for (i = 0; i < parts; i++) {
            diff = Integer.parseInt(v1Parts[i]) - Integer.parseInt(v2Parts[i]);
            if (diff != 0) {
                break;
            }
        }

        if (diff == 0) {
            for (int j = i; j < v1Parts.length; j++) {
                if (Integer.parseInt(v1Parts[j]) > 0) {
                    return 1;
                }
            }
            for (int j = i; j < v2Parts.length; j++) {
                if (Integer.parseInt(v2Parts[j]) > 0) {
                    return -1;
                }
            }
            return 0;
        }

        // Only the sign is kept, so 1.5 against 1.2 returns 1, not 3.
        return (diff > 0) ? 1 : -1;
    }
    /**非纯Activity生命周期方法*/


    /**
     * 设置oaid
     *
     * @param oaid
     */
    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * 获取oaid
     *
     * @return
     */
    public String getOaid() {
        // Null, empty or the literal text "null" all map to "null_solsavio_null", so this getter
        // never returns null.
        if (null == this.oaid || this.oaid.equals("") || this.oaid.equals("null")) {
            return "null_solsavio_null";
        }
        return this.oaid;
    }


    public void grSetFcmHandler(WeakHandler fcmHandler){
        this.fcmHandler = fcmHandler;
    }

    public WeakHandler getFcmHandler(){
        return this.fcmHandler;
    }

    /**
     * 获取版本号
     * @return
     */
    public String getVersion() {
        return version;
    }
}
