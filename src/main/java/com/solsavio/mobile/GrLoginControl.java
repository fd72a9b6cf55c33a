/*
 * Runs account operations against the login and system services: login on a LoginThread or
 * synchronously in startAutoLogin, logout and password change in the background, and registration,
 * random-account, phone-binding and password-recovery requests that run on the caller's thread and
 * pass their result, tag and callback to GrRequestSend.doGrRequestFinished with the main-looper
 * handler. State lives in static fields shared by all callers, and the private constructor creates
 * the two services, so getInstance must run before any service call. Several paths first call init
 * to set up the key and device id. A successful login stores the session in GrBaseInfo, and later
 * requests read the session id back from there.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.GrRequestSend;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.model.EncryptType;
import com.solsavio.sdk.net.model.FastRegResult;
import com.solsavio.sdk.net.model.LoginInfo;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.model.RegisterModel;
import com.solsavio.sdk.net.service.LoginService;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GrLoginControl {

    private static final String TAG = "solsavio";
    /**
     * Set through setHandler; when it is non-null, LoginThread posts its raw status here instead
     * of notifying SolsaVioCallBackListener.onLoginProcessListener.
     */
    private static WeakHandler handler;

    private static GrLoginControl loginControl;
    /**
     * Main-looper handler passed to every GrRequestSend.doGrRequestFinished call; it is created in
     * getInstance and again lazily in getMainLoopHandler.
     */
    private static WeakHandler mainLoopHandler;
    /**
     * Last dialog built by either createLoginDialog overload, kept so clearAllDialog can dismiss
     * it.
     */
    private static GrLoginDialog loginDialog;
    /**
     * Both services are static and assigned only by the constructor, so they stay null until
     * getInstance has run once.
     */
    private static SystemService systemService;
    private static LoginService loginService;

    /**
     * Notified after each successful login in startAutoLogin and LoginThread, before the float
     * view is started.
     */
    private static GrListeners.OnLoginSendListener onLoginSendListener;

    public static void setOnLoginSendListener(GrListeners.OnLoginSendListener onLoginSendListener) {
        GrLoginControl.onLoginSendListener = onLoginSendListener;
    }

    /**
     * Builds the instance and the main-looper handler on the first call and returns the same
     * instance afterward.
     */
    public static GrLoginControl getInstance() {
        if (loginControl == null) {
            synchronized (GrLoginControl.class) {
                loginControl = new GrLoginControl();
                mainLoopHandler = new WeakHandler(Looper.getMainLooper());
            }

        }
        return loginControl;
    }

    private GrLoginControl() {
        systemService = new SystemService();
        loginService = new LoginService();
    }

    /**
     * Package-level access used by UploadInfoTask; it returns null if no instance has been created
     * yet.
     */
    static SystemService getSystemService() {
        return systemService;
    }

    /**
     * Reads the static field, so every caller sees the handler last given to setHandler.
     */
    public WeakHandler getHandler() {
        return GrLoginControl.handler;
    }

    /**
     * Recreates the handler if it is still null, so callers get a main-looper handler even if
     * getInstance was never called.
     */
    public static WeakHandler getMainLoopHandler() {

        if (mainLoopHandler == null) {
            mainLoopHandler = new WeakHandler(Looper.getMainLooper());
        }
        return mainLoopHandler;
    }

    /**
     * 设置Message信息
     *
     * @param handler Message
     */
    public GrLoginControl setHandler(WeakHandler handler) {
        // The field is static, so this replaces the handler for every LoginThread run afterward;
        // returning the instance allows chained calls.
        GrLoginControl.handler = handler;
        return GrLoginControl.getInstance();
    }

    /**
     * 开启登录线程
     *
     * @param context  上下文对象
     * @param account  登录帐号
     * @param password 登录密码
     * @param isInput  是否可以输入
     * @param battery  电量信息
     */
    public void startLoginThread(Context context, String account, String password, boolean isInput, String battery) {
        // The network type name goes into the static PhoneModel.network field before the thread
        // starts, so it reflects the state at call time.
        PhoneModel.network = NetUtils.getNetworkStateName(context);
        // A new LoginThread starts on each call; the result comes back through the handler or the
        // login process listener, not as a return value.
        new LoginThread(context, account, password, isInput, battery).start();
    }

    /**
     * 获取历史记录中的最后一条数据
     *
     * @param context 上下文对象
     * @param list    历史记录集合
     * @return LoginInfo 历史登录信息
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        // Takes element 0, so callers must keep the most recent login first; a null or empty list
        // yields a fresh LoginInfo whose fields were never set.
        LoginInfo loginInfo = new LoginInfo();
        if (list != null && list.size() > 0) {
            loginInfo = list.get(0);
        }
        return loginInfo;
    }

    /**
     * 创建登录对话框标准方式
     *
     * @param context  上下文对象
     * @param account  登录的历史帐号
     * @param password 登录的历史密码
     * @param isInput  是否可以输入
     * @return 产生登录对话框对象
     */
    public static GrLoginDialog createLoginDialog(Activity context, String account, String password, boolean isInput) {
        // The dialog comes from GrLoginDialog.getInstance and is kept in loginDialog so
        // clearAllDialog can dismiss it.
        loginDialog = GrLoginDialog.getInstance(context);
        loginDialog.setAccountText(account);
        loginDialog.setPasswordText(password);
        loginDialog.setIsInput(isInput);
        return loginDialog;
    }

    /**
     * 创建登录对话框简化
     *
     * @param context 上下文对象
     * @param list    历史记录集合
     * @param isInput 是否可以输入
     * @return 产生登录对话框对象
     */
    public static GrLoginDialog createLoginDialog(Activity context, List<LoginInfo> list, boolean isInput) {
        loginDialog = GrLoginDialog.getInstance(context);
        // Saved accounts are merged in first, and the account and password fields come from
        // element 0 of the merged list; an entry added only from the saved string has no password
        // set.
        List<LoginInfo> mergedList = mergeSavedAccounts(context, list);
        LoginInfo loginInfo = getLastLoginInfo(context, mergedList);
        loginDialog.setAccountText(loginInfo.getU());
        loginDialog.setPasswordText(loginInfo.getP());
        loginDialog.setIsInput(isInput);
        GrLoginDialog.setList(mergedList);
        return loginDialog;
    }

    /**
     * 合并本地保存的历史帐号与历史记录集合，最多14条
     *
     * @param context 上下文对象
     * @param list    历史记录集合
     * @return 历史记录
     */
    private static List<LoginInfo> mergeSavedAccounts(Context context, List<LoginInfo> list) {
        // The saved value is a comma-separated account string read from the history_account key.
        String strAccount = ImageUtils.getStringKeyForValue(context, "history_account");
        List<LoginInfo> mergedList = new ArrayList<LoginInfo>();

        if (!TextUtils.isEmpty(strAccount)) {
            List<String> accountList = new ArrayList<String>();
            // With a single account and no comma, split is skipped and the whole string becomes
            // the only entry; Arrays.asList gives a fixed-size list, which is only read below.
            if (strAccount.contains(",")) {
                String[] savedAccounts = strAccount.split(",");
                accountList = Arrays.asList(savedAccounts);
            } else {
                accountList.add(strAccount);
            }

            if (list != null && list.size() >= 0) {
                // Example: saved string "a,b,c" and list [b]: the merged list starts as [b], then
                // a and c are appended because the list lacks them, giving [b, a, c]; appending
                // stops once the merged list reaches 14 entries.
                if (list.size() < 14) {
                    mergedList.addAll(list);
                    List<String> listedAccounts = new ArrayList<String>();
                    for (LoginInfo info : list) {
                        listedAccounts.add(info.getU());
                    }
                    for (String historyAccount : accountList) {
                        // Accounts are matched by the exact getU string, so an account already in
                        // the history list is not added a second time.
                        if (!listedAccounts.contains(historyAccount) && mergedList.size() < 14) {
                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setU(historyAccount);
                            mergedList.add(loginInfo);
                        }
                    }
                } // 长度大于等于14不进行合并
            } else { // 历史记录表中不存在
                // With no history list, each saved account becomes an entry holding only an
                // account name, and this branch applies no 14-entry cap.
                for (String historyAccount : accountList) {
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setU(historyAccount);
                    mergedList.add(loginInfo);
                }
            }
        } else {
            // With nothing saved, the history list is copied as is, or the result stays empty when
            // the list is null.
            if (list != null) {
                mergedList.addAll(list);
            }
        }


        return mergedList;
    }


    /**
     * Starts the view on the UI thread; any exception from GrFloatView is printed and swallowed,
     * so the login result is still delivered.
     */
    private void startFloatViewService(final Activity context) {
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    GrFloatView.getInstance().startFloatView(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Performs the same login as LoginThread, but synchronously on the caller's thread, and
     * reports a request result code through GrRequestSend instead of a Message; isInput true sends
     * EncryptType.no and false sends md5.
     */
    public void startAutoLogin(Context context, String account, String password, boolean isInput, String battery,
                               final String tag, final GrRequestCallback callback) {
        int status;
        LoginReturn loginReturn = null;
        try {
            init(context);
            loginReturn = loginService.login(account, password,
                    isInput ? EncryptType.no : EncryptType.md5,
                    GrBaseInfo.getInstance().getAppId(context),
                    CommonFunctionUtils.getAgentId(context),
                    CommonFunctionUtils.getSiteId(context), CommonFunctionUtils.getSolsavioGameVersion(context),
                    GrBaseInfo.getInstance().getChannelId(context), battery,
                    NetUtils.getNetworkStateName(context));

        } catch (Exception e) {
            Log.d(TAG, "LoginThread exception:" + e.toString());
            e.printStackTrace();
        }
        Log.d("activity", "status:" + loginReturn);
        // Any exception, including one from init, leaves loginReturn null, and that is reported as
        // a login failure.
        if (loginReturn == null) {
            GrRequestSend.doGrRequestFinished(tag, GRReturnCode.GR_COM_PLATFORM_ERROR_LOGIN_FAIL, callback, getMainLoopHandler());
        } else {
            // On success the session is stored, the account and md5 form of the password are
            // saved, the listener fires and the float view starts; the cast needs an Activity
            // context.
            if (loginReturn.getRet() == 1) {
                status = -95;
                GrBaseInfo.getInstance().setSessionObj(context, loginReturn);
                ImageUtils.setSharePreferences(context, "solsavio_account", account);
                ImageUtils.setSharePreferences(context, "solsavio_password", passwordMd5(password));
                if (onLoginSendListener != null) {
                    onLoginSendListener.onLoginSendListenr();
                }
                startFloatViewService((Activity) context);
            } else {
                if (loginReturn.getError() == -5) {
                    // account not exits
                    status = -97;
                } else if (loginReturn.getRet() == -2) {
                    // password error
                    status = -96;
                } else {
                    // login fail
                    status = -99;
                }
            }
            // 将登录状态转换为请求结果码
            if (status == -95) {
                // Mapping: -95 gives success, -97 a parameter error, and both -96 and -99 a login
                // failure, so the result code does not tell a wrong password apart from other
                // failures.
                GrRequestSend.doGrRequestFinished(tag, GRReturnCode.GR_COM_PLATFORM_SUCCESS, callback, getMainLoopHandler());
            } else if (status == -97) {
                GrRequestSend.doGrRequestFinished(tag, GRReturnCode.GR_COM_PLATFORM_ERROR_PARAM, callback, getMainLoopHandler());
            } else {
                GrRequestSend.doGrRequestFinished(tag, GRReturnCode.GR_COM_PLATFORM_ERROR_LOGIN_FAIL, callback, getMainLoopHandler());
            }

        }


    }

    /**
     * 获取绑定手机验证码
     *
     * @param context  上下文对象
     * @param phone    手机号码
     * @param tag      请求标记
     * @param callback 回调函数
     */
    public void startGetBindingCode(Context context, String phone, final String tag, final GrRequestCallback callback) {
        CommenHttpResult result = null;
        try {
            // The account comes from the solsavio_account preference that a successful login
            // writes; a missing session object makes getSessionid throw inside the try, so a null
            // result is passed on.
            String account = ImageUtils.getStringKeyForValue(context, "solsavio_account");
            result = loginService.bindPhoneCode(account, GrBaseInfo.getInstance().getAppId(context),
                    phone, GrBaseInfo.getInstance().getSessionObj(context).getSessionid(),
                    GrBaseInfo.getInstance().getChannelId(context));
        } catch (Exception e) {
            Log.d(TAG, "bindPhoneCode exception:" + e.toString());
            e.printStackTrace();
        }
        // The result may be null after an exception; it is handed to doGrRequestFinished either
        // way.
        GrRequestSend.doGrRequestFinished(tag, result, callback, getMainLoopHandler());
    }

    /**
     * 获取找回密码的验证码
     *
     * @param context  上下文对象
     * @param username 登录帐号
     * @param phone    手机号码
     * @param tag      请求标记
     * @param callback 回调函数
     */
    public void startFindPasswordCode(Context context, String username, String phone, final String tag, final GrRequestCallback callback) {
        CommenHttpResult result = null;
        try {
            result = loginService.findPasswordCode(username, phone, GrBaseInfo.getInstance().getAppId(context), GrBaseInfo.getInstance().getChannelId(context));
            // On ret 1 the session id from this response is stored through GrAPI.grSetSessionid; a
            // null result throws here, is caught, and the callback then gets null.
            if (result.getRet() == 1) {
                GrAPI.getInstance().grSetSessionid(context, result.getSessionid());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "bindPhoneCode exception:" + e.toString());
            e.printStackTrace();
        }
        GrRequestSend.doGrRequestFinished(tag, result, callback, getMainLoopHandler());
    }

    /**
     * 验证码验证
     *
     * @param context  上下文对象
     * @param username 登录帐号
     * @param phone    手机号码
     * @param code     验证码
     * @param tag      请求标记
     * @param callback 回调函数
     */
    public void startPasswordCodeCheck(Context context, String username, String phone, String code, final String tag, final GrRequestCallback callback) {
        CommenHttpResult result = null;
        try {

            // Keeps the recovery steps in order: without a session object the service is not
            // called, and a local result with ret -300 and a message asking to fetch a code first
            // is returned.
            if (GrBaseInfo.getInstance().getSessionObj(context) == null) {
                result = new CommenHttpResult();
                result.setRet(-300);
                result.setMsg("请先获取验证码");
            } else {

                result = loginService.findPasswordCodeCheck(username, phone, code,
                        GrBaseInfo.getInstance().getAppId(context),
                        GrBaseInfo.getInstance().getSessionObj(context).getSessionid(), GrBaseInfo.getInstance().getChannelId(context));
            }
        } catch (Exception e) {
            Log.i(TAG, "bindPhoneCode exception:" + e.toString());
            e.printStackTrace();
        }
        GrRequestSend.doGrRequestFinished(tag, result, callback, getMainLoopHandler());
    }

    /**
     * 密码找回
     *
     * @param context      上下文对象
     * @param account      帐号
     * @param password     新密码
     * @param tag          请求标记
     * @param callback     回调函数
     */
    public void startFindPassword(Context context, String account, String password, final String tag, final GrRequestCallback callback) {
        CommenHttpResult result = null;
        try {
            // Sends the new password together with the session id, so a session object must be
            // present; if it is missing the call throws and a null result is reported.
            result = loginService.findPassword(account, password, GrBaseInfo.getInstance().getAppId(context),
                    GrBaseInfo.getInstance().getSessionObj(context).getSessionid(), GrBaseInfo.getInstance().getChannelId(context));
        } catch (Exception e) {
            Log.i(TAG, "bindPhoneCode exception:" + e.toString());
            e.printStackTrace();
        }
        GrRequestSend.doGrRequestFinished(tag, result, callback, getMainLoopHandler());
    }

    /**
     * 验证手机绑定
     *
     * @param context  上下文对象
     * @param code     验证码
     * @param tag      请求标记
     * @param callback 回调函数
     */
    public void startGetBinding(Context context, String code, final String tag, final GrRequestCallback callback) {
        CommenHttpResult result = null;
        try {
            // Second step of binding: the code from startGetBindingCode is checked with the
            // session id from GrBaseInfo, and unlike that step no account is sent.
            result = loginService.bindPhone(GrBaseInfo.getInstance().getAppId(context),
                    code, GrBaseInfo.getInstance().getSessionObj(context).getSessionid(),
                    GrBaseInfo.getInstance().getChannelId(context));
        } catch (Exception e) {
            Log.d(TAG, "bindPhoneCode exception:" + e.toString());
            e.printStackTrace();
        }
        GrRequestSend.doGrRequestFinished(tag, result, callback, getMainLoopHandler());
    }

    /**
     * 开启注销线程
     *
     * @param ctx 上下文对象
     */
    public void startLogoutThread(final Context ctx) {
        // Logout runs on a new plain thread and reports only through
        // SolsaVioCallBackListener.logoutListener, which is called off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                try {
                    init(ctx);
                    status = loginService.logout(GrBaseInfo.getInstance().getAppId(ctx),
                            GrBaseInfo.getInstance().getChannelId(ctx),
                            GrBaseInfo.getInstance().getSessionObj(ctx).getUid(),
                            GrBaseInfo.getInstance().getSessionObj(ctx).getUname(),
                            CommonFunctionUtils.getAgentId(ctx),
                            CommonFunctionUtils.getSiteId(ctx));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a missing session object, is forced to -2 so that it
                    // maps to -82 below.
                    status = -2;
                    Log.d(TAG, "startLogoutThread exception:" + e.toString());
                }

                Log.d(TAG, "logout status : " + status);
                // Service status 1 becomes -81; any other value becomes -82.
                if (status == 1) {
                    status = -81;
                } else {
                    status = -82;
                }

                if (SolsaVioCallBackListener.logoutListener != null) {
                    SolsaVioCallBackListener.logoutListener.callback(status);
                }


            }
        }).start();
    }

    /**
     * 开启密码修改线程
     *
     * @param ctx     上下文对象
     * @param pass    旧密码
     * @param newpass 新密码
     */
    public void startChangePasswordThread(final Context ctx, final String surePwd, final String pass, final String newpass) {
        // Unlike startChangePassword, this runs on the shared thread pool, reads the account from
        // preferences and reports one int to changePasswordListener on the pool thread.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                int status;
                try {
                    init(ctx);
                    CommenHttpResult result = loginService.changePassword(ImageUtils.getStringKeyForValue(ctx, "solsavio_account"), pass, newpass, GrBaseInfo.getInstance().getAppId(ctx),
                            GrBaseInfo.getInstance().getSessionObj(ctx).getSessionid(), GrBaseInfo.getInstance().getChannelId(ctx));
                    // Example: ret 1 gives status 1 and then -83; a rejected change stores the
                    // service error code and an exception stores -99, and both end as -84.
                    if (result.getRet() == 1) {
                        status = result.getRet();
                    } else {
                        status = result.getError();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    status = -99;
                }
                if (status == 1) {
                    status = -83;
                } else {
                    status = -84;
                }

                if (SolsaVioCallBackListener.changePasswordListener != null) {
                    SolsaVioCallBackListener.changePasswordListener.callback(status);
                }


            }
        });
    }

    /**
     * 密码修改
     *
     * @param context      上下文对象
     * @param account      帐号
     * @param old_password 旧密码
     * @param new_password 新密码
     * @param tag          请求标记
     * @param callback     回调函数
     */
    public void startChangePassword(Context context, String account, String old_password, String new_password, final String tag, final GrRequestCallback callback) {
        // Synchronous variant that takes the account from the caller and passes the whole result
        // object through GrRequestSend; exceptions are only printed and leave the result null.
        CommenHttpResult result = null;
        try {
            result = loginService.changePassword(account, old_password, new_password,
                    GrBaseInfo.getInstance().getAppId(context), GrBaseInfo.getInstance().getSessionObj(context).getSessionid(),
                    GrBaseInfo.getInstance().getChannelId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        GrRequestSend.doGrRequestFinished(tag, result, callback, getMainLoopHandler());
    }

    /**
     * 注册
     *
     * @param context  上下文对象
     * @param username 新帐号
     * @param password 新密码
     * @param tag      请求标记
     * @param callback 回调函数
     */
    public void startRegister(Context context, String username, String password, final String tag, final GrRequestCallback callback) {
        RegisterModel result = null;
        try {
            init(context);
            // extend carries device and channel fields; server_id is fixed at "1", and battery is
            // the int stored under solsavio_phone_battery turned into text.
            HashMap<String, String> extend = new HashMap<String, String>();
            extend.put("server_id", "1");
            extend.put("appid", GrBaseInfo.getInstance().getAppId(context));
            extend.put("agent_id", CommonFunctionUtils.getAgentId(context));
            extend.put("placeid", CommonFunctionUtils.getSiteId(context));
            extend.put("corps_id", CommonFunctionUtils.getCorpsId(context));
            extend.put("network", NetUtils.getNetworkStateName(context));

            extend.put("battery", ImageUtils.getIntKeyForValue(context, "solsavio_phone_battery") + "");
            // Sends the static PhoneModel.app_version, whereas the login paths send
            // getSolsavioGameVersion.
            result = loginService.register(username, password, extend,
                    PhoneModel.app_version, CommonFunctionUtils.getAgentId(context),
                    CommonFunctionUtils.getSiteId(context), GrBaseInfo.getInstance().getChannelId(context));
            if (result.getRet() != 1) {
                result.getError();
            }
        } catch (Exception e) {
            // Exceptions are logged without a stack trace, and the null result still reaches the
            // callback.
            Log.i(TAG, "注册 exception:" + e.toString());
        }
        GrRequestSend.doGrRequestFinished(tag, result, callback, getMainLoopHandler());
    }

    /**
     * 获取随机帐号
     *
     * @param context  上下文对象
     * @param tag      标记
     * @param callback 回调函数
     */
    public void getRandomAccount(Context context, final String tag, final GrRequestCallback callback) {
        FastRegResult result = null;
        try {
            init(context);
            // Besides the ids and network, this adds screen, system and processor values from
            // static PhoneModel fields and the channel id.
            HashMap<String, String> extend = new HashMap<String, String>();
            extend.put("server_id", "1");
            extend.put("appid", GrBaseInfo.getInstance().getAppId(context));
            extend.put("agent_id", CommonFunctionUtils.getAgentId(context));
            extend.put("placeid", CommonFunctionUtils.getSiteId(context));
            extend.put("placeid", CommonFunctionUtils.getSiteId(context));
            extend.put("network", NetUtils.getNetworkStateName(context));
            extend.put("screen_resolution", PhoneModel.screen_resolution);
            extend.put("system", PhoneModel.system);
            extend.put("processor_model", PhoneModel.processor_model);
            extend.put("battery", ImageUtils.getIntKeyForValue(context, "solsavio_phone_battery") + "");
            extend.put("channel_id", GrBaseInfo.getInstance().getChannelId(context) + "");
            // This request goes through systemService rather than loginService.
            result = systemService.getRandomAccount(extend);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GrRequestSend.doGrRequestFinished(tag, result, callback, getMainLoopHandler());
    }

    /**
     * Collects device details on the thread pool and uploads them with the session id;
     * UploadInfoTask does the same work but reads session and channel from GrBaseInfo static
     * fields instead of these getters.
     */
    public void uploadInfo(Context context) {

        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(() -> {
            int status = 0;
            String imei = Util.getDeviceParams(context);
            String networkType = PhoneBaseInfoHelper.getNetWorkType(context);
            String cpuHz = PhoneBaseInfoHelper.getMaxCpuFreq();
            String cpuCores = PhoneBaseInfoHelper.getNumCores() + "";
            String totalMemory = PhoneBaseInfoHelper.getTotalMemory(context);
            // The IP address string is converted to an int by ip2int and sent as its decimal text.
            String ipAdress = CommonFunctionUtils.ip2int(CommonFunctionUtils.getStringIPAdress(context)) + "";
            // Only the second element of the array from getSysVersion is sent as the Android
            // version.
            String androidVersion = PhoneBaseInfoHelper.getSysVersion(context)[1];
            String agent_id = CommonFunctionUtils.getAgentId(context);

            HashMap<String, String> extend = new HashMap<>();
            extend.put("imei", imei);
            extend.put("networkType", networkType);
            extend.put("cpuHz", cpuHz);
            extend.put("cpuCores", cpuCores);
            extend.put("totalMemory", totalMemory);
            extend.put("ipAdress", ipAdress);
            extend.put("androidVersion", androidVersion);
            extend.put("agent_id", agent_id);

            try {
                init(context);
                status = systemService.uploadBaseInfo(extend, GrBaseInfo.getInstance().getSessionObj(context).getSessionid(),
                        GrBaseInfo.getInstance().getChannelId(context));
            } catch (Exception e) {
                status = 0;
                Log.d(TAG, "uploadInfo exception:" + e.toString());
            }

            Log.d(TAG, "uploadStatus: " + status);
            // solsavio_is_upload is set false only after status 1; an exception or any other
            // status sets it true.
            if (status == 1) {
                ImageUtils.setSharePreferences(context, "solsavio_is_upload", false);
            } else {
                ImageUtils.setSharePreferences(context, "solsavio_is_upload", true);
            }
        });

    }

    /**
     * 初始化私钥和设备标识
     */
    final void init(Context context) throws Exception {
        // The key request runs only while UDID or privateKey is null, so the first init makes a
        // network call and later ones return at once; if getPrivateKey throws, UDID stays unset
        // and the exception reaches the caller.
        if (ApplicationContext.shareContext().UDID == null || ApplicationContext.shareContext().privateKey == null) {
            String publicKey = systemService.getPrivateKey(GrBaseInfo.getInstance().getAppId(context), GrBaseInfo.getInstance().getChannelId(context));
            ApplicationContext.shareContext().constructPrivateKey(publicKey);
            ApplicationContext.shareContext().UDID = Util.getDeviceParams(context);
        }
    }

    /**
     * Dismisses and forgets the dialog from createLoginDialog and returns the instance for
     * chaining; a second call finds the field null and only returns the instance.
     */
    public static GrLoginControl clearAllDialog() {

        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }

        return GrLoginControl.getInstance();
    }


    /**
     * Inner class, so it uses the outer init and the static loginService; each instance carries
     * the arguments for one login.
     */
    public class LoginThread extends Thread {
        private String account, password, battery;
        private boolean isInput;
        private Context context;

        public LoginThread(Context context, String account, String password, boolean isInput, String battery) {
            this.account = account;
            this.password = password;
            this.isInput = isInput;
            this.context = context;
            this.battery = battery;
        }

        @Override
        public void run() {
            // msg.what carries the raw status and msg.obj the LoginReturn, which stays unset when
            // no response came back.
            Message msg = new Message();
            int status;
            LoginReturn loginReturn = null;
            try {
                init(context);
                loginReturn = loginService.login(account, password,
                        isInput ? EncryptType.no : EncryptType.md5,
                        GrBaseInfo.getInstance().getAppId(context),
                        CommonFunctionUtils.getAgentId(context),
                        CommonFunctionUtils.getSiteId(context), CommonFunctionUtils.getSolsavioGameVersion(context),
                        GrBaseInfo.getInstance().getChannelId(context), battery,
                        NetUtils.getNetworkStateName(context));

            } catch (Exception e) {
                Log.d(TAG, "LoginThread exception:" + e.toString());
                e.printStackTrace();
            }
            Log.i(TAG, "status:" + loginReturn);
            if (loginReturn == null) {
                // No response counts as -99, a network failure, whereas startAutoLogin reports the
                // same case as a login failure.
                status = -99;
            } else {
                msg.obj = loginReturn;
                if (loginReturn.getRet() == 1) {
                    status = -95;

                    GrBaseInfo.getInstance().setSessionObj(context, loginReturn);

                    ImageUtils.setSharePreferences(context, "solsavio_account", account);
                    ImageUtils.setSharePreferences(context, "solsavio_password", passwordMd5(password));
                    // solsavio_login is set true only when the SOLSAVIO_VERSION_TAG meta-data
                    // value is 1, while each failure branch below sets it false.
                    if (Util.getIntFromMateData(context, "SOLSAVIO_VERSION_TAG") == 1) {
                        ImageUtils.setSharePreferences(context, "solsavio_login", true);
                    }
                    if (onLoginSendListener != null) {
                        onLoginSendListener.onLoginSendListenr();
                    }
                    startFloatViewService((Activity) context);
                } else {
                    if (loginReturn.getError() == -5) {
                        status = -97;
                        ImageUtils.setSharePreferences(context, "solsavio_login", false);
                    } else if (loginReturn.getError() == -2) {
                        status = -96;
                        ImageUtils.setSharePreferences(context, "solsavio_login", false);
                    } else {
                        status = -98;
                        ImageUtils.setSharePreferences(context, "solsavio_login", false);
                    }
                }
            }
            // 将登录状态转换为回调结果码
            int callbackCode = GRReturnCode.GR_COM_PLATFORM_ERROR_PARAM;
            // Example: -95 gives success, -99 a network failure, -97 keeps the default parameter
            // error, and -96 or -98 become a login failure.
            if (status == -95) {
                callbackCode = GRReturnCode.GR_COM_PLATFORM_SUCCESS;
            } else if (status == -99) {
                callbackCode = GRReturnCode.GR_COM_PLATFORM_ERROR_NETWORK_FAIL;
            } else if (status != -97) {
                callbackCode = GRReturnCode.GR_COM_PLATFORM_ERROR_LOGIN_FAIL;
            }

            msg.what = status;
            // A handler set through setHandler takes precedence and receives the raw status;
            // onLoginProcessListener gets the converted code only when no handler is set.
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                if (SolsaVioCallBackListener.onLoginProcessListener != null) {
                    SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(callbackCode);
                }
            }
        }

    }

    /** The password as the device keeps it: its md5, which a 32-character password already is. */
    private static String passwordMd5(String password) {
        // Any 32-character string is kept unchanged whatever its content; a null password throws
        // here, which in both login paths happens after the session was already stored.
        return password.length() == 32 ? password : MD5.getMD5String(password);
    }
}
