/*
 * Tests the lookups of security ids for a role or a user, and the map of where clauses a user
 * collects from them. The test inserts rows straight into acl_sid and acl_where_clause. In
 * acl_sid, principal 0 marks a role sid and 1 a user sid. addUserWithRoles is shared with other
 * tests to set up a stored user linked to roles in company c1.
 */
package com.fenvevia.acegiext.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.domain.po.AclSid;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class AclSidServiceTest {

	private AclSidService sids;

	@Before
	public void setUp() {
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
		sids = ServiceUtil.getAclSidService();
	}

	/** Stores a user with the given roles, each role made when it is not there yet. */
	public static User addUserWithRoles(String userName, String... roleNames) {
		// Roles already in c1 are reused, so a role name given twice across calls is created only
		// once; with no role names the user is stored without roles.
		User user = UserServiceTest.addUser(userName, "c1");
		RoleService roles = ServiceUtil.getRoleService();
		for (String roleName : roleNames) {
			Role role = roles.getRoleByName(roleName, "c1");
			if (role == null) {
				role = new Role(roleName, roleName);
				role.setCompanyId("c1");
				roles.add(role);
			}
			role.addUser(user);
			roles.updateRoleRelation(role);
		}
		return user;
	}

	@Test
	public void sidsOfARoleAndOfAUserAndTheWhereClausesOfAUser() throws Exception {
		addUserWithRoles("alice", "R1");
		// Sids 1, 4 and 5 are all named R1, but 4 is a principal, so only 1 and 5 count as the
		// role R1.
		TestDatabase.execute("insert into acl_sid (id, principal, sid) values (1, 0, 'R1'), (2, 1, 'alice'),"
				+ " (3, 0, 'R2'), (4, 1, 'R1'), (5, 0, 'R1')");
		TestDatabase.execute("insert into acl_where_clause (id, sid, tableName, mask, whereClause)"
				+ " values (1, 1, 'orders', 1, 'region = 1'), (2, 3, 'orders', 1, 'region = 2')");

		AclSid alice = sids.getAclSidById(2);
		assertEquals("alice", alice.getSid());
		assertTrue(alice.isPrincipal());

		assertEquals(2, sids.countAclSidsByRoleName("R1"));
		List<AclSid> ofRole = sids.getAclSidsByRoleName("R1", 0, -1);
		assertEquals(2, ofRole.size());
		assertEquals(Long.valueOf(1), ofRole.get(0).getId());
		List<AclSid> rolePage = sids.getAclSidsByRoleName("R1", 1, 1);
		assertEquals(1, rolePage.size());
		assertEquals(Long.valueOf(5), rolePage.get(0).getId());

		// Alice's sids are the role sids of R1 (1 and 5) plus her own principal sid 2, which makes
		// 3; the first is R1 and the second alice.
		assertEquals(3, sids.countAclSidsByUserName("alice"));
		List<AclSid> ofUser = sids.getAclSidsByUserName("alice", 0, -1);
		assertEquals(3, ofUser.size());
		assertEquals("R1", ofUser.get(0).getSid());
		assertEquals("alice", ofUser.get(1).getSid());
		List<AclSid> userPage = sids.getAclSidsByUserName("alice", 1, 1);
		assertEquals(1, userPage.size());
		assertEquals("alice", userPage.get(0).getSid());

		// Only clause 1 belongs to one of alice's sids; clause 2 is on R2, which she lacks. The
		// value is padded with spaces.
		Map<String, Map<String, String>> clauses = sids.getAllWhereClauseMapByUserName("alice", 0, -1);
		assertEquals(1, clauses.size());
		assertEquals(" region = 1 ", clauses.get("orders").get("1"));
	}

	@Test
	public void whereClausesAreGroupedByLowerCasedTableAndMaskAndAndJoined() throws Exception {
		addUserWithRoles("alice", "R1", "R2");
		addUserWithRoles("bob");
		TestDatabase.execute("insert into acl_sid (id, principal, sid) values (1, 0, 'R1'), (2, 0, 'R2'), (3, 1, 'alice')");
		// ORDERS, orders and Orders fold into one lowercased key. Clauses with the same table and
		// mask are joined with and, so mask 1 of orders holds region = 1 and year > 2000.
		TestDatabase.execute("insert into acl_where_clause (id, sid, tableName, mask, whereClause) values"
				+ " (1, 2, 'items', 16, 'locked = 0'), (2, 1, 'ORDERS', 2, 'owner = 7'),"
				+ " (3, 3, 'orders', 1, 'region = 1'), (4, 1, 'Orders', 1, 'year > 2000'),"
				+ " (5, 2, 'items', 1, 'shown = 1')");

		Map<String, String> items = new HashMap<String, String>();
		items.put("1", " shown = 1 ");
		items.put("16", " locked = 0 ");
		Map<String, String> orders = new HashMap<String, String>();
		orders.put("1", " region = 1  and year > 2000 ");
		orders.put("2", " owner = 7 ");
		Map<String, Map<String, String>> expected = new HashMap<String, Map<String, String>>();
		expected.put("items", items);
		expected.put("orders", orders);
		assertEquals(expected, sids.getAllWhereClauseMapByUserName("alice", 0, -1));
		expected.remove("orders");
		items.remove("16");
		// With page size 1 only the items clause for mask 1 remains.
		assertEquals(expected, sids.getAllWhereClauseMapByUserName("alice", 0, 1));
		// Bob has no roles and no sid rows, so the result is null, not an empty map.
		assertNull(sids.getAllWhereClauseMapByUserName("bob", 0, -1));
	}
}
