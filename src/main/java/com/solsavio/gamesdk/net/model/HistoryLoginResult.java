package com.solsavio.gamesdk.net.model;

import java.util.List;

/** Reply to do=getuuid: the accounts used on this device. */
public class HistoryLoginResult {
	private List<LoginInfo> data;

	/**
	 * Stays null if the reply fills nothing, so callers check before iterating.
	 */
	public List<LoginInfo> getData() {
		return data;
	}
}
