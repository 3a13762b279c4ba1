/*
 * Looks up service objects by implementation class for static callers. register stores an object
 * under its exact runtime class in a static map. getService returns that object, or failing that a
 * new instance made through the no-argument constructor. Each typed getter asks getService for one
 * implementation class and casts the result to its interface, so a registered object is found only
 * when its runtime class is exactly that class.
 */
package com.fenvevia.acegiext.service.util;

import com.fenvevia.acegiext.service.AclModelQueryService;
import com.fenvevia.acegiext.service.AclSidService;
import com.fenvevia.acegiext.service.PermissionService;
import com.fenvevia.acegiext.service.ResourceService;
import com.fenvevia.acegiext.service.RoleService;
import com.fenvevia.acegiext.service.UserGroupService;
import com.fenvevia.acegiext.service.UserService;
import com.fenvevia.acegiext.service.impl.AclModelQueryServiceImpl;
import com.fenvevia.acegiext.service.impl.AclSidServiceImpl;
import com.fenvevia.acegiext.service.impl.PermissionServiceImpl;
import com.fenvevia.acegiext.service.impl.ResourceServiceImpl;
import com.fenvevia.acegiext.service.impl.RoleServiceImpl;
import com.fenvevia.acegiext.service.impl.UserGroupServiceImpl;
import com.fenvevia.acegiext.service.impl.UserServiceImpl;

import java.util.HashMap;
import java.util.Map;

public final class ServiceUtil {
	private ServiceUtil() {
		
	}
	
	/**
	 * Keys are exact runtime classes, so an object of a subclass is not found under its parent
	 * class; registering a second object of the same class replaces the first.
	 */
	private static Map<Class, Object> serviceMap = new HashMap<Class, Object>();
	
	public static void register(Object service){
		serviceMap.put(service.getClass(), service);
	}
	
	public static Object getService(Class clazz){
		Object service = serviceMap.get(clazz);
		if(service != null){
			return service;
		}else{
			try {
				// The new instance is not stored, so each miss yields a separate object.
				return clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// Reached after either caught exception; the typed getters then return null.
		return null;
	}
	
	public static UserService getUserService(){
		return (UserService)getService(UserServiceImpl.class);
	}

	public static ResourceService getResourceService(){
		return (ResourceService)getService(ResourceServiceImpl.class);
	}
	
	public static RoleService getRoleService(){
		return (RoleService)getService(RoleServiceImpl.class);
	}
	
	public static PermissionService getPermissionService(){
		return (PermissionService)getService(PermissionServiceImpl.class);
	}
	
	public static UserGroupService getUserGroupService(){
		return (UserGroupService)getService(UserGroupServiceImpl.class);
	}

	public static AclSidService getAclSidService(){
		return (AclSidService)getService(AclSidServiceImpl.class);
	}
	
	public static AclModelQueryService getAclModelQueryService(){
		return (AclModelQueryService)getService(AclModelQueryServiceImpl.class);
	}
}
