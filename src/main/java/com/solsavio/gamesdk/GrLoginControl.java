/*
 * Handles the SDK's account operations: login, auto-login, registration, random-account fetch,
 * phone binding, password recovery and change, logout and device-info upload. Each operation calls
 * LoginService or SystemService, and the network paths first call init so that ApplicationContext
 * holds a private key and UDID. Results leave in three ways. LoginThread sends a Message to the
 * static handler, or an int code to a SolsaVioCallBackListener listener. The logout and
 * change-password threads send int codes to listeners. The remaining request methods post a
 * Runnable to the main-looper handler, which calls GRRequestCallback.onGRRequestFinished. A
 * successful login stores the session in GrBaseInfo, saves the account into shared preferences and
 * a comma-separated history, and starts the float view, while the static login dialog is prefilled
 * from that history.
 */
package com.solsavio.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solsavio.gamesdk.base.CommonFunctionUtils;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.gamesdk.dialog.GrLoginDialog;
import com.solsavio.gamesdk.floatView.GrFloatView;
import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.GRRequestCallback;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.gamesdk.net.model.CommenHttpResult;
import com.solsavio.gamesdk.net.model.EncryptType;
import com.solsavio.gamesdk.net.model.FastRegResult;
import com.solsavio.gamesdk.net.model.LoginInfo;
import com.solsavio.gamesdk.net.model.PhoneModel;
import com.solsavio.gamesdk.net.model.RegisterModel;
import com.solsavio.gamesdk.net.service.LoginService;
import com.solsavio.gamesdk.net.service.SystemService;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.gamesdk.utils.ImageUtils;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.LoginReturn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GrLoginControl {
	
	private static final String TAG = "GrLoginControl";
	
	/**
	 * Assigned only in the private constructor, so every instance method and LoginThread reach it
	 * after getInstance has run.
	 */
	private static LoginService mLoginService;
	
	private static GrLoginControl mLoginControl;
	
	/**
	 * Optional receiver for LoginThread results, set through setHandler; while it is null,
	 * LoginThread reports to loginProcessListener instead.
	 */
	private static WeakHandler handler;
	
	/**
	 * Shared dialog, replaced by each createLoginDialog call and released by clearAllDialog.
	 */
	private static GrLoginDialog loginDialog;
	
	/**
	 * Bound to the main looper, so callbacks posted by doGrRequestFinished run on the UI thread
	 * even when the request ran on a worker.
	 */
	private static WeakHandler mainLoopHandler;
	
	
	/**
	 * Builds the dialog lazily with empty account and password and isInput true. Once a dialog
	 * exists, the activity argument is ignored and the existing dialog is returned.
	 */
	public static GrLoginDialog getLoginDialog(Activity activity) {
		if (loginDialog == null) {
			createLoginDialog(activity, "", "", true);
		}
		return loginDialog;
	}

	/**
	 * Lazy singleton without synchronization; the first call also creates the main-looper handler.
	 */
	public static GrLoginControl getInstance() {
		if (mLoginControl == null) {
			mLoginControl = new GrLoginControl();
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return mLoginControl;
	}
	
	private GrLoginControl() {
		mLoginService = new LoginService();
	}
	
	public static WeakHandler getHandler() {
		return handler;
	}
	
	/**
	 * Recreates the main-looper handler if getInstance has not made it yet, so doGrRequestFinished
	 * always receives a handler.
	 */
	public static WeakHandler getMainLoopHandler() {
		if (mainLoopHandler == null) {
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return mainLoopHandler;
	}

	public static void setHandler(WeakHandler h) {
		handler = h;
	}
	
	/**
	 * Runs the login on a new thread; the device fields pass through unchanged to
	 * LoginService.login.
	 */
	public void startLoginThread(Context context, String account, String password, boolean isInput
			,String mNetwork
			,String mScreenResolution
			,String mSystem
			,String mBattery
			,String mProcessorModel
			,String mBaseband
			,String mOaid
			,String mDeviceModel
			,String mDeviceBrand
			,String mMemory
			,String mRemainMemory
			,String mCpuCount
			,String mCpuMaxFrequency
			,String mDiskSize
			,String mRemainDiskSize
			,String mAppVersion) {
		new LoginThread(context, account, password, isInput, mNetwork, mScreenResolution, mSystem, mBattery, mProcessorModel, mBaseband,
				mOaid, mDeviceModel, mDeviceBrand, mMemory, mRemainMemory, mCpuCount, mCpuMaxFrequency, mDiskSize, mRemainDiskSize,
				mAppVersion).start();
	}

 	/**
 	 * Non-static inner thread, so it reads the outer class's static service and calls its private
 	 * helpers; it holds the inputs of one login attempt.
 	 */
 	public class LoginThread extends Thread{
		private String mAccount;
		private String mPassword;
		private boolean isInput;
		private Context mContext;
		
		private String mNetwork;
		private String mScreenResolution;
		private String mSystem;
		private String mBattery;
		private String mProcessorModel;
		private String mBaseband;
		private String mOaid;
		private String mDeviceModel;
		private String mDeviceBrand;
		private String mMemory;
		private String mRemainMemory;
		private String mCpuCount;
		private String mCpuMaxFrequency;
		private String mDiskSize;
		private String mRemainDiskSize;
		private String mAppVersion;
		

		public LoginThread(Context context, String account, String password, boolean isInput
				,String mNetwork
				,String mScreenResolution
				,String mSystem
				,String mBattery
				,String mProcessorModel
				,String mBaseband
				,String mOaid
				,String mDeviceModel
				,String mDeviceBrand
				,String mMemory
				,String mRemainMemory
				,String mCpuCount
				,String mCpuMaxFrequency
				,String mDiskSize
				,String mRemainDiskSize
				,String mAppVersion) {
			mAccount = account;
			mPassword = password;
			this.isInput = isInput;
			this.mContext = context;
			
			this.mNetwork = mNetwork;
			this.mScreenResolution = mScreenResolution;
			this.mSystem = mSystem;
			this.mBattery = mBattery;
			this.mProcessorModel = mProcessorModel;
			this.mBaseband = mBaseband;
			this.mOaid = mOaid;
			this.mDeviceModel = mDeviceModel;
			this.mDeviceBrand = mDeviceBrand;
			this.mMemory = mMemory;
			this.mRemainMemory = mRemainMemory;
			this.mCpuCount = mCpuCount;
			this.mCpuMaxFrequency = mCpuMaxFrequency;
			this.mDiskSize = mDiskSize;
			this.mRemainDiskSize = mRemainDiskSize;
			this.mAppVersion = mAppVersion;
		}
		
		@Override
		public void run() {
			LoginReturn lr = null;
			int status = -99;
			int sta;
			// The Message is created before the call so that obj can carry the LoginReturn for
			// both success and failure statuses.
			Message message = new Message();
			try {
				init(mContext);
				// isInput true sends the password with EncryptType.no, false with EncryptType.md5;
				// init runs first because login relies on the key it sets up.
				lr = mLoginService.login(mAccount, mPassword, isInput?EncryptType.no : EncryptType.md5, 
						GrBaseInfo.getInstance().getAppId(mContext), CommonFunctionUtils.getAgentId(mContext), CommonFunctionUtils.getSiteId(mContext), 
						CommonFunctionUtils.getSolsavioGameVersion(mContext)
						,mNetwork
						,mScreenResolution
						,mSystem
						,mBattery
						,mProcessorModel
						,mBaseband
						,mOaid
						,mDeviceModel
						,mDeviceBrand
						,mMemory
						,mRemainMemory
						,mCpuCount
						,mCpuMaxFrequency
						,mDiskSize
						,mRemainDiskSize
						,mAppVersion);
			} catch (Exception e) {
				android.util.Log.i("GrLoginControl", "LoginThread exception:" + e.toString());
				e.printStackTrace();
			}
			
			// A null lr covers both an exception thrown by init or login and a null return from
			// the service.
			if (lr == null) {
				status = -99;
			} else {
				message.obj = lr;
				
				if (lr.getRet() == 1) { //成功
					// The session is stored before anything else so later session reads see it.
					// The account and password go into preferences, and the account joins the
					// history list.
					GrBaseInfo.getInstance().setSessionObj(mContext, lr);
					ImageUtils.setSharePreferences(mContext, "solsavio_account", mAccount);
					ImageUtils.setSharePreferences(mContext, "solsavio_password", mPassword);
					saveHistoryAccount(mAccount, mContext);
					setH5AutoLoginStatus(mContext, true);
					// The cast requires mContext to be an Activity; otherwise a ClassCastException
					// ends the thread before any message is sent.
					startFloatViewService((Activity)mContext);
					status = -95;
				} else {
					if (lr.getError() == -5) {
						setH5AutoLoginStatus(mContext, false);
						status = -97;
					}  else if (lr.getError() == -2) {
						status = -96;
						setH5AutoLoginStatus(mContext, false);
					} else {
						status = -98;
						setH5AutoLoginStatus(mContext, false);
					}
				}
			}
			// Maps the status to the listener code: -95→0, -99→-3, -97→-5, and both -96 and
			// -98→-100. For example, server error -2 gives status -96 and the listener receives
			// -100.
			sta = status;
			if (sta == -95) {
				sta = 0;
			} else if (sta == -99) {
				sta = -3;
			} else if (sta == -97) {
				sta = -5;
			} else {
				sta = -100;
			}
			message.what = status;
			// The handler takes priority: when one is set the listener is not notified, so exactly
			// one receiver gets each result.
			if (handler != null) {
				handler.sendMessage(message);
			} else if (SolsaVioCallBackListener.loginProcessListener != null) {
				SolsaVioCallBackListener.loginProcessListener.sendEmptyMessage(sta);
			}
		}
	}
 	
 	/**
 	 * The first list entry is taken as the most recent login. A null or empty list yields a fresh
 	 * LoginInfo with no fields set.
 	 */
 	public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> userList) {
		LoginInfo loginInfo = new LoginInfo();
		if (userList != null && userList.size() > 0) {
			loginInfo = userList.get(0);
			Log.i("GrLoginControl", "u:" + loginInfo.getU() 
					+ ", ");
		}
		return loginInfo;
	}
 	
 	@SuppressWarnings("unused")
	public static GrLoginDialog createLoginDialog(Activity activity, String account, String password, boolean isInput) {
		loginDialog = GrLoginDialog.getInstance(activity);
		loginDialog.setAccountText(account);
		loginDialog.setPasswordText(password);
		loginDialog.setIsInput(isInput);
		return loginDialog;
	}
 	
 	@SuppressWarnings("unused")
	public static GrLoginDialog createLoginDialog(Activity activity, List<LoginInfo> userList, boolean isInput) {
		loginDialog = GrLoginDialog.getInstance(activity);
		List<LoginInfo> changedList = mergeSavedAccounts(activity, userList);
		LoginInfo loginfo = getLastLoginInfo(activity, changedList);
		if (changedList != null && changedList.size() > 0) {
			loginDialog.setAccountText(loginfo.getU());
			loginDialog.setPasswordText(loginfo.getP());
		}
		loginDialog.setIsInput(isInput);
		GrLoginDialog.setList(changedList);
		return loginDialog;
	}
 	
 	/**
 	 * The history string is comma-separated with the newest account first, because
 	 * saveHistoryAccount prepends. With no history, the result is a copy of the given list, or
 	 * empty when it is null. With history and a null list, each history account becomes a
 	 * LoginInfo holding only its name. Example: history "b,a" and a list holding a gives [a, b].
 	 */
 	private static List<LoginInfo> mergeSavedAccounts(Context context, List<LoginInfo> loginInfoList) {
 		List<LoginInfo> mergedList = new ArrayList<>();
 		String tempAccounts = ImageUtils.getStringKeyForValue(context, "history_account");
 		if (!TextUtils.isEmpty(tempAccounts)) {
 			List<String> accountList = new ArrayList<>();
 			if (tempAccounts.contains(",")) {
 				accountList = Arrays.asList(tempAccounts.split(","));
 			} else {
 				accountList.add(tempAccounts);
 			}
 			if (loginInfoList != null && loginInfoList.size() >= 0) {
 				if (loginInfoList.size() < 14) {
 	 				// Entries from the given list keep their order and come first; history
 	 				// accounts not already named are appended after them.
 	 				mergedList.addAll(loginInfoList);
 	 				List<String> listedAccounts = new ArrayList<>();
 	 	 			for (LoginInfo loginInfo : loginInfoList) {
 	 	 				listedAccounts.add(loginInfo.getU());
 	 	 			}
 	 	 			for (String string : accountList) {
 	 	 				if (!listedAccounts.contains(string)) {
 	 	 					// The 14-entry cap is checked before each history account is added, so
 	 	 					// the merged list stops growing at 14.
 	 	 					if (mergedList.size() < 14) {
 	 	 						LoginInfo infos = new LoginInfo();
 	 	 	 	 					infos.setU(string);
 	 	 	 	 					mergedList.add(infos);
 	 	 					}
 	 					}
 	 				}
 	 			}
 	 		} else {
 	 	 			for (String string : accountList) {
 	 	 				LoginInfo infos = new LoginInfo();
 	 				infos.setU(string);
 	 				mergedList.add(infos);
 	 			}
 	 		}
 		} else {
 			if (loginInfoList != null) {
 				mergedList.addAll(loginInfoList);
 			}
 		}
 		return mergedList;
 	}

	
	/**
	 * Writes the solsavio_login flag only when Util.getIntFromMateData returns 1 for
	 * SOLSAVIO_VERSION_TAG; otherwise the call has no effect.
	 */
	private void setH5AutoLoginStatus(Context context, boolean h5AutoLogin) {
		if (Util.getIntFromMateData(context, "SOLSAVIO_VERSION_TAG") == 1) {
			ImageUtils.setSharePreferences(context, "solsavio_login",
					h5AutoLogin);
		}
	}
	
	/**
	 * Posts to the UI thread because callers such as LoginThread and startAutoLogin may run on
	 * worker threads.
	 */
	private void startFloatViewService(final Activity context) {
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GrFloatView.getInstance().startFloatView(context);
			}
		});
	}
	
	/**
	 * New accounts are prepended and existing ones are left where they stand. Example: history
	 * "a,b" plus login "c" gives "c,a,b", while login "b" leaves it unchanged; an empty account is
	 * ignored.
	 */
	private void saveHistoryAccount(String account, Context context) {
		String tempString = ImageUtils.getStringKeyForValue(context, "history_account");
		String resString = "";
		StringBuilder build = new StringBuilder();
		if (TextUtils.isEmpty(account)) {
			return;
		}
		if (!TextUtils.isEmpty(tempString)) {
			if (!Arrays.asList(tempString.split(",")).contains(account)) {
				resString = build.append(account).append(",").append(tempString).toString();
				ImageUtils.setSharePreferences(context, "history_account", resString);
			}
		} else {
			resString = build.append(account).toString();
			ImageUtils.setSharePreferences(context, "history_account", resString);
		}
	}
	
	/**
	 * Makes the same login request as LoginThread but synchronously on the caller's thread,
	 * reporting an int code to grRequestCallback on the main thread. The code is 0 on success, -5
	 * for server error -5, and -100 otherwise. Unlike LoginThread, it does not touch the
	 * solsavio_login flag.
	 */
	public void startAutoLogin(Context context, String account, String password, boolean isInput, 
			String mNetwork, String mScreenResolution, String mSystem, String mBattery, String mProcessorModel,
			String mBaseband, String mOaid, String mDeviceModel, String mDeviceBrand, String mMemory,
			String mRemainMemory, String mCpuCount, String mCpuMaxFrequency, String mDiskSize, String mRemainDiskSize,
			String mAppVersion, String flag, GRRequestCallback grRequestCallback) {
		LoginReturn lr = null;
		int status = -99;
		int sta;
		try {
			init(context);
			lr = mLoginService.login(account, password, isInput?EncryptType.no : EncryptType.md5, 
					GrBaseInfo.getInstance().getAppId(context), CommonFunctionUtils.getAgentId(context), CommonFunctionUtils.getSiteId(context), 
					CommonFunctionUtils.getSolsavioGameVersion(context)
					,mNetwork
					,mScreenResolution
					,mSystem
					,mBattery
					,mProcessorModel
					,mBaseband
					,mOaid
					,mDeviceModel
					,mDeviceBrand
					,mMemory
					,mRemainMemory
					,mCpuCount
					,mCpuMaxFrequency
					,mDiskSize
					,mRemainDiskSize
					,mAppVersion);
		} catch (Exception e) {
			Log.i(TAG, "LoginThread exception:" + e.toString());
			e.printStackTrace();
		}
		
		if (lr == null) {
			// No response (an exception or a null return) reports -100 and returns before any
			// state is stored.
			doGrRequestFinished(flag, -100, grRequestCallback, getMainLoopHandler());
			return;
		} else {
			if (lr.getRet() == 1) { //成功
				GrBaseInfo.getInstance().setSessionObj(context, lr);
				ImageUtils.setSharePreferences(context, "solsavio_account", account);
				ImageUtils.setSharePreferences(context, "solsavio_password", password);
				saveHistoryAccount(account, context);
				startFloatViewService((Activity)context);
				status = -95;
			} else {
				if (lr.getError() == -5) {
					status = -97;
				}  else if (lr.getRet() == -2) {
					status = -96;
				} else {
					status = -99;
				}
			}
		}
		// Only -95 and -97 get their own codes; -96 and -99 both fall through to -100.
		sta = status;
		if (sta == -95) {
			sta = 0;
		} else if (sta == -97) {
			sta = -5;
		} else {
			sta = -100;
		}
		doGrRequestFinished(flag, sta, grRequestCallback, getMainLoopHandler());
	}
	
	/**
	 * Sends the account stored under solsavio_account and the current session id. Any exception,
	 * including one from a missing session, leaves result null, and the callback then receives
	 * null.
	 */
	public void startGetBindingCode(Context context, String phone, String flag, GRRequestCallback grRequestCallback) {
		CommenHttpResult result = null;
		try {
			result = mLoginService.bindPhoneCode(ImageUtils.getStringKeyForValue(context, "solsavio_account"), GrBaseInfo.getInstance().getAppId(context), 
					phone, GrBaseInfo.getInstance().getSessionObj(context).getSessionid());
		} catch (Exception e) {
			Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		doGrRequestFinished(flag, result, grRequestCallback, getMainLoopHandler());
	}
	
	/**
	 * First step of password recovery in this class; the later check and reset requests each send
	 * a session id. On ret 1, the returned session id is passed to GrAPI.grSetSessionid.
	 */
	public void startFindPasswordCode(Context context, String account, String phone, String flag, GRRequestCallback grRequestCallback) {
		CommenHttpResult result = null;
		try {
			result = mLoginService.findPasswordCode(account, phone, GrBaseInfo.getInstance().getAppId(context));
			// A null result makes getRet throw; the exception is caught and the callback receives
			// null.
			if (result.getRet() == 1) {
				GrAPI.getInstance().grSetSessionid(context, result.getSessionid());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "startFindPasswordCode exception:" + e.toString());
			e.printStackTrace();
		}
		doGrRequestFinished(flag, result, grRequestCallback, getMainLoopHandler());
	}
	
	public void startPasswordCodeCheck(Context context, String account, String phone, String code, String flag, GRRequestCallback grRequestCallback) {
		CommenHttpResult result = null;
		try {
			// With no session object yet, a local result with ret -300 and a prompt message is
			// returned instead of calling the server.
			if (GrBaseInfo.getInstance().getSessionObj(context) == null) {
				result = new CommenHttpResult();
				result.setRet(-300);
				result.setMsg("请先获取验证码");
			} else {
				result = mLoginService.findPasswordCodeCheck(account, phone, code, 
						GrBaseInfo.getInstance().getAppId(context), 
						GrBaseInfo.getInstance().getSessionObj(context).getSessionid());
			}
		} catch (Exception e) {
			Log.i(TAG, "startPasswordCodeCheck exception:" + e.toString());
			e.printStackTrace();
		}
		doGrRequestFinished(flag, result, grRequestCallback, getMainLoopHandler());
	}
	
	public void startFindPassword(Context context, String account, String password, String flag, GRRequestCallback grRequestCallback) {
		CommenHttpResult result = null;
		try {
			result = mLoginService.findPassword(account, password, 
					GrBaseInfo.getInstance().getAppId(context), GrBaseInfo.getInstance().getSessionObj(context).getSessionid());
		} catch (Exception e) {
			Log.i(TAG, "startFindPassword exception:" + e.toString());
			e.printStackTrace();
		}
		doGrRequestFinished(flag, result, grRequestCallback, getMainLoopHandler());
	}
	
	/**
	 * Synchronous; returns the service's code, or -1 when the call throws, for example when there
	 * is no session.
	 */
	public int startUploadInfo(Context context, String info) {
		int resCode = -1;
		try {
			resCode = mLoginService.uploadGameInfo(GrBaseInfo.getInstance().getSessionObj(context).getUname(), 
					GrBaseInfo.getInstance().getAppId(context), info);
		} catch (Exception e) {
			Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		return resCode;
	}
	
	/**
	 * Completes phone binding with the code the user received; it sends the current session id,
	 * like startGetBindingCode.
	 */
	public void startGetBinding(Context context, String code, String flag, GRRequestCallback grRequestCallback) {
		CommenHttpResult result = null;
		try {
			result = mLoginService.bindPhone(GrBaseInfo.getInstance().getAppId(context), code, GrBaseInfo.getInstance().getSessionObj(context).getSessionid());
			
		} catch (Exception e) {
			Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		doGrRequestFinished(flag, result, grRequestCallback, getMainLoopHandler());
	}
		
	/**
	 * Runs logout on a new thread. Service result 1 gives -81, and anything else, including -2
	 * after an exception, gives -82. The listener is called on that background thread.
	 */
	public void startLogoutThread(final Context ctx) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				int result;
				try {
					init(ctx);
					// Device details come from the static PhoneModel fields as last set elsewhere,
					// for example network by getRandomAccount, not from parameters.
					result = mLoginService.logout(GrBaseInfo.getInstance().getAppId(ctx), 
							GrBaseInfo.getInstance().getChannelId(ctx),
							GrBaseInfo.getInstance().getSessionObj(ctx).getUid(),
							GrBaseInfo.getInstance().getSessionObj(ctx).getUname(), 
							CommonFunctionUtils.getAgentId(ctx), CommonFunctionUtils.getSiteId(ctx), Util.getDeviceParams(ctx)
							,PhoneModel.oaid
							,PhoneModel.device_model
							,PhoneModel.device_brand
							,PhoneModel.system
							,PhoneModel.memory
							,PhoneModel.remain_memory
							,PhoneModel.processor_model
							,PhoneModel.cpu_count
							,PhoneModel.cpu_max_frequency
							,PhoneModel.disk_size
							,PhoneModel.remain_disk_size
							,PhoneModel.screen_resolution
							,PhoneModel.network
							,PhoneModel.app_version);
				} catch (Exception e) {
					e.printStackTrace();
					result = -2;
					Log.i(TAG, "startLogoutThread exception:" + e.toString());
				}
				int sta = 0;
				if (result == 1) {
					sta = -81;
				} else {
					sta = -82;
				}
				if (SolsaVioCallBackListener.logoutListener != null) {
					SolsaVioCallBackListener.logoutListener.callback(sta);
				}
			}
		}).start();
	}
	
	/**
	 * Runs on the shared pool. The account sent comes from the solsavio_account preference, and
	 * the listener receives -83 on success and -84 otherwise.
	 */
	public void startChangePasswordThread(final Context ctx, final String userName, 
			final String oldPass, final String newPass) {

		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				int result = 0;
				try {
					init(ctx);
					CommenHttpResult commenHttpResult = mLoginService.changePassword(ImageUtils.getStringKeyForValue(ctx, "solsavio_account"), 
							oldPass, newPass, GrBaseInfo.getInstance().getAppId(ctx), 
							GrBaseInfo.getInstance().getSessionObj(ctx).getSessionid());
							// result holds 1 on success and the server's error code otherwise;
							// only the value 1 matters below, and an exception sets -99.
							if (commenHttpResult.getRet() == 1) {
								result = commenHttpResult.getRet();
							} else {
								result = commenHttpResult.getError();
							}
				} catch (Exception e) {
					e.printStackTrace();
					result = -99;
				}
				int sta = -84;
				if (result == 1) {
					sta = -83;
				}
				if (SolsaVioCallBackListener.changePasswordListener != null) {
					SolsaVioCallBackListener.changePasswordListener.callback(sta);
				}
			}
		});
	}
	
	/**
	 * Synchronous counterpart that delivers the raw CommenHttpResult to the callback, or null when
	 * the request throws.
	 */
	public void startChangePassword(Context context, String account, String oldPass, String newPass, String flag, GRRequestCallback grRequestCallback) {
		CommenHttpResult result = null;
		try {
			result = mLoginService.changePassword(ImageUtils.getStringKeyForValue(context, "solsavio_account"), 
					oldPass, 
					newPass, 
					GrBaseInfo.getInstance().getAppId(context), 
					GrBaseInfo.getInstance().getSessionObj(context).getSessionid());
		} catch (Exception e) {
			e.printStackTrace();
		}	
		doGrRequestFinished(flag, result, grRequestCallback, getMainLoopHandler());
	}
	
	/**
	 * Battery is read from the solsavio_phone_battery int preference and sent as text with
	 * server_id fixed at "1". On ret 1, the account is stored under solsavio_account. The callback
	 * receives the RegisterModel, or null after an exception.
	 */
	public void startRegister(Context context, String account, String password, String flag, GRRequestCallback grRequestCallback) {
		RegisterModel result = null;
		int ret = -99;
		String batteryLevel= ""+ImageUtils.getIntKeyForValue(context, "solsavio_phone_battery");
		try {
			init(context);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("server_id", "1");
			map.put("appid", GrBaseInfo.getInstance().getAppId(context));
			map.put("agent_id", CommonFunctionUtils.getAgentId(context));
			map.put("placeid", CommonFunctionUtils.getSiteId(context));
			map.put("network", NetUtils.getNetworkStateName(context));
			map.put("system", Build.VERSION.RELEASE);
			map.put("battery", batteryLevel);
			
			result = mLoginService.register(account, 
					password, 
					map, CommonFunctionUtils.getVersion(context), GrBaseInfo.getInstance().getChannelId(context));
			// A null result makes getRet throw, which is caught and sets ret to -99, so no account
			// is stored.
			ret = result.getRet() == 1 ? 1:result.getError();
		} catch (Exception e) {
			Log.i(TAG, "注册 exception:" + e.toString());
			ret = -99;
		}
		if (ret == 1) {
			ImageUtils.setSharePreferences(context, "solsavio_account", account);
		}
		doGrRequestFinished(flag, result, grRequestCallback, getMainLoopHandler());
	}
	
	public void getRandomAccount(final Context context, final String flag, final GRRequestCallback grRequestCallback) {
		// Refreshes the static PhoneModel.network before building the map, so later requests that
		// read PhoneModel, such as logout, see the current value.
		PhoneModel.network = NetUtils.getNetworkStateName(context);
		FastRegResult result = null;
		try {
			init(context);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("server_id", "1");
			map.put("appid", GrBaseInfo.getInstance().getAppId(context));
			map.put("agent_id", CommonFunctionUtils.getAgentId(context));
			map.put("placeid", CommonFunctionUtils.getSiteId(context));
			map.put("network", PhoneModel.network);
			map.put("screen_resolution", PhoneModel.screen_resolution);
			map.put("system", PhoneModel.system);
			map.put("battery",""+ImageUtils.getIntKeyForValue(context, "solsavio_phone_battery"));//电量
			map.put("processor_model", PhoneModel.processor_model);
			map.put("channel_id", GrBaseInfo.getInstance().getChannelId(context));
			result = SystemService.getInstance().getRandomAccount(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		doGrRequestFinished(flag, result, grRequestCallback, getMainLoopHandler());
	}
	
	/**
	 * The callback runs on the handler's looper, not the caller's thread. grRequestCallback must
	 * be non-null, because it is only called when the Runnable runs.
	 */
	private void doGrRequestFinished(final String flag, final Object result, final GRRequestCallback grRequestCallback, WeakHandler mHandler) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				grRequestCallback.onGRRequestFinished(flag, result);
			}
		});
	}
	
	
	/**
	 * 上传手机信息
	 */
	public void upLoadInfo(final Context context) {
		// Gathers device details on a pool thread and uploads them with the current session id.
		// The IP address is packed by ip2int and sent as a decimal string.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				String deviceParams = Util.getDeviceParams(context);
				String netWorkType = PhoneBaseInfoHelper.getNetWorkType(context);
				String maxCpuFreq = PhoneBaseInfoHelper.getMaxCpuFreq();
				String numCores = String.valueOf(PhoneBaseInfoHelper.getNumCores());
				String totalMemory = PhoneBaseInfoHelper.getTotalMemory(context);
				String ipAdress = String.valueOf(CommonFunctionUtils.ip2int(CommonFunctionUtils.getStringIPAdress(context)));
				String androidVersion = PhoneBaseInfoHelper.getSysVersion(context)[1];
				String agentId = CommonFunctionUtils.getAgentId(context);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("imei", deviceParams);
				map.put("networkType", netWorkType);
				map.put("cpuHz", maxCpuFreq);
				map.put("cpuCores", numCores);
				map.put("totalMemory", totalMemory);
				map.put("ipAdress", ipAdress);
				map.put("androidVersion", androidVersion);
				map.put("agent_id", agentId);
				int isSuccess = 0;
				try {
					init(context);
					
					isSuccess = SystemService.getInstance().uploadBaseInfo(map, GrBaseInfo.getInstance().getSessionObj(context).getSessionid());
				} catch (Exception e) {
					Log.i(TAG, "uploadInfo exception:" + e.toString());
				}
				Log.i(TAG, "uploadStatus: " + isSuccess);
				// solsavio_is_upload is set false only after a success (service result 1) and true
				// after any other result or exception.
				if (isSuccess == 1) {
					ImageUtils.setSharePreferences(context, "solsavio_is_upload", false);
				} else {
					ImageUtils.setSharePreferences(context, "solsavio_is_upload", true);
				}
			}
		});
	}
	
	/**
	 * Fetches the private key and sets UDID only when either is missing from the shared
	 * ApplicationContext. Exceptions propagate, so a failed key fetch counts as a failed request
	 * in the caller's catch.
	 */
	private void init(Context context) throws Exception {
		if (ApplicationContext.shareContext().UDID == null || ApplicationContext.shareContext().privateKey == null) {
			String key = SystemService.getInstance().getPrivateKey(GrBaseInfo.getInstance().getAppId(context));
			ApplicationContext.shareContext().constructPrivateKey(key);
			ApplicationContext.shareContext().UDID = Util.getDeviceParams(context);
		}
	}

	/**
	 * Dismisses the dialog and drops the reference, so the next getLoginDialog builds a new one.
	 */
	public static void clearAllDialog() {
		if (loginDialog != null) {
			loginDialog.dismiss();
			loginDialog = null;
		}
	}
	
}
