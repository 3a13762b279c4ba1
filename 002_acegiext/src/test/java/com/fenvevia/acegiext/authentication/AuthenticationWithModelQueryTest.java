/*
 * Tests that a logged-in user's model permissions turn into per-table SQL conditions, and that one
 * company's connection provider gives separate connections to separate threads. setUp resets the
 * core schema and creates two scratch tables. It stores user alice with role R1 in company c1 and
 * wraps a token for alice in the class under test. grant stores a permission for c1, links it to
 * R1 and saves the link. Conditions are read after grants are made. When grants change after a
 * first read, refresh must be called before the conditions are read again.
 */
package com.fenvevia.acegiext.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.domain.ModelPermission;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.domain.acl.AclModelQuery;
import com.fenvevia.acegiext.service.AclModelQueryServiceTest;
import com.fenvevia.acegiext.service.AclSidServiceTest;
import com.fenvevia.acegiext.service.MetaDataServiceTest;
import com.fenvevia.acegiext.service.RoleService;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.sql.ConnectionProvider;
import com.fenvevia.acegiext.sql.ConnectionProviderUtil;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;

public class AuthenticationWithModelQueryTest {

	private RoleService roles;

	private Role role;

	private AuthenticationWithModelQuery authentication;

	@Before
	public void setUp() {
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
		// row_item has a single character key, code; row_line has a composite key whose order is
		// no, then code, which the composed-key test relies on.
		TestDatabase.execute("drop table if exists row_item", "drop table if exists row_line",
				"create table row_item (code varchar(20) primary key, name varchar(20))",
				"create table row_line (code varchar(20), no int, primary key (no, code))");
		// addUserWithRoles creates R1 in c1 when it is missing and links alice to it, so the
		// lookup below finds the role.
		User user = AclSidServiceTest.addUserWithRoles("alice", "R1");
		roles = ServiceUtil.getRoleService();
		role = roles.getRoleByName("R1", "c1");
		// The token carries R1 as its only granted authority.
		authentication = new AuthenticationWithModelQueryImpl(new UsernamePasswordAuthenticationToken(
				"alice", "pw", new GrantedAuthority[] { new GrantedAuthorityImpl("R1") }), user);
	}

	private ModelPermission grant(String name) {
		ModelPermission permission = new ModelPermission(name, "view", name);
		permission.setCompanyId("c1");
		ServiceUtil.getPermissionService().add(permission);
		// Without updateRoleRelation the link exists only on this object, and the stored role
		// would not carry the new permission.
		role.addPermission((Permission) permission);
		roles.updateRoleRelation(role);
		return permission;
	}

	@Test
	public void theRoleModelPermissionsGiveEachTableItsOrJoinedConditionAndRefreshReloads() {
		MetaDataServiceTest.addTable("person", "age", "Age");
		// The query id is used below in a MULTI_ permission name, which points the person table at
		// this stored condition.
		AclModelQuery adults = AclModelQueryServiceTest.addQuery("person", "${age} > #{'18'}");
		grant("SINGLE_${row_item}A7");
		ModelPermission b8 = grant("SINGLE_${row_item}B8");
		grant("MULTI_" + adults.getId());

		Map<String, String> expected = new HashMap<String, String>();
		// Each SINGLE_ grant on row_item becomes its own parenthesized key test, and the two are
		// joined with or; the MULTI_ grant contributes the query's real condition for person.
		expected.put("row_item", " ( code='A7' )  or  ( code='B8' ) ");
		expected.put("person", " ( age > '18' ) ");
		assertEquals(expected, authentication.getWhereClauses());

		role.removePermission((Permission) b8);
		roles.updateRoleRelation(role);
		grant("SINGLE_${row_item}C9");
		// refresh reloads the role's permissions, so the removal of B8 and the new C9 appear in
		// the next result.
		authentication.refresh();
		expected.put("row_item", " ( code='A7' )  or  ( code='C9' ) ");
		assertEquals(expected, authentication.getWhereClauses());
	}

	@Test
	public void requestsOfOneCompanyDoNotShareAConnection() throws Exception {
		final ConnectionProvider provider = ConnectionProviderUtil.getInstance().getConnectionProvider("c1");
		// The one-element array lets the anonymous thread hand its connection back to the test.
		final Connection[] other = new Connection[1];
		Thread request = new Thread() {
			public void run() {
				other[0] = provider.getConnection();
				provider.releaseConnection();
			}
		};
		try {
			Connection mine = provider.getConnection();
			request.start();
			// join makes sure other[0] has been set before it is compared.
			request.join();
			assertNotSame(mine, other[0]);
			// The other thread released its connection, and this thread's connection must still be
			// open.
			assertFalse(mine.isClosed());
		} finally {
			provider.releaseConnection();
		}
	}

	@Test
	public void keyValuesFollowTheKeyOrderQuotedForCharacterKeysAndCheckedForNumericKeys() {
		// Key values after the table are split on _COMPOSED_ and follow the key order: "12 "
		// becomes no=12, and O'Neil is quoted with its apostrophe doubled.
		grant("SINGLE_${row_line}12 _COMPOSED_O'Neil");
		assertEquals(" ( no=12 and code='O''Neil' ) ", authentication.getWhereClause("row_line"));

		// The value "1 or 1=1" for the numeric column no is not a number, so building the
		// conditions after refresh must throw IllegalArgumentException.
		grant("SINGLE_${row_line}1 or 1=1_COMPOSED_A");
		authentication.refresh();
		try {
			authentication.getWhereClauses();
			fail("a key value that is not a number reached the condition");
		} catch (IllegalArgumentException expected) {
		}
	}
}
