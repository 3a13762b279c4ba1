/*
 * Declares persistence operations for Permission: single and bulk writes, lookup by id, and
 * count/load pairs that filter by name, type, role or company. Each count method takes the same
 * filter as its list method, which adds start and count for paging.
 */
package com.fenvevia.acegiext.dao;

import com.fenvevia.acegiext.domain.Permission;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface PermissionDao {
	void add(Permission permission);

	/**
	 * Bulk form of add; the collection is a raw type, so the element type is not checked here.
	 */
	void add(Collection permissions);

	void remove(Permission permission);
	
	void removeById(Serializable id);
	
	void update(Permission permission);
	
	void save(Permission permission);
	
	boolean contains(Serializable permissionId);
	
	Permission getPermissionById(Serializable id);

	int countUrlPermission(String name);

	List loadUrlPermission(String name, int start, int count);

	int countMethodPermission(String name);

	List loadMethodPermission(String name, int start, int count);

	int countWebResPermission(String name);

	List loadWebResPermission(String name, int start, int count);

	/**
	 * Filters by both a Class and a type string; loadPermissionsByType takes the same pair plus
	 * paging.
	 */
	int countPermissionsByType(Class clazz,String type);
	List loadPermissionsByType(Class clazz,String type, int start, int count);

	int countPermissionByRole(Serializable roleId);

	List getPermissionByRole(Serializable roleId, int start, int count);
	
	/**
	 * Same arguments as getPermissionByRole; the two differ only in the method the implementation
	 * runs.
	 */
	List getPermissionProxyByRole(Serializable roleId, int start, int count);

	/**
	 * Takes several role ids at once, together with a permission type; the list method below adds
	 * start and count.
	 */
	int countPermissionByRolesAndType(Serializable[] roleIds, String permissionType);
	List getPermissionByRolesAndType(Serializable[] roleIds,String permissionType, int start, int count);
	
	int countPermissions(String type , String name,String companyId);
	List getPermissions(String type, String name, String companyId,
			int start, int count);
	/**
	 * Unlike getPermissions, this also takes the actions and returns a single Permission
	 * instead of a list.
	 */
	Permission getPermission(String type , String name,String actions, String companyId);
	
	int countPermissionsByPartName(String type,String partName, String companyId);
	
	List getPermissionsByPartName(String type,String partName, String companyId,
			int start, int count);
	
	/**
	 * Takes the two id lists together and returns a single boolean, not one result per pair.
	 */
	boolean hasRolePermission(List roleIdList, List permissionIdList);
}
