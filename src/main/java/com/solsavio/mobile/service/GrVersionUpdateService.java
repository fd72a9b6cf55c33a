/*
 * Started service that downloads the file at the "url" extra on a new thread and then opens the
 * package installer on it. A "sdCardPath" ending in "/" is taken as a folder and gets update.apk;
 * any other path is the file itself. After each run the service stops itself with its startId,
 * whether or not the download worked. It returns START_NOT_STICKY, so it is not restarted after
 * being killed.
 */
package com.solsavio.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.solsavio.mobile.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new game package (extras "url" and "sdCardPath") and opens the installer when it is
 * complete.
 */
public class GrVersionUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent carries no extras, so this start ends at once.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra("url");
		String sdCardPath = intent.getStringExtra("sdCardPath");
		// For example, "/sdcard/game/" becomes /sdcard/game/update.apk, while "/sdcard/game.apk"
		// is used as given.
		final File file = sdCardPath.endsWith("/") ? new File(sdCardPath, "update.apk") : new File(sdCardPath);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (download(url, file)) {
					install(file);
				}
				// stopSelf(startId) stops the service only if no later start arrived, so an
				// overlapping second download keeps running.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			// Missing parent folders are created before the file is opened for writing.
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
			// Reached only after the whole body is copied; any exception is logged, returns false,
			// and the install is skipped.
			return true;
		} catch (Exception e) {
			Log.e("solsavio", "version update download failed: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void install(File file) {
		Uri uri = Uri.fromFile(file);
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is needed to start an activity from a service, and the read grant lets the
		// installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (Exception e) {
			Log.e("solsavio", "cannot open the installer: " + e);
		}
	}
}
