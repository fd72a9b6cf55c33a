/*
 * Shows a notice image from the server before login, then starts login. show stores the Activity
 * and an optional login listener, then asks the server on a pool thread for "news" pop image data,
 * with this object as the callback. onGrRequestFinished either opens GrGameNotifyActivity with the
 * first entry's width, height and address, or goes straight to login when there is no usable
 * reply. Both paths read the activity field, so show must run before the callback arrives.
 */
package com.solsavio.mobile.gamenotice;

import android.app.Activity;
import android.content.Intent;

import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.activity.GrGameNotifyActivity;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.model.ShowPopImgData;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

public class GrShowGameNotice implements GrRequestCallback {
    private Activity activity;
    /**
     * Created on the first getInstance call and reused after that; each show call replaces the
     * stored Activity.
     */
    private static GrShowGameNotice instance = null;

    public static GrShowGameNotice getInstance() {
        if (instance == null) {
            instance = new GrShowGameNotice();
        }
        return instance;
    }

    public void show(Activity activity,
                     SolsaVioCallBackListener.OnLoginProcessListener onLoginProcessListener) {
        this.activity = activity;
        // A null listener keeps whatever listener was registered before.
        if (onLoginProcessListener != null) {
            SolsaVioCallBackListener.onLoginProcessListener = onLoginProcessListener;
        }

        // The notice image from the server comes first; without one (or without an answer) login
        // goes on at once.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SystemService.getInstance().getShowPopImgData(GrBaseInfo.getInstance().getAppId(activity),
                            Util.getDeviceParams(activity), "news", GrBaseInfo.getInstance().getChannelId(activity),
                            GrShowGameNotice.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed request never reaches onGrRequestFinished, so login is started here
                    // instead, posted to the UI thread through the stored Activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doLoginAfterShowNotice();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onGrRequestFinished(String tag, Object result) {
        // A result of any other type is treated the same as no data.
        ShowPopImgData popImgData = result instanceof ShowPopImgData ? (ShowPopImgData) result : null;
        // Example: a reply with ret 1 but an empty data list still goes straight to login.
        if (popImgData == null || popImgData.getRet() != 1 || popImgData.getData() == null || popImgData.getData().isEmpty()) {
            doLoginAfterShowNotice();
            return;
        }
        // GrGameNotifyActivity calls doLoginAfterShowNotice when it is closed.
        ShowPopImgData.Datas data = popImgData.getData().get(0);
        Intent intent = new Intent(activity, GrGameNotifyActivity.class);
        intent.putExtra("width", data.getWidth());
        intent.putExtra("height", data.getHeight());
        intent.putExtra("address", data.getAddress());
        activity.startActivity(intent);
    }

    public void doLoginAfterShowNotice() {
        // Uses the Activity stored by the latest show call.
        GrControlCenter.getInstance().login(activity, false, "");
    }

}
