/*
 * Process-wide singleton whose three methods only forward to the inherited startDownload,
 * getConnection and stopURLConnection. The int key passed to getURLConnection and
 * clearUrlConnection picks which download they act on.
 */
package com.solsavio.gamesdk.service;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * The one download manager of the version update: starts, finds and stops downloads by session key.
 */
public class GrCheckEnvironment extends GrUpdateManageAllNet {

	private static GrCheckEnvironment instance;

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance.
	 */
	public static synchronized GrCheckEnvironment getInstance() {
		if (instance == null) {
			instance = new GrCheckEnvironment();
		}
		return instance;
	}

	public int startUpdate(String url, String path, boolean overwrite, HashMap<String, Object> clientparams,
			GrUpdateHandler updateHandler, Context context) {
		return startDownload(url, path, overwrite, clientparams, updateHandler, context);
	}

	public HttpURLConnection getURLConnection(int key) {
		return getConnection(key);
	}

	public void clearUrlConnection(int key, GrUpdateHandler updateHandler) {
		stopURLConnection(key, updateHandler);
	}
}
