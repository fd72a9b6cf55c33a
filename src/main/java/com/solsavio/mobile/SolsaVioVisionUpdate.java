/*
 * Checks the server for a newer game version and turns the answer into an update prompt and a
 * status code for the caller's listener. checkUpdate queries on a new thread and posts an internal
 * code through sendMsg to the handler. The handler's callback either shows a dialog through
 * showUpdate or maps the code to a GRReturnCode value for the listener. Dialog buttons post
 * further codes through the same handler, so every outcome passes through one switch, and
 * startUpdateService builds the save path for an in-app download and starts the download service.
 */
package com.solsavio.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.service.GrVersionUpdateService;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.GrNewAppVersionInfo;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class SolsaVioVisionUpdate 
{
	private static final String TAG = "SolsaVioVisionUpdate"; 

	/**
	 * Static, so it blocks overlapping checks from every instance; it is set before the thread
	 * starts and cleared when the thread ends.
	 */
	private static boolean isDoing = false;

	private Activity context = null;
	private WeakHandler handler = new WeakHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg)
		{
			// 1 means nothing to report: it stays 1 for -65 and for any code the switch does not
			// list, so the listener is not called.
			int result = 1;
			switch (msg.what)
			{
			case 1:
			case 2:                                 //点击立即升级（下载）
				result = GRReturnCode.GR_UPDATESTATUS_RECOMMEND_LOADING;
				break;
			case 3:                                 //点击强制更新，随后退出游戏
				result = GRReturnCode.GR_UPDATESTATUS_FORCES_LOADING;
				break;
			case -70:                               //不需要更新
			case -68:                               //点击取消
			case -67:                               //请求服务器失败
				result = GRReturnCode.GR_UPDATESTATUS_CANCEL_UPDATE;
				break;
			case -65:                               //有新版本，弹出更新提示
				GrNewAppVersionInfo newVersionInfo = (GrNewAppVersionInfo) msg.obj;
				showUpdate(context, newVersionInfo);
				result = 1;
				break;
			}

			if (listener != null && result != 1) // 结果为 1 时不触发回调
			{
				listener.sendEmptyMessage(result);
			}

			// A forced update closes the app only after the listener has been sent its code.
			if (result == GRReturnCode.GR_UPDATESTATUS_FORCES_LOADING) {
				// 退出游戏
				CommonFunctionUtils.exitApp(context);
			}
			return false;
		}
	});
	private SolsaVioCallBackListener.OnCallbackListener listener;

	public SolsaVioVisionUpdate(Activity activity, SolsaVioCallBackListener.OnCallbackListener listener) {
		this.context = activity;
		this.listener = listener;
	}

	public void checkUpdate(final Activity activity, final String userName) {

		if (isDoing)
		{
			Log.i(TAG, "checkUpdte is doing");
			return;
		}
		isDoing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {

				SystemService systemService = new SystemService();
				String gameVersion = CommonFunctionUtils.getSolsavioGameVersion(activity);

				GrNewAppVersionInfo updateInfo = null;

				try {
					// Any exception leaves updateInfo null, which is reported the same way as a
					// missing answer, as code -67.
					updateInfo = systemService.checkAppUpdate(GrBaseInfo.getInstance().getAppId(activity),
							gameVersion, Util.getDeviceParams(activity), userName);

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (updateInfo != null) {
					Log.i(TAG, "update info:" + updateInfo.toString());
					// State 0 means no update; any other state, including ones showUpdate has no
					// dialog for, takes the -65 path.
					if (updateInfo.getState() != 0) {
						SolsaVioVisionUpdate.this.sendMsg(-65, updateInfo);
					} else {
						SolsaVioVisionUpdate.this.sendMsg(-70, "");
					}
				} else {
					SolsaVioVisionUpdate.this.sendMsg(-67, "");
				}
				isDoing = false;
			}
		}).start();

	}

	private void sendMsg(int what, Object obj) {
		// obj carries the version info for -65 and is empty or null for the other codes.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	@SuppressLint("SdCardPath")
	public static void startUpdateService(String update_url, String title, String version, int vercode, Context context) 
	{
		String  cacheDir = "";
		if (!(title == null || title.trim().equals("".trim()))) 
		{
			cacheDir = "";
		}
		// Falls back to /sdcard when the storage path is empty; the download folder is then
		// <storage>/grcommplatform/downapp/.
		String path = Environment.getExternalStorageDirectory().getPath();
		if (path == null || path.equals("")) 
		{
			path = "/sdcard";
		}
		cacheDir = path + "/grcommplatform/downapp/";

		String sdCardPath;
		Intent newIntent = new Intent(context, GrVersionUpdateService.class);
		newIntent.putExtra("url", update_url);
		newIntent.putExtra("name", title);
		// The caller's vercode is sent under the size key; showUpdate passes 0.
		newIntent.putExtra("size", vercode);
		newIntent.putExtra("notifyId", android.os.Process.myPid());
		// With a title, the file name is title_version.apk, e.g. title Game and version 1.2 give
		// .../grcommplatform/downapp/Game_1.2.apk; File.getName keeps only the last path part, so
		// slashes in the title add no subfolders. Without a title, only the folder path is sent.
		if (title == null || title.trim().equals("".trim()))
			sdCardPath = cacheDir;
		else 
		{
			sdCardPath = cacheDir + new File(title + "_" + version + ".apk").getName();
		}
		newIntent.putExtra("sdCardPath", sdCardPath);
		context.startService(newIntent);
	}

	private void showUpdate(final Context context, final GrNewAppVersionInfo newVersionInfo) {

		// State 1 is an optional update opened in an external viewer, 3 a forced one with no
		// cancel button and 2 an optional in-app download; any other state is reported as a
		// cancel.
		if (newVersionInfo.getState() == 1) {

			AlertDialog.Builder adb = new AlertDialog.Builder(context);
			adb.setTitle(GrR.string.gr_update_tip);
			adb.setMessage(newVersionInfo.getMessage());
			adb.setPositiveButton(GrR.string.gr_update_now,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							try {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri
										.parse(newVersionInfo.getUrl()));
								context.startActivity(intent);

							} catch (Exception e) {
								e.printStackTrace();
							}
							// Sent as 1 even when opening the address failed, because it sits
							// outside the try.
							sendMsg(1, null);
						}
					});
			adb.setNegativeButton(GrR.string.gr_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendMsg(-68,
									null);
						}
					});
			AlertDialog dialog = adb.show();
			dialog.setCanceledOnTouchOutside(false);
		}

		else if (newVersionInfo.getState() == 3) {
			
			AlertDialog.Builder adb = new AlertDialog.Builder(context);
			adb.setTitle(GrR.string.gr_important_update);
			adb.setMessage(newVersionInfo.getMessage());
			adb.setPositiveButton("立即升级",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri
										.parse(newVersionInfo.getUrl()));
								context.startActivity(intent);
								// Sent only after the viewer started; if startActivity throws, no
								// code is posted and the app keeps running.
								sendMsg(3, null);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			AlertDialog dialog = adb.show();
			dialog.setCanceledOnTouchOutside(false);
		} else if (newVersionInfo.getState() == 2) {
			AlertDialog.Builder adb = new AlertDialog.Builder(context);
			adb.setTitle(GrR.string.gr_update_tip);
			adb.setMessage(newVersionInfo.getMessage());
			adb.setPositiveButton(GrR.string.gr_update_now,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							ToastUtils.toastShow(context, "开始下载...");

							SolsaVioVisionUpdate.this.sendMsg(2, null);
							String gameName = newVersionInfo.getGame_name();

							// Replaces a numeric part of the game name with fixed text before it
							// becomes the file name; only the first matching rule applies.
							if (gameName.contains("666")) {
								gameName = gameName.replace("666", "西游");
							}
							else if(gameName.contains("777"))
							{
								gameName = gameName.replace("777", "封神");
							}
							startUpdateService(newVersionInfo.getUrl(),
									gameName,
									newVersionInfo.getGame_version(), 0,
									context);
						}
					});
			adb.setNegativeButton(GrR.string.gr_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendMsg(-68,
									null);
						}
					});
			AlertDialog dialog = adb.show();
			dialog.setCanceledOnTouchOutside(false);
		} else {
			// Unknown states report a cancel, so the listener still receives a result.
			sendMsg(-68, null);
		}

	}
}
