package com.solsavio.mobile.utils;

import java.util.regex.Pattern;

public class PhoneFormatCheckUtils {

	/**
	 * Example: 13812345678 matches. Spaces, a leading + or a country code do not.
	 */
	private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean isPhoneLegal(String str) {
		return str != null && CHINA_PHONE.matcher(str).matches();
	}
}
