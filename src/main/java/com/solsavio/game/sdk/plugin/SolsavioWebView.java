/*
 * Singleton front for plugin number 7, which GRPluginFactory loads without an Activity. isSuportX5
 * reports its answer through the listener instead of a return value. getX5WebView returns the
 * IWebView that the plugin supplies, or null before init().
 */
package com.solsavio.game.sdk.plugin;

import android.app.Activity;

import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.GRWebView;
import com.solsavio.game.sdk.GRX5InitListener;
import com.solsavio.mobile.webui.wk.IWebView;

public class SolsavioWebView {
	private static SolsavioWebView instance = null;
	private GRWebView webviewPlugin;

	private SolsavioWebView() {
	}

	public void init() {
		this.webviewPlugin = (GRWebView) GRPluginFactory.getInstance().initPluginWithoutActivity(7);
	}
	
	public static SolsavioWebView getInstance() {
		if (instance == null) {
			instance = new SolsavioWebView();
		}
		
		return instance;
	}
	
	public boolean isSupport(String methodName) {
		if (webviewPlugin == null) {
			return false;
		}
		return webviewPlugin.isSupportMethod(methodName);
	}

	/**
	 * With no plugin, onInitFail is called right away on the caller's thread. listener must be
	 * non-null here, or this throws NullPointerException.
	 */
	public void isSuportX5(GRX5InitListener listener, Activity activity){
		if (webviewPlugin == null) {
			listener.onInitFail();
			return ;
		}
		webviewPlugin.isSuportX5(listener, activity);
	}

	public IWebView getX5WebView(){
		if (webviewPlugin == null) {
			return null;
		}
		return webviewPlugin.getX5WebView();
	}
	
	/**
	 * false covers two cases: no plugin is loaded, or the plugin reports it is not ready.
	 */
	public boolean isInited() {
		if (webviewPlugin == null) {
			return false;
		}
		return webviewPlugin.isInited();
	}
}
