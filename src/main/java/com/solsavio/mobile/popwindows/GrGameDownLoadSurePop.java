/*
 * Popup that shows a game's icon and name and asks to confirm a download. Confirm dismisses it and
 * then calls OnSureDownLoadListener; cancel only dismisses.
 */
package com.solsavio.mobile.popwindows;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.base.GrR;

/**
 * Asks whether to download the chosen game; confirming tells the listener.
 */
public class GrGameDownLoadSurePop extends PopupWindow {

	public GrGameDownLoadSurePop(final GrListeners.OnSureDownLoadListener listener, Activity activity,
			int width, int height, Bitmap bitmap, String gameName) {
		// The last constructor argument makes the popup focusable, so it takes touches and the
		// back key while it is shown.
		super(LayoutInflater.from(activity).inflate(GrR.layout.gr_download_sure_pop, null), width, height, true);
		View view = getContentView();
		ImageView icon = (ImageView) view.findViewById(GrR.id.gr_download_sure_icon);
		// A null bitmap keeps the icon from the layout.
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		}
		((TextView) view.findViewById(GrR.id.gr_download_sure_name)).setText(gameName);
		view.findViewById(GrR.id.gr_download_sure_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is gone before the listener starts the download.
				dismiss();
				listener.onSureDownLoadListener();
			}
		});
		view.findViewById(GrR.id.gr_download_sure_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
