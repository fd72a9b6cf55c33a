/*
 * A mutable bean filled through setters. Nothing is validated or defaulted, so any field that is
 * never set stays null, and the context is kept exactly as given.
 */
package com.solsavio.mobile.base;

import android.content.Context;

/**
 * The game's ids handed to GrControlCenter.inital.
 */
public class GrAppInfo {
	private Context ctx;
	private String appId;
	private String appKey;
	private String channelId;

	public Context getCtx() {
		return ctx;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
