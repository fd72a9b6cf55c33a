package com.solsavio.mobile.floatView;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.dialog.GrFloatMenuDialog;
import com.solsavio.mobile.floatView.onlistener.GrFloatViewOntouch;
import com.solsavio.statistics.util.Util;

/**
 * The float ball shown over the game after sign-in: a small window in the game's activity that
 * can be dragged (GrFloatViewOntouch) and opens the float menu when tapped.
 */
public class GrFloatView {

	/**
	 * One ball at a time; the instance holds the activity it was shown in until it is removed.
	 */
	private static GrFloatView instance;

	private Activity activity;
	private WindowManager windowManager;
	private WindowManager.LayoutParams params;
	private ImageView floatImage;

	public static synchronized GrFloatView getInstance() {
		if (instance == null) {
			instance = new GrFloatView();
		}
		return instance;
	}

	private GrFloatView() {
	}

	/**
	 * Shows the ball at the left edge, a third of the way down; a ball already shown is replaced.
	 */
	public void startFloatView(final Activity activity) {
		// Removing first keeps a second start, from another activity too, from leaving the old
		// view attached.
		onDestroyFloatView();
		this.activity = activity;
		windowManager = activity.getWindowManager();
		int size = Util.DensityUtil.dip2px(activity, 48);
		params = new WindowManager.LayoutParams();
		// An application window in the activity's own window manager, so the ball needs no overlay
		// permission and only appears over that activity.
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.format = PixelFormat.TRANSLUCENT;
		// Not focusable, so keys and the keyboard stay with the game. Not touch modal, so touches
		// outside the ball reach the game.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// LEFT | TOP makes x and y offsets from the top left corner, as moveTo expects.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = size;
		params.height = size;
		params.x = 0;
		// On a screen 1920 px high, y starts at 640.
		params.y = Util.GetScreenParams.getHeight(activity) / 3;

		floatImage = new ImageView(activity);
		floatImage.setImageResource(GrR.drawable.gr_float_logo);
		floatImage.setOnTouchListener(GrFloatViewOntouch.getInstance());
		floatImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GrFloatMenuDialog.getInstance(activity).show();
			}
		});
		windowManager.addView(floatImage, params);
	}

	/**
	 * True while the view is attached, even when setFloatState has hidden it.
	 */
	public boolean isShowing() {
		return floatImage != null;
	}

	/**
	 * Removes the ball; nothing happens when none is shown.
	 */
	public void onDestroyFloatView() {
		if (floatImage != null) {
			try {
				windowManager.removeViewImmediate(floatImage);
			} catch (Exception e) {
				// the activity's window is already gone
			}
			floatImage = null;
			// params is kept, so getX and getY still report the last position after removal.
			activity = null;
		}
	}

	/**
	 * Moves the ball to x, y (pixels from the top left corner of the screen).
	 */
	public void moveTo(int x, int y) {
		if (floatImage == null) {
			return;
		}
		params.x = x;
		params.y = y;
		windowManager.updateViewLayout(floatImage, params);
	}

	public int getX() {
		return params == null ? 0 : params.x;
	}

	public int getY() {
		return params == null ? 0 : params.y;
	}

	/**
	 * Moves the ball to the nearer side edge.
	 */
	public void moveToEdge() {
		if (floatImage == null) {
			return;
		}
		int screenWidth = Util.GetScreenParams.getWidth(activity);
		// The ball's center decides the side. On a 1080 px wide screen with a 144 px ball at x
		// 500, the center is 572, which is at least 540, so x becomes 936.
		int x = params.x + params.width / 2 < screenWidth / 2 ? 0 : screenWidth - params.width;
		moveTo(x, params.y);
	}

	/**
	 * Shows or hides the ball; a hinted ball is half transparent.
	 */
	public void setFloatState(boolean visible, boolean isHint) {
		if (floatImage == null) {
			return;
		}
		floatImage.setVisibility(visible ? View.VISIBLE : View.GONE);
		// Alpha is set even when hiding, so it holds when the ball is shown again.
		floatImage.setAlpha(isHint ? 0.5f : 1f);
	}
}
