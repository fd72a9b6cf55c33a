/*
 * Opens an HttpURLConnection for url; on IOException it prints the trace and returns null. The
 * context argument is not read.
 */
package com.solsavio.gamesdk.service;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the HTTP connection of a download.
 */
public class GrBaseNet {

	public static HttpURLConnection createConnection(Context context, URL url) {
		try {
			return (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
