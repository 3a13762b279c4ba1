/*
 * Copies the entries of a Properties object into a Map.
 */
package com.fenvevia.acegiext.util;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

/**
 * Properties工具
 */
public final class PropertiesUtil {

	private PropertiesUtil() {
	}

	/**
	 * Copies every property, defaults included, into the map.
	 */
	public static void fromProperties(Properties properties, Map map) {
		// propertyNames also lists keys found only in the defaults, and getProperty falls back on
		// the defaults, so inherited values are copied too.
		Enumeration names = properties.propertyNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			map.put(name, properties.getProperty(name));
		}
	}
}
