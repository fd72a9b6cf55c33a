/*
 * Runs the SDK's account and payment flows through one lazily created instance: init, login,
 * logout, password change, account switch, role upload and payment, with caller listeners kept in
 * the static slots of SolsaVioCallBackListener. Login shows a progress dialog, then fetches the
 * coin rate and the account history on the thread pool. The history reply comes back through
 * onGRRequestFinished, which either starts a silent login with the stored account and password or
 * opens the login dialog on the main looper. Silent-login results reach mHandler, auto-login
 * results arrive under the "int" request flag, and both end by sending a status to the login
 * listener. mContext is assigned only in login, so login must run before uploadGameInfo or any
 * reply handling that reads it.
 */
package com.solsavio.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.solsavio.gamesdk.base.CommonFunctionUtils;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.gamesdk.dialog.GrPayDialog;
import com.solsavio.gamesdk.floatView.GrFloatView;
import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.GRRequestCallback;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.gamesdk.net.model.CoinInfo;
import com.solsavio.gamesdk.net.model.LoginInfo;
import com.solsavio.gamesdk.net.model.PhoneModel;
import com.solsavio.gamesdk.net.service.LoginService;
import com.solsavio.gamesdk.net.service.SystemService;
import com.solsavio.sdk.net.utilss.StringHelper;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.gamesdk.utils.ImageUtils;
import com.solsavio.gamesdk.widget.GrTransferInfo;
import com.solsavio.mobile.GrPlatformApplication;
import com.solsavio.mobile.status.GrBaseInfo;

import java.util.HashMap;
import java.util.List;

/**
 * <p> solsavio 数据控制中心
 * 一些操作与页面的控制,登录后的悬浮层控制,退出,充值等
 */
public class GrControlCenter implements GRRequestCallback {

    private static final String TAG = "GrControlCenter";

    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static GrControlCenter instance = null;

    /**
     * Sends the account history request; its reply comes back to this object through the
     * GRRequestCallback interface.
     */
    private LoginService mLoginService;

    /**
     * Context of the latest login call; it is cast to Activity when login dialogs are opened, so
     * callers must pass an Activity.
     */
    private Context mContext;

    /**
     * The single progress dialog tracked here; setDialog and login cancel the old one before
     * replacing it, and replies cancel it when they arrive.
     */
    private Dialog mDialog;

    /**
     * Receives the outcome of the silent login started in onGRRequestFinished; it is handed to
     * GrLoginControl only for that call.
     */
    private WeakHandler mHandler;

    private TelephonyManager mTeleManager = null;

    /**
     * Private so that instances come only from getInstance; it builds the silent-login result
     * callback and the login service.
     */
    private GrControlCenter() {
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int status = 1;
                // A failed silent login is reported as -100 and the login dialog opens, so the
                // player can sign in by hand; only -95 maps to status 0.
                if (msg.what != -95) {
                    status = -100;
                    GrLoginControl.createLoginDialog((Activity) mContext, null, true).show();
                } else {
                    status = 0;
                }
                // Undoes the setHandler(mHandler) call made just before the silent login started,
                // so this callback serves that one attempt.
                GrLoginControl.setHandler(null);
                if (SolsaVioCallBackListener.loginProcessListener != null) {
                    SolsaVioCallBackListener.loginProcessListener.sendEmptyMessage(status);
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });

