package com.solsavio.mobile.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells its listener when it scrolls and when the page reaches its top or end.
 */
public class GrScrollWebView extends WebView {

	private OnScrollChangeListener onScrollChangeListener;

	public GrScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		this.onScrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangeListener == null) {
			return;
		}
		// The page's height in view pixels, compared with the bottom edge of what is shown.
		float contentHeight = getContentHeight() * getScale();
		// A 1 px tolerance absorbs rounding in the scaled float height. End is tested before top,
		// so a page shorter than the view reports end, never top.
		if (contentHeight - (getHeight() + getScrollY()) <= 1) {
			onScrollChangeListener.onPageEnd();
		} else if (getScrollY() == 0) {
			onScrollChangeListener.onPageTop();
		}
		// The raw scroll event is always delivered, after any end or top notice.
		onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
	}

	public interface OnScrollChangeListener {
		void onPageEnd();

		void onPageTop();

		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
