/*
 * Base permission that wraps a java.security.BasicPermission for the name and keeps actions,
 * description and id in its own fields. Equality and hashing use the id when it is set, and
 * otherwise the permission's fields with the name cut at its first '?', so permissions loaded
 * without ids can be grouped in maps. implies accepts only the exact same class and defers to
 * checkImplies, which subclasses override. Role methods delegate to an inner RoleHolderSupport
 * keyed by this permission's id, and createPermission builds subclasses reflectively from a class
 * name.
 */
package com.fenvevia.acegiext.domain;

import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.ClassUtil;
import com.fenvevia.acegiext.util.ConvertUtil;
import com.fenvevia.acegiext.util.PropsUtil;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.BasicPermission;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限
 * 主要装载配置信息，进行模式匹配
 */
public abstract class PermissionSupport extends BaseModel implements Permission {
	/**
	 * Null for permissions made with the name-only or name-and-actions constructors. Once set,
	 * equals and hashCode use it alone.
	 */
	protected Serializable id;
    private BasicPermission basicPermission;
	/**
	 * Starts empty so the name-only constructor leaves actions as "" rather than null.
	 */
	protected String actions = "";
	protected String description;
	
    public PermissionSupport(String name) {
        // BasicPermission throws NullPointerException on a null name and IllegalArgumentException
        // on an empty one.
        basicPermission = new DefaultBasicPermission(name);
    }

    public PermissionSupport(String name, String actions) {
        basicPermission = new DefaultBasicPermission(name, actions);
        // BasicPermission ignores its actions argument, so they are kept in this field, which
        // getActions, equals, hashCode and toMap read.
        this.actions = actions;
    }
    
    public PermissionSupport(Serializable id, String name, String actions, String description) {
    	this(name, actions);
    	this.id = id;
    	check(description);
    	this.description = description;
    }
    
	public Serializable getId() {
		return id;
	}

	public String getName() {
		return basicPermission.getName();
	}

	public String getActions() {
		return actions;
	}
	
	public String getDescription() {
		return description;
	}
	
	protected void setId(Serializable id) {
		this.id = id;
	}
	
	protected void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Returns the runtime class, so each subclass reports itself; hashCode and toMap use its name.
	 */
	public Class getType() {
		return getClass();
	}
    
	public BasicPermission getBasicPermission() {
		return basicPermission;
	}

	private void check(String text) {
		if (text == null) throw new NullPointerException("description can't be null");
		if (text.length() == 0)
			throw new IllegalArgumentException("description can't be empty");
	}

    public boolean implies(Permission p) {
    	// Requires the exact same class, not a subclass. For example, a FilePermission passed to a
    	// ModelPermission throws IllegalArgumentException rather than returning false.
    	if (this.getClass() != p.getClass())
    		throw new IllegalArgumentException(p.getClass()
					+ " is not the same class with current permission.");
        return checkImplies(p);
    }
    
    /**
     * Default for subclasses that do not override it: no permission implies another.
     */
    protected boolean checkImplies(Permission p) {
    	return false;
    }
    
    public Map toMap() {
    	// Keys are tablePrefix (from the "table.prefix" property), id, name, type as the class
    	// name, actions and description. Company id is not included.
    	Map map = new HashMap();
    	map.put("tablePrefix", PropsUtil.get("table.prefix"));
		map.put("id", id);
		map.put("name", basicPermission.getName());
		map.put("type", getType().getName());
		map.put("actions", actions);
		map.put("description", description);
		return map;
    }
    
    /**
     * With an id set, the id's hash, as equals compares ids alone. Otherwise it starts at 17, and
     * each part does result = result * 37 + partHash, with null parts adding 0. The parts are type
     * name, name up to the first '?', actions and company id.
     */
    public int hashCode() {
		if (id != null)
			return id.hashCode();
		int result = 17;
		result = result * 37 + getType().getName().hashCode();
		result = result * 37 + getName().split("\\?", 2)[0].hashCode();
		result = result * 37 + (getActions() == null ? 0 : getActions().hashCode());
		result = result * 37 + (getCompanyId() == null ? 0 : getCompanyId().hashCode());
		return result;
	}

