package com.solsavio.sdk.net.model;

/** An account of the login history: user name and password. */
public class LoginInfo {
	/**
	 * u and p are filled from the reply keys of the same names.
	 */
	private String u;
	private String p;

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public String getP() {
		return p;
	}
}
