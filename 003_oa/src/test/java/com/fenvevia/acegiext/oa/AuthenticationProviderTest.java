/*
 * Checks that the provider's login carries the user id as its name, the stored roles plus the
 * default ones, the given real name and the user's company. newManager builds a user details
 * manager that reads role names through user_role by user id, and login stores a role and a user
 * of company "1" before logging in through the provider. tearDown clears the login so the next
 * test starts with none.
 */
package com.fenvevia.acegiext.oa;

import static org.junit.Assert.assertEquals;

import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.authentication.AuthenticationWithModelQueryImpl;
import com.fenvevia.acegiext.datasource.DataSourceFactory;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.AuthenticationUtil;
import com.fenvevia.acegiext.util.PropsUtil;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.security.context.SecurityContextHolder;

public class AuthenticationProviderTest {

	@Before
	public void setUp() {
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
	}

	@After
	public void tearDown() {
		SecurityContextHolder.clearContext();
	}

	static JdbcUserDetailsManager newManager(String rolePrefix) {
		// Table names are built from the configured table.prefix, matching the tables the services
		// write to.
		String prefix = PropsUtil.get("table.prefix");
		JdbcUserDetailsManager manager = new JdbcUserDetailsManager();
		manager.setDataSource(DataSourceFactory.getDataSource());
		manager.setAuthoritiesByUsernameQueryOverride("select r.name from " + prefix + "role r, "
				+ prefix + "user_role ur where ur.roleId = r.id and ur.userId = ?");
		manager.setRolePrefix(rolePrefix);
		manager.afterPropertiesSet();
		return manager;
	}

	/**
	 * Stores the role and a user of company "1" holding it, and logs that user in as "Alice".
	 */
	static com.fenvevia.acegiext.domain.User login(Role role, String rolePrefix) {
		role.setCompanyId("1");
		ServiceUtil.getRoleService().add(role);
		com.fenvevia.acegiext.domain.User user = new com.fenvevia.acegiext.domain.User(
				"alice", "alice real", "pw", true);
		user.setCompanyId("1");
		user.addRole(role);
		ServiceUtil.getUserService().add(user, null);
		new AuthenticationProvider(user.getId(), "Alice", newManager(rolePrefix)).doAuthentication();
		return user;
	}

	@Test
	public void theLoginCarriesTheIdTheStoredRolesTheRealNameAndCompanyOne() {
		// The stored name "CLERK" gains the "ROLE_" prefix, and ROLE_USER and ROLE_ANONYMOUS come
		// on top of it.
		com.fenvevia.acegiext.domain.User user = login(new Role("CLERK", "d"), "ROLE_");

		AuthenticationWithModelQueryImpl auth = (AuthenticationWithModelQueryImpl) AuthenticationUtil
				.getAuthentication();
		// The name of the authentication is the user's id, not "alice".
		assertEquals(String.valueOf(user.getId()), auth.getName());
		assertEquals(new HashSet(Arrays.asList("ROLE_CLERK", "ROLE_USER", "ROLE_ANONYMOUS")),
				new HashSet(AuthenticationUtil.getRoles()));
		// The real name is the "Alice" passed to the provider, not the "alice real" stored with
		// the user.
		assertEquals("Alice", ((User) auth.getPrincipal()).getRealUserName());
		assertEquals("Alice", auth.getUser().getRealName());
		assertEquals("1", auth.getCompanyId());
	}

	/**
	 * A username with no "#" separator makes the manager fail with this exception.
	 */
	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void aKeyWithoutHashFails() {
		newManager("").loadUserByUsername("42");
	}
}
