package com.solsavio.statistics.util;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Keeps one shared Toast and its settings in static fields, so callers reuse the same instance
 * while they show the same kind (text or the same custom view), and settings persist between
 * calls until reSet.
 */
public class ToastUtils {
	public static final int SHORT = Toast.LENGTH_SHORT;
	public static final int LONG = Toast.LENGTH_LONG;
	private static View toastView;
	private static Toast toast;
	private static boolean isCustom;
	private static boolean hasSetGravity;
	private static int gravity;
	private static int xOffset;
	private static int yOffset;
	public static void toastShow(Context context , CharSequence text) {
		show(context, text, SHORT);
	}
	public static void toastShow(Context context, int resId) {
		show(context, resId, SHORT);
	}
	public static void showLong(Context context, CharSequence text) {
		show(context, text, LONG);
	}

	public static void showLong(Context context, int resId) {
		show(context, resId, LONG);
	}
	public static void show(Context context, CharSequence text, int duration) {
		// In custom mode an existing toast keeps its first duration and view; text and the new
		// duration are ignored.
		if (isCustom) {
			if (toast == null) {
				toast = new Toast(context);
				toast.setDuration(duration);
				toast.setView(toastView);
			}
		} else {
			// A toast built around a custom view takes no text, so a text toast replaces it.
			if (toast == null || toastView != null && toast.getView() == toastView) {
				toast = Toast.makeText(context, text, duration);
			} else {
				// Reusing the toast and only changing its text replaces a visible message instead
				// of queuing another one.
				toast.setText(text);
			}
		}
		// Gravity persists across calls because only the custom-view overloads call reSet.
		if (hasSetGravity) {
			toast.setGravity(gravity, xOffset, yOffset);
		}
		toast.show();
	}

	public static void show(Context context, int resId, int duration) {
		if (isCustom) {
			if (toast == null) {
				toast = new Toast(context);
				toast.setDuration(duration);
				toast.setView(toastView);
			}
		} else {
			if (toast == null || toastView != null && toast.getView() == toastView) {
				toast = Toast.makeText(context, resId, duration);
			} else {
				toast.setText(resId);
			}
		}
		if (hasSetGravity) {
			toast.setGravity(gravity, xOffset, yOffset);
		}
		toast.show();
	}
	/**
	 * The listener argument is never attached, so this overload shows the view without click
	 * handling.
	 */
	public static void show(Context context, View toastView, int duration, View.OnClickListener listener) {
		ToastUtils.toastView = toastView;
		isCustom = true;
		// A toast that shows another view is replaced by one around the passed view.
		if (toast == null || toast.getView() != ToastUtils.toastView) {
			toast = new Toast(context);
			toast.setDuration(duration);
			toast.setView(ToastUtils.toastView);
		}
		if (hasSetGravity) {
			toast.setGravity(gravity, xOffset, yOffset);
		}
		toast.show();
		// Clears custom mode and gravity after showing; the toast stays for hideToast, and later
		// plain-text calls replace it with a text toast.
		reSet();
	}
	public static void show(Context context, View toastView, int duration, View.OnTouchListener listener) {
		ToastUtils.toastView = toastView;
		isCustom = true;
		if (toast == null || toast.getView() != ToastUtils.toastView) {
			toast = new Toast(context);
			toast.setDuration(duration);
			// The touch listener is attached only when a toast is built for the view; a later
			// call with the same view and another listener does not replace it.
			ToastUtils.toastView.setOnTouchListener(listener);
			toast.setView(ToastUtils.toastView);
		} 
		if (hasSetGravity) {
			toast.setGravity(gravity, xOffset, yOffset);
		}
		WindowManager.LayoutParams params;
        try {
            Object mTN;
            mTN = getField(toast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                     params = (WindowManager.LayoutParams) mParams;
                    // Overwrites all window flags through the hidden mTN.mParams fields; the
                    // window stays touchable so the touch listener set above gets the touches.
                    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    params.width = WindowManager.LayoutParams.FILL_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		toast.show();
		reSet();
	}
	private static Object getField(Object object, String fieldName)
	        throws NoSuchFieldException, IllegalAccessException {
	    Field declaredField = object.getClass().getDeclaredField(fieldName);
	    if (declaredField != null) {
	        declaredField.setAccessible(true);
	        return declaredField.get(object);
	    }
	    return null;
	}
	/**
	 * Cancels the toast but keeps the reference, so the next show call reuses the same instance.
	 */
	public static void hideToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
	public static void setGravity(int gravity, int xOffset, int yOffset) {
		hasSetGravity = true;
		ToastUtils.gravity = gravity;
		ToastUtils.xOffset = xOffset;
		ToastUtils.yOffset = yOffset;
	}

	public static void reSet() {
		isCustom = false;
		hasSetGravity = false;
	}
}
