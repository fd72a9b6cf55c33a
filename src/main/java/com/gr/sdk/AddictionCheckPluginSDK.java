/*
 * Bridges the game SDK's anti-addiction checks to dialogs and a warning view. The constructor
 * installs two message handlers, one with GrAPI and one with GrPlatform, plus register listeners
 * that remember the account of a successful registration. start then shows a one-time dialog for
 * that account and starts GrAddictionCheckTask with this object as its listener. The task's
 * callbacks show tip dialogs, the age warning view or the addiction dialog. isFcmShow, set and
 * cleared by the handlers, keeps dialog() from opening a second addiction dialog.
 */
package com.gr.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.solsavio.game.sdk.GRAddictionCheck;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.dialog.common.GrTipsContentDialog;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.RegInfo;
import com.solsavio.statistics.util.GrRUtil;
import com.gr.sdk.addictioncheck.GrAddictionCheckTask;
import com.gr.sdk.addictioncheck.dialog.GrAddictionDialog;
import com.gr.sdk.addictioncheck.popupwindow.GrAgeWarnView;

public class AddictionCheckPluginSDK implements GRAddictionCheck, GrAddictionCheckTask.AddictionListener {

    private Activity activity;

    /**
     * True between a 100201 message and the next 100202; while it is set, dialog() shows nothing.
     */
    private boolean isFcmShow = false;

    /**
     * Set by either register listener on code 0 and cleared by start once its dialog has been
     * shown.
     */
    private String account = null;

    /**
     * Message 100201 shows the addiction dialog with type 1, marks it as shown and uploads
     * behavior 13. Message 100202 clears the mark and restarts the check task, using start() when
     * arg1 is 2 and startFcm(180L) otherwise.
     */
    private WeakHandler tipHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100201:
                    GrAddictionDialog.getInstance(activity, 1, tipHandler, dTipHandler).show();
                    isFcmShow = true;
                    GrAPI.getInstance().grUploadSDKBehavior(AddictionCheckPluginSDK.this.activity, 13);
                    break;

                case 100202:
                    isFcmShow = false;

                    if (msg.arg1 == 2) {
                        GrAddictionCheckTask.getInstance().start();
                    } else {
                        GrAddictionCheckTask.getInstance().startFcm(180L);
                    }

                    break;
            }
            return false;
        }
    });

    /**
     * Handles the same cases as tipHandler but is installed with GrPlatform instead of GrAPI;
     * every dialog created here receives both handlers.
     */
    private com.solsavio.gamesdk.base.WeakHandler dTipHandler = new com.solsavio.gamesdk.base.WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100201:
                    GrAddictionDialog.getInstance(AddictionCheckPluginSDK.this.activity, 1, tipHandler, dTipHandler).show();
                    isFcmShow = true;
                    GrAPI.getInstance().grUploadSDKBehavior(AddictionCheckPluginSDK.this.activity, 13);
                    break;

                case 100202:
                    isFcmShow = false;

                    if (msg.arg1 == 2) {
                        GrAddictionCheckTask.getInstance().start();
                    } else {
                        GrAddictionCheckTask.getInstance().startFcm(180L);
                    }

                    break;
            }
            return false;
        }
    });

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    GrAgeWarnView.getInstance().startAgeWarnView(activity);
                    break;
                case 1:
                    if (GrAgeWarnView.getInstance().isShowing()) {
                        GrAgeWarnView.getInstance().dismiss();
                    }
                    break;
            }
        }
    };


    public AddictionCheckPluginSDK(Activity act) {
        this.activity = act;
        GrAPI.getInstance().grSetFcmHandler(tipHandler);
        GrPlatform.sharedInstance().grSetFcmHandler(dTipHandler);

        GrAPI.getInstance().grSetRegisterListener(new SolsaVioCallBackListener.OnRegisterCallbackListener() {
            @Override
            public void callback(int code, RegInfo regInfo) {
                // Only code 0 stores the account; other codes leave the previous value.
                if (code == 0)
                    account = regInfo.getU();
            }
        });

        GrPlatform.sharedInstance().grSetRegisterListener(new com.solsavio.gamesdk.SolsaVioCallBackListener.OnRegisterCallbackListener() {
            @Override
            public void callback(int code, com.solsavio.gamesdk.net.model.RegInfo regInfo) {
                if (code == 0)
                    account = regInfo.getU();
            }
        });
    }

    @Override
    public boolean start(Activity act, int ver) {
        activity = act;
        String currentAccount = GrAPI.getInstance().grGetAccount(act);
        // Shows the type 0 dialog only when the remembered registration matches the signed-in
        // account, then forgets it, so the dialog appears once per registration.
        if (account != null && account.equals(currentAccount)) {
            GrAddictionDialog.getInstance(act, 0, tipHandler, dTipHandler).show();
            account = null;
        }
        // The task is started on every call, with or without the dialog.
        GrAddictionCheckTask.getInstance().start(act, this, ver);
        return true;
    }


    @Override
    public void pause() {
        GrAddictionCheckTask.getInstance().pauseBuzzerTimer();
    }


    @Override
    public void addiction(int type) {
        Log.d("gamesdk", "addiction : " + type);
        // Every addiction callback first writes false under solsavio_login, even for types that
        // show no dialog.
        ImageUtils.setSharePreferences(activity, "solsavio_login", false);
        if (type == 1) {
            // Types 1 to 3 show a plain tip dialog, with 2 and 3 filling the hours text with "3"
            // and "1.5". Type 4 goes through dialog(), which is skipped while isFcmShow is true,
            // and other types show nothing.
            tipContentDialog(activity, activity.getString(GrRUtil.getString(activity, "gr_fcm_tips_0_17_years_limt")), 0);
        } else if (type == 2) {
            String tips = String.format(activity.getString(GrRUtil.getString(activity, "gr_fcm_tips_hours_limt")), "3");
            tipContentDialog(activity, tips, 0);
        } else if (type == 3) {
            String tips = String.format(activity.getString(GrRUtil.getString(activity, "gr_fcm_tips_hours_limt")), "1.5");
            tipContentDialog(activity, tips, 0);
        } else if (type == 4) {
            dialog(activity, activity.getString(GrRUtil.getString(activity, "gr_fcm_tips")), 1);
        }
    }

    private void dialog(final Activity act, final String tips, final int type) {
        GRSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the runnable runs, not when dialog() is called.
                if (!isFcmShow) {
                    GrAddictionDialog.getInstance(act, type, tipHandler, dTipHandler).show();
                }
            }
        });
    }

    private void tipContentDialog(final Activity act, final String tips, final int type) {
        GRSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A new tip dialog is built on each call, with no check for one already showing.
                GrTipsContentDialog dialog = new GrTipsContentDialog(act, tips, type);
                dialog.show();
            }
        });
    }

    @Override
    public void ageWarnTipsDismiss(Activity activity) {
        Log.i("gamesdk", "ageWarnTipsDismiss");
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void ageWarnTipsShow(Activity activity) {
        Log.i("gamesdk", "ageWarnTipsShow");
        // The activity is stored before the message is sent, so message 0 opens the view on this
        // activity.
        this.activity = activity;
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    @Override
    public void addictionShow(Activity activity, int type) {
        GrAddictionDialog.getInstance(activity, type, tipHandler, dTipHandler).show();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports support for any method name.
        return true;
    }
}
