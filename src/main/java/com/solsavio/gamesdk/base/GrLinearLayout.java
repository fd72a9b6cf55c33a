/*
 * Base custom layout that inflates its content from bindLayout at construction and belongs to the
 * GrGUIConcrete registry only while attached to a window. Each constructor calls init, which adds
 * the bound view as a child. Attaching registers the instance under its class name, and detaching
 * removes it only if it is still the registered one. notifyData broadcasts to every registered
 * observer, and the other callbacks are empty hooks.
 */
package com.solsavio.gamesdk.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.GRRequestCallback;

/**
 * 该类是所以自定义布局界面的基类
 *
 */
abstract public class GrLinearLayout extends LinearLayout implements
        GrGUIObserver, GRRequestCallback, View.OnClickListener {

    private Context context;

    public GrLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public GrLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GrLinearLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * 返回这个布局所包含的view对象
     *
     * @param inflater
     * @return
     */
    abstract protected View bindLayout(LayoutInflater inflater);

    @Override
    public void onClick(View v) {

    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // bindLayout runs inside the constructor, so subclass field initialisers have not run yet
        // when it is called.
        super.addView(bindLayout(inflater));
    }

    @Override
    protected void onAttachedToWindow() {
        Log.i("solsavio", "view onAttachedToWindow:" + getClass().getName());
        // A second attached instance of the same class displaces the first in the registry until
        // one of them detaches.
        GrGUIConcrete.addObserver(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i("solsavio", "view onDetachedFromWindow:" + getClass().getName());
        // Removes this instance only; another attached instance of the same class stays registered.
        GrGUIConcrete.removeObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGRRequestFinished(String tag, Object data) {

    }

    @Override
    public void notifyData(Object data) {
        // The broadcast includes this layout's own OnDataUpdate while it is registered.
        GrGUIConcrete.notifyData(data);
    }

    @Override
    public void OnDataUpdate(Object data) {

    }
}