        mLoginService = new LoginService();
    }

    /**
     * Cancels the dialog held so far before storing the new one, so at most one dialog stays
     * tracked.
     */
    public void setDialog(Dialog mDialog) {
        CommonFunctionUtils.cancelDialog(this.mDialog);
        this.mDialog = mDialog;
    }

    public void cancelDialog() {
        CommonFunctionUtils.cancelDialog(this.mDialog);
    }

    /**
     * <p>控制中心单例模式
     */
    public static GrControlCenter getInstance() {
        // Lazy creation: the first call builds the instance and later calls reuse it.
        if (instance == null) {
            instance = new GrControlCenter();
        }
        return instance;
    }

    /**
     * The flag lives in GrBaseInfo; switchAccount reads it to choose between relaunching the app
     * and a fresh login.
     */
    public boolean isRestartSwitchAccount() {
        return GrBaseInfo.getInstance().isRestartWhenSwitchAccount();
    }

    public void setRestartSwitchAccount(boolean b) {
        GrBaseInfo.getInstance().setRestartWhenSwitchAccount(b);
    }

    /**
     * <p>判断是否有用户登录成功
     *
     * @return true 已登录, false 未登录
     */
    public boolean isLogin(Context ctx) {
        // A user counts as logged in when the stored "solsavio_account" string is not empty; the
        // "solsavio_login" auto-login flag is not consulted here.
        String username = ImageUtils.getStringKeyForValue(ctx, "solsavio_account");

        return !username.equals("");
    }

    public String getAccount(Context ctx) {
        String username = ImageUtils.getStringKeyForValue(ctx, "solsavio_account");
        return username;
    }

    public String getGameRoleName(Context ctx) {
        String gameRoleName = ImageUtils.getStringKeyForValue(ctx, "game_role");
        return gameRoleName;
    }

    /**
     * <p>充值接口
     */
    public void pay(Context appContext, int productCount, String cpOrderId, String payServerId, String payRoleName,
                    String paidAmount, String discount, GrTransferInfo dataInfo,
                    SolsaVioCallBackListener.OnPayProcessListener onPayProcessLintener) {
        // Reads the cached coin info; if no exchange rate is stored, a background fetch starts,
        // but the payment goes on without waiting for it.
        CoinInfo coinInfo = ImageUtils.getCoinInfoFromSharePreferences(appContext);
        if (coinInfo.getExchange_rate() == null) {
            getCoinRate(appContext);
        }
        // With no stored account the player sees a toast and nothing else happens: no listener is
        // saved and no dialog opens.
        if (!isLogin(appContext)) {
            Toast.makeText(appContext, GRR.string.solsavio_no_login, Toast.LENGTH_SHORT).show();
            return;
        }

        // A null listener leaves the previously registered global pay listener in place.
        if (null != onPayProcessLintener) {
            SolsaVioCallBackListener.payProcessListener = onPayProcessLintener;
        }

        if (appContext == null) {
            return;
        }

        // An empty or null server id defaults to "1"; a negative product count is clamped, so -3
        // becomes 0.
        if (TextUtils.isEmpty(payServerId)) {
            payServerId = "1";
        }

        if (productCount < 0) {
            productCount = 0;
        }

        // Combines the caller's arguments with the role and product fields that are copied from
        // dataInfo under the same key names.
        GrTransferInfo transferData = new GrTransferInfo(9001);
        transferData.addElement("productCount", productCount);
        transferData.addElement("payServerId", payServerId);
        transferData.addElement("payPaidAmount", paidAmount);
        transferData.addElement("payDiscount", discount);
        transferData.addElement("payServerName", dataInfo.getValueByKey("payServerName"));
        transferData.addElement("payRoleId", dataInfo.getValueByKey("payRoleId"));
        transferData.addElement("payRoleName", payRoleName);
        transferData.addElement("payRoleLevel", dataInfo.getValueByKey("payRoleLevel"));
        transferData.addElement("payVipLevel", dataInfo.getValueByKey("payVipLevel"));
        transferData.addElement("payProductId", dataInfo.getValueByKey("payProductId"));
        transferData.addElement("payProductName", dataInfo.getValueByKey("payProductName"));
        transferData.addElement("payProductDesc", dataInfo.getValueByKey("payProductDesc"));
        transferData.addElement("payCpOrderId", cpOrderId);
        transferData.addElement("payRoleCreateTime", dataInfo.getValueByKey("payRoleCreateTime"));
        transferData.addElement("payRoleFight", dataInfo.getValueByKey("payRoleFight"));
        transferData.addElement("payRoleCareer", dataInfo.getValueByKey("payRoleCareer"));
        transferData.addElement("payRoleSex", dataInfo.getValueByKey("payRoleSex"));
        transferData.addElement("payRemainCurrency", dataInfo.getValueByKey("payRemainCurrency"));

        // Builds a new payment dialog directly on the caller's context, which must be an Activity,
        // rather than going through GrPayControl's cached one.
        GrPayDialog mDialog = new GrPayDialog((Activity) appContext, onPayProcessLintener, transferData);
        mDialog.show();
    }

    /**
     * <p>设置退出监听
     */
    public void setOnExitPlatform(SolsaVioCallBackListener.OnExitPlatformListener onExitPlatformListener) {
        // A null argument keeps the exit listener that is already registered.
        if (onExitPlatformListener != null) {
            SolsaVioCallBackListener.exitPlatformListener = onExitPlatformListener;
        }
    }


    /**
     * <p>init sdk
     */
    public int inital(final GrAppInfo appInfo) {
        // Returns -5 when the info, its context, its app id or its app key is missing, and 0
        // otherwise; resource setup runs on the pool, so 0 does not mean GRR is ready yet.
        if (appInfo == null || appInfo.getCtx() == null || appInfo.getAppId() == null || appInfo.getAppKey() == null) {
            return -5;
        }


        // 初始化资源
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GrPlatformApplication.getApp();
                GRR.init(appInfo.getCtx());
            }
        });

        // When the stored "solsavio_is_upload" flag is set, role info is uploaded right away,
        // without waiting for the resource setup started above.
        boolean isUpLoad = ImageUtils.getStringKeyForBoolValue(appInfo.getCtx(), "solsavio_is_upload");
        if (isUpLoad) {
            GrLoginControl.getInstance().upLoadInfo(appInfo.getCtx());
        }

        return 0;
    }


    /**
     * <p>登录接口,获取历史账号后自动登录或弹出登录框
     */
    public void login(Context ctx, boolean isFirstLogin, String userName) {

        // Tears down any float view left from an earlier session before logging in again.
        GrFloatView.getInstance().onDestroyFloatView();

        mTeleManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        mContext = ctx;

        // Cancels the previous progress dialog so that only the one created below is tracked.
        CommonFunctionUtils.cancelDialog(mDialog);

        // The whole flow runs only when the stored "solsavio_sdkversion_update_state" value is 0;
        // any other value makes login do nothing.
        if (ImageUtils.getIntKeyForValue(ctx, "solsavio_sdkversion_update_state") == 0) {
            try {

                mDialog = new CustProgressDialog(ctx, GRR.style.solsavio_LoginDialog, ctx
                        .getString(GRR.string.solsavio_is_checking));
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.i(TAG, "login: getHistoryAccount dialog onDismiss listener");
                    }
                });
                // Shows the progress dialog first; the coin-rate fetch and the history fetch then
                // both run in the background, and the history reply cancels the dialog.
                mDialog.show();
                // 获取游戏币汇率
                getCoinRate(ctx);

                // 获取历史账号
                SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Fetches the app's private key and installs it, together with the
                            // device UDID, in the shared request context before the history
                            // request is built.
                            String appId = GrBaseInfo.getInstance().getAppId(ctx);
                            String platLoginServiceKey = SystemService.getInstance().getPrivateKey(appId);
                            ApplicationContext.shareContext().constructPrivateKey(platLoginServiceKey);
                            ApplicationContext.shareContext().UDID = Util.getDeviceParams(ctx);

                            HashMap<String, String> parameters = new HashMap<String, String>();
                            // The history query always uses server id "1", whatever the game's
                            // server is.
                            parameters.put("server_id", "1");
                            parameters.put("appid", appId);
                            parameters.put("agent_id", CommonFunctionUtils.getAgentId(ctx));
                            parameters.put("placeid", CommonFunctionUtils.getSiteId(ctx));
                            String channelID = GrBaseInfo.getInstance().getChannelId(ctx);
                            // The List class name is the request flag; onGRRequestFinished uses it
                            // to tell this reply apart from the "int" auto-login reply.
                            mLoginService.getHistoryAccount(appId, parameters, channelID, List.class.getName(), GrControlCenter.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // no history to be had: go on as with an empty one
                            onGRRequestFinished(List.class.getName(), null);
                        }
                    }
                });
            } catch (Exception e) {
                // Failures while building or showing the dialog are only printed, and no listener
                // is told.
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取游戏币汇率,最多请求3次
     */
    public void getCoinRate(final Context context) {
        // Tries at most three times on the pool and retries only when the call throws; a null
        // reply or a ret other than 1 stops at once. For example, two throws followed by ret 1
        // makes three calls and stores the rate, while ret 0 on the first call makes one call and
        // stores nothing.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    int requestCount = 0;
                    boolean requestSucceeded = false;
                    while (requestCount < 3 && !requestSucceeded) {
                        requestCount++;
                        try {
                            String appId = GrBaseInfo.getInstance().getAppId(context);
                            CoinInfo coinInfo = SystemService.getInstance().getGameCoinInfo(appId);
                            if (coinInfo == null) {
                                break;
                            }
                            // Only a reply with ret 1 is written to preferences, which is where
                            // pay reads it back.
                            if (coinInfo.getRet() == 1) {
                                ImageUtils.setCoinInfoToSharePreferences(context, coinInfo);
                                requestSucceeded = true;
                            } else {
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * <p>注销接口
     */
    public void logout(Context context, SolsaVioCallBackListener.OnCallbackListener onLogoutListener) {
        // Clears the auto-login flag first, so the next login's history reply opens the dialog
        // instead of starting a silent login.
        ImageUtils.setSharePreferences(context, "solsavio_login", false);
        // A null argument keeps the listener that was registered earlier.
        if (null != onLogoutListener) {
            SolsaVioCallBackListener.logoutListener = onLogoutListener;
        }
        GrLoginControl.getInstance().startLogoutThread(context);
    }

    /**
     * <p>修改密码接口
     */
    public void changePassword(Context context, String userName, String oldPassword, String newPassword,
                               SolsaVioCallBackListener.OnCallbackListener onChangePasswordListener) {

        // A null argument keeps the previously registered listener; the change itself runs through
        // GrLoginControl.
        if (null != onChangePasswordListener) {
            SolsaVioCallBackListener.changePasswordListener = onChangePasswordListener;
        }

        GrLoginControl.getInstance().startChangePasswordThread(context, userName, oldPassword, newPassword);
    }

    /**
     * <p>切换账号
     * 关闭自动登录,需要重启时重启游戏,否则重新登录
     */
    public void switchAccount(Context context, SolsaVioCallBackListener.OnLoginProcessListener onLoginProcessListener) {

        if (null != onLoginProcessListener) {
            SolsaVioCallBackListener.loginProcessListener = onLoginProcessListener;
        }

        // Clears the auto-login flag before either branch, so neither a relaunch nor a fresh login
        // signs the player back in silently.
        ImageUtils.setSharePreferences(context, "solsavio_login", false);
        if (isRestartSwitchAccount()) {
            // 切换帐号需要重启游戏
            Activity activity = (Activity) context;
            // Relaunches through the app's launch intent with CLEAR_TOP; this branch casts the
            // context to Activity.
            Intent intent = activity.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            // Without a relaunch, login runs again with isFirstLogin set to false and an empty
            // user name.
            login(context, false, "");
        }
    }

    /**
     * <p>角色信息上传
     */
    public void uploadGameInfo(final String serverID) {
        // Runs on the pool and uses mContext from the last login rather than a passed-in context.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    GrLoginControl.getInstance().startUploadInfo(mContext, serverID);
                }
            }
        });
    }


    /**
     * 自动登录
     */
    public void autoLogin(final Context context, final String userName, final String newPassword,
                          final boolean is_guest) {

        // Device details are collected on the caller's thread; a 1080 by 2340 screen, for example,
        // gives "1080x2340", and the battery int read from preferences is turned into text.
        final String mScreenResolution = ScreenUtils.getScreenWidth(context) + "x"
                + ScreenUtils.getScreenHeight(context);
        final String battery = ImageUtils.getIntKeyForValue(context, "solsavio_phone_battery") + "";
        final String processor_model = PhoneBaseInfoHelper.getCpuName(context);
        final String baseband = PhoneBaseInfoHelper.getBaseband_Ver();
        // Shows the tracked progress dialog if there is one; the "int" reply in
        // onGRRequestFinished cancels it.
        if (mDialog != null) {
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.i(TAG, "autoLogin: autoLogin dialog onDismiss listener");
                }
            });
            mDialog.show();
        }
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Passes "int" as the reply flag and this object as the callback, so the status
                // comes back through the second branch of onGRRequestFinished.
                GrLoginControl.getInstance().startAutoLogin(context, userName, newPassword, is_guest,
                        NetUtils.getNetworkStateName(context), mScreenResolution, Build.VERSION.RELEASE,
                        battery, processor_model, baseband, PhoneModel.oaid, PhoneModel.device_model,
                        PhoneModel.device_brand, PhoneModel.memory, PhoneModel.remain_memory, PhoneModel.cpu_count,
                        PhoneModel.cpu_max_frequency, PhoneModel.disk_size, PhoneModel.remain_disk_size,
                        PhoneModel.app_version, "int", GrControlCenter.this);


            }
        });
    }

    /**
     * <p>提供用户的会话标识
     *
     * @return 会话标识, 未登录时为null
     */
    public String getSessionId(Context context) {
        // Returns null when no account is stored or no session object exists; unlike getUserID and
        // getFcm, it checks the login state first.
        boolean isLogin = isLogin(context);

        if (!isLogin) {
            return null;
        }

        if (GrBaseInfo.getInstance().getSessionObj(context) != null) {
            return GrBaseInfo.getInstance().getSessionObj(context).getSessionid();
        }
        return null;
    }

    public String getUserID(Context context) {
        if (GrBaseInfo.getInstance().getSessionObj(context) != null) {
            return GrBaseInfo.getInstance().getSessionObj(context).getUid();
        }
        return null;
    }

    public String getFcm(Context ctx) {
        if (GrBaseInfo.getInstance().getSessionObj(ctx) != null) {
            return GrBaseInfo.getInstance().getSessionObj(ctx).getFcm();
        }
        return null;
    }


    public void setScreenOrientation(int screenOrientation) {
        switch (screenOrientation) {
            default:
                break;
        }
    }

    public void setRegisterListener(SolsaVioCallBackListener.OnRegisterCallbackListener listener) {
        // Adds each listener once; null listeners and ones already in the list are ignored.
        if (SolsaVioCallBackListener.registerListeners.contains(listener)) {

        } else {
            if (listener != null) {
                SolsaVioCallBackListener.registerListeners.add(listener);
            }
        }
    }

    /**
     * After a registration, the new credentials go straight into autoLogin.
     */
    public void registerSuccess(Context context, String username, String password, boolean is_guest) {
        autoLogin(context, username, password, is_guest);
    }

    /**
     * 网络请求响应回调
     *
     * @param requestFlag：请求标识
     * @param obj：返回数据
     */
    @Override
    public void onGRRequestFinished(String requestFlag, Object obj) {
        // Handles two kinds of reply: the List class name for the history fetch and "int" for the
        // auto-login status.
        if (requestFlag.equals(List.class.getName())) {

            CommonFunctionUtils.cancelDialog(mDialog);
            // Posts to the main looper so that login dialogs are built on the UI thread, since
            // this callback can run on a pool thread.
            WeakHandler handler = new WeakHandler(Looper.getMainLooper());
            final List list = (List) obj;
            // Picks the last login from the history list, which is null when the fetch failed.
            final LoginInfo credential = GrLoginControl.getLastLoginInfo(mContext, list);
            // When the auto-login flag is set, logs in silently with the stored account and
            // password; the result then reaches mHandler.
            if (ImageUtils.getStringKeyForBoolValue(mContext, "solsavio_login")) {

                final String userName = ImageUtils.getStringKeyForValue(mContext, "solsavio_account");
                final String password = ImageUtils.getStringKeyForValue(mContext, "solsavio_password");
                final String mScreenResolution = ScreenUtils.getScreenWidth(mContext) + "x"
                        + ScreenUtils.getScreenHeight(mContext);
                final String battery = ImageUtils.getIntKeyForValue(mContext, "solsavio_phone_battery") + "";
                final String processor_model = PhoneBaseInfoHelper.getCpuName(mContext);
                final String baseband = PhoneBaseInfoHelper.getBaseband_Ver();

                // The handler is set before the thread starts so that the outcome reaches the
                // constructor's callback.
                GrLoginControl.setHandler(mHandler);
                GrLoginControl.getInstance().startLoginThread(mContext, userName, password, true,
                        NetUtils.getNetworkStateName(mContext), mScreenResolution, Build.VERSION.RELEASE,
                        battery, processor_model, baseband, PhoneModel.oaid, PhoneModel.device_model,
                        PhoneModel.device_brand, PhoneModel.memory, PhoneModel.remain_memory, PhoneModel.cpu_count,
                        PhoneModel.cpu_max_frequency, PhoneModel.disk_size, PhoneModel.remain_disk_size,
                        PhoneModel.app_version);
            } else if (credential != null && !StringHelper.isBlank(credential.getU())) {
                // The history has a usable user name, so the login dialog opens with the list and
                // false, unlike the null and true used in the fallback below.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The update state is read again when the task runs on the main thread,
                        // not when it was posted.
                        if (ImageUtils.getIntKeyForValue(mContext, "solsavio_sdkversion_update_state") == 0) {
                            GrLoginControl.createLoginDialog((Activity) mContext, list, false).show();
                        }
                    }
                });
            } else {// 自动登录,但未获取用户名
                // Reached when there is no auto-login flag and no usable name in the history: an
                // empty login dialog opens instead.
                com.solsavio.mobile.log.Log.i(TAG, "login: 自动登录,但未获取用户名");
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (ImageUtils.getIntKeyForValue(mContext, "solsavio_sdkversion_update_state") == 0) {
                            GrLoginControl.createLoginDialog((Activity) mContext, null, true).show();
                        }
                    }
                });
            }
        } else if (requestFlag.equals("int")) {
            CommonFunctionUtils.cancelDialog(mDialog);
            // obj must be an Integer here; it is unboxed and forwarded unchanged as the login
            // status.
            int status = (int) obj;
            if (SolsaVioCallBackListener.loginProcessListener != null) {
                SolsaVioCallBackListener.loginProcessListener.sendEmptyMessage(status);
            } else {
                Log.i(TAG, "SolsaVioCallBackListener.mOnLoginProcessListener = null");
            }
        }
    }

}
