/*
 * Exposes the SDK to the game as one lazily created singleton whose methods mostly forward to
 * GrConnectSDK, GrControlCenter or GRSDK, so the game calls this class from its own Application
 * and Activity lifecycle hooks. Setup goes through grInitSDK or grCheckPermissions. Both store the
 * callback and, when permissions are missing, launch GrCheckPermissionsActivity with request code
 * 10027, after which grOnActivityResult must be called so the result is reported and, on the init
 * path, the SDK started. Payment, login and player-info calls add guards for repeated taps,
 * network state, an update check and an order already in progress.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.mobile.activity.GrCheckPermissionsActivity;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.floatView.onlistener.GrFloatViewOntouch;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.PermissionsChecker;
import com.solsavio.sdk.net.model.KfAddress;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * GR SDK API对外调用
 */
public class GrAPI {
    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * getInstance is the only way to obtain it.
     */
    private static GrAPI instance;
    private final String version = "1.9.6.21";

    private PermissionsChecker permissionsChecker;

    public final static int SCREEN_ORIENTATION_PORTRAIT = 0; //竖屏
    public final static int SCREEN_ORIENTATION_LANDSCAPE = 1; //横屏
    public final static int SCREEN_ORIENTATION_AUTO = 2; //自适应
    /**
     * Shared order-request state: grPay sets it to GETORDER_BEGIN and refuses further payments
     * while it holds that value. Nothing in this class moves it to another value, so it has to be
     * changed elsewhere before the next order can start.
     */
    public static int GETORDER_STATU;
    public final static int GETORDER_BEGIN = 3; //订单获取请求开始
    public final static int GETORDER_END = 4; //订单获取请求结束
    /**
     * Callback from the latest grInitSDK or grCheckPermissions call; grOnActivityResult reports
     * the permission-screen outcome to it and skips that report while it is null.
     */
    private GrSDKCallBack listener;
    /**
     * Set to true by grInitSDK and to false by grCheckPermissions. When permissions are granted on
     * the permission screen, grOnActivityResult only initializes GrConnectSDK if this is true, so
     * a plain permission check never starts the SDK.
     */
    private boolean isInit = true;
    /**
     * 是否需要检查防沉迷
     */
    private boolean isCheckVerified = false;

    /**
     * Only stored and returned by grSetFcmHandler and getFcmHandler in this class; null until set.
     */
    private WeakHandler fcmHandler = null;

    private GrAPI() {
    }

    public static GrAPI getInstance() {
        if (instance == null) {
            instance = new GrAPI();
        }
        return instance;
    }


    /**
     * 初始化SDK
     *
     * @param grSDKCallBack 初始化回调
     */
    public void grInitSDK(Activity context, GrSDKCallBack grSDKCallBack) {
        isInit = true;
        permissionsChecker = new PermissionsChecker(context);
        listener = grSDKCallBack;
        // A non-null result from lacksPermissions sends the user to the permission screen and
        // defers initialization to grOnActivityResult; a null result reports the grant immediately
        // and initializes in the same call.
        if (permissionsChecker.lacksPermissions(Constants.SOLSAVIO_PERMISSIONS) != null) {
            Log.i("enter permissions activity");
            startPermissionsActivity(context);
        } else {
            Log.i("enter sdk init");
            listener.onPermissionsResult(GRReturnCode.GR_REQUEST_PERMISSIONS_GRANTEDED);
            GrConnectSDK.getInstance().initSDK(context, listener);
        }


    }

    /**
     * 检查权限
     *
     * @param grSDKCallBack
     */
    public void grCheckPermissions(Activity context, GrSDKCallBack grSDKCallBack) {
        permissionsChecker = new PermissionsChecker(context);
        listener = grSDKCallBack;
        // Marks a check-only request, so a grant on the permission screen is reported but does not
        // initialize the SDK.
        isInit = false;
        if (permissionsChecker.lacksPermissions(Constants.SOLSAVIO_PERMISSIONS) != null) {
            Log.i("enter permissions activity");
            startPermissionsActivity(context);
        } else {
            listener.onPermissionsResult(GRReturnCode.GR_REQUEST_PERMISSIONS_GRANTEDED);
        }
    }

    public boolean grIsLogined(Context context) {
        return GrControlCenter.getInstance().isLogin(context);
    }

    public void grPay(Activity context, GRPayParams grPayParams) {
        // Returns silently on a rapid second tap, before the order state is looked at.
        if (Util.isFastDoubleClick(context)) return;
        // Example: with the state at its default 0 and a logged-in user, the state becomes
        // GETORDER_BEGIN (3) and the order starts; a second call while it is still 3 only shows
        // the ordering toast.
        if (GETORDER_STATU != GETORDER_BEGIN) {
            if (GrControlCenter.getInstance().isLogin(context)) {
                GETORDER_STATU = GETORDER_BEGIN;
                // The role name is saved under game_role before the payment request is sent.
                ImageUtils.setSharePreferences(context, "game_role", grPayParams.getRoleName());

                GrConnectSDK.getInstance().sdkPay(context, grPayParams);
            } else {
                ToastUtils.toastShow(context, GrRUtil.getString(context, "gr_no_login"));
            }
        } else {
            ToastUtils.toastShow(context, GrRUtil.getString(context, "gr_ordering_please_do_not_repeat"));
        }


    }

