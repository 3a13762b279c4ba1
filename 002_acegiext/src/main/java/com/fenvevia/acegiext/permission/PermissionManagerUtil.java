/*
 * Singleton that picks the permission manager class named in configuration, falling back to
 * DefaultPermissionManager.
 */
package com.fenvevia.acegiext.permission;

import com.fenvevia.acegiext.util.PropsUtil;

/**
 * 缺省permssionManager为DefaultPermissionManager<br>
 * 如果想自己实现PermissionManager，需要在配置文件中配置
 * 
 * <pre>
 * com.fenvevia.acegiext.permission.PermissionManager=com.fenvevia.acegiext.permission.DefaultPermissionManager (缺省)
 * </pre>
 */
public class PermissionManagerUtil {

	private PermissionManager permissionManager;

	private static PermissionManagerUtil instance = new PermissionManagerUtil();

	/**
	 * 获得permisionManger实例
	 * 
	 * @return
	 */
	public static PermissionManagerUtil getInstance() {
		return instance;
	}

	/**
	 * 获得权限管理器实现类
	 * 
	 * @return
	 */
	public PermissionManager getPermissionManager() {
		String permissionManagerClassName = PropsUtil
				.get("com.fenvevia.acegiext.permission.PermissionManager");
		// With no configured class, a single default manager is created lazily and reused on later
		// calls.
		if (permissionManagerClassName == null
				|| "".equals(permissionManagerClassName)) {
			if (permissionManager == null) {
				permissionManager = new DefaultPermissionManager();
			}
			return permissionManager;
		}
		try {
			// With a configured class name, a new instance is built on every call and replaces the
			// cached field. Any failure to load, instantiate or cast the class yields a new
			// default manager instead.
			permissionManager = (PermissionManager) Class.forName(
					permissionManagerClassName).newInstance();
		} catch (Exception e) {
			permissionManager = new DefaultPermissionManager();
		}
		return permissionManager;
	}

}
