package com.solsavio.gamesdk.floatView;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.dialog.GrFloatMenuDialog;
import com.solsavio.gamesdk.floatView.onlistener.GrFloatViewOntouch;

/**
 * The float ball laid over the game window after login; a tap opens the float menu.
 */
public class GrFloatView {

	private static GrFloatView instance;

	private Activity activity;

	private WindowManager windowManager;

	private WindowManager.LayoutParams params;

	private View floatView;

	private ImageView floatImage;

	private boolean isShowing = false;

	/** Set by role reports (GrPlatform.grUpData); the menu then offers the red packet. */
	private boolean isRedPacket = false;

	public static GrFloatView getInstance() {
		if (instance == null) {
			// One ball for the whole process, created on first use.
			instance = new GrFloatView();
		}
		return instance;
	}

	private GrFloatView() {
	}

	/**
	 * Adds the ball at the left edge, a third of the way down the screen.
	 */
	public void startFloatView(Activity activity) {
		// Removes any ball already shown. This also clears isRedPacket, so the image below starts
		// normal until startRedPacketModel runs.
		onDestroyFloatView();
		this.activity = activity;
		windowManager = activity.getWindowManager();
		floatView = LayoutInflater.from(activity).inflate(GRR.layout.solsavio_service_floatwindow, null);
		floatImage = (ImageView) floatView.findViewById(GRR.id.img_floatwindows);
		floatImage.setImageResource(isRedPacket ? GRR.drawable.solsavio_toolbar_redpacket
				: GRR.drawable.solsavio_toolbar_normalbtn);
		floatView.setOnTouchListener(GrFloatViewOntouch.getInstance());

		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// LEFT|TOP makes x and y offsets from the top-left corner, which moveTo relies on.
		// Example: on a 1920 px tall screen y starts at 640.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		params.y = metrics.heightPixels / 3;
		windowManager.addView(floatView, params);
		isShowing = true;
	}

	public boolean isShowing() {
		return isShowing;
	}

	/**
	 * Removes the ball; the red packet waits for the next role report.
	 */
	public void onDestroyFloatView() {
		// removeView is only called for a ball that was added.
		if (isShowing && floatView != null) {
			windowManager.removeView(floatView);
		}
		// Reset even when nothing was shown, so a later start begins clean.
		isShowing = false;
		floatView = null;
		floatImage = null;
		isRedPacket = false;
	}

	public void startRedPacketModel() {
		isRedPacket = true;
		// Without a shown ball only the flag is set, and it is cleared when the next ball is
		// started.
		if (floatImage != null) {
			floatImage.setImageResource(GRR.drawable.solsavio_toolbar_redpacket);
		}
	}

	public View getFloatView() {
		return floatView;
	}

	/**
	 * Moves the ball to the given window position (drag).
	 */
	public void moveTo(int x, int y) {
		// Drags before start or after destroy are ignored.
		if (!isShowing) {
			return;
		}
		params.x = x;
		params.y = y;
		windowManager.updateViewLayout(floatView, params);
	}

	public int getX() {
		// Gives 0 before the first start.
		return params == null ? 0 : params.x;
	}

	public int getY() {
		return params == null ? 0 : params.y;
	}

	/**
	 * Opens the float menu, with the red packet when a role report asked for it.
	 */
	public void openMenu() {
		// The menu is opened on the activity the ball was last started on.
		GrFloatMenuDialog menu = GrFloatMenuDialog.getInstance(activity);
		menu.startRedPacketModel(isRedPacket);
		menu.show();
	}
}
