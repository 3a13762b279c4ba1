/*
 * RoleHolderSupport does the role bookkeeping for an owner object. Subclasses supply the owner's
 * id, the query for its related roles and a laziness setting. This class keeps the role list,
 * loads it once on first access and marks it changed whenever it is edited. Adds and removes
 * normalise ids through checkRole and match against getRoles, so stored roles are loaded first.
 * New entries are stored as RoleProxy objects that hold only the id.
 */
package com.fenvevia.acegiext.domain;

import com.fenvevia.acegiext.dao.impl.ibatis.RoleProxy;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.ConvertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.util.Assert;

public abstract class RoleHolderSupport implements RoleHolder {

	
	private Object holder;
	
	/**
	 * Protected so subclasses can reach it. The first load in getRoles replaces it with the loaded
	 * list.
	 */
	protected List roles = new ArrayList();
	
	protected boolean isRoleChanged = false;
	
	public boolean isRoleChanged() {
		return isRoleChanged;
	}

	public void setRoleChanged(boolean isRoleChanged) {
		this.isRoleChanged = isRoleChanged;		
	}

	/**
	 * Set before the query runs, so the store is read at most once per holder instance.
	 */
	protected boolean hasRoleLoaded = false;
	
	public RoleHolderSupport(Object holder) {
		this.holder = holder;
	}
	
	/**
	 * A null or unconvertible role id raises IllegalArgumentException either way.
	 */
	private Serializable checkRole(Serializable roleId) {
		if(roleId == null) {
			throw new IllegalArgumentException("a role id is need.");
		}
		try {
			return ConvertUtil.convertToInteger(roleId);	
		}catch(Exception e) {
			throw new IllegalArgumentException("a roleId must be Integer.");
		}
	}
	
	public void addRole(Serializable roleId) {
		roleId = checkRole(roleId);
	
		Iterator iterator = this.getRoles().iterator();
		while(iterator.hasNext()) {
			Role role = (Role)iterator.next();
			if(role.getId().equals(roleId)) {
				// A duplicate logs the owner's identity to stdout and leaves both the list and the
				// flag unchanged.
				System.out.println(new StringBuilder().append(this.getIdentity())
						.append(" already own role: ").append(roleId));
				return;
			}
		}
		// The cast relies on checkRole returning ConvertUtil's Integer result.
		this.getRoles().add(new RoleProxy((Integer)roleId));
		this.isRoleChanged = true;
	}
	
	protected abstract Integer getIdentity();
	
	/**
	 * The lazy-mode query; getRoles calls it only while the list is still empty.
	 */
	protected abstract List getRelationRoles();
	
	public void addRole(Role role) {
		Assert.notNull(role, "role can not be null.");
		this.addRole(role.getId());	
	}
	
	public void removeRole(Serializable roleId) {
		roleId = checkRole(roleId);
	
		Iterator iterator = this.getRoles().iterator();
		while(iterator.hasNext()) {
			Role role = (Role)iterator.next();
			if(role.getId().equals(roleId)) {
				// Removing through the iterator drops the first match safely during iteration. A
				// role that is not held is only logged.
				iterator.remove();
				this.isRoleChanged = true;
				return;
			}
		}
		System.out.println(new StringBuilder().append(this.getIdentity())
				.append(" do not own role: ").append(roleId));
	}
	
	public void removeRole(Role role) {
		Assert.notNull(role, "role can not be null.");
		this.removeRole(role.getId());			
	}
	
	public void addRoles(List<Role> roles) {
		Iterator iterator = roles.iterator();
		while(iterator.hasNext()) {
			Role role = (Role)iterator.next();
			this.addRole(role);
		}
	}
	
	public void addRoles(Serializable[] roles) {
		for (int i = 0; i < roles.length; i++) {
			this.addRole(roles[i]);
		}
	}
	
	public void removeRoles(List<Role> roles) {
		Iterator iterator = roles.iterator();
		while(iterator.hasNext()) {
			Role role = (Role)iterator.next();
			this.removeRole(role);
		}
	}
	
	public void removeRoles(Serializable[] roles) {
		for (int i = 0; i < roles.length; i++) {
			this.removeRole(roles[i]);
		}
	}
	
	public void removeAllRoles() {
		this.getRoles().clear();
		this.isRoleChanged = true;
	}

	public List getRoles() {
		boolean lazy = this.getLazy();
		// With no identity nothing is loaded. In lazy mode the relation query runs only if no
		// roles were added before the first read. Otherwise the role service returns full roles by
		// user id, replacing anything held in memory.
		if(this.getIdentity() != null && !this.hasRoleLoaded) {
			this.hasRoleLoaded = true;
			if(this.roles.isEmpty() && lazy) {
				roles = getRelationRoles();
			}else if(!lazy) {
				roles = ServiceUtil.getRoleService().getRoleByUser(getIdentity(), 0, -1);
			}			
		}
		return roles;
	}
	
	protected abstract boolean getLazy();
	
}
