/*
 * Checks the server for a newer app version and drives the update prompt. checkUpdate runs the
 * query on a thread pool and posts an internal code to mHandler; the handler translates most codes
 * into listener result codes, while the new-version code opens showUpdate instead. showUpdate
 * picks forced or optional handling from the version state, records that state under the
 * solsavio_sdkversion_update_state preference, and may start GrVersionUpdateService to download
 * into an external-storage folder. A static flag keeps checks from overlapping across instances.
 */
package com.solsavio.gamesdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.solsavio.gamesdk.base.CommonFunctionUtils;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.model.GrNewAppVersionInfo;
import com.solsavio.gamesdk.net.service.SystemService;
import com.solsavio.gamesdk.service.GrUpdateTextHelp;
import com.solsavio.gamesdk.service.GrVersionUpdateService;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.gamesdk.utils.ImageUtils;
import com.solsavio.mobile.status.GrBaseInfo;

import java.io.File;
import java.io.IOException;

/**
 * 版本更新文件
 */
public class SolsaVioVisionUpdate {

	private static final String TAG = "SolsaVioVisionUpdate";

	private Context mContext = null;

	/**
	 * Static, so it is shared by every instance; set before the background query starts and
	 * cleared when it finishes, so a second checkUpdate in between just returns.
	 */
	private static boolean isDoing; // 是否正在请求数据

	private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 1 means nothing to report; any other value is forwarded to mListener.
			int backCode = 1;

			// translate internal message codes into listener result codes
			switch (msg.what) {
			// Mapping: -70 (no update) to -200, -69 to -201, -68 (declined) to -202, -67 (failed
			// check) to -203, -64 (forced confirm) to -204, -63 (download started) to -205; -65
			// shows the prompt and reports nothing.
			case -70:
				backCode = -200;
				break;
			case -69:
				backCode = -201;
				break;
			case -68:
				backCode = -202;
				break;
			case -67:
				backCode = -203;
				break;
			case -65:
				GrNewAppVersionInfo newVersionInfo = (GrNewAppVersionInfo) msg.obj;
				// Uses the context from the constructor, not the one passed to checkUpdate.
				showUpdate(mContext, newVersionInfo);
				break;
			case -64:
				backCode = -204;
				break;
			case -63:
				backCode = -205;
				break;
			default:
				break;
			}
			if (mListener != null && backCode != 1) {
				mListener.sendEmptyMessage(backCode);
			}
			// After the listener hears -204, which follows the forced-update confirm, the app is
			// exited.
			if (backCode == -204) {
				CommonFunctionUtils.exitApp(mContext);
			}

