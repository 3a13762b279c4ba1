/*
 * Row object for the permission table. The public constructor flattens a domain permission into
 * columns, storing its id as an Integer and its type as the class name. construct rebuilds a
 * domain permission from those columns and puts the stored id back.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.domain.MutablePermission;
import com.fenvevia.acegiext.domain.PermissionSupport;
import com.fenvevia.acegiext.util.ClassUtil;
import com.fenvevia.acegiext.util.ConvertUtil;
import com.fenvevia.acegiext.util.PropsUtil;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * 权限表的一行，由PermissionDaoImpl写入和读取。type为权限类的全名。
 */
public class Permission {

	private Integer id;

	private String name;

	private String type;

	private String actions;

	private String description;

	private String companyId;

	private Permission() {
	}

	public Permission(com.fenvevia.acegiext.domain.Permission permission) {
		// An id whose text is not an integer throws NumberFormatException here.
		this.id = ConvertUtil.convertToInteger(permission.getId());
		this.name = permission.getName();
		// The domain permission must have a non-null type, because its class name is stored.
		this.type = permission.getType().getName();
		this.actions = permission.getActions();
		this.description = permission.getDescription();
		this.companyId = permission.getCompanyId();
	}

	/**
	 * Builds the domain permission of the stored type, carrying the stored id.
	 */
	public com.fenvevia.acegiext.domain.Permission construct() {
		// The stored class name picks which permission class is created.
		MutablePermission permission = PermissionSupport.createPermission(type,
				name, actions, description, companyId);
		try {
			// setId is looked up on PermissionSupport or its superclasses and made accessible, so
			// it can be called even if it is not public.
			Method setId = ClassUtil.getDeclaredMethodInHiarachy(
					PermissionSupport.class, "setId", Serializable.class);
			setId.setAccessible(true);
			setId.invoke(permission, id);
		} catch (Exception e) {
			// Any reflection failure is rethrown unchecked, with the original exception as its
			// cause.
			throw new RuntimeException(e);
		}
		return permission;
	}

	public String getTablePrefix() {
		// Read from the "table.prefix" property on every call.
		return PropsUtil.get("table.prefix");
	}

	public Integer getId() {
		return id;
	}

	private void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getActions() {
		return actions;
	}

	public String getDescription() {
		return description;
	}

	public String getCompanyId() {
		return companyId;
	}
}
