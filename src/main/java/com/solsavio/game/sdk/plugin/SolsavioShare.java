/*
 * Forwards share requests to plugin number 4 from GRPluginFactory through a lazily created
 * singleton. Both public calls go through isPluginInited, which logs an error under the "solsavio"
 * tag when the plugin is missing. So each call made without a loaded plugin writes one log line.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.GRShare;
import com.solsavio.game.sdk.GRShareParams;
import com.solsavio.mobile.log.Log;

public class SolsavioShare {
	private static SolsavioShare instance = null;
	private GRShare sharePlugin;

	private SolsavioShare() {
	}
	
	public static SolsavioShare getInstance() {
		if (instance == null) {
			instance = new SolsavioShare();
		}
		
		return instance;
	}
	
	public void init() {
		this.sharePlugin = (GRShare) GRPluginFactory.getInstance().initPlugin(4);
	}
	
	public boolean isSupport(String methodName) {
		// The && short-circuits, so sharePlugin is dereferenced only after the null check passes.
		return (isPluginInited() && sharePlugin.isSupportMethod(methodName));
	}

	public void share(GRShareParams params) {
		if (!isPluginInited()) {
			return;
		}
		sharePlugin.share(params);
	}
	
	private boolean isPluginInited() {
		if (sharePlugin == null) {
			Log.e("solsavio", "The share plugin is not inited or inited failed.");
			return false;
		}
		
		return true;
	}
}
