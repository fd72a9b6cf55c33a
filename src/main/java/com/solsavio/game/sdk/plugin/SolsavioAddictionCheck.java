/*
 * Wraps the plugin that GRPluginFactory loads as plugin number 9, which shows anti-addiction and
 * age-warning prompts, behind a lazily created singleton. Callers must run init() before the other
 * methods. Until then, or if the factory returned null, every call does nothing and start()
 * returns false. Each method passes its arguments unchanged to the plugin.
 */
package com.solsavio.game.sdk.plugin;

import android.app.Activity;

import com.solsavio.game.sdk.GRAddictionCheck;
import com.solsavio.game.sdk.GRPluginFactory;

/**
 * 防沉迷插件
 */
public class SolsavioAddictionCheck {
	private static SolsavioAddictionCheck instance = null;
	private GRAddictionCheck addictionCheckPlugin;

	private SolsavioAddictionCheck() {
	}
	
	public void init() {
		// This uses initPlugin rather than initPluginWithoutActivity. Calling init() again
		// replaces the stored plugin with whatever the factory returns, including null.
		addictionCheckPlugin = (GRAddictionCheck) GRPluginFactory.getInstance().initPlugin(9);
	}
	
	public static SolsavioAddictionCheck getInstance() {
		if (instance == null) {
			instance = new SolsavioAddictionCheck();
		}
		
		return instance;
	}
	
	public boolean start(Activity context, int gameType) {
		if (addictionCheckPlugin == null) {
			// false here only means no plugin is loaded, so callers can't tell it apart from the
			// plugin itself declining to start.
			return false;
		}
		return addictionCheckPlugin.start(context,gameType);
	}
	public void  pause() {
		if (addictionCheckPlugin == null) {
			return ;
		}
		addictionCheckPlugin.pause();
	}
	
	public void ageWarnTipsShow(Activity context) {
		if (addictionCheckPlugin == null) {
			return ;
		}
		addictionCheckPlugin.ageWarnTipsShow(context);
	}
	
	public void ageWarnTipsDismiss(Activity context) {
		if (addictionCheckPlugin == null) {
			return ;
		}
		addictionCheckPlugin.ageWarnTipsDismiss(context);
	}

	/**
	 * 防沉迷提示
	 * @param context 上下文
	 * @param onLineTime 在线时间
	 */
	public void addictionShow(Activity context, int onLineTime) {
		if (addictionCheckPlugin == null) {
			return ;
		}
		addictionCheckPlugin.addictionShow(context, onLineTime);
	}
	
}
