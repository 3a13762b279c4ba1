/*
 * Tests the user group service on groups that carry a name, a description and a company id, plus a
 * list of member users. Each test resets the schema. The package-level addGroup helper is reused
 * by the user tests. The tests cover add, update by id, save, remove and contains, then lookups by
 * company and part of the name with counts and paging, refusal of an empty company id, and storing
 * and reading back the group's users through both services.
 */
package com.fenvevia.acegiext.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.domain.UserGroup;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import org.junit.Before;
import org.junit.Test;

public class UserGroupServiceTest {

	private UserGroupService groups;

	@Before
	public void setUp() {
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
		groups = ServiceUtil.getUserGroupService();
	}

	/**
	 * Stores a group with the description name + " group" and returns the same object, which then
	 * carries the stored id.
	 */
	static UserGroup addGroup(String name, String companyId) {
		UserGroup group = new UserGroup(name, name + " group");
		group.setCompanyId(companyId);
		ServiceUtil.getUserGroupService().add(group);
		return group;
	}

	@Test
	public void addUpdateSaveRemoveAndContains() {
		UserGroup sales = addGroup("sales", "c1");
		assertTrue(groups.contains(sales));
		assertEquals("sales group", groups.getUserGroupById(sales.getId()).getDescription());

		// A new object carrying the existing id renames the stored group and replaces its
		// description.
		UserGroup renamed = new UserGroup(sales.getId(), "sales team", "renamed");
		renamed.setCompanyId("c1");
		groups.update(renamed);
		assertEquals("renamed", groups.getUserGroupByName("sales team", "c1").getDescription());

		UserGroup support = new UserGroup("support", "new");
		support.setCompanyId("c1");
		groups.save(support);
		assertTrue(groups.contains(support.getId()));

		groups.remove(sales);
		assertFalse(groups.contains(sales.getId()));
		assertNull(groups.getUserGroupByName("sales team", "c1"));
	}

	@Test
	public void lookupsByCompanyAndPartOfTheNameWithCountsAndPaging() {
		addGroup("sales north", "c1");
		addGroup("sales south", "c1");
		addGroup("support", "c1");
		addGroup("sales", "c2");

		assertEquals(3, groups.countUserGroupsByCompanyId("c1"));
		assertEquals(4, groups.countAllUserGroup());
		// Four groups exist, so start 1 with count 2 returns 2.
		assertEquals(2, groups.getAllUserGroup(1, 2).size());
		assertEquals(3, groups.getUserGroupsByCompanyId("c1", 0, -1).size());
		// "sales" matches "sales north" and "sales south" in c1, and adds the c2 group "sales"
		// under "all"; "support" never matches.
		assertEquals(2, groups.countUserGroupByPartName("sales", "c1"));
		assertEquals(3, groups.countUserGroupByPartName("sales", "all"));
		assertEquals("sales south",
				((UserGroup) groups.getUserGroupByPartName("sales", "c1", 1, 1).get(0)).getName());
		// The exact-name lookup finds no group "sales" in c1, because that group belongs to c2.
		assertNull(groups.getUserGroupByName("sales", "c1"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void anEmptyCompanyIdIsRefused() {
		groups.countUserGroupByPartName("sales", "");
	}

	@Test
	public void theUsersOfAGroupAreStoredAndReadBack() {
		User alice = UserServiceTest.addUser("alice", "c1");
		User bob = UserServiceTest.addUser("bob", "c1");
		UserGroup sales = new UserGroup("sales", "d");
		sales.setCompanyId("c1");
		// Members can be added by object or by id before the group is stored.
		sales.addUser(alice);
		sales.addUser(bob.getId());
		groups.add(sales);

		UserService users = ServiceUtil.getUserService();
		assertEquals(2, users.countUserByUserGroup(sales.getId()));
		// Page 1,1 of the group's users is the second added, bob.
		assertEquals("bob", ((User) users.getUserProxyByUserGroup(sales.getId(), 1, 1).get(0)).getName());

		UserGroup stored = groups.getUserGroupById(sales.getId());
		assertEquals(2, stored.getUsers().size());
		stored.removeUser(alice);
		// Updating the group after removing alice rewrites its membership, leaving bob alone in
		// it.
		groups.update(stored);
		assertEquals(1, users.getUserByUserGroup(sales.getId(), 0, -1).size());
		assertEquals(0, groups.countUserGroupByUser(alice.getId()));
		assertEquals("sales", ((UserGroup) groups.getUserGroupByUser(bob.getId(), 0, -1).get(0)).getName());
	}
}
