package com.solsavio.mobile.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its callback only weakly: queued messages keep the inner handler alive but
 * not the callback, which lives as long as this wrapper (and so its dialog or activity) does.
 * Without a looper on the current thread it runs on the main looper.
 */
public class WeakHandler {

	// the only strong reference to the callback
	private final Handler.Callback mCallback;
	/**
	 * ExecHandler is a static nested class that holds the callback only weakly, so queued messages
	 * cannot keep the callback alive.
	 */
	private final Handler mExec;

	public WeakHandler() {
		this(currentLooper(), null);
	}

	public WeakHandler(Looper looper) {
		this(looper, null);
	}

	public WeakHandler(Handler.Callback callback) {
		this(currentLooper(), callback);
	}

	public WeakHandler(Looper looper, Handler.Callback callback) {
		mCallback = callback;
		mExec = new ExecHandler(looper, new WeakReference<Handler.Callback>(callback));
	}

	private static Looper currentLooper() {
		Looper looper = Looper.myLooper();
		// Falling back to the main looper lets construction succeed on threads that have no
		// looper.
		return looper != null ? looper : Looper.getMainLooper();
	}

	public final boolean post(Runnable r) {
		return mExec.post(r);
	}


	public final void removeCallbacks(Runnable r) {
		mExec.removeCallbacks(r);
	}

	public final boolean sendMessage(Message msg) {
		return mExec.sendMessage(msg);
	}

	public final boolean sendEmptyMessage(int what) {
		return mExec.sendEmptyMessage(what);
	}



	private static class ExecHandler extends Handler {
		private final WeakReference<Handler.Callback> mCallback;

		ExecHandler(Looper looper, WeakReference<Handler.Callback> callback) {
			super(looper);
			mCallback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			Handler.Callback callback = mCallback.get();
			// Messages that arrive after the callback has been collected are dropped. With a null
			// callback every message is dropped, but posted Runnables still run.
			if (callback != null) {
				callback.handleMessage(msg);
			}
		}
	}
}
