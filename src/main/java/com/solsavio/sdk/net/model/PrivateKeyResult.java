/*
 * Holds the reply's single pri_k2 string, read-only.
 */
package com.solsavio.sdk.net.model;

/** Reply to do=getprivkey. */
public class PrivateKeyResult {
	private String pri_k2;

	public String getPri_k2() {
		return pri_k2;
	}
}
