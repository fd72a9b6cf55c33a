/*
 * The user adapter sends each lifecycle call straight to the matching method on the SolsavioSDK
 * singleton. The channel SDK starts in the constructor, so an SDKUser must exist before login,
 * logout, exit or reports can reach SolsavioSDK.
 */
package com.gr.sdk;

import android.app.Activity;

import com.solsavio.game.sdk.GRAgentReportData;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserAdapter;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.utils.GRArrays;
import com.gr.sdk.control.SolsavioSDK;

public class SDKUser extends GRUserAdapter {

    /**
     * isSupportMethod checks names against this list, so any name not in it, such as "pay",
     * returns false.
     */
    private String[] supportedMethods = {"login", "logout", "exit", "submitExtraData", "reportAgent"};

    /**
     * 初始化渠道SDK
     */
    public SDKUser(Activity activity) {
        // Every SDKUser that is built calls initSDK again with the global SDK params.
        SolsavioSDK.getInstance().initSDK(GRSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        SolsavioSDK.getInstance().loginSDK();
    }

    @Override
    public void logout() {
        SolsavioSDK.getInstance().logoutSDK();
    }

    @Override
    public void exit() {
        SolsavioSDK.getInstance().exitSDK();
    }

    @Override
    public void submitExtraData(GRUserExtraData data) {
        SolsavioSDK.getInstance().submitExtraDataSDK(data);
    }

    @Override
    public void reportAgent(GRAgentReportData data) {
        SolsavioSDK.getInstance().reportAgentSDK(data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // The name must match exactly; for example, "login" returns true and "Login" returns
        // false, assuming GRArrays.contain tests equality.
        return GRArrays.contain(supportedMethods, methodName);
    }
}
