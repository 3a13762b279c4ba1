/*
 * User models an account: login name, real name, password, enabled and removed flags, a staff id
 * and a company. It also has two memberships. User groups are managed in this class, and roles are
 * delegated to an inner RoleHolderSupport. When the user has an id, both lists load once from
 * their service on first access and are then edited in memory, with change flags telling a caller
 * what to persist. The setters for name, password and enabled fire BaseModel change events before
 * assigning. toMap flattens the user, including the password and the table settings, into a
 * key-value map.
 */
package com.fenvevia.acegiext.domain;

import com.fenvevia.acegiext.dao.impl.ibatis.UserGroupProxy;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.ConvertUtil;
import com.fenvevia.acegiext.util.PropsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

public class User extends BaseModel implements RoleHolder,Serializable {

	private static final long serialVersionUID = -8739102470736530335L;
	
	private Integer id;
	
	private String staffId;
	
	private String name;
	
	private String realName;
	
	private String password;
	
	private boolean enabled;
	
	private Date createDate;
	
	private boolean removed = false;
	
	/**
	 * Starts empty for a new user. The first getUserGroups load that queries the service replaces
	 * it.
	 */
	private List userGroups = new ArrayList();
	
	/**
	 * Set by any add, remove or clear that changes the groups. Only setUserGroupChanged resets it.
	 */
	private boolean isUserGroupChanged = false;

	private boolean hasUserGroupLoaded = false;
	
	/**
	 * Every RoleHolder method below forwards to this delegate. It reads this user's current id at
	 * call time and supplies the roles_by_user.lazy property, defaulting to true.
	 */
	private RoleHolder roleHolder = new RoleHolderSupport(this) {

		@Override
		protected Integer getIdentity() {
			return User.this.id;
		}

		@Override
		protected List getRelationRoles() {
			// The lazy query, which returns role proxies for this user's id.
			return ServiceUtil.getRoleService().getRoleProxyByUser(getIdentity()
					, 0, -1);
		}

		@Override
		protected boolean getLazy() {
			return PropsUtil.getBoolean("roles_by_user.lazy", true);
		}
	};
	
	/**
	 * The private no-arg form delegates with a null id, so the init listener is still registered.
	 */
	private User() {	
		this(null);
	}
	
	/**
	 * Leaves isPropertyChanged and state as BaseModel sets them. Only the full-value constructor
	 * below changes them.
	 */
	protected User(Integer userId) {
		this.id = userId;
		super.addInitListener();
	}
	
	public User(Integer id, String name, String realName, String password
				, boolean enabled) {
		this.id = id;
		this.name = name;
		this.realName = realName;
		this.password = password;
		this.enabled = enabled;
		super.addInitListener();
		// Marks the instance as changed and in the NEW state. Every public constructor reaches
		// this point by delegation.
		this.isPropertyChanged = true;
		this.state = NEW;
	}
	
	public User(String name, String realName, String password
			, boolean enabled) {
		this(null, name, realName, password, enabled);
	}
	
	public User(String name,String password,boolean enabled) {
		// The login name is also used as the real name.
		this(null, name, name, password, enabled);
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		// The old password goes to firePropertyChange before it is replaced. setRealName,
		// setStaffId, setCreateDate and setRemoved assign without any event.
		super.firePropertyChange("setPassword", this.password, password);
		this.password = password;
	}
	
	public boolean isUserGroupChanged() {
		return isUserGroupChanged;
	}

	public void setUserGroupChanged(boolean isUserGroupChanged) {
		this.isUserGroupChanged = isUserGroupChanged;		
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		super.firePropertyChange("setEnabled", this.enabled, enabled);
		this.enabled = enabled;
	}

	public Integer getId() {
		return id;
	}
	
