package com.fenvevia.acegiext.util;

import java.util.Arrays;
import java.util.List;

/**
 * 字符串工具
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * True when every item of the separated items is one of the separated list, ignoring spaces
	 * around them. For example, "view,edit" contains "edit" but not "delete". A null list contains
	 * nothing; null items are always contained.
	 */
	public static boolean contains(String list, String items, String separator) {
		if (items == null) {
			return true;
		}
		if (list == null) {
			return false;
		}
		List listItems = Arrays.asList(trim(list.split(separator)));
		String[] required = trim(items.split(separator));
		for (int i = 0; i < required.length; i++) {
			if (!listItems.contains(required[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Replaces every occurrence of from[i] with to[i], literally and in order. A null to[i] is
	 * replaced with "".
	 */
	public static String replace(String text, String[] from, String[] to) {
		String result = text;
		for (int i = 0; i < from.length; i++) {
			result = result.replace(from[i], to[i] == null ? "" : to[i]);
		}
		return result;
	}

	private static String[] trim(String[] values) {
		for (int i = 0; i < values.length; i++) {
			values[i] = values[i].trim();
		}
		return values;
	}
}
