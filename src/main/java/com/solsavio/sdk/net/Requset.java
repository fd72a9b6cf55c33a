package com.solsavio.sdk.net;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request to the platform server, built by chaining: method, url, params, the type that the
 * JSON reply is read into, and whether the domain is probed first.
 */
public class Requset {

	public static enum HttpMethod {
		GET, POST
	}

	/**
	 * POST unless get() is called.
	 */
	private HttpMethod httpMethod = HttpMethod.POST;
	private String url;
	private String params;
	private String encode = "utf8";
	private int timeout = 15000;
	private Type target;
	private boolean backup;

	public Requset get() {
		httpMethod = HttpMethod.GET;
		return this;
	}

	public Requset post() {
		httpMethod = HttpMethod.POST;
		return this;
	}

	public Requset url(String url) {
		this.url = url;
		return this;
	}

	public Requset params(String params) {
		this.params = params;
		return this;
	}

	/** Joins the map as k=v&k=v with URL-encoded keys and values. */
	public Requset params(Map<String, String> params) throws UnsupportedEncodingException {
		// Entries follow the map's iteration order. An empty map gives "". A null value becomes
		// the text "null".
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			// URLEncoder turns a space into + and & into %26. Example: {a="x y", b="1&2"} gives
			// a=x+y&b=1%262.
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		this.params = sb.toString();
		return this;
	}

	/** The reply is read as JSON into an object of this type instead of being returned as text. */
	public Requset discover(Class<?> target) {
		this.target = target;
		return this;
	}

	public Requset backup(boolean backup) {
		this.backup = backup;
		return this;
	}

	public Type getTarget() {
		return target;
	}

	public boolean isBackup() {
		return backup;
	}

	public String getUrl() {
		return url;
	}

	public String getParams() {
		return params;
	}

	public String getEncode() {
		return encode;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getHttpMethod() {
		// The constant's name, "GET" or "POST".
		return httpMethod.toString();
	}
}
