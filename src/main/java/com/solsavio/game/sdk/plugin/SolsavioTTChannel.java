/*
 * Double-checked singleton over plugin number 12, which GRPluginFactory loads without an Activity
 * and which reports a channel string, a version string and support flags. Before init(), or when
 * loading yields null, the string getters return null and the boolean checks return false.
 */
package com.solsavio.game.sdk.plugin;

import android.app.Activity;

import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.GRTTChannel;

public class SolsavioTTChannel {
	/**
	 * volatile lets the double-checked lock publish a fully constructed instance to other threads.
	 */
	private static volatile SolsavioTTChannel instance = null;

	private volatile Activity context;
	private GRTTChannel channelPlugin;

	private SolsavioTTChannel() {
	}
	
	/**
	 * If the factory returns an object that is not a GRTTChannel, this cast throws
	 * ClassCastException. Each call replaces the stored reference.
	 */
	public void init() {
		channelPlugin = (GRTTChannel) GRPluginFactory.getInstance().initPluginWithoutActivity(12);
	}
	
	public static SolsavioTTChannel getInstance() {
		if (instance == null) {
			synchronized (SolsavioTTChannel.class) {
				if (instance == null) {
					instance = new SolsavioTTChannel();
				}
			}
		}
		
		return instance;
	}
	
	public Activity getContext() {
		return this.context;
	}
	
	public boolean isSupport(String methodName) {
		if (channelPlugin == null) {
			return false;
		}
		return channelPlugin.isSupportMethod(methodName);
	}

	public String getChannel() {
		if (channelPlugin == null) {
			return null;
		}
		return channelPlugin.getChannel();
	}

	public String getVersion() {
		if (channelPlugin == null) {
			return null;
		}
		return channelPlugin.getVersion();
	}
	
	public boolean isSupported() {
		if (channelPlugin == null) {
			return false;
		}
		return channelPlugin.isSupported();
	}
}
