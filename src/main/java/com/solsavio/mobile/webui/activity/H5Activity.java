/*
 * onCreate initializes the SolsavioWebView plugin and asks it about X5 support. Only when that
 * fails does it build a plain WebView through showGame, and then it initializes GrAPI with the
 * callback field. Calls from the page go through GrSDKInterface to GrAPI, and GrAPI's results
 * return through the callback into sendResult. They reach the page only once showGame has set
 * webView. Each lifecycle hook, the permission result and the activity result are forwarded to the
 * matching GrAPI method.
 */
package com.solsavio.mobile.webui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GRX5InitListener;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.plugin.SolsavioWebView;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.mobile.GrAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the game's H5 page and drives the SDK: the page calls the "GrSDK" JavaScript interface and
 * gets each result back through window.onGrSDKResult(name, value).
 */
public class H5Activity extends Activity {

    /**
     * Null until showGame runs; sendResult drops results while it is null.
     */
    private WebView webView;

    /**
     * Turns each SDK result into a fixed name and a text value for the page; numeric codes go as
     * decimal text, so code 0 is sent as "0".
     */
    private final GrSDKCallBack callBack = new GrSDKCallBack() {
        @Override
        public void onInitResult(int code) {
            sendResult("init", code + "");
        }

        @Override
        public void onInitUserPluginResult(int code) {
            sendResult("initUserPlugin", code + "");
        }

        @Override
        public void onLoginResult(GRToken token) {
            JSONObject obj = new JSONObject();
            try {
                // The login reaches the page as the text of a JSON object with userID, username
                // and token; if a put throws, the fields added before it are still sent.
                obj.put("userID", token.getUserID()).put("username", token.getUsername()).put("token", token.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult("login", obj.toString());
        }

        @Override
        public void onLoginCancel() {
            sendResult("loginCancel", "");
        }

        @Override
        public void onLogoutResult(int code) {
            sendResult("logout", code + "");
        }

        @Override
        public void onPayResult(int code) {
            sendResult("pay", code + "");
        }

        @Override
        public void onExit() {
            // The page is given the exit result before finish() closes the activity.
            sendResult("exit", "");
            finish();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Only the request code reaches the page; the permission names and grant results are
            // not passed on.
            sendResult("requestPermissions", requestCode + "");
        }

        @Override
        public void onPermissionsResult(int code) {
            sendResult("permissions", code + "");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plugin is initialized before isSuportX5 is asked; only the onInitFail branch is
        // handled here, falling back to the system WebView.
        SolsavioWebView.getInstance().init();
        SolsavioWebView.getInstance().isSuportX5(new GRX5InitListener() {
            @Override
            public void onInitFail() {
                showGame(new WebView(H5Activity.this));
            }
        }, this);
        // GrAPI gets the callback at init, before the create event and the saved state are
        // forwarded.
        GrAPI.getInstance().grInitSDK(this, callBack);
        GrAPI.getInstance().grOnCreate(savedInstanceState);
    }

    /**
     * The view is fully set up before loadUrl, because an interface added with
     * addJavascriptInterface is only visible to pages loaded after it.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void showGame(WebView view) {
        webView = view;
        // JavaScript must be on for the page to call GrSDK and to define window.onGrSDKResult.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new GrSDKInterface(), "GrSDK");
        setContentView(webView);
        webView.loadUrl(GRSDK.getInstance().getDomainH5());
    }

    /**
     * Calls from the page arrive on a binder thread and are handed to GrAPI on the UI thread.
     */
    private class GrSDKInterface {
        @JavascriptInterface
        public void login() {
            // The page's call returns at once; nothing is returned to JavaScript from here.
            runOnUiThread(() -> GrAPI.getInstance().grLogin(H5Activity.this));
        }

        @JavascriptInterface
        public void pay(String json) {
            try {
                // Missing keys fall back to defaults: optInt gives 0, optString gives "" and
                // buyNum gives 1. So {"price":600,"productId":"p1"} becomes price 600, buyNum 1
                // and empty role and server fields.
                JSONObject obj = new JSONObject(json);
                GRPayParams params = new GRPayParams();
                params.setPrice(obj.optInt("price"));
                params.setBuyNum(obj.optInt("buyNum", 1));
                params.setProductId(obj.optString("productId"));
                params.setProductName(obj.optString("productName"));
                params.setProductDesc(obj.optString("productDesc"));
                params.setRoleId(obj.optString("roleId"));
                params.setRoleName(obj.optString("roleName"));
                params.setRoleLevel(obj.optString("roleLevel"));
                params.setServerId(obj.optString("serverId"));
                params.setServerName(obj.optString("serverName"));
                params.setVip(obj.optString("vip"));
                params.setExtension(obj.optString("extension"));
                // params is fully filled on the calling thread before the UI thread reads it.
                runOnUiThread(() -> GrAPI.getInstance().grPay(H5Activity.this, params));
            } catch (JSONException e) {
                // Malformed JSON is only printed; no pay call is made and the page gets no result.
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void submitRoleData(String json) {
            try {
                JSONObject obj = new JSONObject(json);
                GRUserExtraData data = new GRUserExtraData();
                // No key is required: absent dataType, money, professionroleid, roleCreateTime and
                // power become 0, and absent text becomes "".
                data.setDataType(obj.optInt("dataType"));
                data.setServerID(obj.optString("serverID"));
                data.setServerName(obj.optString("serverName"));
                data.setRoleID(obj.optString("roleID"));
                data.setRoleName(obj.optString("roleName"));
                data.setRoleLevel(obj.optString("roleLevel"));
                data.setRoleCreateTime(obj.optLong("roleCreateTime"));
                data.setMoneyNum(obj.optString("moneyNum"));
                data.setMoney(obj.optInt("money"));
                data.setPower(obj.optLong("power"));
                data.setProfession(obj.optString("profession"));
                data.setProfessionid(obj.optString("professionid"));
                data.setProfessionroleid(obj.optInt("professionroleid"));
                data.setProfessionrolename(obj.optString("professionrolename"));
                data.setGender(obj.optString("gender"));
                data.setVip(obj.optString("vip"));
                data.setOrderId(obj.optString("orderId"));
                runOnUiThread(() -> GrAPI.getInstance().grSubmitExtendData(H5Activity.this, data));
            } catch (JSONException e) {
                // As in pay, bad JSON means no submit call and no result for the page.
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void logout() {
            runOnUiThread(() -> GrAPI.getInstance().grLogout(H5Activity.this));
        }

        @JavascriptInterface
        public void exit() {
            runOnUiThread(() -> GrAPI.getInstance().grExit(H5Activity.this));
        }
    }

    /**
     * value must not be null, since replace is called on it; name is inserted unescaped, and every
     * caller passes a fixed word.
     */
    private void sendResult(final String name, final String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again: a\b'c becomes a\\b\'c inside the single-quoted JavaScript string.
        final String quoted = value.replace("\\", "\\\\").replace("'", "\\'");
        // evaluateJavascript has to run on the UI thread, and the null check inside drops results
        // that arrive before showGame has set webView.
        runOnUiThread(() -> {
            if (webView != null) {
                // The null callback discards whatever onGrSDKResult returns.
                webView.evaluateJavascript("window.onGrSDKResult('" + name + "', '" + quoted + "')", null);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GrAPI.getInstance().grOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handed to grExit instead of closing the activity; returning true
        // keeps the default back handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GrAPI.getInstance().grExit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity itself is passed along with the result.
        GrAPI.getInstance().grOnActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GrAPI.getInstance().grOnStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GrAPI.getInstance().grOnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GrAPI.getInstance().grOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GrAPI.getInstance().grOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GrAPI.getInstance().grOnStop();
    }

    @Override
    protected void onDestroy() {
        // Unlike the other hooks, GrAPI is told before super runs, while the activity is not yet
        // destroyed.
        GrAPI.getInstance().grOnDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GrAPI.getInstance().grOnNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GrAPI.getInstance().grOnConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GrAPI.getInstance().grOnSaveInstanceState(outState);
    }
}
