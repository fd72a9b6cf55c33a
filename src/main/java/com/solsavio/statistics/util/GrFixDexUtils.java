package com.solsavio.statistics.util;

import android.content.Context;

import com.solsavio.mobile.log.Log;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Loads the fix dex files of a folder in front of the app's own classes.
 */
public class GrFixDexUtils {

	/**
	 * Every .dex, .jar or .apk file in dexDir is loaded, and its classes are put ahead of the app's
	 * class path, so a fixed class replaces the shipped one.
	 */
	public static void loadFixedDex(Context context, File dexDir) {
		// listFiles gives null when dexDir is missing or is not a folder, and then nothing is
		// loaded.
		File[] files = dexDir.listFiles();
		if (files == null) {
			return;
		}
		// Optimized output goes to the app-private "odex" folder, which is created if it is
		// absent.
		File optimizedDir = context.getDir("odex", Context.MODE_PRIVATE);
		ClassLoader appLoader = context.getClassLoader();
		for (File file : files) {
			String name = file.getName();
			// listFiles gives no set order. Each file is put ahead of those before it, so for a
			// class found in two files, the later file wins.
			if (!(name.endsWith(".dex") || name.endsWith(".jar") || name.endsWith(".apk"))) {
				continue;
			}
			try {
				DexClassLoader fixLoader = new DexClassLoader(file.getAbsolutePath(),
						optimizedDir.getAbsolutePath(), null, appLoader);
				// Relies on the platform's internal pathList and dexElements fields. If they are
				// absent, this file is logged and skipped.
				Object appPathList = getField(appLoader, "pathList");
				Object fixElements = getField(getField(fixLoader, "pathList"), "dexElements");
				Object appElements = getField(appPathList, "dexElements");
				// Putting the fix elements first makes lookups find the fixed class. Classes
				// already loaded keep their old version.
				setField(appPathList, "dexElements", combineArray(fixElements, appElements));
			} catch (Exception e) {
				Log.e("solsavio", "loadFixedDex " + name + ": " + e);
			}
		}
	}

	private static Object combineArray(Object first, Object second) {
		int firstLength = Array.getLength(first);
		int secondLength = Array.getLength(second);
		Object result = Array.newInstance(first.getClass().getComponentType(), firstLength + secondLength);
		System.arraycopy(first, 0, result, 0, firstLength);
		System.arraycopy(second, 0, result, firstLength, secondLength);
		return result;
	}

	private static Field findField(Object object, String name) throws NoSuchFieldException {
		for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			try {
				Field field = clazz.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static Object getField(Object object, String name) throws Exception {
		return findField(object, name).get(object);
	}

	private static void setField(Object object, String name, Object value) throws Exception {
		findField(object, name).set(object, value);
	}
}
