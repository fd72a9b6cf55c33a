package com.solsavio.mobile.utils;

import android.Manifest;

/**
 * Values shared across the SDK.
 */
public class Constants {

	/**
	 * The runtime permissions the SDK asks for before init.
	 */
	public static final String[] SOLSAVIO_PERMISSIONS = new String[]{
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Appended to the User-Agent of every request the SDK sends.
	 */
	public static final String SOLSAVIO_USER_AGENT = "SolsavioSDK";

	/**
	 * Stands in for the WebView's User-Agent where the platform cannot give one.
	 */
	public static final String USER_AGENT_DEFAULT = "Mozilla/5.0 (Linux; Android) ; ";
}
