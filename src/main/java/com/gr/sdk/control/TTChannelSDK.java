/*
 * Implements GRTTChannel using HumeSDK's channel and version. It reports the channel as supported,
 * and isSupportMethod returns true for any method name.
 */
package com.gr.sdk.control;

import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRTTChannel;

public class TTChannelSDK implements GRTTChannel{

	@Override
	public String getChannel() {
		String channel = HumeSDK.getChannel(GRSDK.getInstance().getApplication().getApplicationContext());
		Log.i("solsavio", "tt channel : "+channel);
		return channel;
	}

	@Override
	public String getVersion() {
		return HumeSDK.getVersion();
	}

	@Override
	public boolean isSupported() {
		Log.i("solsavio", "tt channel is true");
		return true;
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		
		return true;
	}

}
