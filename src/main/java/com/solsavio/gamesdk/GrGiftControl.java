/*
 * Caches a single gift dialog in a static field and sizes it to the screen when it is first built.
 * getGiftDialog builds the dialog only when the cache is empty, and clearAllDialog dismisses it
 * and empties the cache so the next call builds a new one.
 */
package com.solsavio.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.solsavio.statistics.util.Util;
import com.solsavio.gamesdk.widget.view.GrGiftDialog;

public class GrGiftControl{
	
	private static final String TAG = "GrGiftControl";
	private static GrGiftControl mGiftControl;
	private static GrGiftDialog mGiftDialog;
	/**
	 * <p>获取礼包对话框,为空时先设置其尺寸
  	 */	
	public static GrGiftDialog getGiftDialog(Context ctx, GrListeners.OnChangePwdUsePhoneListener onChangePwdUsePhoneListener, String userName) {
		// When a dialog is already cached it is returned as is, without being resized.
		if (mGiftDialog == null) {
			createGiftDialog(ctx);
		}

		return mGiftDialog;
	} 
 

	public static GrGiftControl getInstance() {
		if (mGiftControl == null) {
			mGiftControl = new GrGiftControl();
		}
		return mGiftControl;
	}
	
	public static GrGiftDialog createGiftDialog(Context ctx) {
		int width = Util.GetScreenParams.getWidth(ctx);
		int height = Util.GetScreenParams.getHeight(ctx);
		// The context is cast to Activity, so callers must pass one.
		mGiftDialog = GrGiftDialog.getInstance((Activity) ctx);
		// In landscape the dialog width is set to the screen height, so a 2340x1080 screen gives a
		// width of 1080; in portrait the dialog fills the screen width.
		if(width>height){
			mGiftDialog.setViewSize(new RelativeLayout.LayoutParams(height, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}else {
			mGiftDialog.setViewSize(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		return mGiftDialog;
	}
	
	public static void clearAllDialog(){
		 
		if(mGiftDialog != null) {
			mGiftDialog.dismiss();
			mGiftDialog = null;
		}
 
	}
	
}
