/*
 * Contract for the anti-addiction plug-in: start it for a game type, pause it, show or dismiss age
 * tips, and show the online-time notice. isSupportMethod reports which of these calls it
 * implements.
 */
package com.solsavio.game.sdk;

import android.app.Activity;

/**
 * Anti-addiction plug-in (type 9).
 */
public interface GRAddictionCheck {
    public boolean start(Activity context, int gameType);

    public void pause();

    public void ageWarnTipsShow(Activity context);

    public void ageWarnTipsDismiss(Activity context);

    public void addictionShow(Activity context, int onLineTime);

    public boolean isSupportMethod(String methodName);
}
