/*
 * Exposes the default factory's role hierarchy as a Spring FactoryBean singleton. Each getObject
 * call reloads the hierarchy data before returning the shared instance.
 */
package com.fenvevia.acegiext.hierarchy;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.security.userdetails.hierarchicalroles.RoleHierarchy;

public class RoleHierarchyFactoryBean extends DefaultRoleHierarchyFactory implements
		FactoryBean {

	public Object getObject() throws Exception {
		return super.getRoleHierarchy();
	}

	public Class getObjectType() {
		return RoleHierarchy.class;
	}

	public boolean isSingleton() {
		return true;
	}

}
