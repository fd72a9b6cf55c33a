/*
 * Delivers a request result by posting the callback to the given handler instead of invoking it
 * directly.
 */
package com.solsavio.mobile.base;

public class GrRequestSend {
	
	public static void doGrRequestFinished(final String action, final Object obj, 
			final GrRequestCallback grRequestCallback, WeakHandler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				grRequestCallback.onGrRequestFinished(action, obj);
			}
		});
	}
	
}
