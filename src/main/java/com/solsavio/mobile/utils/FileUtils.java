/*
 * Helper kept as a single instance around the application context. copyAssetsToSD walks an assets
 * folder recursively on a new thread and posts onSuccess or onFailed to the main thread. The
 * callback field is read when that post runs, so a callback set by chaining setFileOperateCallback
 * onto copyAssetsToSD's return is in place for the result. compressFile is static: it decodes a
 * picture at a power-of-two sample size and writes it as a JPEG at quality 80.
 */
package com.solsavio.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: copying an assets folder to storage (reported through FileOperateCallback on the
 * main thread) and shrinking a picture before it is uploaded.
 */
public class FileUtils {

	private static FileUtils instance;
	private final Context context;
	private FileOperateCallback callback;
	/**
	 * Bound to the main looper, so the callbacks run on the UI thread, whatever thread did the
	 * copy.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private FileUtils(Context context) {
		// Only the application context is kept, so the long-lived instance does not hold an
		// activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * The first caller's context creates the instance; contexts passed later are ignored.
	 */
	public static FileUtils getInstance(Context context) {
		if (instance == null) {
			instance = new FileUtils(context);
		}
		return instance;
	}

	/**
	 * Copies the assets folder srcPath into sdPath on a background thread; the callback set with
	 * setFileOperateCallback hears the result.
	 */
	public FileUtils copyAssetsToSD(final String srcPath, final String sdPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					copyAssets(srcPath, sdPath);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onSuccess();
							}
						}
					});
				} catch (final IOException e) {
					// The first IOException ends the walk, and files already copied stay in place.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onFailed(e.getMessage());
							}
						}
					});
				}
			}
		}).start();
		return this;
	}

	private void copyAssets(String srcPath, String sdPath) throws IOException {
		// A path with no child entries is treated as a single file and copied by the else branch.
		String[] names = context.getAssets().list(srcPath);
		if (names != null && names.length > 0) {
			File dir = new File(sdPath);
			// An existing folder is reused; an mkdirs failure becomes an IOException, which is
			// reported through onFailed.
			if (!dir.exists() && !dir.mkdirs()) {
				throw new IOException("cannot create " + sdPath);
			}
			for (String name : names) {
				copyAssets(srcPath + "/" + name, sdPath + "/" + name);
			}
		} else {
			InputStream in = context.getAssets().open(srcPath);
			OutputStream out = new FileOutputStream(new File(sdPath));
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
		}
	}

	public void setFileOperateCallback(FileOperateCallback callback) {
		this.callback = callback;
	}

	/**
	 * Writes the picture at srcPath to destPath as a JPEG no larger than about 1280 px on its
	 * longer side.
	 */
	public static File compressFile(String srcPath, String destPath) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		// Worked example: for a 4000×3000 picture, 4000/1 and 4000/2 are over 1280, but 4000/4 =
		// 1000 is not, so it is decoded at sample size 4, about 1000×750.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > 1280) {
			sampleSize *= 2;
		}
		// The first decode read only the size; this second decode loads the pixels at the chosen
		// sample size.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			throw new IOException("cannot decode " + srcPath);
		}
		File file = new File(destPath);
		OutputStream out = new FileOutputStream(file);
		try {
			// JPEG at quality 80, whatever format the source was.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
		return file;
	}

	public interface FileOperateCallback {
		void onSuccess();

		void onFailed(String error);
	}
}
