package com.fenvevia.acegiext.config;

/**
 * 定义元素的名称（包括tag name或attribute name）。
 */
public interface Elements {
	
	/** user-service元素或属性的名称。 */
	final static String USER_SERVICE = "user-service";
	
	/** role-service元素或属性的名称。*/
	final static String ROLE_SERVICE = "role-service";
	
	/** usergroup-service元素或属性的名称。*/
	final static String USERGROUP_SERVICE = "usergroup-service";
	
	/** permission-service元素或属性的名称。*/
	final static String PERMISSION_SERVICE = "permission-service";
	
	/** resource-service元素或属性的名称。*/
	final static String RESOURCE_SERVICE = "resource-service";
}
