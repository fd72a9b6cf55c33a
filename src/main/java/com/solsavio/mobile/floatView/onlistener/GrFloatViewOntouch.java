package com.solsavio.mobile.floatView.onlistener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.solsavio.mobile.floatView.GrFloatView;

/**
 * Drags the float ball with the finger and puts it at the nearer side edge when it is let go; a
 * touch that does not move is left to the ball's click.
 */
public class GrFloatViewOntouch implements View.OnTouchListener {

	/**
	 * A single listener whose fields hold the state of the current gesture.
	 */
	private static GrFloatViewOntouch instance;

	private float downRawX, downRawY;
	private int downX, downY;
	private boolean isDragging;

	public static synchronized GrFloatViewOntouch getInstance() {
		if (instance == null) {
			instance = new GrFloatViewOntouch();
		}
		return instance;
	}

	private GrFloatViewOntouch() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		GrFloatView floatView = GrFloatView.getInstance();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				downX = floatView.getX();
				downY = floatView.getY();
				isDragging = false;
				// Not consuming the down lets the ImageView track it, so a tap still reaches its
				// click listener.
				return false;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) (event.getRawX() - downRawX);
				int dy = (int) (event.getRawY() - downRawY);
				int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
				// Once past the touch slop the gesture stays a drag, even if the finger comes back
				// near its start.
				if (isDragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
					isDragging = true;
					v.setPressed(false);
					// Offsets are taken from raw screen coordinates, since the view's own
					// coordinates shift as its window moves.
					floatView.moveTo(downX + dx, downY + dy);
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
				if (isDragging) {
					floatView.moveToEdge();
					// Consuming the up after a drag keeps the ball's click from firing.
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	/**
	 * Follows the game's activity: 10002 (paused) hides the ball, 10017 (created or resumed)
	 * shows it again; isHint shows it half transparent.
	 */
	public void isFloatHint(boolean isHint, int what) {
		// Any other value leaves the ball as it is.
		if (what == 10002) {
			GrFloatView.getInstance().setFloatState(false, isHint);
		} else if (what == 10017) {
			GrFloatView.getInstance().setFloatState(true, isHint);
		}
	}
}
