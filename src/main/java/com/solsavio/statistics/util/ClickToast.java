/*
 * Builds a toast around a clickable TextView, then uses reflection to reach the toast's hidden mTN
 * object and its mParams window layout parameters, and reshapes the window before showing it. The
 * private getField helper reads one declared field by name. Any reflection failure is printed and
 * ignored, so the toast is still shown with its default window settings.
 */
package com.solsavio.statistics.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ClickToast {
	 public static void showToast(Context context,int time){
	    	
	    	TextView textView=new TextView(context);
	    	textView.setClickable(true);
	    	textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("TAG","ddddddddddddddddd");
				}
			});
	    	textView.setText("fffffffffffffffffffffffffffffffffffff");
	    	// The empty text is replaced by setView on the next line, and time is passed straight
	    	// through as the toast duration.
	    	Toast toast = Toast.makeText(context, "", time);
	        toast.setView(textView);
	        Log.e("solsavio","mToast : "+toast);
	        try {
	            Object mTN;
	            mTN = getField(toast, "mTN");
	            if (mTN != null) {
	                Object mParams = getField(mTN, "mParams");
	                if (mParams != null
	                        && mParams instanceof WindowManager.LayoutParams) {
	                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
	                    // Assigning replaces every existing flag rather than adding to them; the
	                    // window stays touchable so the click listener above receives touches.
	                    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
	                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	                    params.width = WindowManager.LayoutParams.FILL_PARENT;
	                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        Log.e("solsavio","show");
	        toast.show();
	        Log.e("solsavio","mToast.show()");
	    }
	 private static Object getField(Object object, String fieldName)
		        throws NoSuchFieldException, IllegalAccessException {
		    // getDeclaredField finds only fields declared on the exact runtime class, not
		    // inherited ones, and throws NoSuchFieldException instead of returning null.
		    Field declaredField = object.getClass().getDeclaredField(fieldName);
		    if (declaredField != null) {
		        declaredField.setAccessible(true);
		        return declaredField.get(object);
		    }
		    return null;
		}
}