    public boolean equals(Object obj) {
    	if (obj == this)
			return true;

		if (!(obj instanceof PermissionSupport))
			return false;

		PermissionSupport permission = (PermissionSupport)obj;

		// With an id, only ids decide, so two permissions with equal ids are equal whatever their
		// names.
		if (id != null) {
			return id.equals(permission.id);
		}

		if (description == null ? permission.description != null : !description.equals(permission.description)) {
			return false;
		}

		if (actions == null ? permission.actions != null : !actions.equals(permission.actions)) {
			return false;
		}

		if (getCompanyId() == null ? permission.getCompanyId() != null : !getCompanyId().equals(permission.getCompanyId())) {
			return false;
		}
		// 名称比较时忽略'?'之后的部分
		BasicPermission basicThis = getBasicPermission();
		// For example, "/list.do?page=2" and "/list.do" both compare as "/list.do".
		String nameThis = basicThis.getName();
		int firstQuestionMarkIndex = nameThis.indexOf("?");
		if (firstQuestionMarkIndex != -1) {
			nameThis = nameThis.substring(0, firstQuestionMarkIndex);
		}
		BasicPermission basicOther = permission.getBasicPermission();
		String nameOther = basicOther.getName();
		firstQuestionMarkIndex = nameOther.indexOf("?");
		if (firstQuestionMarkIndex != -1) {
			nameOther = nameOther.substring(0, firstQuestionMarkIndex);
		}
		if (nameThis.equals(nameOther) && basicThis.getActions().equals(basicOther.getActions()))
			return true;
		return false;
    }
    
	public static MutablePermission createPermission(String type, String name, String actions, String description, String companyId) {
		// type is a fully qualified class name that must have a public (String name, String
		// actions) constructor and implement MutablePermission. Otherwise the cast throws a
		// ClassCastException, which is not wrapped.
		if (type == null) throw new NullPointerException("permissiontype can not be null.");
		try {
			Class clazz = Class.forName(type);
			Constructor constructor = clazz.getConstructor(new Class[] {String.class, String.class});
			MutablePermission permission = (MutablePermission)constructor.newInstance(new Object[]{name, actions});
			// The String setDescription method is fetched through ClassUtil and made accessible,
			// so a declaration that is not public can still be invoked.
			Method setDescription = ClassUtil.getDeclaredMethodInHiarachy(clazz, "setDescription", new Class[] {String.class});
			setDescription.setAccessible(true);
			setDescription.invoke(permission, description);
			permission.setCompanyId(companyId);
			return permission;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

    private static class DefaultBasicPermission extends BasicPermission {
        public DefaultBasicPermission(String name) {
            super(name);
        }
        public DefaultBasicPermission(String name, String actions) {
            super(name, actions);
        }
    }
    
    /**
     * Holds this permission's roles. It reads id at call time, so a later setId is seen, and it
     * fetches related roles from the role service with the arguments 0 and -1. Its lazy flag comes
     * from the "roles_by_permission.lazy" property, default true.
     */
    private RoleHolder roleHolder = new RoleHolderSupport(this) {
    	/**
    	 * 使用id代替
    	 */
    	protected Integer getIdentity() {
    		// ConvertUtil turns the Serializable id into the Integer that the role service lookup
    		// takes.
    		return ConvertUtil.convertToInteger(PermissionSupport.this.id);
    	}
    	protected List getRelationRoles() {
    		return ServiceUtil.getRoleService().getRoleProxysByPermission(getIdentity(), 0, -1);
    	}
    	protected boolean getLazy() {
    		return PropsUtil.getBoolean("roles_by_permission.lazy", true);
    	}
    };
	/**
	 * Every role method below forwards to roleHolder unchanged.
	 */
	public void addRole(Serializable roleId) {
		roleHolder.addRole(roleId);
	}

	public void addRole(Role role) {
		roleHolder.addRole(role);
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

	public boolean isRoleChanged() {
		return roleHolder.isRoleChanged();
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
}
