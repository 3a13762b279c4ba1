package com.fenvevia.acegiext.util;

import java.lang.reflect.Method;

public class ClassUtil {

	/**
	 * 从继承关系中查找方法
	 * 
	 * @param clazz
	 * @param methodName
	 * @param parameterTypes
	 * 
	 * @return method found from super class. return null if method can not be
	 *         found on all of the parent classes
	 */
	public static Method getDeclaredMethodInHiarachy(
			Class clazz, String methodName,
			Class<?>... parameterTypes) {
		// Walks from clazz up through its superclasses and returns the first declaration found,
		// private ones included. Interfaces are not searched. Returns null once the search passes
		// Object.
		Class parent = clazz;
		Method method = null;

		while (parent != null) {
			try {
				method = parent.getDeclaredMethod(methodName,
						parameterTypes);
				return method;
			} catch (SecurityException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (NoSuchMethodException e) {
				parent = parent.getSuperclass();
			}
		}

		return null;
	}

}
