package com.solsavio.sdk.net.model;

/** Reply to do=gameInfo: the game's exchange rate. */
public class CoinInfo {
	private int ret;
	/**
	 * Kept as text. setCoinInfoToSharePreferences stores it unparsed.
	 */
	private String exchange_rate;

	public int getRet() {
		return ret;
	}

	public String getExchange_rate() {
		return exchange_rate;
	}

	public void setExchange_rate(String exchange_rate) {
		this.exchange_rate = exchange_rate;
	}
}
