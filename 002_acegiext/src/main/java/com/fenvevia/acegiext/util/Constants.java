/*
 * Holds the shared keys and default values: property names, built-in role names, company markers,
 * lazy-loading switches and two Integer sentinels. SystemUtil reads SYSTEM_ROLES,
 * SYSTEM_ROLE_ADMIN, COMPANY_ROLE_ADMIN and COMPANY_RESOURCE through PropsUtil and falls back to
 * the matching default values here when a key is unset. CompanyUtil returns ALL_COMPANY for a
 * system administrator.
 */
package com.fenvevia.acegiext.util;

/**
 * 
 * 常量定义
 * 
 */
public class Constants {

	//////////////////////////////////////////////////////////////////////////
	// Datebase Adaptor Support.
	//////////////////////////////////////////////////////////////////////////
	public static final String DBTYPE = "DBType";

	public static final String USE_LIMIT = "uselimit";
	public static final String PAGE_START = "start";
	public static final String PAGE_END = "end";
	public static final String PAGE_SIZE = "pageSize";
	// Integer
	public final static Integer NullIdentity = new Integer(-1);
	/**
	 * NullIdentity above is built with new Integer, so it is a separate object from an autoboxed
	 * -1 and must be compared with equals, not ==. DefaultIdentity is the autoboxed
	 * Integer.MIN_VALUE, a different sentinel from -1.
	 */
	public final static Integer DefaultIdentity = Integer.MIN_VALUE;

	// TABLE前缀
	public final static String TABLE_PREFIX = "table.prefix";

	// TABLE USER ID增长策略
	public final static String TABLE_USERID_AUTOCREMENT = "table.user.id.autoincrement";

	//////////////////////////////////////////////////////////////////////////
	// GrantedAuthority Support
	//////////////////////////////////////////////////////////////////////////
	/**
	 * ANONYMOUS角色定义
	 */
	public static final String CHECK_ANONYMOUS = "check_anonymous";
	
	/**
	 * 公司ID
	 */
	public static final String COMPANY_ID = "companyId";
	
	/**
	 * 所有公司标识
	 */
	public static final String ALL_COMPANY= "all";
	
	/**
	 * 系统只有就一个，即为system
	 */
	public static final String SYSTEM= "system";
	
	/**
	 * 缺省用户角色
	 */
	public static final String ROLE_USER= "ROLE_USER";
	
	/**
	 * 不允许用户分配的缺省角色之一
	 */
	public static final String ROLE_NEVER_ACCESS= "ROLE_NEVER_ACCESS";
	
	/**
	 * 匿名用户角色
	 */
	public static final String ROLE_ANONYMOUS= "ROLE_ANONYMOUS";
	
	/**
	 * 系统管理员角色
	 */
	public static final String ROLE_ADMIN= "ROLE_ADMIN";
	
	/**
	 * 系统内置角色
	 */
	public static final String SYSTEM_ROLES= "system_roles";  

	/**
	 * 系统内置角色默认值
	 */
	public static final String SYSTEM_ROLES_DEFAULT= "ROLE_ANONYMOUS";  
	/**
	 * COMMA is declared further down, but as a compile-time constant it is inlined, so the split
	 * never sees null. The result is the one-element array {"ROLE_ANONYMOUS"}.
	 */
	public static final String[] SYSTEM_ROLES_DEFAULT_ARRAY= SYSTEM_ROLES_DEFAULT.split(Constants.COMMA);

	/**
	 * 系统管理员角色 
	 */
	public static final String SYSTEM_ROLE_ADMIN= "system_role_admin"; 
	
	/**
	 * 系统管理员角色
	 */
	public static final String SYSTEM_ROLE_ADMIN_DEFAULT= "ROLE_ADMIN"; 

	/**
	 * 公司默认Company设置
	 */
	public static final String COMPANY_DEFAULT= "default"; 
	
	/**
	 * 公司管理员角色
	 */
	public static final String COMPANY_ROLE_ADMIN= "company_role_admin";
	
	/**
	 * 公司的默认公司管理员角色
	 */
	public static final String COMPANY_ROLE_ADMIN_DEFAULT= "company_role_admin_default";

	/**
	 * Company与Resource对应关系，以URL开头部分的模式匹配方式辨别company
	 * 如： company_resource.default=/ss,/mc
	 */
	public static final String COMPANY_RESOURCE="company_resource";
	
	/**
	 * 逗号分隔
	 */
	public static final String COMMA = ",";
	
	public static final String USER="user";
	
	public static final String MODEL_SINGLE = "SINGLE";
	public static final String MODEL_MULTI = "MULTI";
	//user usergroup many-to-many, 是否启用lazy属性
	public static final String USERGROUPS_BY_USER_LAZY = "usergroups_by_user.lazy";
	//role permission many-to-many, 是否启用lazy属性
	public static final String PERMISSIONS_BY_ROLE_LAZY = "permissions_by_role.lazy";
	//permission role many-to-many, 是否启用lazy属性
	public static final String ROLES_BY_PERMISSION_LAZY = "roles_by_permission.lazy";
	//user role many-to-many, 是否启用lazy属性
	public static final String ROLES_BY_USER_LAZY = "roles_by_user.lazy";
	//usergroup user many-to-many, 是否启用lazy属性
	public static final String USERS_BY_USERGROUP_LAZY = "users_by_usergroup.lazy";
	//role user many-to-many, 是否启用lazy属性
	public static final String USERS_BY_ROLE_LAZY = "users_by_role.lazy";
	
	// 注册的ConnectionProvider的后缀
	public static final String CONNECTIONPROVIDER_POSTFIX = ".com.fenvevia.acegiext.ConnectionProvider";
	
	public static final String PERMISSIONMANAGER_KEY="com.fenvevia.acegiext.permission.PermissionManager";
}
