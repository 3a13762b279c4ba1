/*
 * Builds a Spring Security role hierarchy from text supplied by a data provider. The constructor
 * creates one RoleHierarchyImpl and a database-backed provider. Both getRoleHierarchy and refresh
 * reload that same instance's hierarchy from the provider, so a caller already holding the
 * returned object sees later refreshes.
 */
package com.fenvevia.acegiext.hierarchy;

import org.springframework.security.userdetails.hierarchicalroles.RoleHierarchy;
import org.springframework.security.userdetails.hierarchicalroles.RoleHierarchyImpl;

public class DefaultRoleHierarchyFactory implements RoleHierarchyFactory {

	private RoleHierarchyImpl roleHierarchy;
	private RoleHierarchyDataProvider roleHierarchyDataProvider;

	public DefaultRoleHierarchyFactory() {
		roleHierarchy = new RoleHierarchyImpl();
		roleHierarchyDataProvider = new RMDBRoleHierarchyDataProvider();
	}

	public RoleHierarchy getRoleHierarchy() {
		roleHierarchy.setHierarchy(roleHierarchyDataProvider.getData());
		return roleHierarchy;
	}

	public void refresh() {
		roleHierarchy.setHierarchy(roleHierarchyDataProvider.getData());
	}

}
