package com.solsavio.sdk.net.model;

/** Reply to do=notice_read. */
public class AlreadyReadJBean {
	/**
	 * 0 until the reply sets it.
	 */
	private int ret;

	public int getRet() {
		return ret;
	}
}
