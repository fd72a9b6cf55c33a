package com.solsavio.sdk.net.model;

/** A registered account handed to the register listener. */
public class RegInfo {
	/**
	 * p has a setter but no getter.
	 */
	private String u;
	private String p;

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public void setP(String p) {
		this.p = p;
	}
}