	/**
	 * Only subclasses and code in the same package can reassign the id that equals and hashCode
	 * depend on.
	 */
	protected void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		super.firePropertyChange("setName", this.name, name);
		this.name = name;
	}
	
	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
	
	public Date getCreateDate() {
		return createDate;
	}
	
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}
	
	
	/**
	 * A null or unconvertible group id raises IllegalArgumentException either way.
	 */
	private Serializable checkUserGroup(Serializable userGroupId) {
		if(userGroupId == null) {
			throw new IllegalArgumentException("a userGroup id is need.");
		}
		try {
			return ConvertUtil.convertToInteger(userGroupId);	
		}catch(Exception e) {
			throw new IllegalArgumentException("a userGroupId must be Integer.");
		}
	}
	
	public void addUserGroup(Serializable userGroupId) {
		userGroupId = checkUserGroup(userGroupId);		
		// Reading through getUserGroups means a stored user loads its groups before duplicates are
		// checked.
		Iterator iterator = this.getUserGroups().iterator();
		while(iterator.hasNext()) {
			UserGroup userGroup = (UserGroup)iterator.next();
			if(userGroup.getId().equals(userGroupId)) {
				// A duplicate is only logged to stdout; the list and the change flag stay
				// untouched.
				System.out.println(new StringBuilder().append("userGroupId ").append(userGroupId)
						.append("  already belongs to userId ").append(name));
				return;
			}
		}
		// The cast relies on checkUserGroup returning ConvertUtil's Integer. Only a UserGroupProxy
		// holding the id is stored.
		this.getUserGroups().add(new UserGroupProxy((Integer)userGroupId));
		this.isUserGroupChanged = true;
	}
	
	public void addUserGroup(UserGroup userGroup) {
		Assert.notNull(userGroup, "userGroup can not be null.");
		this.addUserGroup(userGroup.getId());	
	}
	
	public void removeUserGroup(Serializable userGroupId) {
		userGroupId = checkUserGroup(userGroupId);
		Iterator iterator = this.getUserGroups().iterator();
		while(iterator.hasNext()) {
			UserGroup userGroup = (UserGroup)iterator.next();
			if(userGroup.getId().equals(userGroupId)) {
				// Removing through the iterator drops only the first match. A missing group only
				// logs and leaves the flag unchanged.
				iterator.remove();
				this.isUserGroupChanged = true;
				return;
			}
		}
		System.out.println(new StringBuilder().append("userGroupId ").append(userGroupId)
				.append(" do not belongs to userId ").append(name));
		
	}
	
	public void removeUserGroup(UserGroup userGroup) {
		Assert.notNull(userGroup, "userGroup can not be null.");
		this.removeUserGroup(userGroup.getId());	
	}

	public List getUserGroups() {
		boolean lazy = PropsUtil.getBoolean("usergroups_by_user.lazy", true);
		// A user without an id is never queried and keeps whatever was added in memory.
		if(id != null && !hasUserGroupLoaded) {
			hasUserGroupLoaded = true;
			// In lazy mode proxies are fetched only if nothing was added before the first read. In
			// eager mode full groups always replace the list, dropping earlier in-memory
			// additions.
			if(this.userGroups.isEmpty() && lazy) {
				userGroups = ServiceUtil.getUserGroupService().getUserGroupProxyByUser(id, 0, -1);
			}else if(!lazy) {
				userGroups = ServiceUtil.getUserGroupService().getUserGroupByUser(id, 0, -1);
			}			
		}
		return userGroups;
	}
	
	public void addUserGroups(List<UserGroup> userGroups) {
		Iterator iterator = userGroups.iterator();
		while(iterator.hasNext()) {
			UserGroup userGroup = (UserGroup)iterator.next();
			// Groups are added in order. A null element fails the Assert after the groups before
			// it were already added.
			this.addUserGroup(userGroup);
		}
	}
	
	public void addUserGroups(Serializable[] userGroups) {
		for (int i = 0; i < userGroups.length; i++) {
			this.addUserGroup(userGroups[i]);
		}
	}
	
	public void removeUserGroups(List<UserGroup> userGroups) {
		Iterator iterator = userGroups.iterator();
		while(iterator.hasNext()) {
			UserGroup userGroup = (UserGroup)iterator.next();
			this.removeUserGroup(userGroup);
		}
	}
	
	public void removeUserGroups(Serializable[] userGroups) {
		for (int i = 0; i < userGroups.length; i++) {
			this.removeUserGroup(userGroups[i]);
		}
	}
	
	public void removeAllUserGroups() {
		// Clearing loads a stored user's groups first, then empties them. The flag is set even
		// when the list was already empty.
		this.getUserGroups().clear();
		this.isUserGroupChanged = true;
	}

	public void copyRoleFrom(User user) {
		// Reads the source user's roles, loading them if needed, and adds each one by id. Roles
		// already held are skipped. A role with a null id stops the copy with
		// IllegalArgumentException, after earlier roles were already added. The source user itself
		// is not changed.
		Iterator iterator = user.getRoles().iterator();
		while(iterator.hasNext()) {
			Role role = (Role)iterator.next();
			this.addRole(role);
		}
	}
	
	public boolean equals(Object obj) {
		if(obj == this) {
			return true;
		}
		if(!(obj instanceof User)) {
			return false;
		}
		User other = (User)obj;
		// With an id, users are equal by id alone. Without one they compare by login name, so two
		// unsaved users named alice are equal.
		if (this.id != null) {
			return this.id.equals(other.id);
		} else {
			if (this.name == null ?  other.name != null : !this.name.equals(other.name)) {
				return false;
			}
			return true;
		}

	}
	
	/**
	 * The id's hash when there is an id, as equals compares ids alone; else the name's, 0 for null.
	 */
	public int hashCode() {
		return this.id != null ? this.id.hashCode()
				: (this.name==null ? 0 : this.name.hashCode());
	}
	
	public String toString() {
		// The password shows as [PROTECTED] when it is set and as null otherwise, so its value
		// never appears in the string.
		return new StringBuilder().append("id: ").append(id)
		.append(",name: ").append(name)
		.append(",realname: ").append(realName)
		.append(",password: ").append(password == null ? null : "[PROTECTED]")
		.append(",enabled: ").append(enabled)
		.append(",createDate:").append(createDate)
		.append(",companyId:").append(super.getCompanyId())
		.toString();
	}

	public Map toMap() {
		// A fresh map is built on each call. It holds the password, the table.prefix and
		// table.user.id.autoincrement properties, and companyId from BaseModel; roles and groups
		// are left out.
		Map map = new HashMap();		
		map.put("tablePrefix", PropsUtil.get("table.prefix"));
		map.put("autoincrement", PropsUtil.get("table.user.id.autoincrement"));
		map.put("id",id);
		map.put("name", name);
		map.put("realName", realName);
		map.put("password",password);
		map.put("enabled", enabled);
		map.put("removed",removed);
		map.put("companyId",super.getCompanyId());
		map.put("staffId", this.staffId);
		return map;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * All RoleHolder methods from here on forward unchanged to roleHolder.
	 */
	public void addRole(Role role) {
		roleHolder.addRole(role);
		
	}

	public void addRole(Serializable roleId) {
		roleHolder.addRole(roleId);
		
	}

	public void addRoles(List<Role> roles) {
		roleHolder.addRoles(roles);
		
	}

	public void addRoles(Serializable[] roles) {
		roleHolder.addRoles(roles);
		
	}

	public List getRoles() {
		return roleHolder.getRoles();
	}

	public void removeAllRoles() {
		roleHolder.removeAllRoles();		
	}

	public void removeRole(Serializable roleId) {
		roleHolder.removeRole(roleId);	
	}

	public void removeRole(Role role) {
		roleHolder.removeRole(role);		
	}

	public void removeRoles(List<Role> roles) {
		roleHolder.removeRoles(roles);		
	}

	public void removeRoles(Serializable[] roles) {
		roleHolder.removeRoles(roles);		
	}

	public boolean isRoleChanged() {
		return roleHolder.isRoleChanged();
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	
}
