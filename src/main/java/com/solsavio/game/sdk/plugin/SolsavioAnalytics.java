package com.solsavio.game.sdk.plugin;

/**
 * 统计插件: no analytics plug-in type exists, so init has nothing to load.
 */
public class SolsavioAnalytics {
	private static SolsavioAnalytics instance = null;

	private SolsavioAnalytics() {
	}

	public static SolsavioAnalytics getInstance() {
		if (instance == null) {
			instance = new SolsavioAnalytics();
		}
		return instance;
	}

	/**
	 * Empty; calling it any number of times has no effect.
	 */
	public void init() {
	}
}
