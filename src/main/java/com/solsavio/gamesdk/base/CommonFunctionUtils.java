package com.solsavio.gamesdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The mobile helpers (channel config, game version, network, installed apps) plus what the gamesdk
 * UI needs besides: the app's name and version, Wi-Fi, installing a downloaded update.
 */
public class CommonFunctionUtils extends com.solsavio.mobile.base.CommonFunctionUtils {

	/**
	 * Static, so one tap time is shared by every caller of this class; 0 lets the first call
	 * through.
	 */
	private static long lastClickTime;

	/**
	 * The gamesdk's own guard against a second tap within 500 ms. It keeps its own time apart from
	 * GrAPI's, so a call that GrAPI has just let through is not dropped here as a second tap.
	 */
	public static synchronized boolean isFastDoubleClick(Context context) {
		long time = System.currentTimeMillis();
		// A rejected tap does not move lastClickTime. Example: taps at 0, 400 and 800 ms pass, are
		// rejected and pass, since 800 is measured from 0.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * The host application's label, "" when it cannot be read.
	 */
	public static String getAppName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			// Concatenating with "" turns the CharSequence label into a String.
			return "" + packageManager.getApplicationLabel(applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The game's version as sent to the server.
	 */
	public static String getVersion(Context context) {
		return getSolsavioGameVersion(context);
	}

	public static boolean isWifiNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both count as not Wi-Fi.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Opens the system installer on a downloaded package.
	 */
	public static void install(File file, Context context) {
		// Below Android 7.0 this plain file Uri is handed to the installer as is.
		Uri uri = Uri.fromFile(file);
		// From Android 7.0 on another app may not be handed a file:// Uri
		if (Build.VERSION.SDK_INT >= 24) {
			// The authority must match a FileProvider declared in the manifest as
			// "<package>.fileprovider", or this throws.
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-Activity context start the installer; the read grant lets it open
		// the content Uri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
