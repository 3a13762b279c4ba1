/*
 * Permission management contract covering add, update, save and removal, existence checks, lookup
 * by id, and paged queries by company, permission category, role, name and partial name. Most
 * queries come as a count method paired with a list method taking firstResult and maxResults, so a
 * caller can size results before paging. hasRolePermission and getPermission serve the permission
 * manager's access decision.
 */
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.ActionNameException;
import com.fenvevia.acegiext.NotPermissionFoundException;
import com.fenvevia.acegiext.PermissionException;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.Role;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface PermissionService {

	/**
	 * The single add declares PermissionException and ActionNameException; the bulk
	 * add(Collection) declares no checked exceptions.
	 */
	public void add(Permission permission) throws PermissionException, ActionNameException;

	public void add(Collection permissions);

	public void remove(Permission permission);

	public void removeById(Serializable id);

	/**
	 * update and save both declare NotPermissionFoundException as well as the validation
	 * exceptions of add.
	 */
	public void update(Permission permission) throws NotPermissionFoundException, PermissionException, ActionNameException;

	public void save(Permission permission) throws NotPermissionFoundException, PermissionException, ActionNameException;

	public boolean contains(Permission permission);

	public boolean contains(Serializable id);

	/**
	 * Declares NotPermissionFoundException for a missing id, unlike getPermission, which is
	 * documented to return null when absent.
	 */
	public Permission getPermissionById(Serializable id) throws NotPermissionFoundException;

	public int countUrlPermission(String companyId);

	public List loadUrlPermission(String companyId, int firstResult,
			int maxResults);

	public int countMethodPermission(String companyId);

	public List loadMethodPermission(String companyId, int firstResult,
			int maxResults);

	public int countWebResPermission(String companyId);

	public List loadWebResPermission(String companyId, int firstResult,
			int maxResults);

	/**
	 * This overload selects the category by permission class; the String-typed overload below
	 * declares PermissionException.
	 */
	public int countPermissionsByType(Class permissionClass, String companyId);

	public List loadPermissionsByType(Class permissionClass, String companyId,
			int firstResult, int maxResults);

	public int countPermissionByRole(Serializable roleId);

	public List getPermissionByRole(Serializable roleId, int firstResult,
			int maxResults);

	public List getPermissionProxyByRole(Serializable roleId, int firstResult,
			int maxResults);

	/**
	 * Counts across several role ids at once, filtered by a type string; paired with
	 * getPermissionByRolesAndType.
	 */
	public int countPermissionByRolesAndType(Serializable[] roleIds, String type);

	public List getPermissionByRolesAndType(Serializable[] roleIds, String type,
			int firstResult, int maxResults);

	public int countPermissionsByType(String type, String companyId) throws PermissionException;

	public List loadPermissionsByType(String type, String companyId,
			int firstResult, int maxResults) throws PermissionException;

	/**
	 * Count for the paged getPermissions query on the same type, name and company.
	 */
	int countPermissions(String type, String name, String companyId);

	/**
	 * 根据companyId,type,name 查找所有这三个属性项<b>名称相同</b>的permission
	 * @param type</br>
	 * @param name</br>
	 * @param companyId</br>
	 * @param firstResult</br>
	 * @param maxResults</br>
	 * @return 分页集合
	 */
	List getPermissions(String type, String name, String companyId, int firstResult,
			int maxResults);

	/**
	 * 判断角色集合是否具备权限集合的权限
	 * @param roles 角色集合
	 * @param permissions 权限集合
	 * @return 只要有一个角色具备权限集合的权限，则返回true
	 */
	public boolean hasRolePermission(List<Role> roles,
			List<Permission> permissions);
	/**
	 * 判断权限是否存在，存在返回该权限,不存在返回null
	 * @param type
	 * @param name
	 * @param action
	 * @param companyId
	 * @return
	 */
	public Permission getPermission(String type,String name,String action,String companyId);
	
	/**
	 * Count for the partial-name search that getPermissionsByPartName pages through.
	 */
	public int countPermissionsByPartName(String type, String partName,
			String companyId);
	
	public List getPermissionsByPartName(String type, String partName,
			String companyId, int firstResult, int maxResults);
}
