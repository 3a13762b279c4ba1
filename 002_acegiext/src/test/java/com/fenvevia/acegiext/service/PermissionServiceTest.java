/*
 * Exercises the permission service over URL, method and web-resource permissions split by company
 * id. Each test resets the schema, and the static addUrl helper stores a "view" URL permission
 * that other test classes reuse. The tests cover the action check and duplicate refusal on add,
 * update, save and removal, typed lookups with counts and paging, refusal of unknown types and
 * empty company ids, and the role links of a permission. The string "all" serves as the company id
 * that matches every company, while an empty string is refused.
 */
package com.fenvevia.acegiext.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvevia.acegiext.ActionNameException;
import com.fenvevia.acegiext.NotPermissionFoundException;
import com.fenvevia.acegiext.PermissionException;
import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.domain.MethodPermission;
import com.fenvevia.acegiext.domain.MutablePermission;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.UrlPermission;
import com.fenvevia.acegiext.domain.WebResourcePermission;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class PermissionServiceTest {

	/**
	 * Several lookups take the permission type as a class-name string rather than a Class object.
	 */
	private static final String URL = UrlPermission.class.getName();

	private PermissionService permissions;

	@Before
	public void setUp() {
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
		permissions = ServiceUtil.getPermissionService();
	}

	/**
	 * Stores a URL permission with action "view" and the description url + " page". "view" is an
	 * action the add step accepts for URLs.
	 */
	public static Permission addUrl(String url, String companyId) {
		Permission permission = new UrlPermission(url, "view", url + " page");
		permission.setCompanyId(companyId);
		ServiceUtil.getPermissionService().add(permission);
		return permission;
	}

	@Test
	public void addChecksTheActionsAndRefusesDuplicates() {
		Permission report = addUrl("/report.do", "c1");
		Permission stored = permissions.getPermissionById(report.getId());
		assertEquals(UrlPermission.class, stored.getType());
		assertEquals("/report.do", stored.getName());
		assertEquals("view", stored.getActions());
		assertEquals("c1", stored.getCompanyId());

		// "delete" is not accepted as an action for a URL permission, and add rejects it with
		// ActionNameException.
		try {
			Permission delete = new UrlPermission("/report.do", "delete", "d");
			delete.setCompanyId("c1");
			permissions.add(delete);
			fail("an action that is not registered for URLs was stored");
		} catch (ActionNameException expected) {
		}
		// The same URL, action and company stored a second time is refused.
		try {
			addUrl("/report.do", "c1");
			fail("a duplicate permission was stored");
		} catch (PermissionException expected) {
		}
		// The same URL under another company is accepted, so counting over "all" gives 2.
		addUrl("/report.do", "c2");
		assertEquals(2, permissions.countUrlPermission("all"));
	}

	@Test
	public void updateSaveRemoveAndRemoveById() {
		// The cast works because addUrl creates a UrlPermission; only the mutable form exposes
		// setDescription here.
		MutablePermission report = (MutablePermission) addUrl("/report.do", "c1");
		report.setDescription("changed");
		permissions.update(report);
		assertEquals("changed", permissions.getPermissionById(report.getId()).getDescription());

		Permission list = new UrlPermission("/list.do", "view", "list");
		list.setCompanyId("c1");
		// Save inserts a permission that has not been stored yet.
		permissions.save(list);
		assertTrue(permissions.contains(list));

		permissions.remove(report);
		permissions.removeById(list.getId());
		assertFalse(permissions.contains(report.getId()));
		// Lookup by id throws NotPermissionFoundException for a missing row, and so does updating
		// a removed permission. By contrast, getPermission returns null.
		try {
			permissions.getPermissionById(list.getId());
			fail("a removed permission was found");
		} catch (NotPermissionFoundException expected) {
		}
		try {
			permissions.update(report);
			fail("a removed permission was updated");
		} catch (NotPermissionFoundException expected) {
		}
	}

	@Test
	public void lookupsByTypeNameCompanyAndPartOfTheNameWithCountsAndPaging() {
		addUrl("/report/a.do", "c1");
		addUrl("/report/b.do", "c1");
		addUrl("/list.do", "c1");
		addUrl("/report/a.do", "c2");
		Permission invoke = new MethodPermission("a.B.c", "invoke", "method");
		invoke.setCompanyId("system");
		permissions.add(invoke);
		Permission button = new WebResourcePermission("saveButton", "view", "button");
		button.setCompanyId("c1");
		permissions.add(button);

		assertEquals(3, permissions.countUrlPermission("c1"));
		// The paging arguments are start and count: c1 has three URL permissions, so skipping 2
		// leaves 1. A count of -1, as used elsewhere, returns every row.
		assertEquals(1, permissions.loadUrlPermission("c1", 2, 5).size());
		assertEquals(1, permissions.countMethodPermission("system"));
		assertEquals("a.B.c", ((Permission) permissions.loadMethodPermission("all", 0, -1).get(0)).getName());
		assertEquals(1, permissions.countWebResPermission("c1"));
		assertEquals(1, permissions.loadWebResPermission("c1", 0, -1).size());
		// The count by type accepts a Class, while the load by type takes the class name; both
		// filter on the same type.
		assertEquals(4, permissions.countPermissionsByType(UrlPermission.class, "all"));
		assertEquals(3, permissions.loadPermissionsByType(URL, "c1", 0, -1).size());
		// "/report/a.do" exists under both c1 and c2; with "all", start 1 and count 1, the second
		// row is the c2 one.
		assertEquals(2, permissions.countPermissions(URL, "/report/a.do", "all"));
		assertEquals("c2", ((Permission) permissions.getPermissions(URL, "/report/a.do", "all", 1, 1).get(0)).getCompanyId());
		// The part-name match "report" finds "/report/a.do" and "/report/b.do" in c1 but not
		// "/list.do", and page 1,1 returns the second of them.
		assertEquals(2, permissions.countPermissionsByPartName(URL, "report", "c1"));
		assertEquals("/report/b.do", ((Permission) permissions.getPermissionsByPartName(URL, "report", "c1", 1, 1).get(0)).getName());
		assertEquals("/list.do", permissions.getPermission(URL, "/list.do", "view", "c1").getName());
		assertNull(permissions.getPermission(URL, "/list.do", "view", "c2"));
	}

	/**
	 * An unknown type name raises PermissionException, and an empty company id raises
	 * IllegalArgumentException.
	 */
	@Test
	public void unknownTypeNamesAndEmptyCompanyIdsAreRefused() {
		try {
			permissions.countPermissionsByType("no.such.Permission", "c1");
			fail("an unknown type was accepted");
		} catch (PermissionException expected) {
		}
		try {
			permissions.countUrlPermission("");
			fail("an empty company id was accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void rolesOfAPermissionAreStoredReadBackAndChecked() {
		Role clerk = RoleServiceTest.addRole("CLERK", "c1");
		Role auditor = RoleServiceTest.addRole("AUDITOR", "c1");
		Permission report = new UrlPermission("/report.do", "view", "report");
		report.setCompanyId("c1");
		// The role is attached before add, so add also stores the permission-role link.
		report.addRole(clerk);
		permissions.add(report);

		Permission stored = permissions.getPermissionById(report.getId());
		assertEquals("CLERK", ((Role) stored.getRoles().get(0)).getName());
		assertEquals(1, permissions.countPermissionByRole(clerk.getId()));
		assertEquals("/report.do", ((Permission) permissions.getPermissionByRole(clerk.getId(), 0, -1).get(0)).getName());
		assertEquals(report.getId(), ((Permission) permissions.getPermissionProxyByRole(clerk.getId(), 0, -1).get(0)).getId());
		Integer[] both = new Integer[] {clerk.getId(), auditor.getId()};
		// The permission is counted once even though it is matched against two roles.
		assertEquals(1, permissions.countPermissionByRolesAndType(both, URL));
		assertEquals(0, permissions.getPermissionByRolesAndType(both, MethodPermission.class.getName(), 0, -1).size());

		// The check passes when any of the given roles holds the permission. The auditor alone
		// does not, and a null entry in the permission list gives false.
		assertTrue(permissions.hasRolePermission(Arrays.asList(auditor, clerk), Arrays.asList(stored)));
		assertFalse(permissions.hasRolePermission(Arrays.asList(auditor), Arrays.asList(stored)));
		assertFalse(permissions.hasRolePermission(Arrays.asList(clerk), Collections.<Permission>singletonList(null)));

		// A role can be removed by object and added by id; update then rewrites the links, so
		// clerk keeps no permission and the permission keeps one role.
		stored.removeRole(clerk);
		stored.addRole(auditor.getId());
		permissions.update(stored);
		assertEquals(0, permissions.countPermissionByRole(clerk.getId()));
		assertEquals(1, ServiceUtil.getRoleService().countRolesByPermission(report.getId()));
	}
}
