package com.solsavio.gamesdk.net.net;

import android.webkit.WebSettings;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.imp.GRHttpUtilitySDK;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.sdk.net.Requset;

/**
 * HTTP for the gamesdk services, on the same wire as the mobile side's plugin: errors come back as
 * the state of the result, never thrown.
 */
public class HttpUtility {

	public static enum HttpMethod {
		GET, POST
	}

	private final GRHttpUtilitySDK http = new GRHttpUtilitySDK();
	/**
	 * Built once per instance: the WebView default agent with the SDK's own marker appended.
	 */
	private final String userAgent = WebSettings.getDefaultUserAgent(GRSDK.getInstance().getApplication()) + "; "
			+ Constants.SOLSAVIO_USER_AGENT;

	public HttpCallResult callHttpRequestAndResponse(String url, String encode, String params, HttpMethod method) {
		// A new Requset supplies the timeout on each call, and the method goes out as the text
		// "GET" or "POST".
		return http.callHttpRequestAndResponse(url, encode, params, method.toString(), new Requset().getTimeout(),
				userAgent);
	}
}
