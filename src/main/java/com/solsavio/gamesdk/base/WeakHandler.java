package com.solsavio.gamesdk.base;

import android.os.Handler;
import android.os.Looper;

/** The gamesdk UI's name for the mobile UI's WeakHandler. */
public class WeakHandler extends com.solsavio.mobile.base.WeakHandler {

	/**
	 * Each constructor forwards unchanged to the matching mobile WeakHandler constructor.
	 */
	public WeakHandler() {
		super();
	}

	public WeakHandler(Looper looper) {
		super(looper);
	}

	public WeakHandler(Handler.Callback callback) {
		super(callback);
	}

	public WeakHandler(Looper looper, Handler.Callback callback) {
		super(looper, callback);
	}
}
