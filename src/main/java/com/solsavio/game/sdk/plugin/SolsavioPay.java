/*
 * init() asks GRPluginFactory for plugin number 2 and falls back to GRSimpleDefaultPay if none
 * comes back, so after init payPlugin always holds an object. pay then forwards its parameters
 * unchanged.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRPay;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.imp.GRSimpleDefaultPay;

public class SolsavioPay {
	private static SolsavioPay instance = null;
	private GRPay payPlugin;

	private SolsavioPay() {
	}
	
	public static SolsavioPay getInstance() {
		if (instance == null) {
			instance = new SolsavioPay();
		}
		
		return instance;
	}
	
	public void init() {
		payPlugin = (GRPay) GRPluginFactory.getInstance().initPlugin(2);
		if (payPlugin == null) {
			payPlugin = new GRSimpleDefaultPay();
		}
	}
	
	public boolean isSupport(String methodName) {
		// payPlugin can be null here only if init() has not been called yet.
		if (payPlugin == null) {
			return false;
		}
		return payPlugin.isSupportMethod(methodName);
	}

	public void pay(GRPayParams params) {
		if (payPlugin == null) {
			return ;
		}
		payPlugin.pay(params);
	}
}
