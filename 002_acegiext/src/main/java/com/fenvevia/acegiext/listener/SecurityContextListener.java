/*
 * At web application startup, makes sure configured roles exist. Each system role name is checked
 * under the Constants.SYSTEM company id, and each company's admin role under that company's id. A
 * missing role is created with its name passed as both constructor arguments and saved through a
 * role DAO obtained for the role service. Shutdown does nothing.
 */
package com.fenvevia.acegiext.listener;

import com.fenvevia.acegiext.dao.RoleDao;
import com.fenvevia.acegiext.dao.factory.RoleDaoFactory;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.service.RoleService;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.Constants;
import com.fenvevia.acegiext.util.SystemUtil;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityContextListener implements ServletContextListener {

	protected final Log logger = LogFactory.getLog(getClass());

	public void contextDestroyed(ServletContextEvent event) {

	}

	public void contextInitialized(ServletContextEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug("checking system roles.");
		}
		String[] roles = SystemUtil.getSystemRoles();
		for (int i = 0; i < roles.length; i++) {
			checkRoles(roles[i], Constants.SYSTEM);
		}
		Map roleAdmins = SystemUtil.getCompanyRoleAdmins();
		Iterator iterator = roleAdmins.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// Map keys are company ids and values are role names, matching the
			// checkRoles(roleName, companyId) argument order.
			checkRoles((String) entry.getValue(), (String) entry.getKey());
		}
		if (logger.isDebugEnabled()) {
			logger.debug("check system roles finished.");
		}
	}

	protected void checkRoles(String roleName, String companyId) {
		RoleService roleService = ServiceUtil.getRoleService();
		Role role = roleService.getRoleByName(roleName, companyId);
		// Adds a role only when the lookup by name and company returns null, so a restart does not
		// add roles that already exist.
		if (role == null) {
			role = new Role(roleName, roleName);
			role.setCompanyId(companyId);
			RoleDao roleDao = RoleDaoFactory.getRoleDao(roleService);
			roleDao.add(role);
		}
	}

}
