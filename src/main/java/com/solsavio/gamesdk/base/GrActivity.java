/*
 * Base activity that belongs to the static GrGUIConcrete registry for its lifetime. onCreate runs
 * the subclass's createActivity, registers the instance under its class name, and only then calls
 * the platform onCreate. onDestroy unregisters it. notifyData broadcasts to every registered
 * observer, and the two callbacks are empty hooks for subclasses.
 */
package com.solsavio.gamesdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.solsavio.gamesdk.net.GRRequestCallback;

/**
 * 该类是所以界面的基类
 *
 */
abstract public class GrActivity extends Activity implements GrGUIObserver,
        GRRequestCallback {

    /**
     * 界面初始化
     *
     * @param savedInstanceState
     */
    abstract protected void createActivity(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        createActivity(savedInstanceState);
        // Registering replaces any earlier instance of the same class, because the registry keys
        // on the class name.
        GrGUIConcrete.addObserver(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        // Removes this instance only, so a newer instance of this class stays registered.
        GrGUIConcrete.removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void notifyData(Object data) {
        // The broadcast also reaches this activity's own OnDataUpdate while it is registered.
        GrGUIConcrete.notifyData(data);
    }

    @Override
    public void OnDataUpdate(Object data) {

    }

    @Override
    public void onGRRequestFinished(String tag, Object data) {
    }

}
