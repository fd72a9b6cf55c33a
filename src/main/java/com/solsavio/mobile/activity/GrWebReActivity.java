/*
 * Hosts a WebView that loads a payment page whose URL, order id, background mode and optional
 * Referer come from the launching intent. Links with Alipay or WeChat schemes are handed to
 * external apps with ACTION_VIEW instead of being loaded. The close button, the back key and the
 * page's JavaScript close() all end in payCallback. payCallback shows a blocking dialog and asks
 * the server for the order's pay state on a thread pool. The answer comes back through
 * onGrRequestFinished, which posts -62 or -61 to the static handler and then finishes the
 * activity. The isCallBack flag stops a second query from starting while one is still pending.
 */
package com.solsavio.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.service.PayService;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页支付界面
 *
 */

public class GrWebReActivity extends Activity implements GrRequestCallback {
    private WebView webRecharge;
    private RelativeLayout relativeLayout;


    private int cnt;

    /**
     * Keys for the intent extras read in onCreate.
     */
    private final String ORDER_ID = "order_id";
    private final String PAY_URL = "pay_url";
    private final String REFERER_URL = "referer_url";
    private final String BACKGROUND = "bg";
    private final String BACKGROUND_ALIPAY = "alipay";
    private TextView textBtnClose;
    private String path;
    private String orderId;
    private String refererUrl;

    /**
     * URL prefixes that mark links to be opened by external payment apps rather than by the
     * WebView.
     */
    private final String PAY_WX = "weixin:";
    private final String PAY_ALIPAYS = "alipays://";
    private final String PAY_ALIPAY = "alipay://";

    private String selectBgStr = "";
    private Dialog progressDialog = null;

