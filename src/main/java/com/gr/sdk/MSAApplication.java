/*
 * A plugin hook for the application lifecycle that starts the MSA library when the base context is
 * attached. Later, in onCreate, it calls init and then isInited on the SolsavioMSAID singleton.
 */
package com.gr.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.solsavio.game.sdk.GRApplicationListener;
import com.solsavio.game.sdk.plugin.SolsavioMSAID;

public class MSAApplication implements GRApplicationListener {

	@Override
	public void onProxyAttachBaseContext(Context context) {
		Log.i("solsavio", "plugin--msaid--onProxyAttachBaseContext");
		// Any exception from InitEntry is printed and swallowed, so attaching carries on even if
		// the library fails to start.
		try {
			JLibrary.InitEntry(context);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onProxyConfigurationChanged(Configuration configuration) {
		Log.i("solsavio", "plugin--msaid--onProxyConfigurationChanged");
	}

	@Override
	public void onProxyCreate() {
		Log.i("solsavio", "plugin--msaid--onProxyCreate");
		// init is called before isInited, and both results are ignored.
		SolsavioMSAID.getInstance().init();
		SolsavioMSAID.getInstance().isInited();
	}
}
