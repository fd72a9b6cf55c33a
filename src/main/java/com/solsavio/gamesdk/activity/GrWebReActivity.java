/*
 * Shows a payment web page full screen and hands control back to the game when the user leaves it.
 * onCreate reads "pay_url", "referer_url" and "bg" from the intent, configures a
 * JavaScript-enabled WebView and loads the URL, sending a Referer header when one is given.
 * SampleWebViewClient passes alipay and weixin scheme links to other apps through ACTION_VIEW and
 * hides the cover layout once a page finishes. The close button, onBackPressed and the back key
 * all go through payCallback, which reports -270 to payProcessListener and finishes, ignoring
 * rapid repeat taps.
 */
package com.solsavio.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.gamesdk.SolsaVioCallBackListener;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Web支付专用Activity
 */
public class GrWebReActivity extends Activity {

	private WebView webRecharge;

	private Dialog progressDialog = null;
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(GrRUtil.getLayout(this, "solsavio_web_recharge"));

		Intent intent = getIntent();
		String pay_url = intent
				.getStringExtra("pay_url");
		String referer_url = intent.getStringExtra("referer_url");

		webRecharge = (WebView) findViewById(GRR.id.solsavio_webview_recharge);
		relativeLayout = (RelativeLayout) findViewById(GRR.id.solsavio_web_recharge_layout);
		TextView webClose = (TextView) findViewById(GRR.id.solsavio_web_recharge_close);

		try {
			webRecharge.setBackgroundColor(0);
			webClose.setVisibility(View.VISIBLE);
			progressDialog = new GrProgressDialog(GrWebReActivity.this, android.R.style.Theme_Dialog, "加载中...");
			// A "bg" other than "alipay" gives a black background and shows the WebView. "alipay"
			// instead shows the cover layout, which onPageFinished hides.
			if (!intent.getStringExtra("bg").equals("alipay")) {
				relativeLayout.setBackgroundResource(GRR.color.solsavio_black);
				webRecharge.setVisibility(View.VISIBLE);
			} else {
				relativeLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		webRecharge.getSettings().setJavaScriptEnabled(true);
		webRecharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webRecharge.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webRecharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webRecharge.getSettings().setLoadsImagesAutomatically(true);
		webRecharge.getSettings().setDomStorageEnabled(true);
		String appCachePath = getFilesDir().getAbsolutePath() + "cache/";
		webRecharge.getSettings().setAppCachePath(appCachePath);
		// 5 * 1024 * 1024 * 4 = 20,971,520 bytes, i.e. 20 MiB.
		webRecharge.getSettings().setAppCacheMaxSize(5 * 1024 * 1024 * 4);
		webRecharge.getSettings().setAppCacheEnabled(true);
		// The Referer header is added only when the extra exists; otherwise the URL loads with no
		// extra headers.
		if (referer_url != null) {
			Map<String, String> header = new HashMap<String, String>();
			header.put("Referer", referer_url + "");
			webRecharge.loadUrl(pay_url, header);
		} else {
			webRecharge.loadUrl(pay_url);
		}
		webRecharge.setWebViewClient(new SampleWebViewClient());
		webClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payCallback();
			}
		});
	}

	private RelativeLayout relativeLayout;

	private void cancelProgressdialog() {
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付结果回调
	 */
	private void payCallback() {
		// Util.isFastDoubleClick decides whether this is a repeat tap. A repeat neither reports
		// nor finishes, so the listener gets a single -270.
		if (Util.isFastDoubleClick(this)) {
			return;
		}

		if (SolsaVioCallBackListener.payProcessListener != null) {
			// The same -270 is sent whichever exit path is taken; the page itself reports no
			// result here.
			SolsaVioCallBackListener.payProcessListener.sendEmptyMessage(-270);
		}
		finish();
	}

	private class SampleWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("solsavio", "url : " + url );
			// Alipay links match anywhere in the URL because contains is used, while weixin links
			// must start with the scheme. Both branches return true even when startActivity
			// throws, such as when no app handles the URI, so the WebView never tries to load
			// these schemes itself.
			if (parseAlipayScheme(url)) {
				try {
					GrWebReActivity.this.cancelProgressdialog();
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
			} else if (url.startsWith("weixin:")) {
				try {
					GrWebReActivity.this.cancelProgressdialog();
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
			}

			// Any other URL keeps the default WebViewClient behaviour.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the cover after every finished page, so on the "alipay" path it is visible
			// only until the first load completes.
			relativeLayout.setVisibility(View.GONE);
		}

		private boolean parseAlipayScheme(String url) {
			if (url.contains("alipay://") || url.contains("alipays://")) {
				return true;
			}
			Log.i("pay", "return fasle ");
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		webRecharge.setBackground(null);
		payCallback();
	}

	@Override
	protected void onDestroy() {
		// The WebView is torn down before super.onDestroy.
		webRecharge.destroyDrawingCache();
		webRecharge.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed to payCallback here, and true is returned for every key code.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webRecharge.setBackground(null);
			payCallback();
		}
		return true;
	}

}
