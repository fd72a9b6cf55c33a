/*
 * Shows a service, user or privacy agreement page in a WebView, loaded from a URL built with a
 * game id, version, MD5 sign, network name and type. When the stored REGISTER_PROTOCOL_STATE flag
 * is on and a callback is given, forced mode shows cancel and agree buttons. The player must
 * scroll to the bottom of a fully loaded page, which starts a 5-second countdown before agree
 * becomes usable. Agree reports true; cancel and back report false. Outside forced mode the
 * callback is never called. isPageFinished, isCount and the timer are shared across the page,
 * scroll and button handlers.
 */
package com.solsavio.mobile.widget.view;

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

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrFullScreenDialog;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.custom.GrScrollWebView;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrRegisterAgreementDialog extends GrFullScreenDialog implements
		GrScrollWebView.OnScrollChangeListener {
	private boolean isAgreeModel = false; // 是否强制用户看协议

	private boolean isPageFinished = false; // 页面是否加载完成

	/**
	 * Set when the countdown starts; it lets agree report true and blocks the countdown from
	 * starting twice. Only updata resets it.
	 */
	private boolean isCount = false; // 是否开始计数

	/**
	 * Built once in the constructor and loaded in updata.
	 */
	private String REGISTER_AGREEMENT_URL; // 注册协议URL

	private GrScrollWebView webView; // 协议WebView
	private AgreementCallback callback;
	private LinearLayout agreeModelLayout; // 强制同意模式布局块
	private TextView cancel, confirm; // 取消、同意

	private TextView backBtn; // 返回按钮

	private int type = 0; // 参数类型

	/**
	 * 倒计时
	 */
	CountDownTimer timer = new CountDownTimer(5000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// The shown number rounds up, e.g. 4999 ms left gives 4 + 1 = 5 and the label
			// "同意(5s)".
			String str = "同意(" + String.format("%1$ss", millisUntilFinished / 1000 + 1) + ")";
			confirm.setText(str);
		}

		@Override
		public void onFinish() {
			// Runs after 5 seconds; it enables agree again after onPageEnd disabled it and
			// restores its normal look and text.
			confirm.setEnabled(true);
			confirm.setBackgroundResource(GrR.drawable.gr_register_auto_selector);
			confirm.setText(GrRUtil.getString(getActivity(), "gr_register_agree"));
		}
	};

	public GrRegisterAgreementDialog(Activity context, int type,
			AgreementCallback callback) {
		super(context);
		// 协议页地址
		String gameId = Util.getIntFromMateData(context, "SOLSAVIO_GAME_ID") + "";
		String gameVersion = CommonFunctionUtils.getSolsavioGameVersion(getActivity());
		// The sign is the MD5 of the game id followed by the version, joined with no separator.
		String sign = MD5.getMD5String(gameId + gameVersion);
		this.REGISTER_AGREEMENT_URL = GRSDK.getInstance().getDomain()
				+ "/user_protocol.php?gameid=" + gameId + "&gameversion=" + gameVersion
				+ "&sign=" + sign + "&network="
				+ NetUtils.getNetworkStateName(context) + "&type=" + type
				+ PhoneModel.getBase();
		this.callback = callback;
		this.type = type;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_register_agreement, null);
	}

	@Override
	protected void initView(View view) {
		// 加载进度条
		ProgressBar progressBar = (ProgressBar) view
				.findViewById(GrR.id.gr_web_load_progress);

		// 错误布局
		View errorView = view.findViewById(GrR.id.gr_game_error_layout);
		// WebView
		webView = (GrScrollWebView) view
				.findViewById(GrR.id.gr_webview_register_agreement);
		// 强制同意模式布局块
		agreeModelLayout = (LinearLayout) view
				.findViewById(GrR.id.gr_agreement_register_layout);
		// 取消，同意
		cancel = (TextView) view.findViewById(GrR.id.gr_agreement_register_cancel);
		confirm = (TextView) view
				.findViewById(GrR.id.gr_agreement_register_confirm);

		// 返回按钮
		backBtn = (TextView) view.findViewById(GrR.id.gr_title_bar_button_left);

		// 标题
		TextView title = (TextView) view.findViewById(GrR.id.gr_title_bar_title);
		// Type 0 is the service agreement, 2 the privacy agreement, and any other value the user
		// agreement; type is also sent in the URL.
		if (type == 0) {
			title.setText("服务协议");
		} else {
			title.setText(type == 2 ? "隐私协议" : "用户协议");
		}

		// 设置WebView支持JavaScript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.requestFocus();
		webView.setVerticalScrollBarEnabled(true);
		// Scrolling reports to this dialog; only onPageEnd acts on it.
		webView.setOnScrollChangeListener(this);

		initWebView(errorView, webView, progressBar, true);
	}

	@Override
	protected void updata(View view) {
		// Each time updata runs, the countdown gate is reset and the forced-mode flag is read
		// again from storage.
		isCount = false;
		isAgreeModel = ImageUtils.getStringKeyForBoolValue(getActivity(),
				"REGISTER_PROTOCOL_STATE");

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// In forced mode, backing out counts as refusing.
				if (isAgreeModel && callback != null) {
					callback.callback(false);
				}

				dismiss();

			}
		});

		// Both the stored flag and a callback are needed; without a callback the agree buttons
		// stay hidden and nothing is reported.
		if (isAgreeModel && callback != null) {
			// 强制用户看注册协议
			ToastUtils.show(getActivity(), "请将本协议查阅完毕并下拉到最底部", 4000);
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
					// Agree is disabled during the countdown, so this toast shows only before the
					// bottom is reached; after the countdown it reports true.
					if (!isCount) {
						ToastUtils.show(getActivity(), "请将本协议查阅完毕并下拉到最底部", 4000);
					} else {
						callback.callback(true);
						dismiss();
					}
				}
			});
		}

		// Loading comes last, after the listeners that the page's scroll events rely on are set.
		webView.loadUrl(REGISTER_AGREEMENT_URL);

	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(final View errorView, final WebView webView,
			final ProgressBar progressBar, boolean isJs) {
		// The error view starts hidden and is shown only when a load error is reported.
		errorView.setVisibility(View.GONE);

		if (null == webView) {
			return;
		}
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVisibility(View.VISIBLE);
		// Caching is off, so each opening fetches the page again.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// A download link is handed to whatever app handles ACTION_VIEW for its URL rather than
		// being downloaded here.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				webView.getContext().startActivity(intent);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			// On a load error the page is swapped for the error view with the error description.
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				errorView.setVisibility(View.VISIBLE);

				webView.setVisibility(View.GONE);

				TextView desc = (TextView) errorView
						.findViewById(GrR.id.gr_error_desc);
				desc.setText(description);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// onPageEnd checks this, so reaching the bottom before loading finishes does not
				// start the countdown.
				isPageFinished = true;
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar shows while progress is 0 to 99 and hides at 100.
				if (newProgress >= 0 && newProgress < 100) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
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

	/**
	 * 销毁
	 */
	@Override
	public void dismiss() {

		// Cancelling stops pending ticks from updating the agree button after the dialog closes.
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
		// The countdown starts only once, only in forced mode and only after the page has finished
		// loading.
		if (isPageFinished && isAgreeModel && !isCount && callback != null) {
			confirm.setEnabled(false);
			ToastUtils.show(getActivity(), "请等待倒计时结束", 2000);
			isCount = true;
			timer.start();
		}
	}

	/**
	 * Receives true when the player agrees after the countdown, and false on cancel or back in
	 * forced mode.
	 */
	public interface AgreementCallback {
		void callback(boolean isAgreed);
	}

}
