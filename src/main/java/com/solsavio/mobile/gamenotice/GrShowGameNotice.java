package com.solsavio.mobile.gamenotice;

import android.app.Activity;

import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrControlCenter;

/**
 * Holds the activity from the last show call; each show overwrites it, and login always runs with
 * whichever activity was passed most recently.
 */
public class GrShowGameNotice {
    private Activity activity;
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
        if (onLoginProcessListener != null) {
            // A null listener leaves the previously registered global listener in place, so
            // callers may pass null to reuse it.
            SolsaVioCallBackListener.onLoginProcessListener = onLoginProcessListener;
        }

        doLoginAfterShowNotice();
    }

    public void doLoginAfterShowNotice() {
        GrControlCenter.getInstance().login(activity, false, "");
    }

}
