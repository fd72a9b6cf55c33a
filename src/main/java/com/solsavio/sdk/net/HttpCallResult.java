package com.solsavio.sdk.net;

/** Status code and text of one HTTP exchange. */
public class HttpCallResult {
	/**
	 * Plain fields: state is 0 and result is null until the caller sets them.
	 */
	public int state;
	public String result;
}
