/*
 * Forwards crash-report calls to the plugin that GRPluginFactory builds as plugin number 13
 * without an Activity, through a lazily created singleton. init() must run first to fetch the
 * plugin. Before that, or when loading yields null, initCrashReport, login, logout and the
 * device-ID and OAID setters all return silently.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRCrash;
import com.solsavio.game.sdk.GRPluginFactory;

/**
 * 崩溃上报插件
 */
public class SolsavioCrash {
	private static SolsavioCrash instance = null;
	private GRCrash crashPlugin;

	private SolsavioCrash() {
	}
	
	/**
	 * 初始化崩溃上报插件
	 */
	public void init() {
		// Each call fetches the plugin again and overwrites the previous reference. A null result
		// turns all later calls into no-ops.
		crashPlugin = (GRCrash) GRPluginFactory.getInstance().initPluginWithoutActivity(13);
	}
	
	
	public static SolsavioCrash getInstance() {
		if (instance == null) {
			instance = new SolsavioCrash();
		}
		
		return instance;
	}

	/**
	 * 初始化崩溃上报
	 */
	public void initCrashReport() {
		if (crashPlugin == null) {
			return ;
		}
		crashPlugin.initCrashReport();
	}

	/**
	 * 账号退出
	 */
	public void logout() {
		if (crashPlugin == null) {
			return ;
		}
		crashPlugin.logout();
	}

	/**
	 * 设置设备号
	 * @param deviceId 设备号
	 */
	public void setDeviceID(String deviceId) {
		if (crashPlugin == null) {
			return ;
		}
		crashPlugin.setDeviceID(deviceId);
	}

	/**
	 * 设置oaid
	 * @param oaid oaid
	 */
	public void setOaid(String oaid) {
		if (crashPlugin == null) {
			return ;
		}
		crashPlugin.setOaid(oaid);
	}

	/**
	 *账号登录
	 * @param openId 用户id
	 */
	public void login(String openId) {
		if (crashPlugin == null) {
			return ;
		}
		crashPlugin.login(openId);
	}
}
