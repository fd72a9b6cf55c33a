/*
 * Template base for channel SDK adapters: the public entry methods log and then delegate to
 * abstract hooks that subclasses implement. state follows the SDKState order, and isInited and
 * isLogined compare ordinals against it. A login requested before init is deferred through
 * loginAfterInit and runs at the end of initSDK. At most one progress dialog is held at a time,
 * with show and hide pairing around it.
 */
package com.gr.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.solsavio.game.sdk.GRAddNewCallBack;
import com.solsavio.game.sdk.GRAgentReportData;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRSDKParams;
import com.solsavio.game.sdk.GRSDKTools;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.custom.GrProgressDialog;

public abstract class BaseSDK {

    /**
     * loginSDK is the only method here that changes it, to StateLogin; the other states are left
     * to subclasses.
     */
    protected SDKState state = SDKState.StateDefault;

    /**
     * Set when loginSDK finds the SDK uninitialised, so that initSDK logs in right after init.
     */
    private boolean loginAfterInit;

    private GrProgressDialog progressDialog = null;

    private void parseSDKParams(GRSDKParams params) {
        Log.i("gamesdk", "f get params");
        this.getParams(params);

    }

    public void initSDK(GRSDKParams params) {
        this.parseSDKParams(params);
        Log.i("gamesdk", "f init sdk");
        this.init();

        if (this.loginAfterInit)
            this.loginSDK();
    }

    public void loginSDK() {
        Log.i("gamesdk", "f login sdk");
        // The token callback is installed on every call, before the init check, so it is in place
        // even when the login is deferred.
        GRSDK.getInstance().setTokenCallBack(new GRAddNewCallBack.GetTokenData() {
            @Override
            public void onGetTokenData() {
                Log.i("gamesdk", "f gettoken success");
                getTokenSuccess();
            }
        });

        // Example: in StateIniting (ordinal 1, below 2) the login is deferred and init is called
        // again.
        if (!this.isInited()) {
            this.loginAfterInit = true;
            this.init();
            return;
        }

        // Without a network the call returns and state stays unchanged.
        if (!GRSDKTools.isNetworkAvailable(GRSDK.getInstance().getContext()))
            return;

        this.state = SDKState.StateLogin;

        this.login();
    }

    public void logoutSDK() {
        Log.i("gamesdk", "f logout sdk");
        this.logout();
    }

    public void exitSDK() {
        Log.i("gamesdk", "f exit sdk");
        this.exit();
    }

    public void submitExtraDataSDK(GRUserExtraData data) {
        Log.i("gamesdk", "f submitExtraData sdk");
        this.submitExtraData(data);
    }

    public void reportAgentSDK(GRAgentReportData data) {
        Log.i("gamesdk", "f reportAgent sdk");
        this.reportAgent(data);

    }

    public void paySDK(GRPayParams params) {
        Log.i("gamesdk", "f pay sdk");
        this.pay(params);

    }

    protected abstract void init();

    protected abstract void getParams(GRSDKParams params);

    protected abstract void getTokenSuccess();

    protected abstract void exit();

    protected abstract void login();

    protected abstract void logout();

    protected abstract void submitExtraData(GRUserExtraData data);

    protected abstract void reportAgent(GRAgentReportData data);

    protected abstract void pay(GRPayParams params);

    private boolean isInited() {
        // Relies on declaration order, so StateLogin and StateLogined also count as initialised.
        return this.state.ordinal() >= SDKState.StateInited.ordinal();
    }

    public boolean isLogined() {
        // Only StateLogined passes; StateLogin, with ordinal 3, means a login is still in
        // progress.
        return this.state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    protected void showProgressDialog(Activity activity, String msg) {
        // A dialog already held stops new calls from opening a second one, even with a different
        // message.
        if (this.progressDialog != null)
            return;

        progressDialog = new GrProgressDialog(activity, android.R.style.Theme_Dialog, msg);
        // Neither the back key nor a touch outside can close it; only hideProgressDialog does.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        progressDialog.show();
    }

    protected void hideProgressDialog(Activity activity) {
        if (this.progressDialog == null)
            return;

        // A destroyed activity took its dialog along; only the reference is dropped, so later show
        // calls are not blocked.
        if (activity.isDestroyed()) {
            this.progressDialog = null;
            return;
        }

        this.progressDialog.dismiss();
        this.progressDialog = null;
    }

    /**
     * Order matters: the ordinal comparisons treat each later state as having passed every earlier
     * one.
     */
    public enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }

}
