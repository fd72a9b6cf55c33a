/*
 * Base for dialogs that pass the platform's black full-screen, no-title theme to GrDialog.
 */
package com.solsavio.gamesdk.base;

import android.app.Activity;

/**
 * 该类是所以FullSceen dialog界面的基类
 *
 */
abstract public class GrFullScreenDialog extends GrDialog {
    public GrFullScreenDialog(Activity context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
