package com.solsavio.statistics.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import com.solsavio.mobile.log.Log;

public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		// Resource metrics may leave out the system bars, so this can be less than the physical
		// size.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * e.g. "1080x1920"
	 */
	public static String getScreenResolution(Context context) {
		return getScreenWidth(context) + "x" + getScreenHeight(context);
	}

	/**
	 * The screen's diagonal in inches.
	 */
	public static double getScreenInch(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// getRealMetrics includes the system bars, unlike the resource metrics used above.
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		double width = metrics.widthPixels / (double) metrics.xdpi;
		double height = metrics.heightPixels / (double) metrics.ydpi;
		// Pythagoras on inches: 3 by 4 inches gives 5.
		return Math.sqrt(width * width + height * height);
	}

	/**
	 * A picture of the dialog's window, null when it has not been laid out.
	 */
	public static Bitmap snapShotDialog(Activity activity, Dialog dialog) {
		return snapShotDialog(activity, dialog, 1);
	}

	/**
	 * A picture of the dialog's window scaled by scale, null when it has not been laid out.
	 */
	public static Bitmap snapShotDialog(Activity activity, Dialog dialog, double scale) {
		if (dialog.getWindow() == null) {
			return null;
		}
		View view = dialog.getWindow().getDecorView();
		// A view not yet measured has size 0, and createBitmap throws on that.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		if (scale != 1) {
			// Scale 0.5 on 1080x600 gives 540x300. A scale that rounds a side down to 0 throws.
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
					(int) (bitmap.getHeight() * scale), true);
		}
		return bitmap;
	}

	/**
	 * Adds the picture to the device's gallery.
	 */
	public static void saveBitmap(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		try {
			// The current time makes the name unique. A failure is only logged, and the caller is
			// not told.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
					"solsavio_" + System.currentTimeMillis(), null);
		} catch (Exception e) {
			Log.e("solsavio", "saveBitmap: " + e);
		}
	}
}
