/*
 * Turns stored role hierarchy records into the line-based text a role hierarchy parses. Each
 * record becomes the role name, then ">", then the parent role name, on its own line.
 */
package com.fenvevia.acegiext.hierarchy;

import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.service.RoleService;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.util.Iterator;
import java.util.List;

public class RMDBRoleHierarchyDataProvider implements
		RoleHierarchyDataProvider {

	private final static String NEXTLINE = "\n";

	public String getData() {

		RoleService roleService = ServiceUtil.getRoleService();
		// Each list element is cast to CompositeRole below, so the service must return that type
		// for this call.
		List compositeRoles = roleService
				.getNativeRoleHierarchys(0, - 1);

		StringBuffer hierarchyTexts = new StringBuffer();

		for (Iterator iterator = compositeRoles.iterator(); iterator.hasNext();) {
			CompositeRole compositeRole = (CompositeRole) iterator.next();
			hierarchyTexts.append(processRow(compositeRole.getRole(),
					compositeRole.getParentRole()));
			hierarchyTexts.append(NEXTLINE);
		}

		// Every row appends a newline, so non-empty text always ends in one; for rows A>B and C>D
		// the result is "A>B\nC>D". The length check keeps lastIndexOf from returning -1 on an
		// empty list.
		if (hierarchyTexts.length() != 0) {
			hierarchyTexts.deleteCharAt(hierarchyTexts.lastIndexOf(NEXTLINE));
		}

		return hierarchyTexts.toString();
	}

	/**
	 * Protected so a subclass can change the row format; for role ROLE_A with parent ROLE_B this
	 * yields "ROLE_A>ROLE_B".
	 */
	protected String processRow(Role role, Role parentRole) {
		StringBuilder row = new StringBuilder(String.valueOf(role.getName()))
				.append(">").append(parentRole.getName());

		return row.toString();
	}

}
