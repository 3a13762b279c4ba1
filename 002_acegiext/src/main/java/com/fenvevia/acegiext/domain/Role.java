/*
 * Role models a named role that holds a list of permissions and, through a delegate, a list of
 * users. When the role has an id, its permissions are read from the permission service on first
 * access and then kept in memory. Add and remove calls edit that list and set isPermissionChanged,
 * so a caller can tell that the list needs saving. User membership is handled by an inner
 * UserHolderSupport that looks users up by this role's id. toMap turns the role's columns, the
 * configured table prefix and the company id into a key-value map.
 */
package com.fenvevia.acegiext.domain;

import com.fenvevia.acegiext.dao.impl.ibatis.PermissionProxy;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.ConvertUtil;
import com.fenvevia.acegiext.util.PropsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

public class Role extends BaseModel implements UserHolder {

	
	private Integer id;
	
	private String name;
	
	private String description;
	
	/**
	 * Starts empty for a new role. The first getPermissions load that queries the service replaces
	 * it, so code should read it through getPermissions rather than this field.
	 */
	private List permissions = new ArrayList();
	

	/**
	 * Set by every add, remove or clear that changes the list. Only setPermissionChanged resets
	 * it, so it stays true until a caller clears it.
	 */
	private boolean isPermissionChanged = false;

	/**
	 * Makes sure the service is queried at most once per instance. It is set even when the load
	 * branch decides to keep the list already in memory.
	 */
	private boolean hasPermissionLoaded = false;
	
	public boolean isPermissionChanged() {
		return isPermissionChanged;
	}

	public void setPermissionChanged(boolean isPermissionChanged) {
		this.isPermissionChanged = isPermissionChanged;
	}

	/**
	 * Every UserHolder method below forwards to this delegate. It reads this role's id at call
	 * time through getIdentity, so an id assigned after construction is still used.
	 */
	private UserHolder userHolder = new UserHolderSupport(this) {
		
		@Override
		protected Integer getIdentity() {
			return Role.this.id;
		}

		@Override
		protected List getRelationUsers() {
			// Gives UserHolderSupport its relation query: user proxies for this role's id, fetched
			// through the user service.
			return ServiceUtil.getUserService().getUserProxyByRole(getIdentity()
					, 0, -1);
		}

		@Override
		protected boolean getLazy() {
			// The users_by_role.lazy property, defaulting to true, is what this role reports as
			// its laziness setting.
			return PropsUtil.getBoolean("users_by_role.lazy", true);
		}		
		
	};
	
	/**
	 * The private no-arg form delegates with a null id, so it still registers the init listener.
	 */
	private Role() {
		this(null);
	}
	
	/**
	 * Every constructor reaches super.addInitListener exactly once, either directly or by
	 * delegation.
	 */
	protected Role(Integer id) {
		this.id = id;
		super.addInitListener();
	}
	
	public Role(String name, String description) {
		this(null, name, description);
	}
	
	public Role(Integer id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
		super.addInitListener();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// The old name is passed to firePropertyChange before the field is overwritten.
		super.firePropertyChange("setName", this.name, name);
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		// Unlike setName, no property change event is fired for the description.
		this.description = description;
	}
	
	/**
	 * Normalises an id to Integer through ConvertUtil. A null id and any conversion failure both
	 * come out as IllegalArgumentException, so callers see one exception type.
	 */
	private Serializable checkPermission(Serializable permissionId) {
		if(permissionId == null) {
			throw new IllegalArgumentException("a permission id is need.");
		}
		try {
			return ConvertUtil.convertToInteger(permissionId);	
		}catch(Exception e) {
			throw new IllegalArgumentException("a permissionId must be Integer.");
		}

	}
	
	public void addPermission(Serializable permissionId) {
		// The id is replaced by its converted form, so the equals check below compares it with
		// Permission ids of the same kind.
		permissionId = checkPermission(permissionId);
		
		// Going through getPermissions rather than the field means a persisted role loads its
		// stored permissions first, and duplicates are checked against them.
		Iterator iterator = this.getPermissions().iterator();
		while(iterator.hasNext()) {
			Permission permission = (Permission)iterator.next();
			if(permission.getId().equals(permissionId)) {
				// A duplicate is only logged to stdout; the list and the change flag stay
				// untouched.
				System.out.println(new StringBuilder("permissionId ")
						.append(permissionId).append("  already belongs to roleId ").append(name));
				return;
			}
		}
		// Only a PermissionProxy carrying the id is stored, not the full Permission.
		this.getPermissions().add(new PermissionProxy(permissionId));
		this.isPermissionChanged = true;
	}
	
	public void addPermission(Permission permission) {
		Assert.notNull(permission, "permission can not be null.");
		// Delegates by id, so a permission whose id is null is rejected by checkPermission.
		this.addPermission(permission.getId());	
	}
	
