/*
 * Base for SDK result listeners: messages go to the subclass's handleMessage, queued through a
 * WeakHandler when the listener was built on a thread with a Looper, or called directly on the
 * sender's thread otherwise.
 */
package com.solsavio.gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.mobile.log.Log;

public abstract class GrCallBackBaseListener {
	private WeakHandler mHandler;
	private static final String TAG = "GrCallBackBaseListener";

	public abstract void handleMessage(Message msg);

	public GrCallBackBaseListener() {
		if (Looper.myLooper() != null) {
			mHandler = new WeakHandler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					GrCallBackBaseListener.this.handleMessage(msg);
					return false;
				}
			});
		}
	}

	public void sendMessage(Message msg) {
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

	public void sendEmptyMessage(int what) {
		// This Message is used only on the direct-call path; the handler path sends just the what
		// code.
		Message msg = Message.obtain();
		msg.what = what;
		Log.i(TAG, "sendEmptyMessage");
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
		} else {
			handleMessage(msg);
		}
	}
}
