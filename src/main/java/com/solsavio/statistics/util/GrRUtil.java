/*
 * Looks up resource ids by name at run time through Resources.getIdentifier, with one method per
 * resource type, searching the calling context's own package.
 */
package com.solsavio.statistics.util;

import android.content.Context;

public class GrRUtil {
	/**
	 * Each field is the resource type name that getIdentifier expects, matching the res folder
	 * names; string arrays live under the type "array".
	 */
	private static String layoutType = "layout";
	private static String idType = "id";
	private static String stringType = "string";
	private static String colorType = "color";
	private static String drawableType = "drawable";
	private static String animType = "anim";
	private static String dimenType = "dimen";
	private static String stringArrayType = "array";
	private static String styleType = "style";

	public static int getDrawable(Context cxt, String resName) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers must
		// check for 0 before using the id.
		return cxt.getResources().getIdentifier(resName, drawableType,
				cxt.getPackageName());
	}

	public static int getAnim(Context cxt, String resName) {
		return cxt.getResources().getIdentifier(resName, animType,
				cxt.getPackageName());
	}

	public static int getColor(Context cxt, String resName) {
		return cxt.getResources().getIdentifier(resName, colorType,
				cxt.getPackageName());
	}

	public static int getDimen(Context cxt, String resName) {
		return cxt.getResources().getIdentifier(resName, dimenType,
				cxt.getPackageName());
	}

	public static int getLayout(Context cxt, String resName) {
		return cxt.getResources().getIdentifier(resName, layoutType,
				cxt.getPackageName());
	}

	public static int getId(Context cxt, String resName) {
		return cxt.getResources().getIdentifier(resName, idType,
				cxt.getPackageName());
	}

	public static int getStyle(Context cxt, String resName) {
		return cxt.getResources().getIdentifier(resName, styleType,
				cxt.getPackageName());
	}

	/**
	 * Returns the id of the string resource, not its text.
	 */
	public static int getString(Context cxt, String resName) {
		return cxt.getResources().getIdentifier(resName, stringType,
				cxt.getPackageName());
	}

	public static int getStringArray(Context cxt, String resName) {
		return cxt.getResources().getIdentifier(resName, stringArrayType,
				cxt.getPackageName());
	}

}
