/*
 * Caches a single payment dialog in a static field and fits its window to the screen when it is
 * built. getPayDialog builds the dialog only when the cache is empty, so later calls return the
 * first dialog with its original listener and data. clearAllDialog dismisses the dialog and
 * empties the cache.
 */
package com.solsavio.gamesdk;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.solsavio.gamesdk.dialog.GrPayDialog;
import com.solsavio.statistics.util.Util;
import com.solsavio.gamesdk.widget.GrTransferInfo;

public class GrPayControl  {

	private static final String TAG = "GrPayControl";
	private static GrPayControl mPayControl;
	private static GrPayDialog mPayDialog;

	public static GrPayDialog getPayDialog(Activity ctx, SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener,
			GrTransferInfo transferData) {
		if (mPayDialog == null) {
			createPayDialog(ctx, onPayProcessListener, transferData);
		}
		return mPayDialog;
	}

	public static GrPayControl getInstance() {
		if (mPayControl == null) {
			mPayControl = new GrPayControl();
		}
		return mPayControl;
	}

	public static GrPayDialog createPayDialog(final Activity ctx, SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener,
			GrTransferInfo transferData) {
		// Replaces the cached dialog on every call, even when one is already held.
		mPayDialog = new GrPayDialog(ctx, onPayProcessListener, transferData);
		WindowManager manager = ctx.getWindowManager();
		Window dialogWindow = mPayDialog.getWindow(); 
		dialogWindow.setGravity(Gravity.CENTER);
		Display d = manager.getDefaultDisplay(); // 为获取屏幕宽、高
		Point size = new Point();
		d.getSize(size);
		int width = size.x; 
		int height = size.y;
		// Both orientations centre the window. Landscape uses 10dp side padding and sets the width
		// to the screen height, so a 2340x1080 screen gives 1080; portrait uses 15dp padding and
		// wraps its content.
		if(width>height){
			 mPayDialog.getWindow().getDecorView().setPadding(
					Util.DensityUtil.dip2px(ctx, 10f), 0,
					Util.DensityUtil.dip2px(ctx, 10f), 0);	
			 WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			 // In integer arithmetic height * 100 / 100 equals height, so 1080 stays 1080.
			 p.width = height * 100 / 100; 
			 p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			 dialogWindow.setAttributes(p);
		 }else {
			 mPayDialog.getWindow().getDecorView().setPadding(
					 Util.DensityUtil.dip2px(ctx, 15f), 0,
					 Util.DensityUtil.dip2px(ctx, 15f), 0);
			 WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			 p.width = WindowManager.LayoutParams.WRAP_CONTENT;
			 p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			 dialogWindow.setAttributes(p);
		 }
		
		return mPayDialog;
	}

	public static void clearAllDialog() {

		// Dismisses and clears the cache so getPayDialog creates a fresh dialog next time.
		if (mPayDialog != null) {
			mPayDialog.dismiss();
			mPayDialog = null;
		}

	}
}