			return false;
		}
	});
	private SolsaVioCallBackListener.OnCallbackListener mListener;

	public SolsaVioVisionUpdate(Context context, SolsaVioCallBackListener.OnCallbackListener lis) {
		this.mContext = context;
		this.mListener = lis;
	}

	public void checkUpdate(final Context context) {

		if (isDoing) {
			Log.i(TAG, "checkUpdate is doing");
			return;
		}
		isDoing = true;

		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				String currentVersion = GrPlatform.sharedInstance().getVersion();
				String agentId = CommonFunctionUtils.getAgentId(context);
				String siteId = CommonFunctionUtils.getSiteId(context);
				GrNewAppVersionInfo info = null;
				try {
					String appId = GrBaseInfo.getInstance().getAppId(context);
					info = SystemService.getInstance().checkAppUpdate(appId,
							currentVersion, agentId, siteId,
							context.getPackageName());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// A null info, from a thrown exception or a null return, reports -67; state 0
				// records 0 in preferences and reports -70; any other state goes to showUpdate via
				// -65.
				if (info != null) {
					if (info.getState() != 0) {
						sendMsg(-65, info);
					} else {
						ImageUtils.setSharePreferences(context,
								"solsavio_sdkversion_update_state", 0);
						sendMsg(-70, "");
					}
				} else {
					sendMsg(-67, "");
				}
				// Cleared only after the result is posted, so a new check cannot start until this
				// one has reported.
				isDoing = false;
			}
		});
	}

	/**
	 * Posting through mHandler moves the handling, including any dialog, onto the handler's thread
	 * rather than the pool thread.
	 */
	private void sendMsg(int msgWhat, Object msgObject) {
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = msgObject;
		mHandler.sendMessage(msg);
	}

	// 开始自定义更新
	@SuppressLint("SdCardPath")
	public static void startUpdateService(String strUrl, String strFileName,
			int softsize, Context context) {
		String name = "";
		if (!(strFileName == null || strFileName.trim().equals(name.trim()))) {
			name = strFileName;
		}

		Intent inService = new Intent(context, GrVersionUpdateService.class);

		inService.putExtra("url", strUrl);
		inService.putExtra("name", name);
		inService.putExtra("size", softsize);
		inService.putExtra("notifyId", android.os.Process.myPid());
		String path = Environment.getExternalStorageDirectory().getPath();
		// Falls back to /sdcard when the external storage path is empty.
		if (path == null || path.equals("")) {
			path = "/sdcard";
		}
		String sdCardPath = path + "/grcommplatform/downapp/";
		if (!(strFileName == null || strFileName.trim().equals(""))) {
			// A nonblank name must resolve inside the download folder: game.apk passes as
			// .../grcommplatform/downapp/game.apk, while ../game.apk resolves to the parent and
			// the method returns without starting the service.
			if (!isInsideFolder(sdCardPath, strFileName)) {
				Log.i(TAG, "update file name is outside the download folder");
				return;
			}
			inService.putExtra("sdCardPath", sdCardPath + strFileName);
		} else {
			// With no file name the folder path itself is passed.
			inService.putExtra("sdCardPath", sdCardPath);
		}

		context.startService(inService);
	}

	private static boolean isInsideFolder(String folder, String fileName) {
		try {
			String folderPath = new File(folder).getCanonicalPath();
			String filePath = new File(folder, fileName).getCanonicalPath();
			// The trailing separator stops a sibling such as downapp2 from matching by prefix and
			// also rejects the folder itself; an IOException also counts as outside.
			return filePath.startsWith(folderPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void showUpdate(final Context context,
			final GrNewAppVersionInfo newVersionInfo) {
		final String filename = newVersionInfo.getFilename();
		final String message = newVersionInfo.getMessage();
		String filesize = String.valueOf(newVersionInfo.getSoftsize());
		GrUpdateTextHelp.formatSize(newVersionInfo.getSoftsize());
		AlertDialog.Builder builder;
		// State 2 is a forced update: the dialog cannot be dismissed by back key or outside touch,
		// and confirming opens the version URL with a VIEW intent then sends -64, which ends with
		// the app exiting.
		if (newVersionInfo.getState() == 2) {
			// 强制更新
			ImageUtils.setSharePreferences(context,
					"solsavio_sdkversion_update_state",
					2);
			builder = new AlertDialog.Builder(context);
			builder.setTitle(GRR.string.solsavio_update_tip);
			builder.setMessage(message);

			builder.setPositiveButton(GRR.string.solsavio_show_ensure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							try {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(newVersionInfo
										.getUrl());
								intent.setData(content_url);
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							sendMsg(-64, null);
						}
					});

			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// Consuming the back key keeps the forced dialog open.
						return true;
					}
					return false;
				}
			});

			builder.show().setCanceledOnTouchOutside(false);
		} else if (newVersionInfo.getState() == 1) {
			// 自选更新
			ImageUtils.setSharePreferences(context,
					"solsavio_sdkversion_update_state",
					1);
			// State 1 is optional: on Wi-Fi the download starts at once without asking, reports
			// -63 and resets the stored state to 0; otherwise a dialog asks first.
			boolean isWifiNetWork = CommonFunctionUtils.isWifiNetWork(context);
			if (isWifiNetWork) {
				sendMsg(-63, null);
				ToastUtils.toastShow(context, message);
				startUpdateService(newVersionInfo.getUrl(),
						newVersionInfo.getFilename(),
						newVersionInfo.getSoftsize(), context);
				ImageUtils.setSharePreferences(context,
						"solsavio_sdkversion_update_state",
						0);
			} else {
				builder = new AlertDialog.Builder(context);
				builder.setTitle(GRR.string.solsavio_update_tip);
				builder.setMessage(GRR.string.solsavio_update_not_wifi_tip);

				builder.setPositiveButton(GRR.string.solsavio_show_ensure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sendMsg(-63,
										null);
								ToastUtils.toastShow(context, message);
								startUpdateService(newVersionInfo.getUrl(),
										newVersionInfo.getFilename(),
										newVersionInfo.getSoftsize(), context);
								ImageUtils.setSharePreferences(context,
										"solsavio_sdkversion_update_state",
										0);
							}
						});
				// Both the cancel button and cancelling the dialog reset the stored state to 0 and
				// report -68.
				builder.setNegativeButton(GRR.string.solsavio_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ImageUtils.setSharePreferences(context,
										"solsavio_sdkversion_update_state",
										0);
								sendMsg(-68,
										null);
							}
						});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ImageUtils.setSharePreferences(context,
								"solsavio_sdkversion_update_state",
								0);
						sendMsg(-68, null);
					}
				});
				builder.show().setCanceledOnTouchOutside(false);
			}

		} else {
			// Any state other than 1 or 2 is reported like no update, through -70.
			sendMsg(-70, null);
		}
	}

}
