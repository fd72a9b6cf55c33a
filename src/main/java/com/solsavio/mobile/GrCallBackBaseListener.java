package com.solsavio.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;

/**
 * 回调监听事件 基类
 */
public abstract class GrCallBackBaseListener {
    private static final String TAG = "GrCallBackBaseListener";
    private WeakHandler handler;

    public GrCallBackBaseListener() {
        // A handler can only be built on a thread that has a Looper. Listeners created elsewhere
        // have no handler and deliver messages synchronously on the calling thread.
        if (Looper.myLooper() != null) {
            handler = new WeakHandler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    GrCallBackBaseListener.this.handleMessage(msg);
                    // Returning false lets the handler's own handleMessage run after this
                    // callback.
                    return false;
                }
            });
        }
    }

    public void sendMessage(Message message) {
        if (handler != null) {
            handler.sendMessage(message);
        } else {
            handleMessage(message);
        }
    }

    public void sendEmptyMessage(int what) {
        // This message is only used for the direct call when there is no handler. The handler path
        // posts its own message built from what.
        Message msg = Message.obtain();
        msg.what = what;
        Log.i(TAG, "sendEmptyMessage");
        if (handler != null) {
            handler.sendEmptyMessage(what);
        } else {
            handleMessage(msg);
        }
    }

    public abstract void handleMessage(Message msg);

}
