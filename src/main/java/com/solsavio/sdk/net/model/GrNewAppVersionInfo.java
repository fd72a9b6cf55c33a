/*
 * Update-check reply with an int state, a message, a download url and the game's name and version,
 * all read-only.
 */
package com.solsavio.sdk.net.model;

/** Reply to version_update.php. */
public class GrNewAppVersionInfo {
	private int state;
	private String message;
	private String url;
	private String game_name;
	private String game_version;

	public int getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}

	public String getGame_name() {
		return game_name;
	}

	public String getGame_version() {
		return game_version;
	}
}
