/*
 * Writes a debug-level message to the Android log under the given tag.
 */
package com.solsavio.sdk.net.utilss;

import android.util.Log;

public class RuntimeContext {

	public static void writeDebugMsg(String tag, String msg) {
		Log.d(tag, msg);
	}
}
