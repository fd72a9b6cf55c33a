/*
 * Blank tests: null, empty text or text made only of whitespace counts as blank, so " " is blank.
 */
package com.solsavio.sdk.net.utilss;

public class StringHelper {

	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean isNotBlank(String text) {
		return !isBlank(text);
	}
}
