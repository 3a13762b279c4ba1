/*
 * Cache invalidation hooks to call after user or role permission changes.
 */
package com.fenvevia.acegiext.service;

public interface Cachable {
	
	/**
	 * 当用户更新之后 清除用户的角色及权限缓存
	 */
	public void removeUserCache();
	/**
	 * 当角色权限进行变动之后，需要将权限的缓存全部移除
	 */
	public void removePermissionCache();

}
