/*
 * Static fields hold the device facts set at init, and getBase turns all fifteen of them into a
 * query suffix. Each pair becomes "&name=value" in the fixed order of the pairs table, and its
 * value is URL-encoded as UTF-8.
 */
package com.solsavio.sdk.net.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** The device's data, filled in at init, and the "&k=v" suffix that most requests end with. */
public class PhoneModel {

	public static String device_id;
	public static String oaid;
	public static String device_model;
	public static String device_brand;
	public static String system;
	public static String memory;
	public static String remain_memory;
	public static String processor_model;
	public static String cpu_count;
	public static String cpu_max_frequency;
	public static String disk_size;
	public static String remain_disk_size;
	public static String screen_resolution;
	public static String network;
	public static String app_version;

	public static String getBase() {
		String[][] pairs = { { "device_id", device_id }, { "oaid", oaid }, { "device_model", device_model },
				{ "device_brand", device_brand }, { "system", system }, { "memory", memory },
				{ "remain_memory", remain_memory }, { "processor_model", processor_model },
				{ "cpu_count", cpu_count }, { "cpu_max_frequency", cpu_max_frequency }, { "disk_size", disk_size },
				{ "remain_disk_size", remain_disk_size }, { "screen_resolution", screen_resolution },
				{ "network", network }, { "app_version", app_version } };
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] pair : pairs) {
				// String.valueOf turns an unset field into the text "null", so a call made before
				// init sends, for example, "device_id=null" instead of failing. URLEncoder turns
				// spaces into "+", so a model "Pixel 7" becomes Pixel+7.
				sb.append("&").append(pair[0]).append("=").append(URLEncoder.encode(String.valueOf(pair[1]), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a required charset on the Java platform, so this branch only turns the
			// checked exception into an unchecked one for callers.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
