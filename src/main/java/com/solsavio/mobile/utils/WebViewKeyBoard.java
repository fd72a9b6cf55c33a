/*
 * Each assistActivity call hooks one view with a global layout listener. On every layout pass the
 * visible window height is measured and compared with the last height seen. When it changed, the
 * view's layout height is set to the visible height or back to MATCH_PARENT.
 */
package com.solsavio.mobile.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen page's input field above the soft keyboard: when the visible part of the
 * window shrinks by more than a quarter, the content is resized to the visible height.
 */
public class WebViewKeyBoard {

	private final View childOfContent;
	/**
	 * Starts at 0, so the first layout pass with a nonzero visible height always goes through the
	 * resize branch.
	 */
	private int usableHeightPrevious;
	private final ViewGroup.LayoutParams layoutParams;

	public static void assistActivity(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		if (content != null && content.getChildAt(0) != null) {
			// The instance is not stored; the listener registered in the constructor keeps it
			// referenced from the view tree.
			new WebViewKeyBoard(content.getChildAt(0));
		}
	}

	public static void assistActivity(View contentView) {
		if (contentView != null) {
			new WebViewKeyBoard(contentView);
		}
	}

	private WebViewKeyBoard(View contentView) {
		childOfContent = contentView;
		layoutParams = childOfContent.getLayoutParams();
		childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		// Without layout params every pass does nothing.
		if (usableHeightNow != usableHeightPrevious && layoutParams != null) {
			int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// Worked example with a 1920 root: visible 1000 gives a difference of 920, above 480,
			// so the height becomes 1000. Visible 1800 gives 120, so the view goes back to
			// MATCH_PARENT.
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				layoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			childOfContent.requestLayout();
			// Recorded only after a change is applied, so the layout pass that requestLayout
			// triggers finds the same height and stops.
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		childOfContent.getWindowVisibleDisplayFrame(r);
		// Height of the part of the window not covered by system bars or the keyboard.
		return r.bottom - r.top;
	}
}
