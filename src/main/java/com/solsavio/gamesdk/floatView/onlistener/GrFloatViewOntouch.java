package com.solsavio.gamesdk.floatView.onlistener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.solsavio.gamesdk.floatView.GrFloatView;

/**
 * Touches on the float ball: a drag moves it, a tap opens the float menu. Also hides the ball
 * while the game is paused.
 */
public class GrFloatViewOntouch implements View.OnTouchListener {

	private static GrFloatViewOntouch instance;

	private float downRawX;

	private float downRawY;

	private int downX;

	private int downY;

	private boolean isMoved;

	public static GrFloatViewOntouch getInstance() {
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
				// The ball's start position; a move puts it at this position plus the finger's
				// travel in screen pixels.
				downX = floatView.getX();
				downY = floatView.getY();
				isMoved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) (event.getRawX() - downRawX);
				int dy = (int) (event.getRawY() - downRawY);
				int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
				// Once past the touch slop the drag sticks. Example: slop 16, dx 10 does not move,
				// dx 20 does, and dx back at 5 still moves.
				if (isMoved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
					isMoved = true;
					floatView.moveTo(downX + dx, downY + dy);
				}
				break;
			case MotionEvent.ACTION_UP:
				// A tap is a touch that never passed the slop.
				if (!isMoved) {
					floatView.openMenu();
				}
				break;
			default:
				break;
		}
		// Every event is consumed so the ball keeps getting the MOVE and UP that follow a DOWN.
		return true;
	}

	/**
	 * @param isHint true hides the ball whatever the event
	 * @param what   10017 the game is shown (create, resume), 10002 it is paused
	 */
	public void isFloatHint(boolean isHint, int what) {
		View view = GrFloatView.getInstance().getFloatView();
		if (view == null) {
			return;
		}
		// Any code other than 10002 shows the ball unless isHint is set.
		view.setVisibility(isHint || what == 10002 ? View.GONE : View.VISIBLE);
	}
}
