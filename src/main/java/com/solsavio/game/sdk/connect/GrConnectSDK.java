/*
 * Connects a game to the SDK layer: it picks a login platform, runs login and payment, and turns
 * SDK result codes into calls on the game's GrSDKCallBack. initSDK must run first, because it
 * stores the activity context and the game callback, installs the GRSDKListener that maps codes,
 * and starts a background query for the platform flag. Every background request passes this object
 * and a text tag, and onGrRequestFinished dispatches on that tag ("login", "order", "pay" and two
 * config tags) to take the next step. Payment has two network steps that share the params field:
 * sdkPay fetches an order id, and the order reply calls doPay, whose route reply opens a channel
 * pay dialog or hands off to the third-party pay plugin. loginPlatformFlag, isGetLoginType and
 * isLoginAfter are shared by login, logout, exit and extra-data reporting, so those calls behave
 * differently until the "login" reply has arrived.
 */
package com.solsavio.game.sdk.connect;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.solsavio.game.sdk.GRInitResult;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRPayResult;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRSDKListener;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.plugin.SolsavioAddictionCheck;
import com.solsavio.game.sdk.plugin.SolsavioCrash;
import com.solsavio.game.sdk.plugin.SolsavioIM;
import com.solsavio.game.sdk.plugin.SolsavioPay;
import com.solsavio.game.sdk.plugin.SolsavioUser;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.SolsaVioVisionUpdate;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrPayVivoControl;
import com.solsavio.mobile.GrPayXiaomiControl;
import com.solsavio.mobile.GrPayYsdkControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.mobile.dialog.common.GrExitDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.gamenotice.GrShowGameNotice;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrPayHuaweiDialog;
import com.solsavio.mobile.widget.view.GrPayOppoDialog;
import com.solsavio.sdk.net.model.GRSDKBehavior;
import com.solsavio.sdk.net.model.KfAddress;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.service.GrBatteryReceiver;
import com.solsavio.sdk.net.service.PayService;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.SolsavioManage;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GrRequestCallback so every service request started here can report back into
 * onGrRequestFinished with its tag.
 */
