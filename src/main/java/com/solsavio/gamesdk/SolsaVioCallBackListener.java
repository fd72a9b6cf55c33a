/*
 * Groups the SDK's listener types, each turning a Message into a typed callback, and keeps static
 * slots where the listeners in use are stored for the whole process.
 */
package com.solsavio.gamesdk;

import android.os.Message;

import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.gamesdk.net.model.RegInfo;

import java.util.ArrayList;
import java.util.List;

public class SolsaVioCallBackListener {
	public static abstract class OnCallbackListener extends
			GrCallBackBaseListener {
		@Override
		public void handleMessage(Message msg) {
			callback(msg.what);
		}

		public abstract void callback(int whatFlag);
	}

	public static abstract class OnRegisterCallbackListener extends
			GrCallBackBaseListener {
		@Override
		public void handleMessage(Message msg) {
			// obj must be null or a RegInfo; null is passed through as a null info.
			RegInfo info = null;
			if (msg.obj != null) {
				info = (RegInfo) msg.obj;
			}
			callback(msg.what, info);
		}

		/**
		 * @param whatFlag
		 *            注册回调状态
		 */
		public abstract void callback(int whatFlag, RegInfo info);
	}

	public static abstract class OnLoginProcessListener extends
			GrCallBackBaseListener {

		@Override
		public void handleMessage(Message msg) {
			// -82 and -81 are the logout result codes
			if (msg.what == -82
					|| msg.what == -81) {
				// Every other what code, including success and error codes, goes to
				// finishLoginProcess.
				finishLogoutProcess(msg.what);
			} else {
				finishLoginProcess(msg.what);
			}
		}

		public abstract void finishLoginProcess(int whatFlag);

		public abstract void finishLogoutProcess(int whatFlag);
	}

	public static abstract class OnPayProcessListener extends
			GrCallBackBaseListener {

		@Override
		public void handleMessage(Message msg) {
			finishPayProcess(msg.what);
		}

		public abstract void finishPayProcess(int whatFlag);
	}

	public interface OnExitPlatformListener {
		public void onExitPlatform();
	}

	/**
	 * Static fields hold one listener each for the whole process, so assigning a new one replaces
	 * the previous; registration listeners are kept in a list so several can be held.
	 */
	public static OnLoginProcessListener loginProcessListener;
	public static OnPayProcessListener payProcessListener;
	public static OnExitPlatformListener exitPlatformListener;
	public static List<OnRegisterCallbackListener> registerListeners = new ArrayList<OnRegisterCallbackListener>();
	public static WeakHandler handler;
	public static OnCallbackListener logoutListener;
	public static OnCallbackListener changePasswordListener;

}
