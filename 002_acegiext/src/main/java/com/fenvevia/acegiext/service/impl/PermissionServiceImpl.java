/*
 * Manages permissions. Before add and update it validates them and rejects duplicates, and it
 * forwards other lookups, counts and paged loads to a PermissionDao taken from
 * PermissionDaoFactory, which a setter can replace. Ids arriving as Serializable are turned into
 * Integer by ConvertUtil before they reach the DAO. checkPermission is the shared validation step,
 * and it requires every comma-separated action to be registered for the permission's type in
 * PermissionClassRegistry. Each instance registers itself with ServiceUtil on construction.
 */
package com.fenvevia.acegiext.service.impl;

import com.fenvevia.acegiext.ActionNameException;
import com.fenvevia.acegiext.NotPermissionFoundException;
import com.fenvevia.acegiext.PermissionException;
import com.fenvevia.acegiext.dao.PermissionDao;
import com.fenvevia.acegiext.dao.factory.PermissionDaoFactory;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.permission.PermissionClassRegistry;
import com.fenvevia.acegiext.service.PermissionService;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.ConvertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

public class PermissionServiceImpl implements PermissionService {
	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	protected final Log logger = LogFactory.getLog(getClass());

	private PermissionDao permissionDao = PermissionDaoFactory
			.getPermissionDao();

	public PermissionServiceImpl() {
		ServiceUtil.register(this);
	}

	/**
	 * Validates first, then rejects a non-null id that the DAO already holds, then rejects any
	 * stored permission with the same type name, name, actions string and company id; only then is
	 * it stored. A null id skips the id check.
	 */
	public void add(Permission permission) {
		checkPermission(permission);
		if ((permission.getId() != null)
				&& (this.permissionDao.contains(permission.getId()))) {
			throw new PermissionException(
					"duplicate permission identity on :" + permission.getId());
		}
		Permission permissionPersistence = getPermission(permission.getType()
				.getName(), permission.getName(), permission.getActions(),
				permission.getCompanyId());
		if (permissionPersistence != null) {
			throw new PermissionException("duplicate permission information.");
		}
		this.permissionDao.add(permission);
	}

	/**
	 * Stores the whole collection directly, without checkPermission or either of the duplicate
	 * checks that the single add applies.
	 */
	public void add(Collection permissions) {
		this.permissionDao.add(permissions);
	}

	/**
	 * Never returns null: a missing id raises NotPermissionFoundException.
	 */
	public Permission getPermissionById(Serializable permissionId) {
		Permission permission = this.permissionDao.getPermissionById(ConvertUtil
				.convertToInteger(permissionId));
		if (permission == null) {
			throw new NotPermissionFoundException(new StringBuilder(
					"permissionId: ").append(permissionId).append(" is not found.")
					.toString());
		}
		return permission;
	}

	public int countMethodPermission(String companyId) {
		return this.permissionDao.countMethodPermission(companyId);
	}

	public List loadMethodPermission(String companyId, int start, int max) {
		return this.permissionDao.loadMethodPermission(companyId, start, max);
	}

	public int countUrlPermission(String companyId) {
		return this.permissionDao.countUrlPermission(companyId);
	}

	public List loadUrlPermission(String companyId, int start, int max) {
		return this.permissionDao.loadUrlPermission(companyId, start, max);
	}

	public int countWebResPermission(String companyId) {
		return this.permissionDao.countWebResPermission(companyId);
	}

	public List loadWebResPermission(String companyId, int start, int max) {
		return this.permissionDao.loadWebResPermission(companyId, start, max);
	}

	public void remove(Permission permission) {
		this.permissionDao.remove(permission);
	}

	public void removeById(Serializable permissionId) {
		this.permissionDao.removeById(ConvertUtil
				.convertToInteger(permissionId));
	}

	/**
	 * Unlike add, the id is required and must already exist. The duplicate check allows a match on
	 * the permission's own id, so saving an unchanged record passes, while taking the type, name,
	 * actions and company of another record fails.
	 */
	public void update(Permission permission) {
		checkPermission(permission);
		Assert.notNull(permission.getId(),
				"permission id can not be null for update.");
		if (!this.permissionDao.contains(permission.getId())) {
			throw new NotPermissionFoundException("permission is not exist.");
		}
		Permission permissionPersistence = getPermission(permission.getType()
				.getName(), permission.getName(), permission.getActions(),
				permission.getCompanyId());
		if ((permissionPersistence != null)
				&& (!permission.getId().equals(permissionPersistence.getId()))) {
			throw new PermissionException("duplicate permission information.");
		}
		this.permissionDao.update(permission);
	}

	/**
	 * Requires a non-null permission, then delegates to the id check; a permission with a null id
	 * is passed on as null.
	 */
	public boolean contains(Permission permission) {
		Assert.notNull(permission, "permission can not be null.");
		return contains(permission.getId());
	}

	public boolean contains(Serializable id) {
		return this.permissionDao.contains(id);
	}

	public PermissionDao getPermissionDao() {
		return this.permissionDao;
	}

	public void setPermissionDao(PermissionDao permissionDao) {
		this.permissionDao = permissionDao;
	}

	/**
	 * roleId is converted to Integer by ConvertUtil, and the array variants below convert the
	 * whole id array through ConvertUtil before the DAO call.
	 */
	public int countPermissionByRole(Serializable roleId) {
		return this.permissionDao.countPermissionByRole(ConvertUtil
				.convertToInteger(roleId));
	}

