/*
 * A named operation with a description. View is the shared default operation, named "view".
 */
package com.fenvevia.acegiext.domain;

import java.io.Serializable;

/**
 * 权限的操作，按权限类型在PermissionClassRegistry中注册。
 */
public class Action implements Serializable {

	/** 缺省操作：查看 */
	public static final Action View = new Action("view", "view");

	private String name;

	private String description;

	public Action(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
