/*
 * Service that starts one download per start command and remembers which session belongs to each
 * notification id. onStart reads the URL, path, name, size and notification id from the intent,
 * initialises the control center with the app id and key, and clears any earlier session stored
 * for that notification id. It then posts a message to a main-looper handler that creates a
 * GrVersionUpdateAct and records the session id it returns. Any exception thrown during onStart
 * stops the service.
 */
package com.solsavio.gamesdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.solsavio.gamesdk.GrControlCenter;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;

import java.util.HashMap;

public class GrVersionUpdateService extends Service {

    private WeakHandler handler;
    /**
     * Lock object that makes calls to stop run one at a time.
     */
    static final Object object = new Object();

    /**
     * Maps a notification id to its download session id; GrVersionUpdateNotify removes entries,
     * and a new put for the same id overwrites the old session.
     */
    public static HashMap<Integer, Integer> sessionIds = new HashMap<Integer, Integer>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
            String url = intent.getStringExtra("url");
            String sdCardPath = intent.getStringExtra("sdCardPath");
            String name = intent.getStringExtra("name");
            int size = intent.getIntExtra("size", 0);
            // -1 is used when the intent has no notification id.
            int notifyId = intent.getIntExtra("notifyId", -1);

            GrAppInfo appinfo = new GrAppInfo();
            appinfo.setCtx(GrVersionUpdateService.this);
            appinfo.setAppId(GrBaseInfo.getInstance().getAppId(GrVersionUpdateService.this));
            appinfo.setAppKey(GrBaseInfo.getInstance().getAppKey(GrVersionUpdateService.this));
            GrControlCenter.getInstance().inital(appinfo);

            Context context =  GrVersionUpdateService.this;
            // Releases an earlier download shown under the same notification id before a new one
            // starts.
            cancelPreDown(context, notifyId);
            startUpdate(url, sdCardPath, name, size, notifyId, startId,
                    GrVersionUpdateService.this);
        } catch (Exception e) {
            stopSelf();
        }
    }
    
    private void cancelPreDown(Context context, int notifyId) {
        Log.i("cancelPreDown", String.valueOf(notifyId));
        if (sessionIds != null && !sessionIds.isEmpty()) {
            // Entries equal to 0 are skipped, as are missing ones.
            if(sessionIds.get(notifyId) != null && sessionIds.get(notifyId) != 0){
                GrCheckEnvironment.getInstance().clearUrlConnection(sessionIds.get(notifyId), null);
            }
        }
    }

    private void startUpdate(final String url, final String path, final String name,
            final int size, final int notifyId, final int startId,
            final Context context) {
        initHandler(url, path, name, size, notifyId, startId, context);
        // An empty message is enough, because the callback reads everything it needs from the
        // captured parameters.
        handler.sendMessage(new Message());
    }

    private void initHandler(final String url, final String path, final String name,
            final int size, final int notifyId, final int startId,
            final Context context) {
        // Each start command replaces this handler, so it holds only the latest request's
        // parameters.
        handler = new WeakHandler(Looper.getMainLooper(),
                new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {

                        GrVersionUpdateAct updateAct = new GrVersionUpdateAct();
                        int sessionId = updateAct.init(url, path, name, size,
                                notifyId, startId, GrVersionUpdateService.this);
                        // Stores the session id, or -1 when init rejected an empty URL.
                        sessionIds.put(notifyId, sessionId);
                        return false;
                    }
                });
    }

    /**
     * stopSelfResult stops the service only if startId is the most recent start id it received.
     */
    public static void stop(Service service, int startId) {
        synchronized (object) {
            try {
                service.stopSelfResult(startId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
