/*
 * Holds the current listener objects in static fields and defines the abstract listener types a
 * game implements. Each listener type overrides handleMessage from its base class and turns a
 * Message's what code, plus a RegInfo for registration, into a typed callback. The fields are
 * static, so one listener of each kind is shared by the whole process and setting a field replaces
 * the previous one.
 */
package com.solsavio.mobile;

import android.os.Message;

import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.sdk.net.model.RegInfo;

public class SolsaVioCallBackListener
{

	/**
	 *保存当前使用的 接口监听 对象
	 */

	 public static OnLoginProcessListener onLoginProcessListener;

	
	 public static OnPayProcessListener onPayProcessListener;

	
	 public static OnCallbackListener logoutListener;

	
	 public static OnRegisterCallbackListener registerListener;

	 public static OnCallbackListener changePasswordListener;

	 public static OnExitPlatformListener exitPlatformListener;
	
	 public static WeakHandler handler;
		

	/** 开发者 需要重写其中的方法 以实现回调接口 */
	public interface OnExitPlatformListener
	{
		void onExitPlatform();
	}

	public abstract static class OnLoginProcessListener extends GrCallBackBaseListener
	{
		
		
		public OnLoginProcessListener()
		{}

		/**
		 * Login and logout share this listener: apart from the two logout codes, every code,
		 * success or failure, goes to finishLoginProcess.
		 */
		@Override
		public void handleMessage(Message msg)
		{		
			// -82 和 -81 为注销结果
			if(msg.what == -82
					||msg.what == -81)
			{
				finishLogoutProcess(msg.what);
			}
			else
			{
				finishLoginProcess(msg.what);
			}

		}

		public abstract void finishLoginProcess(int statusCode);

		public abstract void finishLogoutProcess(int statusCode);

	}

	public abstract static class OnPayProcessListener extends GrCallBackBaseListener
	{
		
		public OnPayProcessListener()
		{
		}

		@Override
		public void handleMessage(Message msg)
		{
			finishPayProcess(msg.what);

		}

		public abstract void finishPayProcess(int statusCode);

		
	}

	public abstract static class OnCallbackListener extends GrCallBackBaseListener
	{

		
		public OnCallbackListener()
		{
		}

		@Override
		public void handleMessage(Message msg)
		{
			callback(msg.what);
		}

		public abstract void callback(int statusCode);

		
	}
	

	public abstract static class OnRegisterCallbackListener extends GrCallBackBaseListener
	{
		
		public OnRegisterCallbackListener()
		{
		}

		@Override
		public void handleMessage(Message msg)
		{
			RegInfo regInfo = null; 
			// obj is optional: without it the callback gets a null RegInfo, while a non-null obj
			// that is not a RegInfo throws ClassCastException.
			if(msg.obj != null)
			{
				regInfo = (RegInfo)msg.obj;
			}
			callback(msg.what, regInfo);
		}

		public abstract void callback(int statusCode, RegInfo regInfo);

		
	}


}
