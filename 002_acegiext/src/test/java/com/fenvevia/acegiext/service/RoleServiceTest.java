/*
 * Tests the role service: name rules on add and rename, system roles that cannot be renamed or
 * removed, and cache eviction on removal. It also covers lookups with counts and paging, the user
 * and permission links of a role, and the role hierarchy read from storage. Each test resets the
 * schema first. The public addRole helper is shared with the permission and user tests, and the
 * tests borrow the user and permission helpers in turn.
 */
package com.fenvevia.acegiext.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvevia.acegiext.NotRoleFoundException;
import com.fenvevia.acegiext.RoleNameException;
import com.fenvevia.acegiext.RoleOperationException;
import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.dao.factory.RoleDaoFactory;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.hierarchy.CompositeRole;
import com.fenvevia.acegiext.hierarchy.RoleHierarchyFactoryBean;
import com.fenvevia.acegiext.service.impl.RoleServiceImpl;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.providers.dao.cache.EhCacheBasedUserCache;
import org.springframework.security.userdetails.hierarchicalroles.RoleHierarchy;

public class RoleServiceTest {

	private RoleService roles;

	@Before
	public void setUp() {
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
		roles = ServiceUtil.getRoleService();
	}

	/**
	 * Stores a role named name with the description name + " role" under the given company.
	 */
	public static Role addRole(String name, String companyId) {
		Role role = new Role(name, name + " role");
		role.setCompanyId(companyId);
		ServiceUtil.getRoleService().add(role);
		return role;
	}

	/**
	 * The check passes only on RoleNameException; any other exception escapes and fails the test.
	 */
	private void assertRefused(String name) {
		try {
			addRole(name, "c1");
			fail(name + " was stored");
		} catch (RoleNameException expected) {
		}
	}

	@Test
	public void addRefusesReservedAndDuplicateNames() {
		// Reserved names are refused in either case, as role_anonymous shows. "ROLE_C1_ADMIN" is
		// also refused when adding to company c1.
		assertRefused("ROLE_ADMIN");
		assertRefused("role_anonymous");
		assertRefused("ROLE_C1_ADMIN");
		addRole("CLERK", "c1");
		// A duplicate name is refused within one company but accepted in another, so the count
		// over "all" is 2.
		assertRefused("CLERK");
		addRole("CLERK", "c2");
		assertEquals(2, roles.countRolesByNames(new String[] {"CLERK"}, "all"));
	}

	@Test
	public void updateSaveAndRemove() {
		Role clerk = addRole("CLERK", "c1");
		Role stored = roles.getRoleById(clerk.getId());
		stored.setDescription("changed");
		roles.update(stored);
		assertEquals("changed", roles.getRoleByName("CLERK", "c1").getDescription());

		Role auditor = new Role("AUDITOR", "d");
		auditor.setCompanyId("c1");
		// The second save updates the role stored by the first rather than adding one, so the
		// renamed role keeps the same id.
		roles.save(auditor);
		auditor.setName("AUDITOR2");
		roles.save(auditor);
		assertEquals(auditor.getId(), roles.getRoleByName("AUDITOR2", "c1").getId());

		roles.remove(clerk);
		assertFalse(roles.contains(clerk.getId()));
		// A removed role is not found by id, and updating it throws NotRoleFoundException.
		try {
			roles.getRoleById(clerk.getId());
			fail("a removed role was found");
		} catch (NotRoleFoundException expected) {
		}
		try {
			roles.update(clerk);
			fail("an unknown role was updated");
		} catch (NotRoleFoundException expected) {
		}
	}

	@Test
	public void aRenameNeitherTakesNorLeavesAReservedName() {
		// The role is re-read from storage so the rename is applied to a stored instance.
		Role clerk = roles.getRoleById(addRole("CLERK", "c1").getId());
		clerk.setName("ROLE_ADMIN");
		try {
			roles.update(clerk);
			fail("a role took a reserved name");
		} catch (RoleNameException expected) {
		}
		Role anonymous = new Role("ROLE_ANONYMOUS", "ROLE_ANONYMOUS");
		anonymous.setCompanyId("system");
		// The system role is written through the DAO directly, because adding a role with this
		// name through the service is refused.
		RoleDaoFactory.getRoleDao(roles).add(anonymous);
		anonymous.setName("GUEST");
		try {
			roles.update(anonymous);
			fail("a system role was renamed");
		} catch (RoleNameException expected) {
		}
		// The refused rename left the stored name unchanged.
		assertEquals("CLERK", roles.getRoleById(clerk.getId()).getName());
	}

	@Test
	public void removingARoleDropsEveryCachedUser() throws Exception {
		Role clerk = addRole("CLERK", "c1");
		// The cached user "bob" has no link to the removed role, yet the removal still empties it
		// from the cache.
		EhCacheBasedUserCache cache = UserServiceTest.cacheHolding("bob");
		((RoleServiceImpl) roles).setUserCache(cache);
		try {
			roles.remove(clerk);
			assertNull(cache.getUserFromCache("bob"));
		} finally {
			((RoleServiceImpl) roles).setUserCache(null);
		}
	}

	@Test(expected = RoleOperationException.class)
	public void aSystemRoleCannotBeRemoved() {
		Role anonymous = new Role("ROLE_ANONYMOUS", "ROLE_ANONYMOUS");
		anonymous.setCompanyId("system");
		RoleDaoFactory.getRoleDao(roles).add(anonymous);
		// Removing a role stored under company "system" raises RoleOperationException.
		roles.remove(roles.getRoleByName("ROLE_ANONYMOUS", "system"));
	}

