/*
 * Singleton that drives the login flow. login() removes the float view and, on a pool thread,
 * fetches and installs a private key and device id. It then requests the account history under the
 * tag "login", while a progress dialog shows and a coin-rate fetch runs on its own thread. The
 * reply reaches onGrRequestFinished, which either starts a saved-credential login or opens the
 * login dialog, with or without the history list. autoLogin replies arrive under "autoLogin" and
 * go to the login-process handler as a status. Listener setters fill static fields of
 * SolsaVioCallBackListener, and session getters read the LoginReturn held by GrBaseInfo.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.GrRequestSend;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.StringHelper;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.CoinInfo;
import com.solsavio.sdk.net.model.HistoryLoginResult;
import com.solsavio.sdk.net.model.LoginInfo;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.service.LoginService;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;
import java.util.List;

public class GrControlCenter implements GrRequestCallback {

    private static final String TAG = "GrControlCenter";

    /**
     * Dialog shared by login, autoLogin and setDialog; setDialog and login cancel the held one
     * before a new one is used, and both reply branches cancel it when a result arrives.
     */
    private Dialog dialog;

    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static GrControlCenter instance;

    private TelephonyManager teleManager = null;

    /**
     * Given to GrLoginControl for the saved-credential login. It turns the reply code into a 0/1
     * status and forwards it as an empty message, e.g. what=-95 sends 0 and what=2 sends 1.
     */
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // every result except -95 is reported as 1
            int status = msg.what != -95 ? 1 : 0;

            // Detaches itself first, so GrLoginControl is not left pointing at this callback after
            // one result.
            GrLoginControl.getInstance().setHandler(null);
            if (SolsaVioCallBackListener.onLoginProcessListener != null)
                SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(status);
            return false;
        }
    });

    private SystemService systemService;

    private LoginService loginService;

    private Context context;

    /**
     * Private, so instances come only from getInstance; login rebuilds systemService if it has
     * become null.
     */
    private GrControlCenter() {
        systemService = new SystemService();
        loginService = new LoginService();
    }

    /**
     * Cancels the dialog currently held before storing the new one, so only the latest dialog is
     * tracked and later cancelled.
     */
    public void setDialog(Dialog dialog) {
        CommonFunctionUtils.cancelDialog(this.dialog);
        this.dialog = dialog;
    }

    public void cancelDialog() {
        CommonFunctionUtils.cancelDialog(this.dialog);
    }

    public static GrControlCenter getInstance() {
        if (instance == null) {
            instance = new GrControlCenter();
        }
        return instance;
    }

    /**
     * 是否重启SDK從新登陸
     */
    public boolean isRestartSwitchAccount() {
        return GrBaseInfo.getInstance().isRestartWhenSwitchAccount();
    }

    public void setRestartSwitchAccount(boolean restartSwitchAccount) {
        GrBaseInfo.getInstance().setRestartWhenSwitchAccount(restartSwitchAccount);
    }

    /**
     * 是否登陸
     */
    public boolean isLogin(Context context) {
        // Logged in means GRSDK holds a user token with a non-zero user ID; a null token or ID 0
        // both give false.
        return GRSDK.getInstance().getUToken() != null && GRSDK.getInstance().getUToken().getUserID() != 0;
    }

    public String getAccount(Context context) {
        return ImageUtils.getStringKeyForValue(context, "solsavio_account");
    }

    public String getGameRoleName(Context context) {
        return ImageUtils.getStringKeyForValue(context, "game_role");
    }

    public void setOnExitPlatform(SolsaVioCallBackListener.OnExitPlatformListener listener) {
        // A null listener is ignored, so it cannot clear an exit listener set earlier.
        if (listener != null) {
            SolsaVioCallBackListener.exitPlatformListener = listener;
        }
    }

    public int inital(final GrAppInfo appInfo) {
        // Returns -5 when appInfo, its context, app id or app key is null, and otherwise returns 0
        // at once.
        if (appInfo == null || appInfo.getCtx() == null || appInfo.getAppId() == null || appInfo.getAppKey() == null) return -5;
        // GrR is initialised asynchronously on the pool, so resource lookups may not be ready when
        // inital returns.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GrPlatformApplication.getApp();
                GrR.init(appInfo.getCtx());
            }
        });
        // uploadInfo is called from the calling thread, and only when the stored
        // solsavio_is_upload flag is true.
        if (ImageUtils.getStringKeyForBoolValue(appInfo.getCtx(), "solsavio_is_upload")) {
            GrLoginControl.getInstance().uploadInfo(appInfo.getCtx());
        }
        return 0;
    }

    /**
     * Must be called on the UI thread with an Activity context: the dialog is shown here, and
     * onGrRequestFinished casts the stored context to Activity.
     */
    public void login(final Context context, boolean isShowExit, String gameKey) {
        GrFloatView.getInstance().onDestroyFloatView();
        teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Kept so onGrRequestFinished can build dialogs after the background request returns.
        this.context = context;
        CommonFunctionUtils.cancelDialog(dialog);
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    if (systemService == null) {
                        systemService = new SystemService();
                    }
                    // The key is fetched and installed in the shared ApplicationContext before the
                    // history request is sent, so that request runs with it in place.
                    String privateKey =systemService.getPrivateKey(GrBaseInfo.getInstance()
                            .getAppId(context), GrBaseInfo.getInstance().getChannelId(context));
                    ApplicationContext.shareContext().constructPrivateKey(privateKey);
                    ApplicationContext.shareContext().UDID = Util.getDeviceParams(context);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("server_id","1");
                    params.put("appid", GrBaseInfo.getInstance().getAppId(context));
                    params.put("agent_id", CommonFunctionUtils.getAgentId(context));
                    params.put("placeid",CommonFunctionUtils.getSiteId(context));
                    params.put("network",NetUtils.getNetworkStateName(context));
                    int loginType = ImageUtils.getIntKeyForValue(context,"solsavio_login_platformType");
                    // Passing this with tag "login" routes the reply to the login branch of
                    // onGrRequestFinished; the stored platform type goes as a string, e.g. 2
                    // becomes "2".
                    loginService.getHistoryAccount(GrBaseInfo.getInstance().getAppId(context), params, ""+loginType, "login" , GrControlCenter.this, GrBaseInfo.getInstance().getChannelId(context));
                }catch (Exception e){
                    e.printStackTrace();
                    // Any failure still ends the flow: a null result is delivered under "login",
                    // which makes onGrRequestFinished open an empty login dialog.
                    GrRequestSend.doGrRequestFinished("login", null, GrControlCenter.this, GrLoginControl.getMainLoopHandler());
                }
            }
        });
        // Created after the task is queued; onGrRequestFinished cancels it when the login reply
        // arrives.
        dialog = new CustProgressDialog(context, GrR.style.gr_LoginDialog, "检测账号");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();

        // The coin rate is fetched in parallel and does not hold up the login flow.
        getCoinRate(context);
    }

    /**
     * 獲取rate
     *
     * @param context
     */
    public void getCoinRate(final Context context) {
        // Tries up to three times to get coin info with ret 1 and stores it in preferences. An
        // exception counts as a failed try, while a null response stops retrying at once. E.g. ret
        // 0, then an exception, then ret 1 uses all three tries and stores the third.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    boolean isSuccess = false;
                    int i = 0;
                    while (i < 3 && !isSuccess) {
                        try {
                            CoinInfo coinInfo = SystemService.getInstance().getGameCoinInfo(GrBaseInfo.getInstance().getAppId(context));
                            if (coinInfo == null) return;
                            if (coinInfo.getRet() == 1) {
                                Log.d(TAG, "CoinInfo:"+coinInfo);
                                ImageUtils.setCoinInfoToSharePreferences(context, coinInfo);
                                isSuccess = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        i++;
                    }
                }
            }
        }).start();
    }

    public void logout(Context context, SolsaVioCallBackListener.OnCallbackListener listener) {
        // A null listener keeps the previous logout listener; the logout work itself is handed to
        // GrLoginControl.
        if (listener != null)
            SolsaVioCallBackListener.logoutListener = listener;
        GrLoginControl.getInstance().startLogoutThread(context);
    }

    /**
     * 修改密碼
     *
     * @param oldPwd
     * @param newPwd
     * @param surePwd
     * @param listener
     */
    public void changePassword(Context context, String oldPwd, String newPwd, String surePwd, SolsaVioCallBackListener.OnCallbackListener listener) {
        if (listener != null)
            SolsaVioCallBackListener.changePasswordListener = listener;
        // The argument order differs from this method's: surePwd goes first, then oldPwd and
        // newPwd.
        GrLoginControl.getInstance().startChangePasswordThread(context, surePwd, oldPwd, newPwd);
    }

    /**
     * 自動登錄
     *
     * @param account
     * @param pwd
     */
    public void autoLogin(final Context context, final String account, final String pwd, final boolean isThirdLogin) {
        // Only shows a dialog already held, for example one passed to setDialog; none is created
        // here.
        if (this.dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.i(TAG, "autoLogin: autoLogin dialog onDismiss listener");
                }
            });
            dialog.show();
        }

        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The reply comes back under "autoLogin" as an int status; the stored battery
                // value is sent in its string form.
                GrLoginControl.getInstance().startAutoLogin(context, account, pwd, isThirdLogin, "" + ImageUtils.getIntKeyForValue(context, "solsavio_phone_battery"), "autoLogin", GrControlCenter.this);
            }
        });
    }

    /**
     * 獲取session id
     *
     * @param context
     */
    public String getSessionId(Context context) {
        // Returns null when not logged in or when no session object is stored; getUserID and
        // getFcm use the same guard.
        if (!isLogin(context)) return null;
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj(context);
        if (loginReturn != null)
            return loginReturn.getSessionid();
        return null;
    }

    /**
     * 獲取用戶id
     *
     * @param context
     */
    public String getUserID(Context context) {
        if (!isLogin(context)) return null;
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj(context);
        if (loginReturn != null)
            return loginReturn.getUid();
        return null;
    }

    /**
     * 獲取Fcm
     *
     * @param context
     */
    public String getFcm(Context context) {
        if (!isLogin(context)) return null;
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj(context);
        if (loginReturn != null)
            return loginReturn.getFcm();
        return null;
    }

    public void setFcm(Context context, String fcm) {
        // Does nothing without a stored session object, so the preference is only written next to
        // an existing session.
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj(context);
        if (loginReturn != null) {
            ImageUtils.setSharePreferences(context, "SOLSAVIO_LOGIN_RETURN_FCM", fcm);
            loginReturn.setFcm(fcm);
        }
    }

    public void setBindPhone(Context context, String bindPhone) {
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj(context);
        if (loginReturn != null) {
            ImageUtils.setSharePreferences(context, "SOLSAVIO_LOGIN_RETURN_BINDPHONE", bindPhone);
            loginReturn.setBindPhone(bindPhone);
        }
    }

    public void setSessionid(Context context, String sessionid) {
        // Unlike setFcm, the preference is written in both branches; in the else branch the value
        // goes into a new LoginReturn local to this method.
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj(context);
        if (loginReturn != null) {
            ImageUtils.setSharePreferences(context, "SOLSAVIO_LOGIN_RETURN_SESSIONID", sessionid);
            loginReturn.setSessionid(sessionid);
        } else {
            LoginReturn newLoginReturn = new LoginReturn();
            ImageUtils.setSharePreferences(context, "SOLSAVIO_LOGIN_RETURN_SESSIONID", sessionid);
            newLoginReturn.setSessionid(sessionid);
        }
    }

    // 获得註冊狀態,注册用
    public void setRegisterListener(SolsaVioCallBackListener.OnRegisterCallbackListener listener) {
        if (listener != null)
            SolsaVioCallBackListener.registerListener = listener;
    }

    public void registerSuccess(Context context, String account, String password, boolean isRememberPassword) {
        // Registration goes straight into autoLogin, with isRememberPassword passed as the
        // isThirdLogin argument.
        autoLogin(context, account, password, isRememberPassword);
    }

    @Override
    public void onGrRequestFinished(String tag, Object result) {
        // This branch expects a HistoryLoginResult or null; null, including from the failure path
        // in login, shows the blank dialog directly without posting to the main handler.
        if (tag.equals("login")) {
            CommonFunctionUtils.cancelDialog(dialog);
            WeakHandler handler = new WeakHandler(Looper.getMainLooper());
            HistoryLoginResult historyLoginResult = (HistoryLoginResult) result;
            if (historyLoginResult == null){
                GrLoginControl.createLoginDialog((Activity) context, null, true).show();
                return;
            }else{
                final List<LoginInfo> items = historyLoginResult.getData();
                LoginInfo loginInfo = GrLoginControl.getLastLoginInfo(context, items);
                // When the stored solsavio_login flag is true, the saved account and password
                // start a direct login whose result goes to weakHandler, and no history dialog is
                // shown.
                if (ImageUtils.getStringKeyForBoolValue(context, "solsavio_login")) {
                    GrLoginControl.getInstance().setHandler(weakHandler).startLoginThread(context,
                            ImageUtils.getStringKeyForValue(context, "solsavio_account"),
                            ImageUtils.getStringKeyForValue(context, "solsavio_password"), true,
                            "" + ImageUtils.getIntKeyForValue(context, "solsavio_phone_battery"));
                } else {
                    // With no last login entry, or with a blank u value, the dialog opens without
                    // history; otherwise the history items are passed in.
                    if (loginInfo == null || StringHelper.isBlank(loginInfo.getU())) {
                        Log.i("list is 0");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                GrLoginControl.createLoginDialog((Activity) context, null, true).show();
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                GrLoginControl.createLoginDialog((Activity) context, items, false).show();
                            }
                        });
                    }
                }
            }
        } else if (tag.equals("autoLogin")) {
            CommonFunctionUtils.cancelDialog(dialog);
            // 0 also clears every login dialog, and any status is forwarded when a login-process
            // handler is registered.
            int status = (int) result;
            if (status == 0) GrLoginControl.clearAllDialog();
            if (SolsaVioCallBackListener.onLoginProcessListener != null)
                SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(status);
            else Log.d(TAG, "SolsaVioCallBackListener.mOnLoginProcessListener = null");
        }
    }
}
