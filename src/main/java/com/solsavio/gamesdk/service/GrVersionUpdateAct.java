/*
 * Runs one file download and mirrors its progress in a status-bar notification built from a custom
 * layout. init stores the request, builds the notification views and a main-looper handler, and
 * registers four download callbacks. It then hands the URL and path to GrCheckEnvironment, whose
 * returned session id becomes updateTaskId. Each callback ignores events whose session id differs
 * from updateTaskId and turns the rest into messages carrying a status in arg1 and a percent in
 * arg2. The handler redraws or cancels the notification on the main thread; on the finished status
 * it rewrites the broadcast intent with the file path and calls install on the downloaded file.
 */
package com.solsavio.gamesdk.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.solsavio.gamesdk.base.CommonFunctionUtils;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.WeakHandler;

import java.io.File;
import java.util.Date;

public class GrVersionUpdateAct {

	private String mUrl = null;
	private String mPath = null;
	private int notifyId;
	private String name;
	private long size;
	private int startId;
	private WeakHandler handler;
	private Context applicationContext;
	private int updateTaskId;
	private NotificationManager notifyManager;
	private Service service;
	private GrUpdateHandler updateHandler;
	private RemoteViews remoteViews;
	/**
	 * One Notification object is reused for every notify call; its content intent, view, icon and
	 * flags are first filled in by updateProgress.
	 */
	private Notification notification = new Notification();
	/**
	 * Stays null until the first downloading message builds it; the finished branch calls putExtra
	 * on it, so a downloading message must be handled before the finished one.
	 */
	private Intent intent;
	/**
	 * Estimated from the percent rather than counted, e.g. size 2000000 at 45 percent gives
	 * 2000000 * 45 / 100 = 900000.
	 */
	private long reciveLength;
	/**
	 * These status codes travel in Message.arg1, and the percent travels in arg2.
	 */
	private static final int STATUS_DOWNLOADING = 1;
	private static final int STATUS_DOWNLOAD_FINISHED = 2;
	private static final int STATUS_DOWNLOAD_STOP = -1;
	private final String TAG="GrVersionUpdateAct";
	/**
	 * 
	 * @param url
	 *            下载地址
	 * @param sdCardPath
	 *            文件保存路径
	 * @param name
	 *            文件名字
	 * @param size
	 *            文件大小
	 * @param notifyId
	 *            通知Id
	 * @param startId
	 *            封装后的Intent中的ID
	 */
	public int init(String url, String sdCardPath, String name, int size,
			int notifyId, int startId, Service service) {
		// A null or empty URL returns -1 before any field, handler or notification is set up.
		if (TextUtils.isEmpty(url)) {
			return STATUS_DOWNLOAD_STOP;
		}

		this.mUrl = url;

		this.mPath = sdCardPath;

		this.name = name;

		this.size = size;

		this.applicationContext = service.getApplicationContext();

		this.notifyId = notifyId;

		this.startId = startId;

		Log.d("WdVersionUpdateAct's serviceId", String.valueOf(startId));

		this.service = service;

		notifyManager = (NotificationManager) applicationContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Clears any notification already shown under this id before a new download reuses it.
		notifyManager.cancel(notifyId);

		// The order matters: the handler must exist before startUpdate calls sendMessage, and the
		// inner init must create updateHandler before startUpdate passes it to GrCheckEnvironment.
		createRemoteViews(applicationContext);

		createHandler();

		init();

		Log.i("WdVersionUpdateAct", "begins request data!");

		// The returned session id is what GrVersionUpdateService stores against the notification
		// id.
		return startUpdate();
	}

	private int startUpdate() {
		// The id returned here is the one every registered callback compares its session id
		// against.
		updateTaskId = GrCheckEnvironment.getInstance().startUpdate(mUrl,
				mPath, false, null, updateHandler, applicationContext);
		Log.d("WdVersionUpdateAct", "startUpdate sessionId:" + updateTaskId);
		// Posts 0 percent at once so the notification appears and its intent is built before any
		// real progress arrives.
		sendMessage(STATUS_DOWNLOADING, 0);
		return updateTaskId;
	}
	
