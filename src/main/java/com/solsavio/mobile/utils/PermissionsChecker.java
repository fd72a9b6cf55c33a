package com.solsavio.mobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Tells which of the SDK's runtime permissions are still missing.
 */
public class PermissionsChecker {
	private final Context context;

	public PermissionsChecker(Context context) {
		// The application context keeps the checker from holding an Activity alive.
		this.context = context.getApplicationContext();
	}

	/**
	 * @return the first permission that is not granted, or null when all are granted
	 */
	public String lacksPermissions(String... permissions) {
		// Checked in the given order. An empty list returns null.
		for (String permission : permissions) {
			if (lacksPermission(permission)) {
				return permission;
			}
		}
		return null;
	}

	private boolean lacksPermission(String permission) {
		// Below API 23 permissions are granted at install time, so none is reported as missing.
		if (Build.VERSION.SDK_INT < 23) {
			return false;
		}
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
	}
}