	/**
	 * Paged by start and end, while the load methods take start and max; each pair goes to the DAO
	 * unchanged.
	 */
	public List getPermissionByRole(Serializable roleId, int start, int end) {
		return this.permissionDao.getPermissionByRole(ConvertUtil
				.convertToInteger(roleId), start, end);
	}

	public int countPermissionByRolesAndType(Serializable[] roleIds,
			String type) {
		return this.permissionDao.countPermissionByRolesAndType(ConvertUtil
				.convertToInteger(roleIds), type);
	}

	public List getPermissionByRolesAndType(Serializable[] roleIds,
			String type, int start, int end) {
		return this.permissionDao.getPermissionByRolesAndType(ConvertUtil
				.convertToInteger(roleIds), type, start, end);
	}

	public List getPermissionProxyByRole(Serializable roleId, int start, int end) {
		return this.permissionDao.getPermissionProxyByRole(ConvertUtil
				.convertToInteger(roleId), start, end);
	}

	/**
	 * Forwards to the DAO's save without calling checkPermission.
	 */
	public void save(Permission permission) {
		this.permissionDao.save(permission);
	}

	public int countPermissionsByType(Class type, String companyId) {
		return this.permissionDao.countPermissionsByType(type, companyId);
	}

	public List loadPermissionsByType(Class type, String companyId, int start,
			int max) {
		return this.permissionDao.loadPermissionsByType(type, companyId, start,
				max);
	}

	public int countPermissions(String type, String name, String companyId) {
		return this.permissionDao.countPermissions(type, name, companyId);
	}

	public List getPermissions(String type, String name, String companyId,
			int start, int max) {
		return this.permissionDao.getPermissions(type, name, companyId, start,
				max);
	}

	/**
	 * Lookup key for the duplicate checks in add and update, which pass
	 * permission.getType().getName() as type.
	 */
	public Permission getPermission(String type, String name, String actions,
			String companyId) {
		return this.permissionDao.getPermission(type, name, actions, companyId);
	}

	public int countPermissionsByPartName(String type, String partName,
			String companyId) {
		return this.permissionDao.countPermissionsByPartName(type, partName,
				companyId);
	}

	public List getPermissionsByPartName(String type, String partName,
			String companyId, int start, int max) {
		return this.permissionDao.getPermissionsByPartName(type, partName,
				companyId, start, max);
	}

	/**
	 * type is a fully qualified class name loaded with Class.forName. An unknown name is logged
	 * and rethrown as PermissionException, without the original exception as its cause.
	 */
	public int countPermissionsByType(String type, String companyId) {
		Class clazz;
		try {
			clazz = Class.forName(type);
		} catch (ClassNotFoundException e) {
			this.logger.error(type + " is not a legal type.");
			throw new PermissionException(new StringBuilder(
					"permission class of ").append(type).append(" is not legal.")
					.toString());
		}
		return this.permissionDao.countPermissionsByType(clazz, companyId);
	}

	/**
	 * Resolves the class name and fails the same way as countPermissionsByType(String, String), so
	 * a count and its page behave alike on a bad type.
	 */
	public List loadPermissionsByType(String type, String companyId, int start,
			int max) {
		Class clazz;
		try {
			clazz = Class.forName(type);
		} catch (ClassNotFoundException e) {
			this.logger.error(type + " is not a legal type.");
			throw new PermissionException(new StringBuilder(
					"permission class of ").append(type).append(" is not legal.")
					.toString());
		}
		return this.permissionDao.loadPermissionsByType(clazz, companyId,
				start, max);
	}

	/**
	 * Static, so callers can validate without an instance. Type and name must be non-null, and
	 * actions and description must contain text; Assert raises IllegalArgumentException otherwise.
	 */
	public static void checkPermission(Permission permission) {
		Assert.notNull(permission, "permission can not be null.");
		Assert.notNull(permission.getType(),
				"permission type can not be null.");
		Assert.notNull(permission.getName(),
				"permission name can not be null.");
		Assert.hasText(permission.getActions(),
				"permission actions can not be null.");
		Assert.hasText(permission.getDescription(),
				"permission description can not be null.");

		// Splits on commas without trimming, so "read,write" checks "read" and "write", while
		// "read, write" checks " write" with its space. The first action not registered for the
		// type raises ActionNameException.
		String[] actionArray = permission.getActions().split(",");
		for (int i = 0; i < actionArray.length; ++i) {
			if (!(PermissionClassRegistry.constainsAction(
					permission.getType(), actionArray[i])))
				throw new ActionNameException(new StringBuilder(
						actionArray[i]).append(" is not a legal action of ")
						.append(permission.getType()).toString());
		}
	}

	/**
	 * Maps roles and permissions to their ids, keeping list order, then asks the DAO. A null
	 * permission (one that was not found) is left out.
	 */
	public boolean hasRolePermission(List<Role> roles,
			List<Permission> permissions) {
		List roleIds = new ArrayList();
		for (Role role : roles) {
			roleIds.add(role.getId());
		}
		List permissionIds = new ArrayList();
		for (Permission permission : permissions) {
			if (permission != null) {
				permissionIds.add(permission.getId());
			}
		}
		// If every permission was null, the DAO receives an empty permission id list.
		return this.permissionDao.hasRolePermission(roleIds, permissionIds);
	}
}
