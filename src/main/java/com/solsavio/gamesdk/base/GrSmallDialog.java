/*
 * Base for compact dialogs, themed by default with a GRR style, whose window width is set from the
 * shorter screen side.
 */
package com.solsavio.gamesdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * 该类是所以dilog界面的基类
 *
 */
abstract public class GrSmallDialog extends GrDialog {
    public GrSmallDialog(Activity context) {
        super(context, GRR.style.solsavio_LoginDialog_red);
    }

    public GrSmallDialog(Activity context, int theme) {
        super(context, theme);
    }

    /**
     * 设置界面的样式
     */
    public GrSmallDialog onStart(double widthProportion,
                                 double heightProportion) {
        // This overload is separate from the framework's onStart, so the sizing below applies only
        // when a caller invokes it, typically after show.
        super.onStart();
        DisplayMetrics measure = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(measure);
        int screenWidth = measure.widthPixels;
        int screenHeight = measure.heightPixels;
        if (screenWidth > screenHeight) {
            // In landscape the height proportion scales the screen height. On 1920x1080 with
            // heightProportion 0.8, the window becomes 864 px wide and its height wraps the
            // content.
            getWindow().setLayout((int) (screenHeight * heightProportion),
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {
            // In portrait or on a square screen, the width proportion scales the width. For
            // example, 1080 × 0.9 gives 972 px.
            getWindow().setLayout((int) (screenWidth * widthProportion),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