	@Test
	public void lookupsByNamesPartOfTheNameAndCompanyWithCountsAndPaging() {
		addRole("SALES_NORTH", "c1");
		addRole("SALES_SOUTH", "c1");
		addRole("SUPPORT", "c1");
		addRole("SALES", "c2");

		assertEquals(3, roles.countRolesByCompanyId("c1"));
		assertEquals(4, roles.countAllRole());
		// Four roles exist, so skipping 3 with room for 5 returns 1.
		assertEquals(1, roles.getAllRole(3, 5).size());
		assertEquals(3, roles.getRolesByCompanyId("c1", 0, -1).size());
		assertEquals(2, roles.countRolesByPartName("SALES", "c1"));
		// "SALES" matches SALES_NORTH and SALES_SOUTH in c1, and page 1,1 returns the second.
		assertEquals("SALES_SOUTH", ((Role) roles.getRolesByPartName("SALES", "c1", 1, 1).get(0)).getName());
		// Names are matched exactly: SUPPORT and the c2 role SALES give 2, SALES_NORTH is not
		// included, and an empty array gives no rows.
		assertEquals(2, roles.getRolesByNames(new String[] {"SUPPORT", "SALES"}, "all", 0, -1).size());
		assertEquals(0, roles.getRolesByNames(new String[0], "all", 0, -1).size());
		// The only role named exactly SALES belongs to c2, so the lookup in c1 returns null.
		assertNull(roles.getRoleByName("SALES", "c1"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void anEmptyCompanyIdIsRefused() {
		roles.getRoleByName("SALES", "");
	}

	@Test
	public void usersAndPermissionsOfARoleAreStoredAndReadBack() {
		User alice = UserServiceTest.addUser("alice", "c1");
		User bob = UserServiceTest.addUser("bob", "c1");
		Permission report = PermissionServiceTest.addUrl("/report.do", "c1");
		Role clerk = new Role("CLERK", "d");
		clerk.setCompanyId("c1");
		// Users and permissions attached before add are stored together with the role.
		clerk.addUser(alice);
		clerk.addPermission(report);
		roles.add(clerk);

		assertEquals(1, roles.countRoleByUser(alice.getId()));
		assertEquals("CLERK", ((Role) roles.getRoleProxyByUser(alice.getId(), 0, -1).get(0)).getName());
		assertEquals(1, roles.countRolesByPermission(report.getId()));
		assertEquals("CLERK", ((Role) roles.getRolesByPermission(report.getId(), 0, -1).get(0)).getName());
		assertEquals("/report.do", ((Permission) roles.getRoleById(clerk.getId()).getPermissions().get(0)).getName());

		Role stored = roles.getRoleById(clerk.getId());
		stored.addUser(bob.getId());
		stored.removeAllPermissions();
		// The relation update rewrites links from the role's current lists: bob is added by id and
		// every permission is dropped.
		roles.updateRoleRelation(stored);
		assertEquals(2, roles.getRoleById(clerk.getId()).getUsers().size());
		assertEquals(0, roles.countRolesByPermission(report.getId()));
		// One Boolean per user id is returned, in the order of the ids given.
		assertEquals(Arrays.asList(Boolean.TRUE, Boolean.TRUE),
				roles.hasUsersRole(new Integer[] {alice.getId(), bob.getId()}, clerk.getId()));

		// Replaces the role's user set with the given ids; alice is dropped and bob, though listed
		// twice, counts once.
		roles.resaveAllUserIdsMappedToRoleSelected(clerk.getId(), Arrays.asList(bob.getId(), bob.getId()));
		assertFalse(roles.hasUserRole(alice.getId(), clerk.getId()));
		assertTrue(roles.hasUserRole(bob.getId(), clerk.getId()));
		assertEquals(1, ServiceUtil.getUserService().countUsersByRole(clerk.getId()));
	}

	@Test
	public void theStoredHierarchyGivesARoleItsParentsAuthorities() throws Exception {
		Role clerk = addRole("ROLE_CLERK", "c1");
		Role manager = addRole("ROLE_MANAGER", "c1");
		// Inserts a hierarchy row that makes the manager role the parent of the clerk role.
		TestDatabase.execute("insert into $tablePrefix$role_hierarchy (roleId, parentRoleId) values ("
				+ clerk.getId() + ", " + manager.getId() + ")");

		assertEquals(1, roles.countNativeRoleHierarchys());
		List rows = roles.getNativeRoleHierarchys(0, -1);
		// Each hierarchy row is read back as a CompositeRole that pairs the role with its parent.
		assertEquals("ROLE_CLERK", ((CompositeRole) rows.get(0)).getRole().getName());
		assertEquals("c1", ((CompositeRole) rows.get(0)).getParentRole().getCompanyId());

		// The factory bean builds a RoleHierarchy from the stored rows, so holding ROLE_CLERK also
		// reaches ROLE_MANAGER.
		RoleHierarchy hierarchy = (RoleHierarchy) new RoleHierarchyFactoryBean().getObject();
		List reachable = Arrays.asList(hierarchy.getReachableGrantedAuthorities(
				new GrantedAuthority[] {new GrantedAuthorityImpl("ROLE_CLERK")}));
		assertTrue(reachable.contains(new GrantedAuthorityImpl("ROLE_MANAGER")));
	}
}
