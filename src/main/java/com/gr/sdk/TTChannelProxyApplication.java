/*
 * A lifecycle plugin for the TT channel that starts the SolsavioTTChannel singleton during
 * onCreate. Its other two hooks only log.
 */
package com.gr.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.solsavio.game.sdk.GRApplicationListener;
import com.solsavio.game.sdk.plugin.SolsavioTTChannel;

public class TTChannelProxyApplication implements GRApplicationListener {

	@Override
	public void onProxyAttachBaseContext(Context context) {
		Log.i("solsavio", "plugin--tt-channel--onAttachBaseContext");
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		Log.i("solsavio", "plugin--tt-channel--onConfigurationChanged");
	}

	@Override
	public void onProxyCreate() {
		Log.i("solsavio", "plugin--tt-channel--onCreate");
		// This is the only work this plugin does. Attaching the base context and configuration
		// changes are only logged.
		SolsavioTTChannel.getInstance().init();
	}
}
