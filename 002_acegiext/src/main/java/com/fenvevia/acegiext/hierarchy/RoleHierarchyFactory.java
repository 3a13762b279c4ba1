/*
 * Contract for handing out a role hierarchy and reloading its data on demand.
 */
package com.fenvevia.acegiext.hierarchy;

import org.springframework.security.userdetails.hierarchicalroles.RoleHierarchy;

public interface RoleHierarchyFactory {

	public RoleHierarchy getRoleHierarchy();

	public void refresh();

}