	/**
	 * Registers four listeners on one GrUpdateHandler; each setCallBackListener call passes a
	 * different callback interface.
	 */
	private void init() {
		updateHandler = new GrUpdateHandler();

		updateHandler.setCallBackListener(new GrUpdateHandler.SuccesCallback() {
			@Override
			public void callback(int sessionid, int isCancel) {
				if (sessionid != updateTaskId) {
					return;
				}
				// Posts the finished status first, then releases the connection for this session.
				sendMessage(STATUS_DOWNLOAD_FINISHED, 100);
				stopUpdate();
			}
		});

		updateHandler
				.setCallBackListener(new GrUpdateHandler.HttpCreateConnectionCallback() {

					@Override
					public void callback(int sessionid, int responseCode) {
						// A response code of 0 is ignored; any other code stops the download and
						// removes the notification.
						if (responseCode == 0 || sessionid != updateTaskId) {
							return;
						}
						sendMessage(STATUS_DOWNLOAD_STOP, 0);
					}
				});

		updateHandler
				.setCallBackListener(new GrUpdateHandler.ExceptionCallback() {

					@Override
					public void callback(int sessionid, int exceptionId,
							Exception e) {
						// Events with exceptionId 0 are ignored, like events from other sessions.
						if (sessionid != updateTaskId || exceptionId == 0) {
							return;
						}
						sendMessage(STATUS_DOWNLOAD_STOP, 0);
					}
				});

		updateHandler
				.setCallBackListener(new GrUpdateHandler.OnlyPercentCallback() {
					@Override
					public void callback(int sessionid, int percent) {
						Log.d(TAG, "OnlyPercentCallback: "+percent);
						if (sessionid != updateTaskId) {
							return;
						}
						sendMessage(STATUS_DOWNLOADING, percent);
					}
				});
	}
	
