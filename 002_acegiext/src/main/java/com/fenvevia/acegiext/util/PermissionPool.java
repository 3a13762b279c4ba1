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

	/**
	 * Process-wide map keyed by "type#name". For example, type "url" with name "/a" gives
	 * "url#/a". An unknown key returns null. A later put with the same key replaces the earlier
	 * permission.
	 */
	public static Permission get(String key) {
		Permission permission = (Permission) getInstance().permissions
				.get(key);
		return permission;
	}
	
	public static void put(Permission permission) {
		getInstance().permissions.put(getKey(permission), permission);
	}

	private static String getKey(Permission permission) {
		String key = permission.getType() + "#" + permission.getName();
		return key;
	}
	
	/**
	 * Created lazily on first use.
	 */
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