    /**
     * Static so the JS bridge and the close button can post to it. Message -62 reports a paid
     * order through the SDK's pay-success result (which reaches the game as -62), and -61 an
     * unpaid one, passed to the game unchanged.
     */
    private static WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case -62: {
                    GRSDK.getInstance().onResult(10, "pay success");

                    break;
                }
                case -61: {
                    GrConnectSDK.getInstance().getCallBackListener().onPayResult(-61);
                    break;
                }
                default:
                    break;
            }

            return false;
        }
    });

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(GrR.layout.gr_web_recharge);
        Intent intent = getIntent();
        path = intent.getStringExtra(PAY_URL);
        orderId = intent.getStringExtra(ORDER_ID);
        selectBgStr = intent.getStringExtra(BACKGROUND);
        refererUrl = intent.getStringExtra(REFERER_URL);
        webRecharge = (WebView) findViewById(GrR.id.gr_web_recharge);

        relativeLayout = (RelativeLayout) findViewById(GrR.id.gr_web_recharge_layout);
        textBtnClose = (TextView) findViewById(GrR.id.gr_web_recharge_close);

        // Colour 0 is fully transparent ARGB, so the container behind the WebView shows through.
        webRecharge.setBackgroundColor(0);
        textBtnClose.setVisibility(View.VISIBLE);
        progressDialog = new GrProgressDialog(this, android.R.style.Theme_Dialog, "加载中...");
        // Any bg extra other than "alipay" paints the container black. For "alipay", the container
        // is made visible instead, and onPageFinished hides it again.
        if (!intent.getStringExtra(BACKGROUND).equals(BACKGROUND_ALIPAY)) {
            Log.i(BACKGROUND, "enter ");
            webRecharge.setVisibility(View.VISIBLE);
            relativeLayout.setBackgroundResource(GrR.color.gr_black);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
        }

        webRecharge.setVisibility(View.VISIBLE);
        //设置启动JS
        webRecharge.getSettings().setJavaScriptEnabled(true);
        //设置可以自动打开窗口
        webRecharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //cache
        webRecharge.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webRecharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webRecharge.getSettings().setLoadsImagesAutomatically(true);
        webRecharge.getSettings().setDomStorageEnabled(true);

        String urlCache = GrWebReActivity.this.getFilesDir().getAbsolutePath() + "cache/";
        webRecharge.getSettings().setAppCachePath(urlCache);
        // 20 * 1024 * 1024 = 20,971,520 bytes, a 20 MB limit for the application cache.
        webRecharge.getSettings().setAppCacheMaxSize(20 * 1024 * 1024);
        webRecharge.getSettings().setAppCacheEnabled(true);

        // The Referer header is only sent when the intent carried a referer_url extra. Otherwise
        // the page is loaded with no extra headers.
        if (refererUrl != null) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", "" + refererUrl);
            webRecharge.loadUrl(path, extraHeaders);
        } else
            webRecharge.loadUrl(path);

        // Page scripts reach the bridge as window.imagelistner.close().
        webRecharge.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");

        webRecharge.setWebViewClient(new SampleWebViewClient());

        textBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting to the handler runs payCallback on the handler's looper rather than in
                // the click listener itself.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        payCallback();
                    }
                });
            }
        });
    }

    /**
     * Dismisses the loading dialog only if it is showing. Exceptions are caught and printed, so a
     * failed dismissal does not stop the app launch that follows.
     */
    private void cancelProgressdialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void payCallback() {
        // A query is already pending, so repeated closes or back presses do nothing until
        // onGrRequestFinished clears the flag.
        if (isCallBack) {
            return;
        }

        isCallBack = true;

        showProgressDialog(this, "正在完成支付");

        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                // The game id is read from the manifest meta-data SOLSAVIO_GAME_ID and turned into
                // a string. The tag "check_pay_state" is echoed back to onGrRequestFinished so it
                // can recognise this reply.
                PayService.getInstance().getOrderPayState(orderId,
                        Util.getIntFromMateData(GrWebReActivity.this, "SOLSAVIO_GAME_ID") + "",
                        "check_pay_state", GrWebReActivity.this);

            }
        });
    }

    @Override
    public void onBackPressed() {
        webRecharge.setBackground(null);
        payCallback();
    }

    /**
     * Returns true for every key, so no key press reaches the default Activity handling. Back is
     * turned into a pay-state query.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.d("solsavio", "OnKeyDown:" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webRecharge.setBackground(null);
            payCallback();
        }
        return true;
    }

    /**
     * True from the moment a pay-state query starts until its reply arrives.
     */
    private boolean isCallBack = false;

    @Override
    public void onGrRequestFinished(String interfaceName, Object data) {
        // The reply clears isCallBack and hides the dialog before parsing, so another query can
        // start if the activity stays open.
        if (interfaceName.equals("check_pay_state")) {
            String state = (String) data;
            isCallBack = false;
            hideProgressDialog(this);

            // Only replies that start with "{" are parsed. A null, empty or non-JSON reply posts
            // no result and just finishes. Example: {"ret":1,"state":1,"msg":"ok"} posts -62 and
            // toasts "ok". {"ret":1,"state":0} posts -61. A ret other than 1, or a missing ret,
            // which optInt reads as 0, posts nothing.
            if (state != null && state.startsWith("{")) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(state);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    int ret = jsonObject.optInt("ret");
                    int payState = jsonObject.optInt("state");
                    String msg = jsonObject.optString("msg");
                    if (ret == 1) {
                        //支付成功
                        if (payState == 1) {
                            handler.sendEmptyMessage(-62);
                        } else {
                            //支付失败
                            handler.sendEmptyMessage(-61);
                        }
                        if (msg == null) {
                            return;
                        }
                        if (!msg.equals("")) {
                            ToastUtils.toastShow(this, msg);
                        }
                    }
                }
            }
            finish();
        }
    }

    /**
     * Exposed to page JavaScript. Its methods run on the WebView's JavaBridge thread, so close()
     * posts to the handler instead of calling payCallback directly.
     */
    public class JavascriptInterfaces {
        private Context context;

        public JavascriptInterfaces(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void close() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    payCallback();
                }
            });
        }
    }

    private class SampleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("solsavio", "url : " + url);
            // Returning true tells the WebView not to load the URL itself. If no installed app
            // handles the scheme, startActivity throws, the exception is printed and the WebView
            // still does not navigate.
            if (parseAlipayScheme(url)) {
                try {
                    cancelProgressdialog();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (url.startsWith(PAY_WX)) {
                try {
                    cancelProgressdialog();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("solsavio", "wx times :" + cnt);
                // Ordinary http(s) links fall through to the default behaviour and are loaded in
                // the WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the container that onCreate either made visible or painted black, once any
            // page finishes loading.
            relativeLayout.setVisibility(View.GONE);
        }

        /**
         * 解析支付宝Scheme
         */
        private boolean parseAlipayScheme(String url) {
            if (url.startsWith(PAY_ALIPAY) || url.startsWith(PAY_ALIPAYS)) {
                return true;
            }
            Log.i("pay", "return fasle ");
            return false;
        }


    }

    /**
     * Non-null while the pay-state dialog is on screen. hideProgressDialog resets it to null so
     * the next query can show a new dialog.
     */
    GrProgressDialog payStateDialog = null;

    /**
     * Does nothing if a dialog is already up, so only one pay-state dialog is shown at a time.
     */
    public void showProgressDialog(Activity context, String hint) {
        if (payStateDialog != null) {
            return;
        }
        payStateDialog = new GrProgressDialog(context, android.R.style.Theme_Dialog, hint);
        // Cannot be cancelled by back or by touching outside, so it stays up until
        // hideProgressDialog runs on the server reply.
        payStateDialog.setCancelable(false);
        payStateDialog.setCanceledOnTouchOutside(false);
        payStateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        payStateDialog.show();
    }

    public void hideProgressDialog(Activity context) {

        if (payStateDialog == null) {
            return;
        }
        payStateDialog.dismiss();
        payStateDialog = null;

    }
}
