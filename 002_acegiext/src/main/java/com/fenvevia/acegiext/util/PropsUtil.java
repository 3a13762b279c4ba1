/*
 * Loads security-default.properties and then security.properties from the classpath into one
 * Properties object, created once on first access. A key in the second file therefore overrides
 * the same key in the first.
 */
package com.fenvevia.acegiext.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <p>
 * 属性配置工具，提供默认的缺省属性
 * 
 */
public final class PropsUtil{
private final String SECURITY_PROPERTIES_DEFAULT = "security-default.properties";
private final String SECURITY_PROPERTIES = "security.properties";

	public static String get(String key){
		return getInstance().securityProperties.getProperty(key);
	}

	/**
	 * Only a missing key or an exception returns defaultValue. Any present value other than
	 * "true", in any letter case, parses to false, so "yes" gives false.
	 */
	public static boolean getBoolean(String key, boolean defaultValue){
		try{
			String value = get(key);
			if (value == null) {
				return defaultValue;
			}
			return Boolean.parseBoolean(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	public static Properties getProperties() {
		return getInstance().securityProperties;
	}
	
	private static PropsUtil getInstance() {
		if (propsUtil == null) {
			synchronized (PropsUtil.class) {
				if (propsUtil == null) {
					propsUtil = new PropsUtil();
				}
			}
		}

		return propsUtil;
	}
	
	private static volatile PropsUtil propsUtil;
	
	private PropsUtil() {
// Both files must exist: a missing resource gives a null stream, load or close then fails, and
// construction throws.
InputStream defaultIs = getClass().getClassLoader().getResourceAsStream(SECURITY_PROPERTIES_DEFAULT);
try {
	securityProperties.load(defaultIs);
} catch (IOException e1) {
	throw new RuntimeException(e1);
}
finally {
	try {
		defaultIs.close();
	} catch (IOException e) {
		throw new RuntimeException(e);
	}
}
InputStream is = getClass().getClassLoader().getResourceAsStream(SECURITY_PROPERTIES);
try {
   securityProperties.load(is);
} catch (IOException e) {
	throw new RuntimeException(e);
}
finally{
	try {
		is.close();
	} catch (IOException e) {
		throw new RuntimeException(e);
	}
}		
	}
	/**
	 * Field initializers run before the constructor body, so this object already exists when the
	 * loads above use it.
	 */
	private Properties securityProperties = new Properties();
}
