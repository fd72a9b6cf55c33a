/*
 * Passes user identity and start-up settings to the CrashReport crash-reporting library behind the
 * GRCrash interface. initCrashReport reads the app ID from the SDK params and builds a report
 * strategy before starting reports. login, logout, setDeviceID and setOaid each change the user ID
 * attached to reports. setOaid falls back to the device ID that setDeviceID keeps.
 */
package com.gr.sdk.control;

import android.util.Log;

import com.solsavio.game.sdk.GRCrash;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.GrAPI;
import com.solsavio.statistics.util.Util;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglySDK implements GRCrash {
    private static BuglySDK mInstance;

    private String deviceId;

    private BuglySDK() {
    }

    public static BuglySDK getInstance() {
        if (mInstance == null) {
            mInstance = new BuglySDK();
        }
        return mInstance;
    }

    @Override
    public void login(String openId) {
        CrashReport.setUserId(openId);
    }

    @Override
    public void logout() {
        CrashReport.setUserId(null);
    }

    @Override
    public void setDeviceID(String deviceID) {
        this.deviceId = deviceID;
        CrashReport.setUserId(deviceID);
    }

    @Override
    public void setOaid(String oaid) {
        // A null value leaves the current user ID as it is. An empty string or either of the two
        // fixed strings below switches to the stored device ID, which is still null if setDeviceID
        // has not run.
        if (oaid == null) {
            return;
        }
        if (oaid.equals("") || oaid.equals("_solsavio_") || oaid.equals("null_solsavio_null")) {
            CrashReport.setUserId(deviceId);
        } else {
            CrashReport.setUserId(oaid);
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void initCrashReport() {
        Log.i("solsavio", "bugly init sdk");
        String buglyID = GRSDK.getInstance().getSDKParams().getString("Bugly_AppID");
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(GRSDK.getInstance().getApplication());//初始化配置crash上报策略
        strategy.setAppChannel(GRSDK.getInstance().getCurrChannel() + "");
        String gameId = "";
        try {
            gameId = Util.getIntFromMateData(GRSDK.getInstance().getApplication(), "SOLSAVIO_GAME_ID") + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the metadata read throws, gameId stays empty, so version 2.1 is reported as "2.1_"
        // rather than, for example, "2.1_15".
        strategy.setAppVersion(GrAPI.getInstance().getVersion() + "_" + gameId);
        strategy.setAppReportDelay(1000);
        //第一个参数：Context上下文对象，第二个：appid 第三个：设置是否开启debug，第四个：mCrashReport策略类
        CrashReport.initCrashReport(GRSDK.getInstance().getApplication(), buglyID, false, strategy);
        Log.i("solsavio", "bugly init sdk end" + buglyID);
    }
}