public class GrConnectSDK implements GrRequestCallback {
    /**
     * Created on the first getInstance call; every caller after that shares the same object and
     * its login and payment state.
     */
    private static GrConnectSDK instance;
    /**
     * Static, and stays null until initSDK stores the game's callback. The listener installed in
     * setCallBackListener calls it directly.
     */
    private static GrSDKCallBack SDKCallBack;
    /**
     * The payment in progress. Each sdkPay replaces it, the "order" reply adds order fields to it,
     * and the "pay" reply passes it to a dialog or the plugin, so a second sdkPay before the first
     * finishes overwrites it.
     */
    private GRPayParams params;
    /**
     * Read from the activity in setGameInfo and sent by getLoginType and in the own-platform login
     * JSON. submitExtendData and uploadSDKBehavior read fresh local copies instead.
     */
    String agentId, siteId;
    /**
     * Device parameters captured in setGameInfo; sent as "uuid" in the own-platform login JSON.
     */
    private String deviceId;
    /**
     * Last non-null did given to uploadSDKBehavior, reused when a later call passes null.
     */
    private String did;
    /**
     * Last role data from submitExtendData. It stays null until the game submits, in which case
     * getThirdPayParam leaves out the role fields.
     */
    private GRUserExtraData extraData;
    /**
     * Price ceiling checked when the pay route arrives: a price of 20000 goes on, 20001 is refused
     * with a toast.
     */
    private final int maxPrice = 20000;
    /**
     * Platform codes compared with the text the "login" reply returns: "-1" means the query
     * failed, "1" means the SDK's own platform, and any other value is treated as the third-party
     * platform.
     */
    private final String FAILPLATFORM = "-1";
    private final String THIRDPLATFORM = "0";
    private final String GRPLATFORM = "1";
    /**
     * Starts as the third-party code and is only ever assigned one of the three constant fields,
     * so isSupportThird returns true until the server answers.
     */
    private String loginPlatformFlag = THIRDPLATFORM;
    /**
     * True once a platform has been decided; sdkLogin defers itself while this is false.
     */
    private boolean isGetLoginType = false;
    /**
     * Set when sdkLogin runs before the platform is known, so the "login" reply can run the login
     * itself and clear the flag.
     */
    private boolean isLoginAfter = false;
    /**
     * Role id last reported on entering the game, used to send player info only once for each
     * distinct role.
     */
    private String enterRoleId = null;
    /**
     * Set at the end of initSDK and never cleared. It does not mean the platform query has
     * answered.
     */
    private boolean isInited = false;
    /**
     * Filled from the "order" response. orderid is published to SolsavioIM when pay code 10 comes
     * back.
     */
    private String orderid = "" , ext = "" , paid_amount = "" , discount = "";
    /**
     * At most one progress dialog is held: showProgressDialog does nothing while this is set, and
     * hideProgressDialog clears it.
     */
    private GrProgressDialog progressDialog = null;
    /**
     * Given to every channel pay dialog. Only cpCode 0 acts, by raising code 10 on GRSDK, which
     * the listener from setCallBackListener turns into publishPayFinish and onPayResult(-62). The
     * other codes are ignored.
     */
    private SolsaVioCallBackListener.OnPayProcessListener mSolsaVioCallBackOnPayProcessListener = new SolsaVioCallBackListener.OnPayProcessListener() {
        @Override
        public void finishPayProcess(int cpCode) {
            switch (cpCode) {
                // 支付成功
                case 0:
                    GRSDK.getInstance().onResult(10, "pay success");
                    break;
                case -150:
                    break;
                case -152:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Lazy creation with no locking.
     */
    public static GrConnectSDK getInstance() {
        if (instance == null) {
            instance = new GrConnectSDK();
        }
        return instance;
    }

    /**
     * The order of steps matters: the main context goes first because every later step reads it
     * back through GRSDK.getContext(), the callback is stored before setCallBackListener because
     * its listener calls it, and setGameInfo fills agentId and siteId before getLoginType sends
     * them. The init result reaches the game later, from onGrRequestFinished.
     */
    public void initSDK(final Activity activity, final GrSDKCallBack SDKCallBack) {
        GRSDK.getInstance().setMainContext(activity);
        Util.setGrPhoneModel(GRSDK.getInstance().getContext());
        SolsavioIM.getInstance().init(GRSDK.getInstance().getContext());
        // Both preferences start false on every init. The gift-rule flag becomes true only if the
        // later server reply says so.
        ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "GR_COM_PLATFORM_SUCCESS", false);
        ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "GAME_BIND_PHONE_GIFT_RULE", false);

        // Registered on the Application object rather than the activity, for the sticky
        // battery-changed broadcast.
        GrBatteryReceiver receiver = new GrBatteryReceiver();
        GRSDK.getInstance().getContext().getApplication().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Missing application hooks are only logged and toasted; initialization continues anyway.
        if (GRSDK.getInstance().application == null) {
            Log.e("solsavio", "don't have onAppCreate");
            ToastUtils.toastShow(GRSDK.getInstance().getContext(), "请在application类接入onAppCreate方法并在manifest.xml中注册application");
        }
        if (GRSDK.getInstance().developInfo == null || GRSDK.getInstance().domainInfo == null) {
            Log.e("solsavio", "don't have onAppAttachBaseContext");
            ToastUtils.toastShow(GRSDK.getInstance().getContext(), "请在application类接入onAppAttachBaseContext方法并在manifest.xml中注册application");
        }
        Log.e("solsavio", "application is already");

        // Posts a read of the game view's width, which becomes available only after layout.
        setChildAt0Width(GRSDK.getInstance().getContext());
        GrAPI.getInstance().grSavePlatformType(GRSDK.getInstance().getContext());
        GrAPI.getInstance().grPrintVersion();
        // Assigns the static field through the instance, so a second initSDK replaces the callback
        // for all later results.
        this.SDKCallBack = SDKCallBack;
        setCallBackListener(GRSDK.getInstance().getContext());
        setGameInfo(GRSDK.getInstance().getContext());
        // Started after setGameInfo, so the app info is already registered with GrControlCenter.
        SolsavioIM.getInstance().start();
        // Marked as initialized before the platform query below has answered.
        isInited = true;
        // Asynchronous; its reply arrives at onGrRequestFinished under the "login" tag.
        getLoginType(GRSDK.getInstance().getContext());
    }

    public boolean isInited() {
        return isInited;
    }

    /**
     * Stores the decor's first child width under "solsavio_main_width". The read is posted so it runs
     * after layout; measuring right away could give 0.
     */
    private void setChildAt0Width(final Activity activity) {
        // Takes the first child of the decor view, which the cast assumes is a ViewGroup.
        View contentView = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int gameWidth = contentView.getMeasuredWidth();
                ImageUtils.setSharePreferences(activity, "solsavio_main_width", gameWidth);
            }
        });
    }

    /**
     * Builds a GrAppInfo from the manifest game id (an int turned to text, so 123 becomes "123"),
     * the app key and the saved platform type, registers it with GrControlCenter, then caches the
     * agent, site and device ids in fields.
     */
    private void setGameInfo(Activity activity) {
        GrAppInfo appInfo = new GrAppInfo();
        appInfo.setCtx(activity);
        appInfo.setAppId(Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "");
        appInfo.setAppKey(Util.getStringFromMateData(activity, "SOLSAVIO_APP_KEY"));
        appInfo.setChannelId(GrAPI.getInstance().grGetPlatformType(activity));
        GrControlCenter.getInstance().inital(appInfo);
        agentId = CommonFunctionUtils.getAgentId(activity);
        siteId = CommonFunctionUtils.getSiteId(activity);
        deviceId = Util.getDeviceParams(activity);
    }

    /**
     * Runs on the shared thread pool, because PayService answers through the callback and the
     * request does not need the UI thread. It is called from initSDK and again from sdkLogin when
     * the platform is still unknown, so more than one "login" reply can arrive.
     */
    private void getLoginType(final Activity activity) {
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String gameVersion = CommonFunctionUtils.getSolsavioGameVersion(activity);
                // A missing channel key becomes the text "null" through string concatenation.
                PayService.getInstance().getLoginPlatformFlag(Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "",
                        ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType") + "", agentId, siteId, Util.getStringFromMateData(activity, "SOLSAVIO_CHANNEL_KEY") + ""
                        , gameVersion, "login", GrConnectSDK.this);
            }
        });
    }

    /**
     * Fetches support contact details on the pool. When ret is 1, four preferences are written. On
     * any exception the three text values are cleared and the state is set to 1. Any other ret
     * leaves the earlier values unchanged.
     */
    private void getKfadress(final Activity activity) {
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    KfAddress kfAddress = SystemService.getInstance().getKfAddress(Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "",
                            ImageUtils.getApplicationName(activity), "123456789", "", "", "");
                    if (kfAddress.getRet() == 1) {
                        ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_phonenum", kfAddress.getPhonenum());
                        ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_url", kfAddress.getContact_url());
                        ImageUtils.setSharePreferences(activity, "solsavio_kfqqaddress_url", kfAddress.getQq_url());
                        ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_state", kfAddress.getState());
                    }
                } catch (Exception e) {
                    ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_phonenum", "");
                    ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_url", "");
                    ImageUtils.setSharePreferences(activity, "solsavio_kfqqaddress_url", "");
                    ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_state", 1);
                }
            }
        });
    }

    /**
     * Replaces GRSDK's listeners with one that maps SDK result codes onto the game callback: 7
     * becomes onLoginCancel, 1 becomes onInitResult(0), -81 becomes onLogoutResult, 10 and 11
     * become onPayResult(-62) and onPayResult(-61), and 33 and 34 pass through to
     * onInitUserPluginResult. Codes 2, 5 and all others are only logged.
     */
    private void setCallBackListener(final Activity activity) {
        GRSDK.getInstance().clearSDKListener();
        GRSDK.getInstance().setSDKListener(new GRSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                switch (code) {
                    case 7:
                        android.util.Log.i("solsavio", "CODE_UNLOGIN");
                        SDKCallBack.onLoginCancel();
                        break;
                    case 1:
                        // Success is always reported to the game as 0, whatever message came with
                        // code 1.
                        SDKCallBack.onInitResult(0);
                        Log.i("solsavio", "onResult:init success");
                        break;

                    case 2:
                        Log.i("solsavio", "onResult:init fail");
                        break;
                    case 5:
                        Log.i("solsavio", "onResult:login fail");
                        break;
                    case -81:
                        SDKCallBack.onLogoutResult(code);
                        break;

                    // Pay success is published to SolsavioIM with the current orderid and then
                    // reported to the game as -62. Code 11 is reported as -61.
                    case 10:
                        SolsavioIM.getInstance().publishPayFinish(orderid,"log",1);
                        SDKCallBack.onPayResult(-62);
                        break;
                    case 11:
                        SDKCallBack.onPayResult(-61);
                        break;
                    case 33:
                        SDKCallBack.onInitUserPluginResult(code);
                        break;
                    // Code 34 is raised by this class itself when the own platform is picked, so
                    // the game learns that no user plugin was initialized.
                    case 34:
                        SDKCallBack.onInitUserPluginResult(code);
                        break;
                    default:
                        Log.i("solsavio", "code :" + code);
                }
            }

            @Override
            public void onAuthResult(GRToken authResult) {
                if (authResult.isSuc()) {
                    try {
                        Log.i("solsavio", "get Token success !");
                        hideProgressDialog(activity);
                        SDKCallBack.onLoginResult(authResult);
                        loginConfig(activity, authResult);

                        // The update check is keyed by the logged-in username, and its result
                        // callback is left empty.
                        new SolsaVioVisionUpdate(activity, new SolsaVioCallBackListener.OnCallbackListener() {
                            @Override
                            public void callback(int cpCode) {

                            }
                        }).checkUpdate(activity, authResult.getUsername());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The failure path is posted to the UI thread before it closes the dialog and
                    // shows the server's message, if there is one.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("solsavio", "get Token fail !");
                            hideProgressDialog(activity);
                            if (authResult.getMsg() != null) {
                                ToastUtils.toastShow(activity, authResult.getMsg());
                            }
                        }
                    });

                }

            }

            @Override
            public void onLogout() {
                // The cleanup is done by logoutConfig, which posts itself to the UI thread.
                logoutConfig(activity);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Relays permission results, which arrive through onRequestPermissionsResult on
                // GRSDK, back to the game.
                SDKCallBack.onRequestPermissionsResult(requestCode,permissions,grantResults);
            }

            // This callback and the two below do nothing: login, init and pay results reach the
            // game only through onResult and onAuthResult above.
            @Override
            public void onLoginResult(String result) {

            }

            @Override
            public void onInitResult(GRInitResult grInitResult) {

            }

            @Override
            public void onPayResult(GRPayResult grPayResult) {

            }

        });
    }

    /**
     * Records the login in preferences and sets up the age check. On the own platform the verified
     * flag comes from the session's check_verified (1 gives true, anything else false); on the
     * third-party platform whatever GrAPI already holds is kept. The login is then published to IM
     * and to crash reporting under the token's username.
     */
    private void loginConfig(Activity activity, GRToken token) {
        ImageUtils.setSharePreferences(activity, "GR_COM_PLATFORM_SUCCESS", true);
        ImageUtils.setSharePreferences(activity, "solsavio_is_logined", true);
        if (loginPlatformFlag.equals(GRPLATFORM)) {
            if (GrBaseInfo.getInstance().getSessionObj(activity).getCheck_verified() == 1) {
                GrAPI.getInstance().grSetCheckVerified(true);
            } else {
                GrAPI.getInstance().grSetCheckVerified(false);
            }
        }


        if (GrAPI.getInstance().getCheckVerified() == true) {
            // parseInt turns the flag into 1 for the own platform and 0 for the third-party one;
            // it is only reached when the verified flag is set.
            SolsavioAddictionCheck.getInstance().start(activity, Integer.parseInt(loginPlatformFlag));
        }

        SolsavioAddictionCheck.getInstance().ageWarnTipsDismiss(activity);
        Log.i("solsavio", "dismiss age warn tips");
        SolsavioIM.getInstance().publishLogin(token.getUsername(),"log",1);
        SolsavioCrash.getInstance().login(token.getUsername());
    }

    /**
     * The reverse of loginConfig, done on the UI thread: the game hears -81 first, then the token
     * is blanked, the success flag and session are dropped, LOGOUT is published, age warning tips
     * come back, and crash reporting logs out.
     */
    private void logoutConfig(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.util.Log.i("solsavio", "logout sdk inner");
                SDKCallBack.onLogoutResult(-81);
                clearUToken();
                ImageUtils.setSharePreferences(activity, "GR_COM_PLATFORM_SUCCESS", false);
                GrBaseInfo.getInstance().setSessionObj(activity, null);

                SolsavioIM.getInstance().publishMessage("LOGOUT","log",1);
                SolsavioAddictionCheck.getInstance().ageWarnTipsShow(activity);
                SolsavioCrash.getInstance().logout();
            }
        });
    }

    /**
     * Blanks the shared token's fields in place instead of dropping the object, so later null
     * checks on getUToken() still find a token. It does nothing when there is no token.
     */
    private void clearUToken() {
        if (GRSDK.getInstance().getUToken() != null) {
            GRSDK.getInstance().getUToken().setExtension(null);
            GRSDK.getInstance().getUToken().setSdkUserID(null);
            GRSDK.getInstance().getUToken().setSdkUsername(null);
            GRSDK.getInstance().getUToken().setSuc(false);
            GRSDK.getInstance().getUToken().setToken(null);
            GRSDK.getInstance().getUToken().setUserID(0);
            GRSDK.getInstance().getUToken().setUsername(null);
        }
    }

    /**
     * Age warning tips are shown on every call. If the platform is still unknown, the login is
     * deferred and the platform query is re-sent; the "login" reply then calls this method again.
     * The third-party path hands login to the plugin. The own path shows the game notice, whose
     * listener builds the login JSON from the session and passes it to GRSDK.
     */
    public void sdkLogin(final Activity activity) {
        SolsavioAddictionCheck.getInstance().ageWarnTipsShow(activity);
        if (isGetLoginType == false) {
            Log.i("solsavio", "getlogin type fail");
            isLoginAfter = true;
            getLoginType(activity);
            return;
        }

        // loginPlatformFlag only ever holds the constant fields themselves, so this reference
        // comparison agrees with the equals checks used elsewhere.
        if (loginPlatformFlag == THIRDPLATFORM) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SolsavioUser.getInstance().login();
                }
            });

        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GrShowGameNotice.getInstance().show(activity, new SolsaVioCallBackListener.OnLoginProcessListener() {
                        @Override
                        public void finishLoginProcess(int cpCode) {
                            switch (cpCode) {
                                case 0:
                                    // This dialog stays open until onAuthResult closes it on
                                    // either outcome.
                                    showProgressDialog(activity, "正在登陆游戏服务器，请稍后");
                                    // Uses the session's uname as openid and the platform code "1"
                                    // as platflag, with the device, agent and site ids cached by
                                    // setGameInfo.
                                    String loginJson = getSolsavioLoginParam(GrBaseInfo.getInstance().getSessionObj(activity).getUname(),
                                            GrBaseInfo.getInstance().getSessionObj(activity).getSessionid(), deviceId, agentId, siteId, GRPLATFORM);
                                    saveHistoryAccount(activity);
                                    GRSDK.getInstance().onLoginResult(loginJson, activity);
                                    break;
                                case -1:
                                    SDKCallBack.onLoginCancel();
                                    break;
                                // -100 is ignored, so the game gets neither a result nor a cancel.
                                case -100:
                                    break;
                            }
                        }

                        @Override
                        public void finishLogoutProcess(int cpCode) {
                            // The token is blanked before GRSDK.onLogout is raised.
                            clearUToken();
                            GRSDK.getInstance().onLogout();
                        }
                    });
                }
            });
        }
    }

    /**
     * Keeps a comma-separated list of past usernames with the newest first. With "bob" stored and
     * "amy" logged in, the value becomes "amy,bob". A name that already appears anywhere in the
     * stored text is not added again, and an empty username changes nothing.
     */
    private void saveHistoryAccount(Context activity) {
        String username = GrBaseInfo.getInstance().getSessionObj(activity).getUname();
        String value = ImageUtils.getStringKeyForValue(activity, "history_account");
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(username)) {
            if (!TextUtils.isEmpty(value)) {
                if (!value.contains(username)) {
                    value = sb.append(username).append(",").append(value).toString();
                    ImageUtils.setSharePreferences(activity, "history_account", value);
                }
            } else {
                ImageUtils.setSharePreferences(activity, "history_account", sb.append(username).toString());
            }
        }
    }

    /**
     * Builds the flat JSON handed to GRSDK.onLoginResult for the own platform. With org.json,
     * putting a null value leaves that key out instead of writing null.
     */
    private String getSolsavioLoginParam(String openid, String sessionid, String uuid, String agent_id, String site_id, String platflag) {
        JSONObject rootJson = new JSONObject();
        try {
            rootJson.put("openid", openid);
            rootJson.put("sessionid", sessionid);
            rootJson.put("uuid", uuid);
            rootJson.put("agent_id", agent_id);
            rootJson.put("site_id", site_id);
            rootJson.put("platflag", platflag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootJson.toString();
    }

    /**
     * Same layout as the own-platform JSON, but without sessionid and with the id under "openid2".
     */
    private String getThirdLoginParam(String openid2, String uuid, String agent_id, String site_id, String platflag) {
        JSONObject rootJson = new JSONObject();
        try {
            rootJson.put("openid2", openid2);
            rootJson.put("uuid", uuid);
            rootJson.put("agent_id", agent_id);
            rootJson.put("site_id", site_id);
            rootJson.put("platflag", platflag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootJson.toString();
    }

    /**
     * Only stores the request and starts the order step. Every later stage reads this.params, not
     * the argument.
     */
    public void sdkPay(final Activity activity, GRPayParams params) {
        // 保存本次支付订单信息
        this.params = params;

        getOrderId(activity);
    }

    /**
     * Opens the progress dialog on the caller's thread, then asks for an order id on the pool with
     * the app id, key, channel and the JSON from getThirdPayParam. The "order" reply closes the
     * dialog.
     */
    private void getOrderId(final Activity activity) {
        showProgressDialog(activity, "正在获取订单号，请稍后...");
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PayService.getInstance().getThirdOrderId(GrBaseInfo.getInstance().getAppId(activity),
                        GrBaseInfo.getInstance().getAppKey(activity),
                        GrBaseInfo.getInstance().getChannelId(activity)
                        , getThirdPayParam(activity),
                        CommonFunctionUtils.getSolsavioGameVersion(activity),
                        CommonFunctionUtils.getAgentId(activity),
                        CommonFunctionUtils.getSiteId(activity),
                        "order",
                        GrConnectSDK.this);
            }
        });
    }

    /**
     * Role fields are added only once submitExtendData has supplied extraData. Account, role,
     * server and product fields come from the current token and params, which must both exist.
     * Numbers are sent as text (a price of 6 becomes "6") except userID. On an exception the JSON
     * built so far is returned.
     */
    private String getThirdPayParam(Activity activity) {
        JSONObject rootJson = new JSONObject();
        try {

            if (extraData != null) {
                rootJson.put("role_create_time", extraData.getRoleCreateTime() + "")
                        .put("fight", extraData.getPower() + "")
                        .put("role_career", extraData.getProfession() + "");

                // The two gender literals map to 1 and 2; any other value, or null, stays 0.
                int role_sex = 0;
                if (extraData.getGender() != null) {
                    if (extraData.getGender().equals("男")) {
                        role_sex = 1;
                    } else if (extraData.getGender().equals("女")) {
                        role_sex = 2;
                    }
                }

                rootJson.put("role_sex", role_sex + "")
                        .put("vip_level", params.getVip() + "")
                        .put("remain_currency", extraData.getMoneyNum() + "");
            }

            // "openid" and "userID" come from the shared token, so a token left blank by logout
            // sends empty values.
            rootJson.put("openid", GRSDK.getInstance().getUToken().getSdkUserID())
                    .put("uuid", Util.getDeviceParams(activity))
                    .put("userID", GRSDK.getInstance().getUToken().getUserID())
                    .put("roleName", params.getRoleName())
                    .put("role_id", params.getRoleId())
                    .put("roleLevel", params.getRoleLevel() + "")
                    .put("serverID", params.getServerId())
                    .put("server_name", params.getServerName())
                    .put("money", params.getPrice() + "")
                    .put("product_id", params.getProductId())
                    .put("product_name", params.getProductName())
                    .put("product_desc", params.getProductDesc())
                    .put("ext", params.getExtension() + "")
                    .put("openkey", ImageUtils.getStringKeyForValue(activity,"YSDK_OPENKEY") + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootJson.toString();
    }

    /**
     * When a dialog is already open it is kept and the new message is dropped. The dialog cannot
     * be dismissed by the back key or by touching outside, so only hideProgressDialog closes it.
     */
    private void showProgressDialog(Activity activity, String dialogMsg) {
        if (progressDialog != null) {
            return;
        }
        progressDialog = new GrProgressDialog(activity,
                android.R.style.Theme_Dialog, dialogMsg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        progressDialog.show();

    }

    /**
     * Clearing the field lets the next showProgressDialog create a fresh dialog with its own
     * message.
     */
    private void hideProgressDialog(Activity activity) {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Asks for the pay route on the pool with the username, device ids and the current
     * loginPlatformFlag; the reply arrives tagged "pay". The order reply calls this method on the
     * UI thread.
     */
    private void doPay(final Activity activity) {

        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(() -> {
            String gameVersion = CommonFunctionUtils.getSolsavioGameVersion(activity);
            // 获取渠道支付标识
            PayService.getInstance().getChargePlatformFlag(Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "",
                    ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType") + "", GRSDK.getInstance().getUToken().getUsername(),
                    CommonFunctionUtils.getAgentId(activity), CommonFunctionUtils.getSiteId(activity), Util.getStringFromMateData(activity, "SOLSAVIO_CHANNEL_KEY") + "", gameVersion,
                    loginPlatformFlag, Util.getDeviceParams(activity), Util.getMSADeviceParams(activity), "pay", GrConnectSDK.this);
        });
    }

    /**
     * Keeps extraData for later payments, records enter-game events, forwards the data to the user
     * plugin on the third-party platform, and then uploads it with device details.
     */
    public void submitExtendData(final Activity activity, GRUserExtraData extraData) {
        this.extraData = extraData;
        extraDataEnterGame(activity, extraData);
        if (loginPlatformFlag.equals(THIRDPLATFORM)) {
            SolsavioUser.getInstance().submitExtraData(extraData);
        }
        // The data type is only logged here; enter-game handling is done by extraDataEnterGame.
        switch (extraData.getDataType()) {
            case 1:
                Log.i("solsavio", "proxy");
                break;
            case 2:
                Log.i("solsavio", "create role");
                break;
            case 3:
                Log.i("solsavio", "enter game");
                break;
            case 4:
                Log.i("solsavio", "leavel up");
                break;
            case 5:
                Log.i("solsavio", "exit");
                break;
            default:
                break;
        }
        Log.i("solsavio", "createroletime : " + extraData.getRoleCreateTime());

            // These locals hide the fields of the same names and re-read the current values.
            String siteId = CommonFunctionUtils.getSiteId(activity);
            String agentId = CommonFunctionUtils.getAgentId(activity);

            String network = NetUtils.getNetworkStateName(activity);
            String screen_resolution = ScreenUtils.getScreenResolution(activity);
            String system = Build.VERSION.RELEASE;
            // The battery level is read from a saved preference, not queried here.
            String battery = ImageUtils.getIntKeyForValue(activity, "solsavio_phone_battery") + "";
            String processor_model = PhoneBaseInfoHelper.getCpuName(activity);
            String baseband = PhoneBaseInfoHelper.getBaseband_Ver();

            // Missing or "0" ids are only logged, and the upload below still sends them.
            if(siteId == null || "0".equals(siteId) || "".equals(siteId)){
                Log.i("feng", "不存在sid");
            }
            if(agentId == null || "0".equals(agentId) || "".equals(agentId)){
                Log.i("feng", "不存在uid");
            }
            SystemService.getInstance().upDataToServer(extraData, Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "",
                    ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType") + "",
                    GRSDK.getInstance().getUToken() == null ? "nologin" : GRSDK.getInstance().getUToken().getUserID() + "",
                    GRSDK.getInstance().getUToken() == null ? "nologin" : GRSDK.getInstance().getUToken().getUsername() + "",
                    agentId, siteId, network, screen_resolution, system, battery, processor_model, baseband);
    }

    /**
     * Acts only on data type 3 and sends player info once for each distinct role. Entering role
     * "r1" twice sends once, and switching to "r2" sends again. The first call always sends
     * because enterRoleId starts as null.
     */
    private void extraDataEnterGame(Activity activity, GRUserExtraData extraData) {
        if (extraData.getDataType() == 3) {
            if (!extraData.getRoleID().equals(enterRoleId)) {
                enterRoleId = extraData.getRoleID();
                try {
                    GrAPI.getInstance().grSetGamePlayerInfo(activity, extraData.getRoleID(), extraData.getRoleName(), extraData.getServerName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a behavior record from the shared PhoneModel fields as they currently stand, plus the
     * did, ids and login identity, and hands it to SystemService. A null did keeps the previous
     * one, so the first call with a null did sends null.
     */
    public void uploadSDKBehavior(Context context, int sdk_action_id, String did) {
        if (did != null) {
            this.did = did;
        }
        GRSDKBehavior behavior = new GRSDKBehavior();
        behavior.setSdk_action_id(sdk_action_id);
        behavior.setDid(this.did);
        String siteId = CommonFunctionUtils.getSiteId(context);
        String agentId = CommonFunctionUtils.getAgentId(context);
        if(siteId == null || "0".equals(siteId) || "".equals(siteId)){
            Log.i("solsavio", "不存在sid");
        }
        if(agentId == null || "0".equals(agentId) || "".equals(agentId)){
            Log.i("solsavio", "不存在uid");
        }
        // When logged in, the token's id and username are used; otherwise the literals "0" and
        // "null".
        if (GrAPI.getInstance().grIsLogined(context)) {
            behavior.setUid(GRSDK.getInstance().getUToken().getUserID() + "");
            behavior.setUser_name(GRSDK.getInstance().getUToken().getUsername() + "");
        } else {
            behavior.setUid("0");
            behavior.setUser_name("null");
        }

        // Only the network state is refreshed before copying; the other PhoneModel values are
        // taken as they are.
        PhoneModel.network = NetUtils.getNetworkStateName(context);
        behavior.setAgent_id(agentId);
        behavior.setSite_id(siteId);
        behavior.setDevice_id(PhoneModel.device_id);
        behavior.setChannel_id(GrBaseInfo.getInstance().getChannelId(context));
        behavior.setGame_id(GrBaseInfo.getInstance().getAppId(context));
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
     * Behavior 44 is reported on every call. The third-party plugin handles exit only when it says
     * it supports "exit"; otherwise the SDK's exit dialog is shown, and on confirmation it reports
     * 48, stops IM, removes the float view, blanks the token and finally calls the game's onExit.
     */
    public void sdkExit(final Activity activity) {
        GrAPI.getInstance().grUploadSDKBehavior(activity, 44);
        Log.i("solsavio", "exit");
        if (isSupportExit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SolsavioUser.getInstance().exit();
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new GrExitDialog(activity, new GrExitDialog.GrExitListener() {
                        @Override
                        public void exitSuccess(int cpCode) {
                            GrAPI.getInstance().grUploadSDKBehavior(activity, 48);

                            SolsavioIM.getInstance().stop();
                            GrFloatView.getInstance().onDestroyFloatView();
                            if (GRSDK.getInstance().getUToken() != null) {
                                GRSDK.getInstance().getUToken().setExtension(null);
                                GRSDK.getInstance().getUToken().setSdkUserID(null);
                                GRSDK.getInstance().getUToken().setSdkUsername(null);
                                GRSDK.getInstance().getUToken().setSuc(false);
                                GRSDK.getInstance().getUToken().setToken(null);
                                GRSDK.getInstance().getUToken().setUserID(0);
                                GRSDK.getInstance().getUToken().setUsername(null);
                            }
                            SDKCallBack.onExit();
                        }
                    }).show();
                }
            });
        }
    }

    /**
     * The third-party platform logs out through its plugin. The own platform logs out through
     * GrAPI, and its callback (for any cpCode) removes the float view and blanks the token on the
     * UI thread.
     */
    public void sdkLogout(final Activity activity) {
        Log.i("solsavio", "logout");
        if (loginPlatformFlag.equals(THIRDPLATFORM)) {
            SolsavioUser.getInstance().logout();
        } else {
            GrAPI.getInstance().grLogout(activity, new SolsaVioCallBackListener.OnCallbackListener() {
                @Override
                public void callback(int cpCode) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GrFloatView.getInstance().onDestroyFloatView();
                            if (GRSDK.getInstance().getUToken() != null) {
                                GRSDK.getInstance().getUToken().setExtension(null);
                                GRSDK.getInstance().getUToken().setSdkUserID(null);
                                GRSDK.getInstance().getUToken().setSdkUsername(null);
                                GRSDK.getInstance().getUToken().setSuc(false);
                                GRSDK.getInstance().getUToken().setToken(null);
                                GRSDK.getInstance().getUToken().setUserID(0);
                                GRSDK.getInstance().getUToken().setUsername(null);
                                Log.i("solsavio", "logout game inner");
                                // Raised only when a token object exists. The listener turns it
                                // into onLogoutResult(-81).
                                GRSDK.getInstance().onResult(-81, "logout success");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Started from the "login" reply once a platform is chosen. The answer comes back under this
     * tag and sets the REGISTER_PROTOCOL_STATE preference.
     */
    public void getRegisterProtocolState(final Activity activity) {
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SystemService.getInstance().getRegisterProtocolState(GrAPI.getInstance().grSolsavioGameID(activity), "REGISTER_PROTOCOL_STATE", GrConnectSDK.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Also started from the "login" reply; the answer sets the gift-rule preference that initSDK
     * cleared.
     */
    public void getGameBindPhoneGiftRule(final Activity activity) {
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SystemService.getInstance().getGameBindPhoneGiftRule(GrAPI.getInstance().grSolsavioGameID(activity), "GAME_BIND_PHONE_GIFT_RULE", GrConnectSDK.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On the own platform this is always false, so sdkExit shows the SDK's exit dialog.
     */
    private boolean isSupportExit() {
        if (loginPlatformFlag.equals(THIRDPLATFORM)) {
            return SolsavioUser.getInstance().isSupport("exit");
        } else {
            return false;
        }
    }

    /**
     * Returns true before the server has answered, because the flag starts as the third-party
     * code.
     */
    public boolean isSupportThird() {
        if (loginPlatformFlag.equals(THIRDPLATFORM)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the callback stored by initSDK, or null before it.
     */
    public GrSDKCallBack getCallBackListener() {
        if (SDKCallBack != null) {
            return SDKCallBack;
        }
        return null;
    }

    /**
     * The activity callbacks from here down pass their arguments unchanged to GRSDK.
     */
    public void onCreate(Bundle savedInstanceState) {
        GRSDK.getInstance().onCreate(savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GRSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onStart() {
        GRSDK.getInstance().onStart();
    }

    public void onPause() {
        GRSDK.getInstance().onPause();
    }

    public void onResume() {
        GRSDK.getInstance().onResume();
    }

    public void onNewIntent(Intent intent) {
        GRSDK.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        GRSDK.getInstance().onStop();
    }

    public void onDestroy() {
        GRSDK.getInstance().onDestroy();
    }

    public void onRestart() {
        GRSDK.getInstance().onRestart();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        GRSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        GRSDK.getInstance().onConfigurationChanged( newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        GRSDK.getInstance().onSaveInstanceState(outState);
    }

    /**
     * Dispatches each background reply by its tag. Several branches post their UI work with
     * runOnUiThread, so the code does not count on being called on the UI thread.
     */
    @Override
    public void onGrRequestFinished(String thread, Object result) {
        if (thread.equals("login")) {
            // Example: "1" selects the own platform and raises codes 1 and 34 to the game; "0" or
            // "2" selects the third-party platform and starts GRSDK.init; "-1" only leaves the
            // platform unknown. On any value other than "-1", the three config fetches run, the
            // game is activated, the addiction check is set up and a deferred login is replayed.
            String loginCode = (String) result;
            if (loginCode != null) {
                if (!loginCode.equals(FAILPLATFORM)) {
                    getKfadress(GRSDK.getInstance().getContext());
                    getRegisterProtocolState(GRSDK.getInstance().getContext());
                    getGameBindPhoneGiftRule(GRSDK.getInstance().getContext());
                    isGetLoginType = true;
                    Log.i("solsavio", "isGetLoginType : " + isGetLoginType);
                    SolsavioManage.getInstance().activateGame(GRSDK.getInstance().getApplication());
                    if (loginCode.equals(GRPLATFORM)) {
                        loginPlatformFlag = GRPLATFORM;
                        GRSDK.getInstance().onResult(1, "init success");
                        GRSDK.getInstance().onResult(34, "not init userPlugin");
                    } else {
                        loginPlatformFlag = THIRDPLATFORM;
                        GRSDK.getInstance().init(GRSDK.getInstance().getContext());
                    }
                    SolsavioAddictionCheck.getInstance().init();

                    // The flag is cleared after the replayed sdkLogin returns; that call sees
                    // isGetLoginType true and goes ahead.
                    if(isLoginAfter){
                        sdkLogin(GRSDK.getInstance().getContext());
                        isLoginAfter = false;
                    }
                } else {
                    // Nothing reaches the game here, and a deferred login stays pending until a
                    // later query succeeds.
                    isGetLoginType = false;
                }
            } else {
                // With no answer and a backup domain available, the platform is chosen from the
                // manifest instead: SOLSAVIO_CHANNELID 0 selects the own platform, and anything else
                // selects the third-party one.
                if (GRSDK.getInstance().getBackup() == true) {
                    android.util.Log.e("solsavio", " get domain = " + GRSDK.getInstance().getDomain());
                    // The fallback choice is posted to the UI thread; it then runs the same steps
                    // as a successful reply.
                    GRSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isGetLoginType = true;
                            getKfadress(GRSDK.getInstance().getContext());
                            getRegisterProtocolState(GRSDK.getInstance().getContext());
                            getGameBindPhoneGiftRule(GRSDK.getInstance().getContext());
                            SolsavioManage.getInstance().activateGame(GRSDK.getInstance().getApplication());
                            if (Util.getIntFromMateData(GRSDK.getInstance().getApplication(), "SOLSAVIO_CHANNELID") == 0) {
                                loginPlatformFlag = GRPLATFORM;
                                GRSDK.getInstance().onResult(1, "init success");
                                GRSDK.getInstance().onResult(34, "not init userPlugin");
                            } else {
                                loginPlatformFlag = THIRDPLATFORM;
                                GRSDK.getInstance().init(GRSDK.getInstance().getContext());
                            }

                            SolsavioAddictionCheck.getInstance().init();
                            if (isLoginAfter){
                                sdkLogin(GRSDK.getInstance().getContext());
                                isLoginAfter = false;
                            }
                        }
                    });
                } else {
                    // Without a backup only a network-error toast is shown, and isGetLoginType
                    // keeps its value.
                    GRSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
                        }
                    });
                }
                android.util.Log.i("solsavio", "login isGetLoginType : " + isGetLoginType);
            }
        } else if(thread.equals("order")){
            // The reply text is expected to be JSON. Any other reply only closes the dialog and
            // the attempt.
            String orderCode = (String) result;
            hideProgressDialog(GRSDK.getInstance().getContext());
            // Every reply ends the order attempt except ret "1", which goes on to the pay route.
            GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
            if(orderCode != null && orderCode.startsWith("{")){
                JSONObject orderObj = null;
                try {
                    // If parsing fails, orderObj stays null, the optString call below throws, and
                    // the catch sets GETORDER_END.
                    orderObj = new JSONObject(orderCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    String statu = orderObj.optString("ret");
                    if(statu.equals("1")){
                        GrAPI.GETORDER_STATU = GrAPI.GETORDER_BEGIN;
                        // optString also returns a nested object as its JSON text, so data can be
                        // re-parsed whether it arrives as a string or an object.
                        String data = orderObj.optString("data");
                        JSONObject dataObj = new JSONObject(data);
                        orderid = dataObj.optString("orderID");
                        paid_amount = dataObj.optString("paid_amount");
                        discount = dataObj.optString("discount");
                        ext = dataObj.optString("ext");
                        // The order id, ext, discount and paid amount are written into params so
                        // that every pay path sends them.
                        params.setOrderID(orderid);
                        params.setExtension(ext);
                        params.setDiscount(discount);
                        params.setPaid_amount(paid_amount);
                        // The order id is also saved to preferences, alongside the field that the
                        // code-10 IM publish reads.
                        ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "solsavio_orderid", orderid);
                        GRSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doPay(GRSDK.getInstance().getContext());
                            }
                        });
                    }else if(statu.equals("0")){
                        // GETORDER_STATU is set to GETORDER_END whenever an order or pay attempt ends. popup
                        // 1 shows the addiction dialog; otherwise the server message is shown as a
                        // toast.
                        GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
                        // A missing popup field makes getInt throw, which ends in the catch below
                        // without a toast.
                        if(orderObj.getInt("popup") == 1){
                            SolsavioAddictionCheck.getInstance().addictionShow(GRSDK.getInstance().getContext(),0);
                        }else{
                            ToastUtils.toastShow(GRSDK.getInstance().getContext(), orderObj.getString("msg"));
                        }
                        return;
                    }

                } catch (Exception e) {
                    GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
                    e.printStackTrace();
                }
            }
        }else if (thread.equals("pay")) {
            // A null reply or "-1" only shows the network-error toast. Otherwise the price is
            // checked and a branch is chosen by channel key; in every branch a reply that does not
            // start with "{" opens nothing.
            String payRoute = (String) result;
            if (payRoute != null && !payRoute.equals("-1")) {
                if(params.getPrice() > maxPrice){
                    ToastUtils.toastShow(GRSDK.getInstance().getContext(), "充值金额过大，请重新选择");
                    GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
                    return;
                }

                // The branch depends on the SOLSAVIO_CHANNEL_KEY metadata. In each branch, result "1"
                // opens the SDK's own dialog for that channel, and any other result hands params
                // to the third-party pay plugin. A missing ratio defaults to 100.
                if (Util.getStringFromMateData(GRSDK.getInstance().getContext(), "SOLSAVIO_CHANNEL_KEY").equals("YSDK")) {
                    // This first channel branch also passes isalipay (0 when missing), and its
                    // catch handles only JSON errors.
                    if (payRoute != null && payRoute.startsWith("{")) {
                        try {
                            JSONObject payRouteJson = new JSONObject(payRoute);
                                String routeResult = payRouteJson.optString("result");
                                if (routeResult.equals("1")) {
                                    // The channel dialog is built and shown on the current thread,
                                    // while the plugin path is posted to the UI thread.
                                    GrPayYsdkControl.createPayYsdkDialog(GRSDK.getInstance().getContext(), mSolsaVioCallBackOnPayProcessListener, params, extraData, payRouteJson.optInt("ratio", 100),payRouteJson.optInt("isalipay")).show();
                                } else {
                                    GRSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.i("solsavio", "t pay : ");
                                            SolsavioPay.getInstance().pay(params);
                                        }
                                    });
                                }
                        } catch (JSONException err) {
                            ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
                            GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
                            err.printStackTrace();
                        }
                    }
                } else if(Util.getStringFromMateData(GRSDK.getInstance().getContext(), "SOLSAVIO_CHANNEL_KEY").equals("Vivosdk")) {
                    if(payRoute != null && payRoute.startsWith("{")) {
                        try {
                            JSONObject payRouteJson = new JSONObject(payRoute);
                            String routeResult = payRouteJson.optString("result");
                            // In this branch and the three like it, a reply without payinfo leaves
                            // payInfo null. The first optInt then throws into the catch, which
                            // shows the network-error toast.
                            JSONObject payInfo = payRouteJson.optJSONObject("payinfo");
                            if (routeResult.equals("1")) {
                                GrPayVivoControl.createPayVivoDialog(GRSDK.getInstance().getContext(), mSolsaVioCallBackOnPayProcessListener, params, extraData, payRouteJson.optInt("ratio", 100),payInfo.optInt("hide_alipay"),payInfo.optInt("hide_wx")).show();
                            } else {
                                GRSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("solsavio", "t pay : ");
                                        SolsavioPay.getInstance().pay(params);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
                            GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
                            e.printStackTrace();
                        }
                    }
                } else if(Util.getStringFromMateData(GRSDK.getInstance().getContext(), "SOLSAVIO_CHANNEL_KEY").equals("Opposdk")) {
                    if(payRoute != null && payRoute.startsWith("{")) {
                        try {
                            JSONObject payRouteJson = new JSONObject(payRoute);
                            String routeResult = payRouteJson.optString("result");
                            JSONObject payInfo = payRouteJson.optJSONObject("payinfo");
                            if (routeResult.equals("1")) {
                                new GrPayOppoDialog(GRSDK.getInstance().getContext(), mSolsaVioCallBackOnPayProcessListener, params, extraData, payRouteJson.optInt("ratio", 100),payInfo.optInt("hide_alipay"),payInfo.optInt("hide_wx")).show();
                            } else {
                                GRSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("solsavio", "t pay : ");
                                        SolsavioPay.getInstance().pay(params);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
                            GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
                            e.printStackTrace();
                        }
                    }
                } else if(Util.getStringFromMateData(GRSDK.getInstance().getContext(), "SOLSAVIO_CHANNEL_KEY").equals("Huaweisdk")) {
                    if(payRoute != null && payRoute.startsWith("{")) {
                        try {
                            JSONObject payRouteJson = new JSONObject(payRoute);
                            String routeResult = payRouteJson.optString("result");
                            JSONObject payInfo = payRouteJson.optJSONObject("payinfo");
                            if (routeResult.equals("1")) {
                                new GrPayHuaweiDialog(GRSDK.getInstance().getContext(), mSolsaVioCallBackOnPayProcessListener, params, extraData, payRouteJson.optInt("ratio", 100),payInfo.optInt("hide_alipay"),payInfo.optInt("hide_wx")).show();
                            } else {
                                GRSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("solsavio", "t pay : ");
                                        SolsavioPay.getInstance().pay(params);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
                            GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
                            e.printStackTrace();
                        }
                    }
                } else if(Util.getStringFromMateData(GRSDK.getInstance().getContext(), "SOLSAVIO_CHANNEL_KEY").equals("Xiaomisdk")) {
                    if(payRoute != null && payRoute.startsWith("{")) {
                        try {
                            JSONObject payRouteJson = new JSONObject(payRoute);
                            String routeResult = payRouteJson.optString("result");
                            JSONObject payInfo = payRouteJson.optJSONObject("payinfo");
                            if (routeResult.equals("1")) {
                                GrPayXiaomiControl.createPayXiaomiDialog(GRSDK.getInstance().getContext(), mSolsaVioCallBackOnPayProcessListener, params, extraData, payRouteJson.optInt("ratio", 100),payInfo.optInt("hide_alipay"),payInfo.optInt("hide_wx")).show();
                            } else {
                                GRSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("solsavio", "t pay : ");
                                        SolsavioPay.getInstance().pay(params);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
                            GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (payRoute != null && payRoute.startsWith("{")) {
                        try {
                            JSONObject payRouteJson = new JSONObject(payRoute);
                            String routeResult = payRouteJson.optString("result");
                            JSONObject payInfo = payRouteJson.optJSONObject("payinfo");
                            // The hide flags go into params before the route is chosen, so both
                            // the SDK's own dialog and the plugin see them; a missing flag becomes
                            // 0.
                            params.setHideAlipay(payInfo.optInt("hide_alipay"));
                            params.setHideWx(payInfo.optInt("hide_wx"));
                            params.setHideUpmp(payInfo.optInt("hide_union_pay"));

                            if (routeResult.equals("1")) {
                                new GrPayDialog(GRSDK.getInstance().getContext(), mSolsaVioCallBackOnPayProcessListener, params, extraData).show();
                                // Only the SDK's own dialog path saves the price.
                                ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "solsavio_pay_price", params.getPrice());
                            } else {
                                // Only the plugin path saves the pay-way and hide flags to
                                // preferences.
                                ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "solsavio_alipay_way", payRouteJson.optInt("alipay_way"));
                                ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "solsavio_hide_alipay", payInfo.optInt("hide_alipay"));
                                ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "solsavio_hide_wx", payInfo.optInt("hide_wx"));
                                ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "solsavio_hide_upmp", payInfo.optInt("hide_union_pay"));
                                GRSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("solsavio", "t pay : ");
                                        SolsavioPay.getInstance().pay(params);
                                    }
                                });

                            }
                        } catch (Exception e) {
                            ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
                            GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
            }
            // Runs after every pay reply that does not hit the price check, including when a
            // dialog has just opened, so GETORDER_STATU always ends as GETORDER_END here.
            GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
        }else if (thread.equals("REGISTER_PROTOCOL_STATE")) {
            // The preference becomes true only when ret is 1 and data.state is 1, and false for
            // any other ret or state. A parse error leaves it unchanged, and initSDK does not
            // reset this key, so the value from an earlier run stays.
            String str = (String) result;
            try {
                JSONObject json = new JSONObject(str);
                if (json.getInt("ret") == 1) {
                    JSONObject data = json.getJSONObject("data");
                    if (data.getInt("state") == 1) {
                        ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "REGISTER_PROTOCOL_STATE", true);
                    } else {
                        ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "REGISTER_PROTOCOL_STATE", false);
                    }
                } else {
                    ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "REGISTER_PROTOCOL_STATE", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (thread.equals("GAME_BIND_PHONE_GIFT_RULE")) {
            // Same rules as the protocol state, but initSDK resets this key to false, so a failed
            // reply leaves it false.
            String str = (String)result;
            try {
                JSONObject json = new JSONObject(str);
                if(json.getInt("ret") == 1){
                    JSONObject data = json.getJSONObject("data");
                    if(data.getInt("state") == 1){
                        ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "GAME_BIND_PHONE_GIFT_RULE", true);
                    }else{
                        ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "GAME_BIND_PHONE_GIFT_RULE", false);
                    }
                }else{
                    ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "GAME_BIND_PHONE_GIFT_RULE", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
