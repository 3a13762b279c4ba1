/*
 * Loads a Spring context from a namespace configuration file once for the whole class, and closes
 * it after all tests have run. One test checks that the elements register the user, role, group,
 * permission, resource and user details beans. It also checks that the user and role services hold
 * the very cache beans named in the context. The other test stores a user with one role and checks
 * the authorities that the user details bean loads. It does this with the global check_anonymous
 * property on and then off. Both tests share the static context, so beans keep any state between
 * them.
 */
package com.fenvevia.acegiext.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.jdbc.JdbcUserDetailsManager;
import com.fenvevia.acegiext.service.RoleServiceTest;
import com.fenvevia.acegiext.service.UserServiceTest;
import com.fenvevia.acegiext.service.impl.PermissionServiceImpl;
import com.fenvevia.acegiext.service.impl.ResourceServiceImpl;
import com.fenvevia.acegiext.service.impl.RoleServiceImpl;
import com.fenvevia.acegiext.service.impl.UserGroupServiceImpl;
import com.fenvevia.acegiext.service.impl.UserServiceImpl;
import com.fenvevia.acegiext.util.PropsUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.userdetails.UserDetails;

public class NamespaceTest {

	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void load() {
		context = new ClassPathXmlApplicationContext("com/fenvevia/acegiext/config/namespace-context.xml");
	}

	@AfterClass
	public static void close() {
		context.close();
	}

	@Test
	public void theElementsRegisterTheServicesWiredToTheNamedCaches() {
		Object userCache = context.getBean("userCache");
		UserServiceImpl users = (UserServiceImpl) context.getBean("users");
		RoleServiceImpl roles = (RoleServiceImpl) context.getBean("roles");
		// assertSame, not equals: both services must hold the exact cache instance that the
		// context defines, so they share cached entries.
		assertSame(userCache, users.getUserCache());
		assertSame(userCache, roles.getUserCache());
		assertSame(context.getBean("authorityCache"), roles.getAuthorityCache());
		assertTrue(context.getBean("groups") instanceof UserGroupServiceImpl);
		assertTrue(context.getBean("permissions") instanceof PermissionServiceImpl);
		assertTrue(context.getBean("resources") instanceof ResourceServiceImpl);
		assertTrue(context.getBean("userDetails") instanceof JdbcUserDetailsManager);
	}

	/**
	 * Gathers the authority names into a set so the comparison ignores order and duplicates.
	 */
	private static Set authorities(UserDetails user) {
		Set names = new HashSet();
		GrantedAuthority[] authorities = user.getAuthorities();
		for (int i = 0; i < authorities.length; i++) {
			names.add(authorities[i].getAuthority());
		}
		return names;
	}

	@Test
	public void aStoredUserLoadsWithItsAuthoritiesRoleUserAndUnlessSwitchedOffRoleAnonymous() {
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
		Role clerk = RoleServiceTest.addRole("ROLE_CLERK", "c1");
		User alice = UserServiceTest.newUser("alice", "c1");
		alice.addRole(clerk);
		((UserServiceImpl) context.getBean("users")).add(alice, null);
		JdbcUserDetailsManager details = (JdbcUserDetailsManager) context.getBean("userDetails");

		// Only ROLE_CLERK was linked to alice, so ROLE_USER and ROLE_ANONYMOUS are added by the
		// loading itself.
		assertEquals(new HashSet(Arrays.asList("ROLE_CLERK", "ROLE_USER", "ROLE_ANONYMOUS")),
				authorities(details.loadUserByUsername("alice")));
		// PropsUtil properties are shared process-wide, so the finally block sets the flag back to
		// true for any later test that reads it.
		PropsUtil.getProperties().setProperty("check_anonymous", "false");
		try {
			assertEquals(new HashSet(Arrays.asList("ROLE_CLERK", "ROLE_USER")),
					authorities(details.loadUserByUsername("alice")));
		} finally {
			PropsUtil.getProperties().setProperty("check_anonymous", "true");
		}
	}
}