	private void stopUpdate() {
		// Failures while releasing the connection are only printed, so the finished callback still
		// returns normally.
		try {
			GrCheckEnvironment.getInstance().clearUrlConnection(updateTaskId,
					updateHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private RemoteViews createRemoteViews(Context context) {
		// Built once and reused, so the title and timestamp are set only on the first call.
		if (remoteViews == null) {
			remoteViews = new RemoteViews(context.getPackageName(), GRR.layout.solsavio_version_update);
			//设置文字
			remoteViews.setTextViewText(GRR.id.solsavio_title, CommonFunctionUtils.getAppName(context) + context.getString(
					GRR.string.solsavio_version_update_loading,
					TextUtils.isEmpty(name) ? "" : name));
			remoteViews.setViewVisibility(GRR.id.solsavio_progress_tip, View.VISIBLE);
			//设置进度条
			remoteViews.setProgressBar(GRR.id.solsavio_version_update, 100, 0, false);
			long timestamp = System.currentTimeMillis();
			Date date = new Date(timestamp);
			// Shows a clock time when the timestamp falls today, otherwise a date, both in the
			// device's formats.
			String dateXing = DateUtils.isToday(timestamp) ? DateFormat
					.getTimeFormat(context).format(date) : DateFormat
					.getDateFormat(context).format(date);
			remoteViews.setTextViewText(GRR.id.solsavio_time, dateXing);
		}
		return remoteViews;
	}

	/**
	 * arg1 carries the status and arg2 the percent, read by the switch in createHandler.
	 */
	private void sendMessage(int arg1, int arg2) {
		Message message = new Message();
		message.arg1 = arg1;
		message.arg2 = arg2;
		handler.sendMessage(message);
	}

	private void updateProgress() {
		// The first call builds the intent and PendingIntent and leaves the text alone; only later
		// calls refresh the size text.
		if (intent == null) {
			intent = new Intent(applicationContext,
					GrVersionUpdateNotify.class);
			intent.setAction(GrVersionUpdateNotify.NOTIFY_ACTION);
			intent.putExtra("nd2snsNotifyId", notifyId);
			intent.putExtra("nd2snsSessionid", updateTaskId);
			intent.putExtra("nd2downfinishFlag", false);
			intent.putExtra("nd2startId", startId);
			
			// The request code is notifyId, so the finished branch's getBroadcast with the same
			// code and FLAG_UPDATE_CURRENT replaces these extras.
			notification.contentIntent = PendingIntent.getBroadcast(applicationContext,
					notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentView = remoteViews;
			notification.icon = GRR.drawable.solsavio_bbs_logo;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}else{
			Log.d("GrVersionUpdateAct", "updateProgress else");
			updateProgressText(applicationContext);
		}
		Log.i("GrVersionUpdateAct", "updateProgress reciveLength : " + reciveLength);

	}
	
	@SuppressLint("StringFormatMatches")
	private void updateProgressText(Context context) {
		String progressText;
		// A size of 0 means the total is unknown, so only the received amount is shown; otherwise
		// both received and total are shown.
		if (size == 0) {
			progressText = String.format(context.getString(GRR.string.solsavio_version_download_progress_2), GrUpdateTextHelp.formatSize(reciveLength));
		} else {
			progressText = String.format(context.getString(GRR.string.solsavio_version_download_progress), GrUpdateTextHelp.formatSize(reciveLength), GrUpdateTextHelp.formatSize(size));
		}

		remoteViews.setViewVisibility(GRR.id.solsavio_progress_tip, View.VISIBLE);
		remoteViews.setTextViewText(GRR.id.solsavio_progress_tip, progressText);
	}
	
	private WeakHandler createHandler() {
		handler = new WeakHandler(Looper.getMainLooper(),
				new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						switch (msg.arg1) {
						case STATUS_DOWNLOADING:// 正在下载
							// Turns the percent into an estimated byte count for
							// updateProgressText, e.g. size 500 at 20 percent gives 100.
							reciveLength = (size * msg.arg2) / 100;
							createRemoteViews(applicationContext);
							remoteViews.setProgressBar(
									GRR.id.solsavio_version_update, 100, msg.arg2,
									false);
							updateProgress();
							// If GrCheckEnvironment has no connection for this session, the
							// notification is cancelled instead of re-posted, so a late progress
							// message does not bring it back.
							if (GrCheckEnvironment.getInstance()
									.getURLConnection(updateTaskId) == null) {
								notifyManager.cancel(notifyId);
							} else {
								notifyManager.notify(notifyId, notification);
							}
							break;
						case STATUS_DOWNLOAD_STOP:// 下载停止
							notifyManager.cancel(notifyId);
							Log.i("WdVersionUpdateAct", "stop service");
							break;
						case STATUS_DOWNLOAD_FINISHED:// 下载完成
							// Cancels the progress notification, then posts it again with the
							// finished title, a full bar and no size text.
							notifyManager.cancel(notifyId);
							remoteViews.setTextViewText(
									GRR.id.solsavio_title,
									CommonFunctionUtils.getAppName(applicationContext)
											+ applicationContext.getString(
													GRR.string.solsavio_version_update_loaded,
													name == null ? "" : name));
							remoteViews.setProgressBar(
									GRR.id.solsavio_version_update, 100, 100, false);
							remoteViews.setViewVisibility(
									GRR.id.solsavio_progress_tip, View.GONE);
							// The finished flag and file path let GrVersionUpdateNotify install
							// the file when the notification is tapped.
							intent.putExtra("nd2snsNotifyId", notifyId);
							intent.putExtra("nd2snsSessionid", updateTaskId);
							intent.putExtra("nd2downfinishFlag", true);
							intent.putExtra("nd2startId", startId);
							intent.putExtra("nd2appFilePath",
									GrCheckEnvironment.getInstance().getFilePath(
											updateTaskId));
							notification.contentIntent = PendingIntent
									.getBroadcast(applicationContext, notifyId,
											intent,
											PendingIntent.FLAG_UPDATE_CURRENT);
							notification.icon = GRR.drawable.solsavio_bbs_logo;
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							notifyManager.notify(notifyId, notification);
							// Installation also starts right away, without waiting for a tap.
							CommonFunctionUtils.install(new File(
									GrCheckEnvironment.getInstance().getFilePath(updateTaskId)), applicationContext);
							break;
						}
						// Returning false reports the message as not fully handled by this
						// callback.
						return false;
					}
				});
		return handler;
	}
}
