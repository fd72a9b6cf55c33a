package com.solsavio.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.netControl.GrDownUtil;
import com.solsavio.sdk.net.model.CoinInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The SDK's stored values, in the SharedPreferences file "solsavio_sdk" that the gamesdk UI reads
 * too, and the cache of downloaded pictures under /SolsavioDownload/.
 */
public class ImageUtils {

	/**
	 * Changing this name loses every value already stored under the old one.
	 */
	private static final String PREFERENCES_NAME = "solsavio_sdk";
	private static final String CACHE_DIR = "/SolsavioDownload/";

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void setSharePreferences(Context context, String key, String value) {
		// apply() writes to disk in the background, but a read right after already sees the new
		// value.
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static void setSharePreferences(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public static void setSharePreferences(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).apply();
	}

	public static void setSharePreferences(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * @return the stored text, "" when nothing is stored
	 */
	public static String getStringKeyForValue(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	/**
	 * 0 when nothing is stored, so a stored 0 and a missing key look the same.
	 */
	public static int getIntKeyForValue(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	/**
	 * 0L when nothing is stored, as with the int getter.
	 */
	public static long getLongKeyForValue(Context context, String key) {
		return getPreferences(context).getLong(key, 0L);
	}

	/**
	 * false when nothing is stored.
	 */
	public static boolean getStringKeyForBoolValue(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	/**
	 * Keeps the game's coin exchange rate ("solsavio_exchange_rate") for the pay dialogs.
	 */
	public static void setCoinInfoToSharePreferences(Context context, CoinInfo coinInfo) {
		// coinInfo must not be null. The rate is kept as text and is never parsed here.
		setSharePreferences(context, "solsavio_exchange_rate", coinInfo.getExchange_rate());
	}

	/**
	 * The host application's label, "" when it cannot be read.
	 */
	public static String getApplicationName(Activity activity) {
		try {
			PackageManager packageManager = activity.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
			// Concatenation turns the CharSequence label into a String.
			return "" + packageManager.getApplicationLabel(applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * True when a QQ client (full or lite) is installed.
	 */
	public static boolean isQQClientAvailable(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Either package counts, and the first one found ends the search.
		for (String name : new String[]{"com.tencent.mobileqq", "com.tencent.qqlite"}) {
			try {
				packageManager.getPackageInfo(name, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				// try the next client
			}
		}
		return false;
	}

	/**
	 * Downloads the picture at url, keeps it in the cache as fileName and shows it in imageView.
	 */
	public static void downLoadAndSetBitmap(int position, final ImageView imageView, ViewGroup parent,
			final String fileName, String url) {
		GrDownUtil.down(imageView.getContext(), null, GrDownUtil.TYPE_IAMGE, url, new GrDownUtil.OnDownCompelet() {
			@Override
			public void downCompelet(String url, Object result, int totalLength, Context context) {
				// A failed download gives no bitmap and leaves the view as it was.
				if (result != null) {
					Bitmap bitmap = (Bitmap) result;
					// Cached before it is shown. A failed save is only logged, and the picture
					// still shows.
					addImageToCache(bitmap, fileName);
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	/**
	 * Saves the picture as PNG under /SolsavioDownload/fileName on the external storage.
	 */
	public static void addImageToCache(Bitmap bitmap, String fileName) {
		try {
			// Any failure from here on, such as a missing directory or missing storage access, is
			// logged by the catch below.
			File dir = new File(Environment.getExternalStorageDirectory() + CACHE_DIR);
			if (!dir.exists()) {
				// The result of mkdirs is not checked. If it fails, opening the stream throws and
				// the error is logged.
				dir.mkdirs();
			}
			// A file with the same name is overwritten.
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				// PNG is lossless, so the quality argument of 100 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// Closed in finally so the file is released even when compress throws.
				out.close();
			}
		} catch (Exception e) {
			Log.e("solsavio", "addImageToCache: " + e);
		}
	}

	/**
	 * Dims the activity behind the popup until the popup is dismissed.
	 */
	public static void setBackGroundAlpha(PopupWindow popupWindow, final Activity activity) {
		setAlpha(activity, 0.5f);
		// This listener replaces any dismiss listener set on the popup earlier.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setAlpha(activity, 1f);
			}
		});
	}

	private static void setAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// The changed attributes take effect only after they are set back on the window.
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}
}
