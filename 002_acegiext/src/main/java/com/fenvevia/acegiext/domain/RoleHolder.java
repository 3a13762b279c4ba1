/*
 * RoleHolder is the contract for anything that owns roles: add or remove them by id or by object,
 * singly or in bulk, list them, and report whether the set has changed.
 */
package com.fenvevia.acegiext.domain;

import java.io.Serializable;
import java.util.List;

public interface RoleHolder {

	public void addRole(Serializable roleId);
	
	public void addRole(Role role);
	
	public void removeRole(Serializable roleId);
	
	public void removeRole(Role role);
	
	public void addRoles(List<Role> roles);
	
	public void addRoles(Serializable[] roles);
	
	public void removeRoles(List<Role> roles);
	
	public void removeRoles(Serializable[] roles);
	
	public void removeAllRoles();
		
	public List getRoles();
	
	public boolean isRoleChanged();
}
