/*
 * Keeps the Activity passed to init(Activity) together with the plugin that GRPluginFactory loads
 * as number 10 without an Activity, in a double-checked singleton. After init, start and stop
 * control the plugin. The publish methods pass topic, message and qos straight through, plus a
 * game id for registration. Before init, or if loading returned null, every call is a no-op and
 * the boolean queries return false.
 */
package com.solsavio.game.sdk.plugin;

import android.app.Activity;

import com.solsavio.game.sdk.GRIM;
import com.solsavio.game.sdk.GRPluginFactory;

public class SolsavioIM {
	/**
	 * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
	 * other threads.
	 */
	private static volatile SolsavioIM instance = null;

	/**
	 * volatile so that an Activity stored by init on one thread is visible to getContext on
	 * another.
	 */
	private volatile Activity context;
	private GRIM IMPlugin;

	private SolsavioIM() {
	}
	
	public void init(Activity activity) {
		this.context = activity;
		IMPlugin = (GRIM) GRPluginFactory.getInstance().initPluginWithoutActivity(10);
	}
	
	public static SolsavioIM getInstance() {
		if (instance == null) {
			synchronized (SolsavioIM.class) {
				if (instance == null) {
					instance = new SolsavioIM();
				}
			}
		}
		
		return instance;
	}
	
	public Activity getContext() {
		return this.context;
	}
	
	public boolean isSupport(String methodName) {
		if (IMPlugin == null) {
			return false;
		}
		return IMPlugin.isSupportMethod(methodName);
	}

	public void start() {
		if (IMPlugin == null) {
			return ;
		}
		IMPlugin.start();
	}
	
	public void stop() {
		if (IMPlugin == null) {
			return ;
		}
		IMPlugin.stop();
	}

	/**
	 * 发布消息
	 * @param topic
	 * @param message
	 * @param qos
	 */
	public void publishMessage(String topic, String message, int qos) {
		if (IMPlugin == null) {
			return ;
		}
		IMPlugin.publishMessage(topic, message, qos);
	}
	
	public void publishPayFinish(String topic, String message, int qos) {
		if (IMPlugin == null) {
			return ;
		}
		IMPlugin.publishPayFinish(topic, message, qos);
	}
	
	public void publishLogin(String topic, String message, int qos) {
		if (IMPlugin == null) {
			return ;
		}
		IMPlugin.publishLogin(topic, message, qos);
	}
	
	public void publishRegister(String topic, String message, String gameId, int qos) {
		if (IMPlugin == null) {
			return ;
		}
		IMPlugin.publishRegister(topic, message, gameId, qos);
	}
	
	/**
	 * Unlike isSupport, this takes no method name and returns the plugin's own overall isSupported
	 * answer.
	 */
	public boolean isSupported() {
		if (IMPlugin == null) {
			return false;
		}
		return IMPlugin.isSupported();
	}
}
