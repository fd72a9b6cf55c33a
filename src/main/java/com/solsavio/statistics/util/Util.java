package com.solsavio.statistics.util;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.solsavio.game.sdk.plugin.SolsavioMSAID;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.service.SystemService;

import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Shared helpers: manifest meta-data, device ids and facts, the activation report, soft keyboard
 * and dialog window handling.
 */
public class Util {

	private static long lastClickTime;

	/**
	 * The manifest meta-data value as an int, 0 when it is missing or not a number.
	 */
	public static int getIntFromMateData(Context context, String key) {
		Object value = getMetaData(context, key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				// A string value such as " 123 " is parsed after trimming. A float value is
				// truncated, so 2.9 gives 2.
				return Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * The manifest meta-data value as text, null when it is missing.
	 */
	public static String getStringFromMateData(Context context, String key) {
		Object value = getMetaData(context, key);
		return value == null ? null : value.toString();
	}

	private static Object getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// A missing package and a missing meta-data block both give null.
			return metaData == null ? null : metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The device id: ANDROID_ID, or a random id made once and kept in "solsavio_device_id".
	 */
	public static String getDeviceParams(Context context) {
		// The stored id wins, so every call returns the same value even if ANDROID_ID changes
		// later.
		String deviceId = ImageUtils.getStringKeyForValue(context, "solsavio_device_id");
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(deviceId)) {
				// Removing the dashes leaves 32 hex characters.
				deviceId = UUID.randomUUID().toString().replace("-", "");
			}
			// Stored only when newly made, so later calls skip the system lookup.
			ImageUtils.setSharePreferences(context, "solsavio_device_id", deviceId);
		}
		return deviceId;
	}

	/**
	 * The OAID from the MSA plug-in, "" when there is none.
	 */
	public static String getMSADeviceParams(Context context) {
		String oaid = SolsavioMSAID.getInstance().getDeviceID();
		// Null becomes "" so it is sent as an empty value rather than the text "null".
		return oaid == null ? "" : oaid;
	}

	/**
	 * Fills PhoneModel with this device's facts; they are sent with most requests.
	 */
	public static void setGrPhoneModel(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo(memoryInfo);
		// StatFs on the data folder reports internal storage in bytes.
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		// Read once per call. network and the remaining memory and disk go stale until this runs
		// again.
		PhoneModel.device_id = getDeviceParams(context);
		PhoneModel.oaid = getMSADeviceParams(context);
		PhoneModel.device_model = Build.MODEL;
		PhoneModel.device_brand = Build.BRAND;
		PhoneModel.system = Build.VERSION.RELEASE;
		// Stored as decimal text of bytes; for example, 4 GiB gives "4294967296".
		PhoneModel.memory = memoryInfo.totalMem + "";
		PhoneModel.remain_memory = memoryInfo.availMem + "";
		PhoneModel.processor_model = PhoneBaseInfoHelper.getCpuName(context);
		PhoneModel.cpu_count = PhoneBaseInfoHelper.getNumCores() + "";
		PhoneModel.cpu_max_frequency = PhoneBaseInfoHelper.getMaxCpuFreq();
		PhoneModel.disk_size = statFs.getTotalBytes() + "";
		PhoneModel.remain_disk_size = statFs.getAvailableBytes() + "";
		PhoneModel.screen_resolution = ScreenUtils.getScreenResolution(context);
		PhoneModel.network = NetUtils.getNetworkStateName(context);
		PhoneModel.app_version = CommonFunctionUtils.getSolsavioGameVersion(context);
	}

	/**
	 * Reports the game's activation on this device to the statistics server.
	 */
	public static void activate(Context context) {
		HashMap<String, String> activateMap = new HashMap<String, String>();
		// A missing or non-numeric SOLSAVIO_GAME_ID is sent as "0".
		activateMap.put("appid", getIntFromMateData(context, "SOLSAVIO_GAME_ID") + "");
		activateMap.put("agent_id", CommonFunctionUtils.getAgentId(context));
		activateMap.put("site_id", CommonFunctionUtils.getSiteId(context));
		activateMap.put("device_id", getDeviceParams(context));
		activateMap.put("oaid", getMSADeviceParams(context));
		activateMap.put("os", "android");
		activateMap.put("model", Build.MODEL);
		activateMap.put("game_version", CommonFunctionUtils.getSolsavioGameVersion(context));
		try {
			// An exception thrown here is only logged and never reaches the caller.
			SystemService.getInstance().activateGame(activateMap);
		} catch (Exception e) {
			Log.e("solsavio", "activate: " + e);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		return CommonFunctionUtils.isNetWorkAvailable(context);
	}

	/**
	 * True for a second tap within half a second of the last one.
	 */
	public static synchronized boolean isFastDoubleClick(Context context) {
		long time = System.currentTimeMillis();
		// A blocked tap does not move lastClickTime. Steady fast tapping therefore gets through
		// once every half second: taps at 0, 200, 400 and 600 ms pass at 0 and 600.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Lets the dialog's window cover a display cutout and keeps the system bars hidden, as the game
	 * runs full screen.
	 */
	public static void applyDialogCompat(Dialog dialog) {
		Window window = dialog.getWindow();
		if (window == null) {
			return;
		}
		// layoutInDisplayCutoutMode exists from API 28, so older versions skip it.
		if (Build.VERSION.SDK_INT >= 28) {
			WindowManager.LayoutParams params = window.getAttributes();
			// SHORT_EDGES lets the window extend into a cutout on the screen's short sides.
			params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(params);
		}
		// IMMERSIVE_STICKY hides the bars again after a swipe shows them for a moment.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * True when the soft keyboard is open for the view.
	 */
	public static boolean checkInputMethodVisible(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm != null && imm.isActive(view);
	}

	public static void hideSoftInputForDialogFragment(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Covers U+4E00 to U+9FA5 plus "·". Because of +, an empty name does not match.
	 */
	private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]+$");

	/**
	 * True when the name is made only of Chinese characters (and the middle dot).
	 */
	public static boolean checkNameChese(String name) {
		return name != null && CHINESE_NAME.matcher(name).matches();
	}

	public static class DensityUtil {
		public static int dip2px(Context context, float dpValue) {
			float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which
			// is 28.
			return (int) (dpValue * scale + 0.5f);
		}
	}

	public static class GetScreenParams {
		/**
		 * Gives the same values as ScreenUtils.getScreenWidth and getScreenHeight.
		 */
		public static int getWidth(Context context) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			return metrics.widthPixels;
		}

		public static int getHeight(Context context) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			return metrics.heightPixels;
		}
	}
}
