package com.fenvevia.acegiext.util;

import java.io.Serializable;

/**
 * 标识的类型转换
 */
public final class ConvertUtil {

	private ConvertUtil() {
	}

	/**
	 * null stays null. A Number gives its int value; anything else is parsed from its text, so a
	 * value that is not an integer throws NumberFormatException.
	 */
	public static Integer convertToInteger(Serializable id) {
		if (id == null) {
			return null;
		}
		if (id instanceof Integer) {
			return (Integer) id;
		}
		if (id instanceof Number) {
			return Integer.valueOf(((Number) id).intValue());
		}
		return Integer.valueOf(id.toString().trim());
	}

	public static Integer[] convertToInteger(Serializable[] ids) {
		if (ids == null) {
			return null;
		}
		Integer[] result = new Integer[ids.length];
		for (int i = 0; i < ids.length; i++) {
			result[i] = convertToInteger(ids[i]);
		}
		return result;
	}
}
