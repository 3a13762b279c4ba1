/*
 * Holds one permission manager per thread; a value set on one thread is not seen by others and
 * stays until set again.
 */
package com.fenvevia.acegiext.permission;

/***
 * 保存当前线程的权限管理器
 */
public class PermissionManagerThreadLocal {

	private static ThreadLocal<PermissionManager> permissoinManagerLocal = new ThreadLocal<PermissionManager>();

	public static PermissionManager getPermissoinManager() {
		return permissoinManagerLocal.get();
	}

	public static void setPermissoinManager(
			PermissionManager permissoinManager) {
		permissoinManagerLocal.set(permissoinManager);
	}

}
