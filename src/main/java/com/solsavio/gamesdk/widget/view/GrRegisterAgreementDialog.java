/*
 * Shows a server-hosted agreement page in a full-screen dialog with a scroll-aware web view. When
 * a stored flag turns on agree mode, the user must read the page before confirming. The
 * constructor builds the signed page address, initView wires the views and web view clients, and
 * updata reads the flag, sets the button handlers and loads the page. Loading sets isPageFinished,
 * and reaching the bottom then calls onPageEnd, which starts a five-second countdown and sets
 * isCount; only after that can confirm report true to the callback.
 */
package com.solsavio.gamesdk.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavio.gamesdk.GrDomainUtil;
import com.solsavio.gamesdk.base.CommonFunctionUtils;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrFullScreenDialog;
import com.solsavio.mobile.custom.GrScrollWebView;
import com.solsavio.gamesdk.net.model.PhoneModel;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;
import com.solsavio.gamesdk.utils.ImageUtils;

public class GrRegisterAgreementDialog extends GrFullScreenDialog implements
		GrScrollWebView.OnScrollChangeListener {

	/**
	 * Reports scroll position to this dialog through the OnScrollChangeListener methods; onPageEnd
	 * is the only one that acts.
	 */
	private GrScrollWebView webView;
	/**
	 * Full address of the agreement page, built once in the constructor and loaded at the end of
	 * updata.
	 */
	private String REGISTER_AGREEMENT_URL = "";

	/**
	 * Chooses the title: 0 gives the service agreement, 2 the privacy agreement and any other
	 * value the user agreement; it is also sent to the server as the type parameter.
	 */
	private int type;

	private LinearLayout agreeModelLayout;

	private TextView cancel;
	private TextView confirm;

	/**
	 * True when the stored REGISTER_PROTOCOL_STATE flag asks for agree mode; it is read in updata,
	 * so it stays false until that runs.
	 */
	private boolean isAgreeModel = false;
	/**
	 * Set by onPageFinished; onPageEnd ignores reaching the bottom before the page has loaded.
	 */
	private boolean isPageFinished = false;

	/**
	 * Set once the countdown starts; it stops the countdown from restarting and lets the confirm
	 * button report agreement.
	 */
	private boolean isCount = false;

	public interface AgreementCallback {
		void callback(boolean isConfirm);
	}

	/**
	 * Receives false on cancel or back and true on a confirmed agreement, and only in agree mode.
	 */
	private AgreementCallback callback;

	private TextView backBtn;

	/**
	 * Five-second countdown with one-second ticks, started from onPageEnd while the confirm button
	 * is disabled.
	 */
	CountDownTimer timer = new CountDownTimer(5000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

			// Rounds up to whole seconds left: with 4,990 ms remaining, 4,990 / 1000 + 1 gives 5,
			// so the button reads 同意(5s); with 999 ms it reads 1s.
			String tip = String.format("同意(%1$ss)",
					(millisUntilFinished / 1000 + 1) + "");
			confirm.setText(tip);
		}

		@Override
		public void onFinish() {
			// Re-enables the button that onPageEnd disabled, so clicks reach the confirm listener
			// again, and restores its normal style and label.
			confirm.setEnabled(true);
			confirm.setBackgroundResource(GRR.drawable.solsavio_register_auto_selector_new);

			confirm.setText(GrRUtil.getString(getActivity(),
					"solsavio_register_agree"));
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {

		return inflater.inflate(GRR.layout.solsavio_register_agreement, null);
	}

	public GrRegisterAgreementDialog(Activity activity, int type,
			AgreementCallback callback) {
		super(activity);
		String appID = "" + Util.getIntFromMateData(
				activity, "SOLSAVIO_GAME_ID");
		String gameVersion = CommonFunctionUtils.getSolsavioGameVersion(activity);
		// Signs the request with the MD5 of the game id followed by the game version, e.g. id 12
		// and version 1.0 hash the text 121.0.
		String sign = MD5.getMD5String(appID + gameVersion);
		// PhoneModel.getBase() is appended right after the signature, with no separator added
		// here, and the type parameter follows it.
		REGISTER_AGREEMENT_URL = GrDomainUtil.getInstance().getDomain()
				+ "/user_protocol.php?gameid=" + appID + "&gameversion="
				+ gameVersion + "&sign=" + sign + PhoneModel.getBase() + "&type="
				+ type;
		isCount = false;
		isPageFinished = false;
		this.callback = callback;
		this.type = type;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView(View view) {

		ProgressBar bar = (ProgressBar) view
				.findViewById(GRR.id.solsavio_web_load_progress);
		View layout = view.findViewById(GRR.id.solsavio_game_error_layout);

		webView = (GrScrollWebView) view
				.findViewById(GRR.id.solsavio_webview_register_agreement);

		agreeModelLayout = (LinearLayout) view
				.findViewById(GRR.id.solsavio_agreement_register_layout);

		cancel = (TextView) view.findViewById(GRR.id.solsavio_agreement_register_cancel);

		confirm = (TextView) view.findViewById(GRR.id.solsavio_agreement_register_confirm);

		backBtn = (TextView) view.findViewById(GRR.id.solsavio_title_bar_button_left);

		TextView title = (TextView) view.findViewById(GRR.id.solsavio_title_bar_title);

		if (type == 0)
		{
			title.setText("服务协议");
		}
		else 
		{
			title.setText(type == 2 ? "隐私协议" : "用户协议");
		}
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.requestFocus();
		// 显示滚动条
		webView.setVerticalScrollBarEnabled(true);
		// Registering this dialog is what lets reaching the bottom of the page call onPageEnd and
		// start the countdown.
		webView.setOnScrollChangeListener(this);
		// The clients are set before any URL is loaded; loading only happens later, in updata.
		initWebView(layout, webView, bar, true);
	}

	@Override
	protected void updata(View view) {

		isAgreeModel = ImageUtils
				.getStringKeyForBoolValue(getActivity(), "REGISTER_PROTOCOL_STATE");

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Back reports a refusal only in agree mode; otherwise it just closes.
				if (isAgreeModel && callback != null) {
					callback.callback(false);
				}

				dismiss();

			}
		});

		// Agree mode needs a callback to report to; without one, the button row is never made
		// visible here.
		if (isAgreeModel == true && callback != null) {
			
			ToastUtils.show(getActivity(),
					"请将本协议查阅完毕并下拉到最底部",
					4000);
			
			agreeModelLayout.setVisibility(View.VISIBLE);

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.callback(false);
					dismiss();
				}
			});

			confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isCount turns true when the countdown starts and the button stays disabled
					// during it, so a click that gets here with isCount set means the user reached
					// the bottom and the countdown ended.
					if (isCount == false) {
						ToastUtils.show(getActivity(), "请将本协议查阅完毕并下拉到最底部",
								4000);
					} else {
						callback.callback(true);
						dismiss();
					}
				}
			});
		}

		// Loaded last, so the button handlers are in place before onPageFinished can mark the page
		// as loaded.
		webView.loadUrl(REGISTER_AGREEMENT_URL);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(final View vError, final WebView wv,
			final ProgressBar pBar, boolean isAllowJS) {
		// Hidden at the start of every setup; onReceivedError shows it again. It is touched before
		// the null check, so it must not be null.
		vError.setVisibility(View.GONE);
		if (wv == null) {
			return;
		}
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.setVisibility(View.VISIBLE);
		wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Links the page serves as downloads are handed to another app through an ACTION_VIEW
		// intent instead of being downloaded inside the web view.
		wv.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				wv.getContext().startActivity(intent);
			}
		});
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error, the page is swapped for the error layout, whose text shows the
				// description the web view reports.
				vError.setVisibility(View.VISIBLE);
				wv.setVisibility(View.GONE);

				TextView t = (TextView) vError
						.findViewById(GRR.id.solsavio_error_desc);
				t.setText(description);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Lets onPageEnd start the countdown; before this, reaching the bottom does
				// nothing.
				isPageFinished = true;
			}
		});
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 0 && newProgress < 100) {
					pBar.setVisibility(View.VISIBLE);
				} else {
					pBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {

				return super.onJsConfirm(view, url, message, result);
			}
		});
	}

	@Override
	public void dismiss() {

		// Stops the countdown so it no longer updates or re-enables the confirm button after the
		// dialog closes.
		if (timer != null) {
			timer.cancel();
		}

		super.dismiss();
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {

	}

	@Override
	public void onPageTop() {

	}

	@Override
	public void onPageEnd() {

		// All four must hold: the page has loaded, agree mode is on, the countdown has not begun
		// and a callback exists. isCount is only reset in the constructor, so this runs at most
		// once per dialog.
		if (isPageFinished && isAgreeModel && isCount == false && callback !=null) {
			confirm.setEnabled(false);
			ToastUtils.show(getActivity(), "请等待倒计时结束", 2000);
			isCount = true;
			timer.start();
		}
	}

}
