/*
 * A read-only holder for an update check: a state code, a message, a download url, a file name and
 * a size.
 */
package com.solsavio.gamesdk.net.model;

/** Reply to update.php. */
public class GrNewAppVersionInfo {
	private int state;
	private String message;
	private String url;
	private String filename;
	private int softsize;

	public int getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}

	public String getFilename() {
		return filename;
	}

	public int getSoftsize() {
		return softsize;
	}
}
