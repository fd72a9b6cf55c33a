/*
 * Base dialog that builds its content from a subclass layout and stays in the GrGUIConcrete
 * registry while it is showing. onCreate inflates through bindLayout, fills the window, then calls
 * initView and updata before registering. dismiss unregisters the dialog, and a later show
 * registers it again and refreshes it with updata. isInit is cleared in onAttachedToWindow and
 * tells show whether onCreate still owns that work. setOnOutSideListener is opt-in and routes
 * touches released outside the window to onTouchOutside.
 */
package com.solsavio.gamesdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.GRRequestCallback;
import com.solsavio.statistics.util.Util;

/**
 * 该类是所以dilog界面的基类
 *
 */
abstract public class GrDialog extends Dialog implements GrGUIObserver,
        GRRequestCallback, View.OnClickListener, GrDialogOutsideListener {
    /**
     * While true, show leaves registration and the first updata to onCreate.
     */
    private boolean isInit = true;

    private View currentView;

    private Activity activity;

    public GrDialog(Activity mContext) {
        super(mContext);
        this.activity = mContext;
    }

    public GrDialog(Activity mContext, int theme) {
        super(mContext, theme);
        this.activity = mContext;
    }

    /**
     * 返回这个dialog说包含的view对象
     *
     * @param inflater
     * @return
     */
    abstract protected View bindLayout(LayoutInflater inflater,
                                       Bundle savedInstanceState);

    /**
     * 初始化view
     *
     * @param view
     */
    abstract protected void initView(View view);

    /**
     * 更新界面
     *
     * @param view
     */
    abstract protected void updata(View view);

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Inflation uses the owning activity, not the dialog context, so the subclass layout is
        // inflated against the activity.
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = bindLayout(inflater, savedInstanceState);
        setContentView(currentView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        initView(currentView);
        updata(currentView);
        // The observer is registered here, after layout and first update, so notifications cannot
        // reach a half-built dialog; show registers it again after a dismiss removed it.
        Util.applyDialogCompat(this);
        GrGUIConcrete.addObserver(this);

    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing, so a repeated dismiss leaves the
        // registry untouched.
        if (!isShowing()) {
            Log.i("solsavio", "isShowing():" + isShowing());
            return;
        }
        Log.i("solsavio", "dismiss:" + getClass().getName());
        GrGUIConcrete.removeObserver(this);
        super.dismiss();
    }

    /**
     * Builds an onTouch listener
     *
     * @return
     */
    public GrDialog setOnOutSideListener() {

        // The listener sits on the decor view, so it receives touches anywhere in the dialog
        // window.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Only the release of a touch is checked, so a press outside followed by a
                    // drag back inside still ends with whichever side the finger lifts on.
                    if (isOutOfBounds(getContext(), event))
                        onTouchOutside();

                }

                // Every touch on the decor view is consumed, including those inside the bounds.
                return true;

            }

        });

        return this;

    }

    /**
     * Coordinates are relative to the decor view. With a slop of 16 px and a 600-px-wide view, x =
     * -20 or 620 counts as outside, while -10 or 610 does not.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {

        final int x = (int) event.getX();

        final int y = (int) event.getY();

        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();

        final View decorView = getWindow().getDecorView();

        return (x < -slop) || (y < -slop)

                || (x > (decorView.getWidth() + slop))

                || (y > (decorView.getHeight() + slop));

    }

    @Override
    public void onTouchOutside() {

    }

    @Override
    public void notifyData(Object data) {
        // The broadcast also reaches this dialog's OnDataUpdate while it is registered.
        GrGUIConcrete.notifyData(data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // From here on, each call to show re-registers the dialog and refreshes the view.
        isInit = false;
    }

    @Override
    public void onGRRequestFinished(String tag, Object data) {

    }

    @Override
    public void show() {
        super.show();
        // This is skipped while isInit is still true, because onCreate already registered and
        // updated. After a dismiss, a later show restores both.
        if (!isInit) {
            GrGUIConcrete.addObserver(this);
            // 刷新数据
            updata(currentView);
        }
    }

    @Override
    public void OnDataUpdate(Object data) {

    }
}
