/*
 * Keeps one process-wide map of Permission objects keyed by type and name, created on first use.
 */
package com.fenvevia.acegiext.util;

import com.fenvevia.acegiext.domain.Permission;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 全局权限池
 */
public class PermissionPool {

	public static Permission get(String key) {
		return (Permission) getInstance().permissions
				.get(key);
	}
	
	public static void put(Permission permission) {
		getInstance().permissions.put(getKey(permission), permission);
	}

	/**
	 * The key is the type, then "#", then the name, so a permission typed "menu" and named "home"
	 * lands under "menu#home". put replaces any entry with the same key, and get returns null for
	 * an unknown key.
	 */
	private static String getKey(Permission permission) {
		return permission.getType() + "#" + permission.getName();
	}
	
	private static PermissionPool getInstance() {
		if (instance == null) {
			synchronized (PermissionPool.class) {
				if (instance == null) {
					instance = new PermissionPool();
				}
			}
		}

		return instance;
	}

	private static volatile PermissionPool instance;

	private PermissionPool() {
	}

	private Map permissions = Collections.synchronizedMap(new HashMap());
}
