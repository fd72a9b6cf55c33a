/*
 * Small dialog showing a web page. getInstance stores the URL, initView wires the close button and
 * a JavaScript-enabled WebView, and updata loads the stored URL. The static instance lives until
 * the dialog leaves the window.
 */
package com.solsavio.gamesdk.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrSmallDialog;
import com.solsavio.statistics.util.GrRUtil;

/**
 * The red packet page of the float menu: the session's red_packet_url in a web view.
 */
public class GrRedPacketDialog extends GrSmallDialog {

	private static GrRedPacketDialog instance;

	private String url;

	private WebView webView;

	private ImageView closeBtn;

	public GrRedPacketDialog(Activity activity) {
		super(activity);
	}

	/**
	 * The shared dialog, cleared when it leaves the window; each call sets the page to show.
	 */
	public static GrRedPacketDialog getInstance(Activity activity, String url) {
		// An existing dialog is reused, so a second call only swaps url; the page changes only
		// when updata runs.
		if (instance == null) {
			instance = new GrRedPacketDialog(activity);
		}
		instance.url = url;
		return instance;
	}

	@Override
	public void onStart() {
		onStart(0.9, 0.9);
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GRR.layout.solsavio_red_packet, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView(View view) {
		closeBtn = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_button_right);
		closeBtn.setOnClickListener(this);
		// This id is looked up by name at runtime through GrRUtil, while the close button's id
		// comes from GRR.
		webView = (WebView) view.findViewById(GrRUtil.getId(getActivity(), "solsavio_webview_red_packet"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void updata(View view) {
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// In this code the close button is the only view given this click listener.
		if (v == closeBtn) {
			dismiss();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Cleared so that the next getInstance builds a new dialog with the activity it is given.
		instance = null;
		super.onDetachedFromWindow();
	}
}
