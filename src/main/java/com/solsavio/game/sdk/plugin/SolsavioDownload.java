package com.solsavio.game.sdk.plugin;

/**
 * 下载插件: no download plug-in type exists, so init has nothing to load.
 */
public class SolsavioDownload {
	private static SolsavioDownload instance = null;

	private SolsavioDownload() {
	}

	public static SolsavioDownload getInstance() {
		if (instance == null) {
			instance = new SolsavioDownload();
		}
		return instance;
	}

	/**
	 * Empty; calling it any number of times has no effect.
	 */
	public void init() {
	}
}
