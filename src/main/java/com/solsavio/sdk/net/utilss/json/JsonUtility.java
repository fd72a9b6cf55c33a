/*
 * Maps JSON text onto a new object by reflection. readObject builds the instance and walks its
 * fields, and readValue converts each JSON value by the field's declared type. The two call each
 * other for nested objects and lists. ReflectionUtils.discoverType gives the raw class of a
 * generic type such as List<Datas>.
 */
package com.solsavio.sdk.net.utilss.json;

import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtility {

	/**
	 * Reads a JSON object into a new instance of the type: each field takes the value of the key
	 * with its name; lists and nested objects are filled the same way. Keys without a field and
	 * fields without a key are left alone.
	 */
	public static Object createStrongObjectFromJSON(Class<?> type, String json) throws Exception {
		return readObject(type, new JSONObject(json));
	}

	private static Object readObject(Class<?> type, JSONObject json) throws Exception {
		// The type needs a no-argument constructor, which may be private because setAccessible is
		// called; without one, getDeclaredConstructor throws.
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object target = constructor.newInstance();
		// Superclass fields are filled as well, so inherited fields take their keys too; the walk
		// stops at Object.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static fields are skipped, and so are keys that are missing or JSON null, which
				// leaves the field at its default value.
				if (Modifier.isStatic(field.getModifiers()) || json.isNull(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				field.set(target, readValue(field.getGenericType(), json.get(field.getName())));
			}
		}
		return target;
	}

	private static Object readValue(Type type, Object value) throws Exception {
		Class<?> cls = ReflectionUtils.discoverType(type);
		if (cls == String.class) {
			return value.toString();
		}
		if (cls == int.class || cls == Integer.class) {
			// Numeric strings are accepted and cut toward zero, so "3.9" becomes 3.
			return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(value.toString());
		}
		if (cls == long.class || cls == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(value.toString());
		}
		if (cls == double.class || cls == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
		}
		if (cls == boolean.class || cls == Boolean.class) {
			return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
		}
		if (List.class.isAssignableFrom(cls)) {
			// The item type comes from the field's type argument, and a JSON null item stays null
			// in the list.
			JSONArray array = (JSONArray) value;
			Type itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(array.isNull(i) ? null : readValue(itemType, array.get(i)));
			}
			return list;
		}
		// Any other type is read as a nested object; a value that is not a JSONObject makes the
		// cast throw ClassCastException.
		return readObject(cls, (JSONObject) value);
	}
}
