package com.fenvevia.acegiext.domain;

import java.io.Serializable;

/**
 * 权限
 * 主要装载配置信息，进行模式匹配
 * 
 * 
 */
public interface Permission extends RoleHolder, Model {

	Serializable getId();

	/**
	 * PermissionSupport returns the runtime class here.
	 */
	Class getType();

	/**
	 * checks whether the passed permission is implied by this one.
	 *
	 * @param other
	 * @return boolean true if the passed permission is implied by this one.
	 */
	boolean implies(Permission other);
	
	String getName();

	String getActions();

	String getDescription();
}
