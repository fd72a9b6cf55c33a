/*
 * Receives network events from ConnectivityManager and mirrors them into a stored boolean,
 * GR_NETWORK_STATE, through ImageUtils. The flag is set to true when a network becomes available
 * or validated, and to false when a network is lost.
 */
package com.solsavio.statistics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.solsavio.mobile.utils.ImageUtils;

public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

    private Context context;

    public NetworkCallbackImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        Log.i("solsavio", "网络已链接");
        ImageUtils.setSharePreferences(context, "GR_NETWORK_STATE", true);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        Log.i("solsavio", "网络已断开");
        // Losing any one network writes false, even if another network is still connected.
        ImageUtils.setSharePreferences(context, "GR_NETWORK_STATE", false);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {//是否连接互联网络
            // The flag is written and the transport logged only when it changes from false to
            // true, so repeated capability updates for a validated network do nothing.
            if (!ImageUtils.getStringKeyForBoolValue(context, "GR_NETWORK_STATE")) {
                ImageUtils.setSharePreferences(context, "GR_NETWORK_STATE", true);
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Log.i("solsavio", "wifi已经连接");
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    Log.i("solsavio", "数据流量已经连接");
                } else {
                    Log.i("solsavio", "其他网络");
                }
            }
        }
    }
}
