package com.solsavio.sdk.net.model;

/** Reply to do=get_gamecode: the code of a gift. */
public class GiftCodeJBean {
	/**
	 * Filled by JsonUtility from the key of the same name, so it stays null when the reply lacks
	 * it.
	 */
	private String ret;
	private String code;

	public String getRet() {
		return ret;
	}

	public String getCode() {
		return code;
	}
}
