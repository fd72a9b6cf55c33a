/*
 * Broadcast receiver that registers the app with the WeChat open SDK on each broadcast, using the
 * value that Util.getStringFromMateData returns for the key SOLSAVIO_WX_APP_ID.
 */
package com.solsavio.gamesdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsavio.statistics.util.Util;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class GrWXAppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent params) {
        //将应用注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(Util.getStringFromMateData(context, "SOLSAVIO_WX_APP_ID"));
    }
}