    public void grSetOnExitPlatform(SolsaVioCallBackListener.OnExitPlatformListener onExitPlatformListener) {
        GrControlCenter.getInstance().setOnExitPlatform(onExitPlatformListener);
    }

    public void grLogout(Context context, SolsaVioCallBackListener.OnCallbackListener onCallbackListener) {
        GrControlCenter.getInstance().logout(context, onCallbackListener);
    }

    public void grLogin(final Activity activity) {
        if (Util.isFastDoubleClick(activity)) return;
        // Without network the user only gets a toast; neither the update check nor login runs.
        if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
            ToastUtils.toastShow(activity, activity.getString(GrR.string.gr_network_error));
            return;
        }
        // Login waits for the update check: the callback logs in for every status except
        // GR_UPDATESTATUS_FORCES_LOADING, so that status blocks login.
        SolsaVioVisionUpdate update = new SolsaVioVisionUpdate(activity, new SolsaVioCallBackListener.OnCallbackListener() {
            @Override
            public void callback(int statuCode) {
                if (statuCode != GRReturnCode.GR_UPDATESTATUS_FORCES_LOADING) {
                    Log.i("sdkLogin");
                    GrConnectSDK.getInstance().sdkLogin(activity);
                }
            }
        });
        update.checkUpdate(activity,null);

    }

    public void grLogout(Activity activity) {
        GrConnectSDK.getInstance().sdkLogout(activity);
    }

    public void grExit(Activity activity) {
        GrConnectSDK.getInstance().sdkExit(activity);
    }

    /**
     * 获取渠道id
     *
     * @return 渠道id
     */
    public String grGetAgentId(Activity activity) {

        // The config value is read twice, once for the log line and once for the result.
        Log.i("solsavio", "configid : " + CommonFunctionUtils.getConfigIni(activity));
        return CommonFunctionUtils.getConfigIni(activity);
    }

    public String grGetAccount(Context context) {
        return GrControlCenter.getInstance().getAccount(context);
    }

    public void grSetRestartWhenSwitchAccount(boolean restartWhenSwitchAccount) {
        GrControlCenter.getInstance().setRestartSwitchAccount(restartWhenSwitchAccount);
    }

    public String grGetSessionId(Context context) {
        return GrControlCenter.getInstance().getSessionId(context);
    }

    public String grGetUid(Context context) {
        return GrControlCenter.getInstance().getUserID(context);
    }

    public String grGetFcm(Context context) {
        return GrControlCenter.getInstance().getFcm(context);
    }

    public void grSetFcm(Context context, String fcm) {
        GrControlCenter.getInstance().setFcm(context, fcm);
    }

    public void grSetBindPhone(Context context, String bindPhone) {
        GrControlCenter.getInstance().setBindPhone(context, bindPhone);
    }

    public void grSetSessionid(Context context, String sessionId) {
        GrControlCenter.getInstance().setSessionid(context, sessionId);
    }

    /**
     * Only stored here for getCheckVerified; it defaults to false.
     */
    public void grSetCheckVerified(boolean isCheckVerified) {
        this.isCheckVerified = isCheckVerified;
    }

    public boolean getCheckVerified() {
        return isCheckVerified;
    }

    public void grSetFcmHandler(WeakHandler fcmHandler) {
        this.fcmHandler = fcmHandler;
    }

    public WeakHandler getFcmHandler() {
        return this.fcmHandler;
    }

    public boolean isSupportThird() {
        return GrConnectSDK.getInstance().isSupportThird();
    }


    public void grSetRegisterListener(SolsaVioCallBackListener.OnRegisterCallbackListener registerCallbackListener) {
        GrControlCenter.getInstance().setRegisterListener(registerCallbackListener);
    }

    /**
     * 空实现
     *
     * @param screenOrientation 0：竖屏; 1:横屏; 2:自动横竖屏;
     */
    public void grSetScreenOrientation(int screenOrientation) {
    }

    /**
     * @param application
     */
    public void grOnAppCreate(Application application) {
        GRSDK.getInstance().onAppCreate(application);
    }

    /**
     * @param application
     * @param base
     */
    public void grOnAppAttachBaseContext(Application application, Context base) {
        GRSDK.getInstance().onAppAttachBaseContext(application, base);
    }

    public void grOnAppConfigurationChanged(Application application, Configuration configuration) {
        GRSDK.getInstance().onAppConfigurationChanged(application, configuration);
    }

    public void grOnCreate(Bundle bundle) {
        // Create and resume pass 10017 to isFloatHint and pause passes 10002, each before
        // forwarding to GrConnectSDK; the other lifecycle hooks only forward.
        GrFloatViewOntouch.getInstance().isFloatHint(false, 10017);
        GrConnectSDK.getInstance().onCreate(bundle);
    }

    public void grOnStart() {
        GrConnectSDK.getInstance().onStart();
    }

    public void grOnPause() {
        GrFloatViewOntouch.getInstance().isFloatHint(false, 10002);
        GrConnectSDK.getInstance().onPause();
    }

    public void grOnResume() {
        GrFloatViewOntouch.getInstance().isFloatHint(false, 10017);
        GrConnectSDK.getInstance().onResume();
    }

    public void grOnNewIntent(Intent intent) {
        GrConnectSDK.getInstance().onNewIntent(intent);
    }

    public void grOnStop() {
        GrConnectSDK.getInstance().onStop();
    }

    public void grOnDestroy() {
        GrConnectSDK.getInstance().onDestroy();
    }

    public void grOnRestart() {
        GrConnectSDK.getInstance().onRestart();
    }

    public void grOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GrConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void grOnConfigurationChanged(Configuration newConfig) {
        GrConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void grOnSaveInstanceState(Bundle outState) {
        GrConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    /**
     * requestCode：10027  判断该返回值区别与那个界面
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @param activity
     */
    public void grOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Only request code 10027, the one startPermissionsActivity uses, is handled here. Result
        // 10028 finishes the passed activity. Result 10029 with a stored callback reports
        // GR_REQUEST_PERMISSIONS_GRANTED, while the immediate path in grInitSDK and
        // grCheckPermissions reports GR_REQUEST_PERMISSIONS_GRANTEDED.
        if (requestCode == 10027
                && resultCode == 10028) {
            activity.finish();
        } else if (requestCode == 10027
                && resultCode == 10029 && listener != null) {
            listener.onPermissionsResult(GRReturnCode.GR_REQUEST_PERMISSIONS_GRANTED);
            if (isInit) {
                GrConnectSDK.getInstance().initSDK(activity, listener);
            }
        }
        // Every result, including the 10027 ones handled above, is still forwarded to
        // GrConnectSDK.
        GrConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 启动权限检测页面
     *
     * @param activity
     */
    private void startPermissionsActivity(Activity activity) {
        GrCheckPermissionsActivity.startActivityForResult(activity, 10027);
    }

    /**
     * 提交角色数据
     *
     * @param extraData
     */
    public void grSubmitExtendData(Activity activity, GRUserExtraData extraData) {
        GrConnectSDK.getInstance().submitExtendData(activity, extraData);
    }

    /**
     * 提交SDK行为信息
     *
     * @param context
     * @param type
     */
    public void grUploadSDKBehavior(Context context, int type) {
        // This Context overload sends no JSON payload; the Activity overload forwards the given
        // string.
        GrConnectSDK.getInstance().uploadSDKBehavior(context, type, null);
    }

    /**
     * 提交SDK行为信息
     *
     * @param context
     * @param type
     * @param jsonObject
     */
    public void grUploadSDKBehavior(Activity context, int type, String jsonObject) {
        GrConnectSDK.getInstance().uploadSDKBehavior(context, type, jsonObject);
    }

    public void grSetGamePlayerInfo(final Context context, final String roleid, final String roleName, final String ssid) {

        // The lookup runs on the shared thread pool, so this method returns before any value is
        // stored.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The context is cast to Activity to get the application name. A non-Activity
                    // context throws here, and the catch below then stores empty values, the same
                    // as for a failed request.
                    KfAddress kfAddress = SystemService.getInstance().getKfAddress(Util.getIntFromMateData(context, "SOLSAVIO_GAME_ID") + "", ImageUtils.getApplicationName((Activity) context), GrAPI.getInstance().grGetAccount(context), roleid, roleName, ssid);
                    // Only ret 1 updates the stored phone number and contact URL; any other ret
                    // leaves earlier values in place.
                    if (kfAddress.getRet() == 1) {
                        ImageUtils.setSharePreferences(context, "solsavio_kfaddress_phonenum", kfAddress.getPhonenum());
                        ImageUtils.setSharePreferences(context, "solsavio_kfaddress_url", kfAddress.getContact_url());
                    }
                } catch (Exception e) {
                    ImageUtils.setSharePreferences(context, "solsavio_kfaddress_phonenum", "");
                    ImageUtils.setSharePreferences(context, "solsavio_kfaddress_url", "");
                }
            }
        });

    }

    public void grSavePlatformType(Context context) {
        int channelID = Util.getIntFromMateData(context, "SOLSAVIO_CHANNELID");
        // A missing or zero SOLSAVIO_CHANNELID metadata value is stored as 67.
        if (channelID == 0) {
            channelID = 67;
        }
        ImageUtils.setSharePreferences(context, "solsavio_login_platformType", channelID);
    }

    public String grGetPlatformType(Context context) {
        // Returns the int saved by grSavePlatformType as decimal text, so a saved 67 comes back as
        // "67".
        return ImageUtils.getIntKeyForValue(context, "solsavio_login_platformType") + "";
    }

    public void grPrintVersion() {
        Log.i("version", "v" + version);
    }

    public String grSolsavioGameID(Context context) {
        // Reads the same SOLSAVIO_GAME_ID metadata that grSetGamePlayerInfo sends to getKfAddress.
        return Util.getIntFromMateData(context, "SOLSAVIO_GAME_ID") + "";
    }

    public String getVersion() {
        return version;
    }
}
