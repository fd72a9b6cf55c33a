/*
 * Central singleton that the game and its Application proxy call into. On attach it loads plugin
 * parameters, the domain table and manifest metadata, builds an ordered list of reflected
 * application listeners and registers a network callback. Afterwards it fans out lifecycle, login,
 * pay and logout events. The domain getters choose a primary or backup host from domainInfo
 * according to a persisted backup flag, and that flag expires after a configurable window. A login
 * result goes to the listeners and is then verified on a worker thread; the reply comes back
 * through onGrRequestFinished, which stores the user ID and token and notifies the listeners.
 * onAppAttachBaseContext is expected to run first, because until then application, developInfo,
 * domainInfo and metaData are null and the parameter getters return their defaults.
 */
package com.solsavio.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.solsavio.game.sdk.plugin.SolsavioAddictionCheck;
import com.solsavio.game.sdk.plugin.SolsavioAnalytics;
import com.solsavio.game.sdk.plugin.SolsavioDownload;
import com.solsavio.game.sdk.plugin.SolsavioPay;
import com.solsavio.game.sdk.plugin.SolsavioShare;
import com.solsavio.game.sdk.plugin.SolsavioUser;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.game.sdk.verify.GRVerify;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.NetworkCallbackImpl;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GRSDK implements GrRequestCallback {

    /**
     * Cached logic channel. A value of 0 means not yet resolved, so getLogicChannel looks it up
     * again on every call while it stays 0.
     */
    private int channel;

    private Bundle metaData;

    private static final String LOGIC_CHANNEL_PREFIX = "grchannel_";

    /**
     * Package prepended to proxy class names that start with a dot, so ".Foo" becomes
     * "com.gr.sdk.Foo".
     */
    private static final String DEFAULT_PKG_NAME = "com.gr.sdk";

    private static final String HTTP_PROXY_NAME = "com.solsavio.mobile.GrHttpApplication";
    /**
     * Key for a comma-separated list of proxy class names. onAppAttachBaseContext reads it from
     * both developInfo and metaData.
     */
    private static final String APP_PROXY_NAME = "SOLSAVIO_APPLICATION_PROXY_NAME";

    /**
     * metaData key naming one more proxy class, which is added after all the others.
     */
    private static final String APP_GAME_NAME = "TGRGame_Application";

    /**
     * Keys into domainInfo. Each primary key has a *_BACKUP twin that is returned while the backup
     * flag is set.
     */
    private static final String DOMAIN = "DOMAIN";
    private static final String DOMAIN_H5 = "DOMAIN_H5";
    private static final String DOMAIN_H5S = "DOMAIN_H5S";
    private static final String DOMAINS = "DOMAINS";
    private static final String DOMAIN_PAY = "DOMAIN_PAY";
    private static final String DOMAIN_MSDK = "DOMAIN_MSDK";
    private static final String DOMAIN_TJ = "DOMAIN_TJ";
    private static final String DOMAIN_BACKUP = "DOMAIN_BACKUP";
    private static final String DOMAIN_H5_BACKUP = "DOMAIN_H5_BACKUP";
    private static final String DOMAIN_H5S_BACKUP = "DOMAIN_H5S_BACKUP";
    private static final String DOMAINS_BACKUP = "DOMAINS_BACKUP";
    private static final String DOMAIN_PAY_BACKUP = "DOMAIN_PAY_BACKUP";
    private static final String DOMAIN_MSDK_BACKUP = "DOMAIN_MSDK_BACKUP";
    private static final String DOMAIN_TJ_BACKUP = "DOMAIN_TJ_BACKUP";
    /**
     * Persisted flag key; true means the backup hosts are in use.
     */
    private static final String SOLSAVIO_DOMAIN_BACKUP = "SOLSAVIO_DOMAIN_BACKUP";
    /**
     * domainInfo key holding the backup window as a decimal string of milliseconds.
     */
    private static final String SOLSAVIO_BACKUP_TIME = "SOLSAVIO_BACKUP_TIME";

    /**
     * Persisted key for the time the backup flag was last turned on, in epoch milliseconds.
     */
    private static final String SOLSAVIO_LAST_TIME_BACKUP = "SOLSAVIO_LAST_TIME_BACKUP";

    private final String TOKEN_VERIFY_FLAG = "TOKEN_VERIFY_FLAG";
    /**
     * Tag passed to GRVerify for login verification; onGrRequestFinished acts only on this tag.
     */
    private final String LOGIN_TOKEN_VERIFY_FLAG = "LOGIN_TOKEN_VERIFY_FLAG";

    public GRSDKParams developInfo;

    public GRSDKDomain domainInfo;

    public Bundle getMetaData() {
        return metaData;
    }

    public Application application;

    /**
     * Notified after a successful auth has stored the token; set through setTokenCallBack.
     */
    private GRAddNewCallBack.GetTokenData tokenCallBack;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile GRSDK instance;

    public static GRSDK getInstance() {
        if (null == instance) {
            synchronized (GRSDK.class) {
                if (null == instance) {
                    instance = new GRSDK();
                }
            }
        }
        return instance;
    }

    public GRSDKParams getSDKParams() {
        return developInfo;
    }

    public GRSDKDomain getSDKDomain() {
        return domainInfo;
    }
    
    public void setTokenCallBack(GRAddNewCallBack.GetTokenData callBack){
    	this.tokenCallBack = callBack;
    }

    /**
     * Returns the channel that GRSDKTools finds for LOGIC_CHANNEL_PREFIX and caches it once it is
     * positive. An empty lookup yields 0 and is retried on the next call. A non-numeric string
     * makes Integer.parseInt throw NumberFormatException.
     */
    public int getLogicChannel() {
        if (channel > 0) {
            return channel;
        }
        String strChannel = GRSDKTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);
        if (!TextUtils.isEmpty(strChannel)) {
            channel = Integer.parseInt(strChannel);
        } else {
            channel = 0;
        }
        return channel;
    }

    /**
     * Unlike getLogicChannel, this reads GR_Channel from developInfo on every call with no
     * caching, and gives 0 when the key is absent.
     */
    public int getCurrChannel() {
        if (developInfo != null && developInfo.contains("GR_Channel")) {
            return developInfo.getInt("GR_Channel");
        }
        return 0;
    }

    public int getAppID() {
        if (developInfo != null && developInfo.contains("GR_APPID")) {
            return developInfo.getInt("GR_APPID");
        }
        return 0;
    }

    public String getAppKey() {
        if (developInfo != null && developInfo.contains("GR_APPKEY")) {
            return developInfo.getString("GR_APPKEY");
        }
        return "";
    }

    /**
     * With the backup flag set, this returns the backup host, but only if the primary DOMAIN key
     * exists. If the flag is set and there is no DOMAIN_BACKUP key, the result is "". The other
     * domain getters below follow the same pattern for their own key pairs.
     */
    public String getDomain() {
        if (domainInfo != null && domainInfo.contains(DOMAIN)) {
            boolean backup = getBackup();
            return backup ? getDomainBackup() : domainInfo.getString(DOMAIN);
        }
        return "";
    }

    public String getDomainBackup() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_BACKUP)) {
            Log.i("solsavio", "getDomainBackup");
            return domainInfo.getString(DOMAIN_BACKUP);
        }
        return "";
    }

    public String getDomainH5() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_H5)) {
            boolean backup = getBackup();
            return backup ? getDomainH5Backup() : domainInfo.getString(DOMAIN_H5);
        }
        return "";
    }

    public String getDomainH5Backup() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_H5_BACKUP)) {
            Log.i("solsavio", "getDomainH5Backup");
            return domainInfo.getString(DOMAIN_H5_BACKUP);
        }
        return "";
    }

    public String getDomainH5s() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_H5S)) {
            boolean backup = getBackup();
            return backup ? getDomainH5sBackup() : domainInfo.getString(DOMAIN_H5S);
        }
        return "";
    }

    public String getDomainH5sBackup() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_H5S_BACKUP)) {
            Log.i("solsavio", "getDomainH5sBackup");
            return domainInfo.getString(DOMAIN_H5S_BACKUP);
        }
        return "";
    }

    public String getDomains() {
        if (domainInfo != null && domainInfo.contains(DOMAINS)) {
            boolean backup = getBackup();
            return backup ? getDomainsBackup() : domainInfo.getString(DOMAINS);
        }
        return "";
    }

    public String getDomainsBackup() {
        if (domainInfo != null && domainInfo.contains(DOMAINS_BACKUP)) {
            Log.i("solsavio", "getDomainsBackup");
            return domainInfo.getString(DOMAINS_BACKUP);
        }
        return "";
    }

    public String getDomainPay() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_PAY)) {
            boolean backup = getBackup();
            return backup ? getDomainPayBackup() : domainInfo.getString(DOMAIN_PAY);
        }
        return "";
    }

    public String getDomainPayBackup() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_PAY_BACKUP)) {
            Log.i("solsavio", "getDomainPayBackup");
            return domainInfo.getString(DOMAIN_PAY_BACKUP);
        }
        return "";
    }

    public String getDomainMsdk() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_MSDK)) {
            boolean backup = getBackup();
            return backup ? getDomainMsdkBackup() : domainInfo.getString(DOMAIN_MSDK);
        }
        return "";
    }

    public String getDomainMsdkBackup() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_MSDK_BACKUP)) {
            Log.i("solsavio", "getDomainMsdkBackup");
            return domainInfo.getString(DOMAIN_MSDK_BACKUP);
        }
        return "";
    }

    public String getDomainTj() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_TJ)) {
            boolean backup = getBackup();
            return backup ? getDomainTjBackup() : domainInfo.getString(DOMAIN_TJ);
        }
        return "";
    }

    public String getDomainTjBackup() {
        if (domainInfo != null && domainInfo.contains(DOMAIN_TJ_BACKUP)) {
            Log.i("solsavio", "getDomainTjBackup");
            return domainInfo.getString(DOMAIN_TJ_BACKUP);
        }
        return "";
    }

    // How long the backup domains stay active, in milliseconds (default three days)
    public long getSolsavioBackupTime() {
        // The value must be a decimal long string; a non-numeric value makes Long.parseLong throw.
        if (domainInfo != null && domainInfo.contains(SOLSAVIO_BACKUP_TIME)) {
            return Long.parseLong(domainInfo.getString(SOLSAVIO_BACKUP_TIME));
        }
        // 259200000 = 3 × 24 × 60 × 60 × 1000.
        return 259200000;
    }

    public long getSolsavioBackupLastTime() {
        return ImageUtils.getLongKeyForValue(application, SOLSAVIO_LAST_TIME_BACKUP);
    }

    public void setSolsavioBackupLastTime(long time) {
        ImageUtils.setSharePreferences(application, SOLSAVIO_LAST_TIME_BACKUP, time);
    }

    public boolean getBackup() {
        return ImageUtils.getStringKeyForBoolValue(application, SOLSAVIO_DOMAIN_BACKUP);
    }

    /**
     * Turning the flag on also stamps the current time, which starts the expiry window checked in
     * onAppAttachBaseContext. Turning it off leaves the old stamp in place.
     */
    public void setBackup(boolean backup) {
        ImageUtils.setSharePreferences(application, SOLSAVIO_DOMAIN_BACKUP, backup);
        if (backup) {
            setSolsavioBackupLastTime(System.currentTimeMillis());
        }
    }

    /**
     * True when the JSON has platflag "1". Otherwise, including when the string is not valid JSON,
     * it is true only if GR_AUTH_URL is configured.
     */
    public boolean isAuth(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String platflag = jsonObject.optString("platflag");
            if (platflag.equals("1")) {
                com.solsavio.mobile.log.Log.i("solsavio", "gettoken platflag : " + platflag);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getAuthURL() == null ? false : true;
    }

    public String getAuthURL() {
        if (developInfo != null && developInfo.contains("GR_AUTH_URL")) {
            return developInfo.getString("GR_AUTH_URL");
        }
        return null;
    }

    public String getSDKVersionCode() {
        if (developInfo != null && developInfo.contains("GR_SDK_VERSION_CODE")) {
            return developInfo.getString("GR_SDK_VERSION_CODE");
        }
        return "";
    }

    /**
     * Posts to the main looper; created in the constructor and never reassigned in this class.
     */
    private WeakHandler mainThreadHandler;

    private List<GRSDKListener> listeners = new ArrayList<GRSDKListener>();

    /**
     * Holds at most one callback, because setActivityCallback clears the list before adding.
     */
    private List<GRActivityCallback> activityCallbacks = new ArrayList<GRActivityCallback>(1);

    private List<GRApplicationListener> applicationListeners = new ArrayList<GRApplicationListener>(2);

    private GRSDK() {
        mainThreadHandler = new WeakHandler(Looper.getMainLooper());
    }

    /**
     * Adds a listener once; duplicates (by equals) and null are ignored. Listeners are notified in
     * insertion order.
     */
    public void setSDKListener(GRSDKListener listener) {
        if (!listeners.contains(listener) && null != listener) {
            listeners.add(listener);
        }
    }

    public void clearSDKListener() {
        listeners.clear();
    }

    /**
     * Replaces any previous callback; passing null leaves none registered.
     */
    public void setActivityCallback(GRActivityCallback activityCallback) {
        activityCallbacks.clear();
        if (!activityCallbacks.contains(activityCallback) && null != activityCallback) {
            activityCallbacks.add(activityCallback);
        }
    }


    public Application getApplication() {
        return application;
    }

    private String sdkUserID = null;

    public String getSDKUserID() {
        return sdkUserID;
    }

    private GRToken tokenData = null;

    public GRToken getUToken() {
        return tokenData;
    }

    /**
     * Forwards onProxyCreate to listeners in the order onAppAttachBaseContext added them. The
     * application argument is not used here.
     */
    public void onAppCreate(Application application) {
        Log.i("solsavio", "onAppCreate : ");

        for (GRApplicationListener listener : applicationListeners) {
            listener.onProxyCreate();
        }
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        Log.i("solsavio", "onAppAttachBaseContext : ");
        // Stored first because getBackup and the expiry check below read persisted values through
        // application.
        this.application = application;
        // Cleared so that a repeated attach does not keep listeners from an earlier call.
        applicationListeners.clear();
        try {
            // Plugin info must load before the params, domain and metadata reads below. A missing
            // config file is only logged, and those reads still run.
            GRPluginFactory.getInstance().loadPluginInfo(base);
        } catch (FileNotFoundException e) {
            Log.i("solsavio", "fail to load solsavio_plugin_config.xml");
        }

        developInfo = GRPluginFactory.getInstance().getSDKParams(base);


        domainInfo = GRPluginFactory.getInstance().getSDKDomain(base);


        metaData = GRPluginFactory.getInstance().getMetaData(base);

        // With the default window, a flag stamped at time T is cleared on the first attach after T
        // + 259200000 ms. Until then every domain getter keeps returning backup hosts.
        if (getBackup() && (System.currentTimeMillis() - getSolsavioBackupLastTime()) > getSolsavioBackupTime()) {
            setBackup(false);
        }

        // The HTTP proxy listener is added first, so it receives every proxy callback before the
        // listeners named in config.
        proxyApplication(application, HTTP_PROXY_NAME);

        if (developInfo.getString(APP_PROXY_NAME) != null && !developInfo.getString(APP_PROXY_NAME).equals("")) {
            // For example, ".A,,x.B" yields com.gr.sdk.A and x.B. Empty entries are skipped, and
            // classes that fail to load are dropped.
            String[] appProxyNames = developInfo.getString(APP_PROXY_NAME).split(",");
            int len = appProxyNames.length;
            for (int i = 0; i < len; ++i) {
                String appProxyName = appProxyNames[i];
                if (!TextUtils.isEmpty(appProxyName)) {
                    GRApplicationListener listener = newApplicationInstance(application, appProxyName);
                    if (null != listener) {
                        applicationListeners.add(listener);
                    }
                }
            }
        }
        // Manifest metadata can add more proxies under the same comma-separated key; these come
        // after the ones from developInfo.
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String[] arr = metaData.getString(APP_PROXY_NAME).split(",");
            for (String appPorxyName : arr) {
                if (!TextUtils.isEmpty(appPorxyName)) {
                    proxyApplication(application, appPorxyName);
                }
            }
        }
        if (metaData.containsKey(APP_GAME_NAME)) {
            proxyApplication(application, metaData.getString(APP_GAME_NAME));
        }
        // Attach is forwarded only after the full list is built, in this order: HTTP proxy,
        // developInfo names, metaData names, game application.
        for (GRApplicationListener listener : applicationListeners) {
            listener.onProxyAttachBaseContext(base);
        }
        // A default NetworkRequest with a new NetworkCallbackImpl is registered on every attach,
        // and nothing in this class unregisters it.
        NetworkRequest request = new NetworkRequest.Builder().build();
        NetworkCallbackImpl networkCallbackImpl = new NetworkCallbackImpl(application);
        ConnectivityManager connectivityManager = (ConnectivityManager) application
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback(request, networkCallbackImpl);
        }
    }

    private void proxyApplication(Application application, String proxyname) {
        GRApplicationListener listener = newApplicationInstance(application, proxyname);
        if (listener != null) {
            applicationListeners.add(listener);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        com.solsavio.mobile.log.Log.i("solsavio", "onAppConfigurationChanged :");
        for (GRApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Loads the class by name and builds it through its public no-arg constructor. Lookup or
     * construction failures are printed and give null. A class that is not a GRApplicationListener
     * throws ClassCastException from the cast instead.
     */
    private GRApplicationListener newApplicationInstance(Application application, String applicationName) {
        if (null == applicationName || GRSDKTools.isNullOrEmpty(applicationName)) {
            return null;
        } else {
            if (applicationName.startsWith(".")) {
                applicationName = DEFAULT_PKG_NAME + applicationName;
            }
            try {
                return (GRApplicationListener) Class.forName(applicationName).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Initialises the plugin singletons in a fixed order inside one try block, so an exception in
     * one skips every plugin after it. The activity argument is not used.
     */
    public void init(final Activity activity) {
        try {
            SolsavioUser.getInstance().init();
            SolsavioPay.getInstance().init();
            SolsavioShare.getInstance().init();
            SolsavioAnalytics.getInstance().init();
            SolsavioDownload.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mainThreadHandler is set in the constructor, so runnables are posted to the main looper. The
     * Activity fallback runs only if the handler is null, and with neither available the runnable
     * is dropped.
     */
    public void runOnMainThread(Runnable runnable) {
        if (null != mainThreadHandler) {
            mainThreadHandler.post(runnable);
            return;
        }
        if (null != context) {
            context.runOnUiThread(runnable);
        }
    }

    /**
     * Main Activity given by setMainContext. It is used by the fallback in runOnMainThread and for
     * the addiction prompt in onAuthResult.
     */
    private Activity context;

    public Activity getContext() {
        return context;
    }

    public void setMainContext(Activity context) {
        this.context = context;
    }

    public void onResult(int code, String message) {
        for (GRSDKListener listener : listeners) {
            listener.onResult(code, message);
        }
        cnt = 0;
    }

    public void onInitResult(GRInitResult result) {
        for (GRSDKListener listener : listeners) {
            listener.onInitResult(result);
        }
    }

    /**
     * Listeners get the raw result first, on the calling thread. Verification then runs on the
     * shared pool, and its reply returns through onGrRequestFinished tagged
     * LOGIN_TOKEN_VERIFY_FLAG.
     */
    public void onLoginResult(final String result, final Activity activity) {
        for (GRSDKListener listener : listeners) {
            listener.onLoginResult(result);
        }

        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GRVerify.getInstance().auth(activity, result, LOGIN_TOKEN_VERIFY_FLAG, GRSDK.this);
            }
        });

    }

    public void onLogout() {
        for (GRSDKListener listener : listeners) {
            listener.onLogout();
        }
    }

    /**
     * Shows the addiction prompt when verified_pop is 1, even if verification failed. On success
     * the user ID and token are stored before tokenCallBack and the listeners run, so they can
     * read getSDKUserID and getUToken. A failure keeps the previous values. Listeners get the
     * token either way.
     */
    private void onAuthResult(GRToken tokenData) {
        int pop = tokenData.getVerified_pop();
        if (pop == 1) {
            SolsavioAddictionCheck.getInstance().addictionShow(context, 0);
        }
        if (tokenData.isSuc()) {
            sdkUserID = tokenData.getSdkUserID();
            this.tokenData = tokenData;
            if (tokenCallBack != null) {
                tokenCallBack.onGetTokenData();
            }
        }
        for (GRSDKListener listener : listeners) {
            listener.onAuthResult(tokenData);
        }
    }

    public void onPayResult(GRPayResult result) {
        for (GRSDKListener listener : listeners) {
            listener.onPayResult(result);
        }
    }

    /**
     * This method and the lifecycle forwarders below pass each Activity event to the registered
     * callback, if there is one. The list is created with the object, so the null check does not
     * change behaviour.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != activityCallbacks) {
            for (GRActivityCallback acCallback : activityCallbacks) {
                acCallback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (null != activityCallbacks) {
            for (GRActivityCallback acCallback : activityCallbacks) {
                acCallback.onBackPressed();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (null != activityCallbacks) {
            for (GRActivityCallback acCallback : activityCallbacks) {
                acCallback.onCreate(savedInstanceState);
            }
        }
    }

    public void onStart() {
        if (null != activityCallbacks) {
            for (GRActivityCallback acCallback : activityCallbacks) {
                acCallback.onStart();
            }
        }
    }

    public void onPause() {
        if (null != activityCallbacks) {
            for (GRActivityCallback acCallback : activityCallbacks) {
                acCallback.onPause();
            }
        }
    }

    public void onResume() {
        if (null != activityCallbacks) {
            for (GRActivityCallback acCallback : activityCallbacks) {
                acCallback.onResume();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (null != activityCallbacks) {
            for (GRActivityCallback acCallback : activityCallbacks) {
                acCallback.onNewIntent(intent);
            }

        }
    }

    public void onStop() {
        if (null != activityCallbacks) {
            for (GRActivityCallback acCallback : activityCallbacks) {
                acCallback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (null != activityCallbacks) {
            for (GRActivityCallback acCallback : activityCallbacks) {
                acCallback.onDestroy();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (null != activityCallbacks) {
            for (GRActivityCallback acCallback : activityCallbacks) {
                acCallback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (null != activityCallbacks) {
            for (GRActivityCallback acCallback : activityCallbacks) {
                acCallback.onSaveInstanceState(outState);
            }
        }
    }

    public void onRestart() {
        if (null != activityCallbacks) {
            for (GRActivityCallback acCallback : activityCallbacks) {
                acCallback.onRestart();
            }
        }
    }

    /**
     * Permission results go only to the activity callback. GRSDKListener also declares this
     * method, but nothing in this class invokes it.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        if (null != activityCallbacks) {
            for (GRActivityCallback acCallback : activityCallbacks) {
                acCallback.onRequestPermissionsResult(requestCode, permission, grantResults);
            }
        }
    }

    int cnt = 0;

    @Override
    public void onGrRequestFinished(String tag, Object obj) {
        if (tag.equals(LOGIN_TOKEN_VERIFY_FLAG)) {
            onAuthResult(GRVerify.parseAuthResult((String) obj));
        }
    }
}
