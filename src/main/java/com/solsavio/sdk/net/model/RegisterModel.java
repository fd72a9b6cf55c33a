/*
 * Registration reply with int ret and error codes and a message, all read-only.
 */
package com.solsavio.sdk.net.model;

/** Reply to do=reg. */
public class RegisterModel {
	private int ret;
	private int error;
	private String msg;

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}
