/*
 * Bound to the main looper, so every callback runs on the UI thread whichever thread sends the
 * message. handleMessage routes by what: 0 goes to the connection callback, 2 to the percent
 * callback, 3 to success, 4 to the detail callback and -1 to the exception callback. Other values,
 * and events with no listener set, are dropped. Each kind of callback has a single slot, so a
 * setter replaces the earlier listener of that kind.
 */
package com.solsavio.gamesdk.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the download messages of GrUpdateManageAllNet (what = event, arg1 = session key,
 * arg2 = value) on the main thread and hands them to the registered callbacks.
 */
public class GrUpdateHandler extends Handler {

	/**
	 * handleMessage calls this only for event 3, and always with isCancel 0.
	 */
	public interface SuccesCallback {
		public void callback(int sessionid, int isCancel);
	}

	public interface HttpCreateConnectionCallback {
		public void callback(int sessionid, int responseCode);
	}

	public interface ExceptionCallback {
		public void callback(int sessionid, int exceptionId, Exception e);
	}

	public interface OnlyPercentCallback {
		public void callback(int sessionid, int percent);
	}

	public interface DetailPercentCallback {
		public void callback(int sessionid, long percent, long fileSize);
	}

	private SuccesCallback succesCallback;

	private HttpCreateConnectionCallback httpCreateConnectionCallback;

	private ExceptionCallback exceptionCallback;

	/**
	 * Public, and detailPercentCallback has no setter here, so it can only be set by assigning the
	 * field directly.
	 */
	public OnlyPercentCallback onlyPercentCallback;

	public DetailPercentCallback detailPercentCallback;

	public GrUpdateHandler() {
		super(Looper.getMainLooper());
	}

	/**
	 * The four overloads are told apart by argument type, so a bare null argument is ambiguous and
	 * needs a cast.
	 */
	public void setCallBackListener(SuccesCallback callback) {
		succesCallback = callback;
	}

	public void setCallBackListener(HttpCreateConnectionCallback callback) {
		httpCreateConnectionCallback = callback;
	}

	public void setCallBackListener(ExceptionCallback callback) {
		exceptionCallback = callback;
	}

	public void setCallBackListener(OnlyPercentCallback callback) {
		onlyPercentCallback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: // connection created (0) or not (-5)
				if (httpCreateConnectionCallback != null) {
					httpCreateConnectionCallback.callback(msg.arg1, msg.arg2);
				}
				break;
			case 2: // percent
				if (onlyPercentCallback != null) {
					onlyPercentCallback.callback(msg.arg1, msg.arg2);
				}
				break;
			case 3: // file written
				if (succesCallback != null) {
					succesCallback.callback(msg.arg1, 0);
				}
				break;
			case 4: // percent and file size
				if (detailPercentCallback != null) {
					// msg.obj must be a Long array holding {percent, fileSize}. Anything else
					// throws ClassCastException or ArrayIndexOutOfBoundsException on the main
					// thread.
					Long[] progress = (Long[]) msg.obj;
					detailPercentCallback.callback(msg.arg1, progress[0], progress[1]);
				}
				break;
			case -1: // failed
				if (exceptionCallback != null) {
					// A non-Exception obj, including null, arrives as a null e, so receivers must
					// accept a null exception.
					exceptionCallback.callback(msg.arg1, msg.arg2,
							msg.obj instanceof Exception ? (Exception) msg.obj : null);
				}
				break;
			default:
				break;
		}
	}
}
