/*
 * Shows one shared popup, filled from the gr_age_warnwindow layout, over the given activity.
 * startAgeWarnView hands off to initView. initView closes a popup left over another activity,
 * inflates a new layout and sets it as content. It then shows the popup at the top-left of the
 * activity's content view unless it is already showing. Any exception on the way is printed and
 * dropped.
 */
package com.gr.sdk.addictioncheck.popupwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsavio.mobile.widget.GrFixedPopupWindow;
import com.solsavio.statistics.util.GrRUtil;

public class GrAgeWarnView extends GrFixedPopupWindow {
    private View floatLayout;
    /**
     * Volatile so the double-checked creation in getInstance hands every thread a fully built
     * instance.
     */
    private static volatile GrAgeWarnView instance = null;

    public GrAgeWarnView() {
    }

    public static GrAgeWarnView getInstance() {
        if (instance == null) {
            synchronized (GrAgeWarnView.class) {
                if (instance == null) {
                    instance = new GrAgeWarnView();
                }
            }
        }
        return instance;
    }

    public void startAgeWarnView(Activity activity) {
        this.initView(activity);
    }

    private void initView(Activity activity) {
        try {
            if (!activity.isFinishing()) {
                // Still showing over another, finished or recreated, activity: closed first so it
                // shows again over this one.
                if (this.isShowing() && this.floatLayout.getContext() != activity) {
                    this.dismiss();
                }
                // A new view is inflated on every call, so a popup still showing over the same
                // activity only has its content replaced.
                this.floatLayout = LayoutInflater.from(activity).inflate(GrRUtil.getLayout(activity, "gr_age_warnwindow"), null, false);
                View root = ((ViewGroup)activity.getWindow().getDecorView()).getChildAt(0);
                this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                this.setContentView(this.floatLayout);
                if (!this.isShowing()) {
                    this.showAtLocation(root, Gravity.TOP | Gravity.LEFT, 0, 0);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
