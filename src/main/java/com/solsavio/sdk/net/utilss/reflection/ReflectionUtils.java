package com.solsavio.sdk.net.utilss.reflection;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtils {

	/** The class behind a declared type: the class itself, or the raw class of e.g. List<Datas>. */
	public static Class<?> discoverType(Type type) {
		if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		}
		// Any other Type, such as a wildcard or a type variable, throws ClassCastException here.
		return (Class<?>) type;
	}
}
