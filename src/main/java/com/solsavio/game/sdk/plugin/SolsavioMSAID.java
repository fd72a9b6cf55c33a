/*
 * Wraps plugin number 8, which GRPluginFactory loads without an Activity, and reads a device ID
 * and its status flags from it through a lazily created singleton. Call init() first. Until then
 * getDeviceID returns null and the three boolean checks return false, so callers must handle null.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRMSAID;
import com.solsavio.game.sdk.GRPluginFactory;

public class SolsavioMSAID {
	private static SolsavioMSAID instance = null;
	private GRMSAID MSAIDPlugin;

	private SolsavioMSAID() {
	}
	
	public void init() {
		MSAIDPlugin = (GRMSAID) GRPluginFactory.getInstance().initPluginWithoutActivity(8);
	}
	
	public static SolsavioMSAID getInstance() {
		if (instance == null) {
			instance = new SolsavioMSAID();
		}
		
		return instance;
	}
	
	public boolean isSupport(String methodName) {
		if (MSAIDPlugin == null) {
			return false;
		}
		return MSAIDPlugin.isSupportMethod(methodName);
	}
	
	public String getDeviceID() {
		if (MSAIDPlugin == null) {
			return null;
		}
		return MSAIDPlugin.getDeviceID();
	}
	
	/**
	 * false covers two cases: the wrapper holds no plugin, or the plugin reports it is not ready.
	 */
	public boolean isInited() {
		if (MSAIDPlugin == null) {
			return false;
		}
		return MSAIDPlugin.isInited();
	}
	
	public boolean isSupported() {
		if (MSAIDPlugin == null) {
			return false;
		}
		return MSAIDPlugin.isSupported();
	}
}
