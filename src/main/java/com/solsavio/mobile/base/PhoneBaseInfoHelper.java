package com.solsavio.mobile.base;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the device facts sent with the device report and the role data.
 */
public class PhoneBaseInfoHelper {

	/**
	 * "WIFI", the mobile network's subtype name (e.g. "LTE"), or "" when offline.
	 */
	public static String getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated the same as being offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// Every connected type other than Wi-Fi reports its subtype name.
		return info.getSubtypeName();
	}

	/**
	 * The highest CPU frequency in kHz, "" when the system does not tell it.
	 */
	public static String getMaxCpuFreq() {
		String freq = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		// The value is in kHz, for example "2841600". It is null when the file is unreadable or
		// empty, and both cases become "".
		return freq == null ? "" : freq.trim();
	}

	public static int getNumCores() {
		// This counts the processors available to the VM, which can differ from the physical core
		// count.
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * The total memory in bytes.
	 */
	public static String getTotalMemory(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo(memoryInfo);
		// totalMem is a long; concatenating it with "" turns it into its decimal string.
		return memoryInfo.totalMem + "";
	}

	/**
	 * {kernel version, Android version}
	 */
	public static String[] getSysVersion(Context context) {
		return new String[]{System.getProperty("os.version"), Build.VERSION.RELEASE};
	}

	/**
	 * The processor's name from /proc/cpuinfo, or the board's hardware name.
	 */
	public static String getCpuName(Context context) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The first line starting with either key wins. A line without ':' makes indexOf
				// return -1, so the whole line is returned trimmed.
				if (line.startsWith("Hardware") || line.startsWith("model name")) {
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
		} catch (IOException e) {
			// fall back to the build's hardware name
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
		// Also reached when no line matches or the file cannot be read.
		return Build.HARDWARE;
	}

	/**
	 * The baseband (radio) version, "" when unknown.
	 */
	public static String getBaseband_Ver() {
		String radio = Build.getRadioVersion();
		return radio == null ? "" : radio;
	}

	private static String readFirstLine(String path) {
		// Checking readability first avoids an exception for a missing file.
		if (!new File(path).canRead()) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			return reader.readLine();
		} catch (IOException e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}
}
