/*
 * Makes PermissionSupport's actions and description writable, publicly overriding its protected
 * setDescription.
 */
package com.fenvevia.acegiext.domain;

/**
 * 可变权限
 * 
 * 
 */
public abstract class MutablePermissionSupport extends PermissionSupport implements MutablePermission {

	public MutablePermissionSupport(String name) {
		super(name);
	}

	public MutablePermissionSupport(String name, String actions) {
		super(name, actions);
	}

	public MutablePermissionSupport(String name, String actions, String description) {
		super(name, actions);
		// Goes through setDescription, so a null or empty description is accepted here, unlike
		// PermissionSupport's four-argument constructor.
		this.setDescription(description);
	}

	public void setActions(String actions) {
		this.actions = actions;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
