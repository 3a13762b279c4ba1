/*
 * Immutable pair of a role and its parent role, both fixed at construction.
 */
package com.fenvevia.acegiext.hierarchy;

import com.fenvevia.acegiext.domain.Role;

/**
 * 角色层次中的一行：角色与其上级角色。
 */
public class CompositeRole {

	private Role role;

	private Role parentRole;

	public CompositeRole(Role role, Role parentRole) {
		this.role = role;
		this.parentRole = parentRole;
	}

	public Role getRole() {
		return role;
	}

	public Role getParentRole() {
		return parentRole;
	}
}
