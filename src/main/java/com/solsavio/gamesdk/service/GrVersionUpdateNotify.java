/*
 * Handles taps on the download notification posted by GrVersionUpdateAct. For the matching action
 * it reads the notification id, session id, finished flag and file path from the extras, releases
 * that session's connection and cancels the notification. It installs the file when the download
 * had finished, then drops the notification id from GrVersionUpdateService.sessionIds.
 */
package com.solsavio.gamesdk.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solsavio.gamesdk.base.CommonFunctionUtils;

import java.io.File;

public class GrVersionUpdateNotify extends BroadcastReceiver {

    public static final String NOTIFY_ACTION = "android.intent.gr.sns.commplatform.versionupdate.notify";

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context.getApplicationContext();
        if (intent.getAction().equals(NOTIFY_ACTION)) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Log.i("GrVersionUpdateNotify", "GrVersionUpdateNotify receive");
            int notifyId = 0;
            int sessionId = 0;
            boolean downfinishFlag = false;
            String appFilePath = null;
            try {
                notifyId = intent.getIntExtra("nd2snsNotifyId", 0);
                sessionId = intent.getIntExtra("nd2snsSessionid", 0);
                downfinishFlag = intent.getBooleanExtra("nd2downfinishFlag",
                        false);
                appFilePath = intent.getStringExtra("nd2appFilePath");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("GrVersionUpdateNotify", notifyId + "|" + sessionId + "|"
                    + downfinishFlag + "|" + appFilePath);
            // 0 is the default when the extra is missing, so such broadcasts do nothing.
            if (notifyId == 0) {
                return;
            }
            // Runs for finished and unfinished downloads alike, before the notification is
            // removed.
            GrCheckEnvironment.getInstance().clearUrlConnection(sessionId, null);
            notificationManager.cancel(notifyId);
            // Installs only when the finished flag is set and the path is not blank after
            // trimming.
            if (downfinishFlag && appFilePath != null
                    && !appFilePath.trim().equals("".trim())) {
                CommonFunctionUtils.install(new File(appFilePath), context);
            }
            GrVersionUpdateService.sessionIds.remove(notifyId);
            System.gc();
        }
    }

}