	public void removePermission(Serializable permissionId) {
		permissionId = checkPermission(permissionId);
		
		Iterator iterator = this.getPermissions().iterator();
		while(iterator.hasNext()) {
			Permission permission = (Permission)iterator.next();
			if(permission.getId().equals(permissionId)) {
				// Removing through the iterator drops the first match without a concurrent
				// modification error. A missing id only logs and leaves the flag unchanged.
				iterator.remove();
				this.isPermissionChanged = true;
				return;
			}
		}
		System.out.println(new StringBuilder("permissionId ").append(permissionId)
				.append(" do not belongs to roleId ").append(name));
		
	}
	
	public void removePermission(Permission permission) {
		Assert.notNull(permission, "permission can not be null.");
		this.removePermission(permission.getId());	
	}

	public List getPermissions() {
		boolean lazy = PropsUtil.getBoolean("permissions_by_role.lazy", true);
		// A role without an id is never queried and keeps whatever was added in memory.
		if(id != null && !this.hasPermissionLoaded) {
			this.hasPermissionLoaded = true;
			// In lazy mode proxies are fetched only if nothing was added before the first read;
			// otherwise the in-memory list is kept as is. In eager mode the list is always
			// replaced with full Permission objects, dropping anything added before.
			if(this.permissions.isEmpty() && lazy) {
				permissions = ServiceUtil.getPermissionService().getPermissionProxyByRole(id, 0, -1);
			}else if(!lazy) {
				permissions = ServiceUtil.getPermissionService().getPermissionByRole(id, 0, -1);
			}			
		}
		return permissions;
	}
	
	public void addPermissions(List<Permission> permissions) {
		// Elements are added in order. A null element fails the Assert after the earlier elements
		// were already added.
		Iterator iterator = permissions.iterator();
		while(iterator.hasNext()) {
			Permission permission = (Permission)iterator.next();
			this.addPermission(permission);
		}
	}
	
	/**
	 * A null or unconvertible id throws after the ids before it were already added.
	 */
	public void addPermissions(Serializable[] permissions) {
		for (int i = 0; i < permissions.length; i++) {
			this.addPermission(permissions[i]);
		}
	}
	
	public void removePermissions(List<Permission> permissions) {
		Iterator iterator = permissions.iterator();
		while(iterator.hasNext()) {
			Permission permission = (Permission)iterator.next();
			this.removePermission(permission);
		}
	}
	
	public void removePermissions(Serializable[] permissions) {
		for (int i = 0; i < permissions.length; i++) {
			this.removePermission(permissions[i]);
		}
	}
	
	public void removeAllPermissions() {
		// Clearing goes through getPermissions, so a persisted role's stored list is loaded and
		// then emptied. The flag is set even when the list was already empty.
		this.getPermissions().clear();
		this.isPermissionChanged = true;
	}
	
	/**
	 * The id's hash when there is an id, as equals compares ids alone; else the name's, 0 for null.
	 */
	@Override
	public int hashCode() {
		return this.id != null ? this.id.hashCode()
					: (this.name==null ? 0 : this.name.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		// With an id, roles are equal by id alone. Without one they compare by name, so two
		// unsaved roles named admin are equal. A role with id 5 against one with a null id gives
		// false, because 5 does not equal null.
		if(obj == this) {
			return true;
		}
		if(!(obj instanceof Role)) {
			return false;
		}
		Role other = (Role)obj;
		if (this.id != null) {
			return this.id.equals(other.id);
		}else {
			if (this.name == null ?  other.name!= null : !this.name.equals(other.name)) {
				return false;
			}
			return true;
		}
	}

	@Override
	public String toString() {
		return new StringBuilder().append("id: ").append(id)
			.append(",name: ").append(name)
			.append(" ,description: ").append(description)
			.toString();
	}

	/**
	 * A fresh map is built on each call. tablePrefix comes from the table.prefix property and
	 * companyId from BaseModel; permissions and users are left out.
	 */
	public Map toMap() {
		Map map = new HashMap();		
		map.put("tablePrefix", PropsUtil.get("table.prefix"));
		map.put("id",id);
		map.put("name", name);
		map.put("description",description);
		map.put("companyId",super.getCompanyId());
		return map;
	}

	/**
	 * All UserHolder methods from here on forward unchanged to userHolder.
	 */
	public void addUser(Serializable userId) {
		userHolder.addUser(userId);
	}

	public void addUser(User user) {
		userHolder.addUser(user);
	}

	public void addUsers(List<User> users) {
		userHolder.addUsers(users);
	}

	public void addUsers(Serializable[] users) {
		userHolder.addUsers(users);
	}

	public List getUsers() {
		return userHolder.getUsers();
	}

	public boolean isUserChanged() {
		return userHolder.isUserChanged();
	}

	public void removeAllUsers() {
		userHolder.removeAllUsers();
	}

	public void removeUser(Serializable userId) {
		userHolder.removeUser(userId);
	}

	public void removeUser(User user) {
		userHolder.removeUser(user);
		
	}

	public void removeUsers(List<User> users) {
		userHolder.removeUsers(users);
		
	}

	public void removeUsers(Serializable[] users) {
		userHolder.removeUsers(users);
		
	}
	
}
