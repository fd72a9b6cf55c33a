package com.solsavio.sdk.net.model;

/** Reply to do=fastreg: a random account. */
public class FastRegResult {
	private String uname;
	/**
	 * No setters, so only the parsed reply fills these fields.
	 */
	private String pwd;

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}
}
