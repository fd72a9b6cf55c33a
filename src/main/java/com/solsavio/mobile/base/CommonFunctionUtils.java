package com.solsavio.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Helpers shared by the mobile UI: the package's channel config, the game version, the network and
 * installed apps.
 */
public class CommonFunctionUtils {

	/**
	 * Filled on the first getConfig call and kept for the life of the process, even when the file
	 * was missing.
	 */
	private static Properties config;

	/**
	 * Does nothing for null or an already hidden dialog, so calling it twice is harmless.
	 */
	public static void cancelDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Closes the activity and ends the process.
	 */
	public static void exitApp(Context context) {
		// Only an Activity can be finished; any other context goes straight to ending the process.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		// Kills this process at once, so callers cannot count on code after exitApp running.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The channel config the package was built with: assets/solsavio_config.ini with the keys
	 * agent_id, site_id and corps_id. Without the file every id is "0".
	 */
	private static synchronized Properties getConfig(Context context) {
		// The method is synchronized, so two threads cannot both load the file and replace each
		// other's result.
		if (config == null) {
			Properties properties = new Properties();
			try {
				// A missing asset throws IOException here, which is caught below and leaves the
				// properties empty.
				InputStream in = context.getAssets().open("solsavio_config.ini");
				try {
					properties.load(in);
				} finally {
					// Closed in finally so the stream is released even when load throws.
					in.close();
				}
			} catch (IOException e) {
				// no channel config in this package
			}
			// Stored even when empty, so a missing file is not retried and every id falls back to
			// "0".
			config = properties;
		}
		return config;
	}

	/**
	 * The channel (agent) id of this package.
	 */
	public static String getConfigIni(Context context) {
		// trim drops trailing spaces that Properties keeps, e.g. a line "agent_id=12 " gives "12".
		return getConfig(context).getProperty("agent_id", "0").trim();
	}

	public static String getAgentId(Context context) {
		// Same value as getConfigIni, read from agent_id.
		return getConfigIni(context);
	}

	public static String getSiteId(Context context) {
		// Same "0" default and trimming as agent_id.
		return getConfig(context).getProperty("site_id", "0").trim();
	}

	public static String getCorpsId(Context context) {
		return getConfig(context).getProperty("corps_id", "0").trim();
	}

	/**
	 * The game's version name, "" when it cannot be read.
	 */
	public static String getSolsavioGameVersion(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName is null when the manifest sets none; this returns "" then.
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The Wi-Fi address in dotted form, "0.0.0.0" when there is none.
	 */
	public static String getStringIPAdress(Context context) {
		int ip = 0;
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
			ip = wifiManager.getConnectionInfo().getIpAddress();
		}
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/**
	 * A dotted IPv4 address as a number, e.g. "1.2.3.4" gives 16909060; 0 when it is malformed.
	 */
	public static long ip2int(String ip) {
		// split drops trailing empty parts, so "1.2.3." has three parts and gives 0, as does null.
		String[] parts = ip == null ? new String[0] : ip.split("\\.");
		if (parts.length != 4) {
			return 0;
		}
		long result = 0;
		try {
			for (String part : parts) {
				// Each part is cut to 8 bits with no range check, so "256" counts as 0 and "-1" as
				// 255.
				result = (result << 8) | (Integer.parseInt(part) & 0xFF);
			}
		} catch (NumberFormatException e) {
			// An empty or non-numeric part, as in "1..2.3", also gives 0.
			return 0;
		}
		return result;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Only used to probe; NameNotFoundException means the package is not found.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that exists but is not connected also gives false.
		return info != null && info.isConnected();
	}
}
