/*
 * Tests the definition sources that map URLs, methods and page element names to the roles allowed
 * to use them. The roles come from permissions stored through the permission service. setUp resets
 * the schema, empties a shared ehcache named definitions and creates ROLE_CLERK in company c1.
 * store links each permission to that role before saving it. source wires a JDBC loader for one
 * permission class, the cache and the permission service into a source. login and loginAnonymously
 * put an authentication into the thread's security context, which the sources and the permission
 * manager read, and tearDown clears it again.
 */
package com.fenvevia.acegiext.definition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.authentication.AuthenticationWithModelQueryImpl;
import com.fenvevia.acegiext.datasource.DataSourceFactory;
import com.fenvevia.acegiext.definition.jdbc.JdbcDefinitionSourceImpl;
import com.fenvevia.acegiext.domain.FilePermission;
import com.fenvevia.acegiext.domain.MethodPermission;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.UrlPermission;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.domain.WebResourcePermission;
import com.fenvevia.acegiext.permission.PermissionManager;
import com.fenvevia.acegiext.permission.PermissionManagerUtil;
import com.fenvevia.acegiext.service.RoleServiceTest;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.CompanyUtil;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;

import org.aopalliance.intercept.MethodInvocation;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.ConfigAttributeDefinition;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.intercept.web.FilterInvocation;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.providers.anonymous.AnonymousAuthenticationToken;

public class DefinitionSourceTest {

	private Ehcache cache;

	private Role clerk;

	@Before
	public void setUp() {
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
		// CacheManager.create returns the shared manager, so the cache is added only if absent and
		// then emptied each time; otherwise decisions cached by an earlier test would carry over.
		CacheManager manager = CacheManager.create();
		if (!manager.cacheExists("definitions")) {
			manager.addCache("definitions");
		}
		cache = manager.getEhcache("definitions");
		cache.removeAll();
		clerk = RoleServiceTest.addRole("ROLE_CLERK", "c1");
	}

	@After
	public void tearDown() {
		SecurityContextHolder.clearContext();
	}

	/**
	 * Builds user 7 in the given company, turns each role name into a granted authority and sets
	 * the wrapped token as the current authentication; with no role names the token has no
	 * authorities.
	 */
	static User login(String companyId, String... roles) {
		User user = new User(7, "alice", "Alice", "pw", true);
		user.setCompanyId(companyId);
		GrantedAuthority[] authorities = new GrantedAuthority[roles.length];
		for (int i = 0; i < roles.length; i++) {
			authorities[i] = new GrantedAuthorityImpl(roles[i]);
		}
		SecurityContextHolder.getContext().setAuthentication(new AuthenticationWithModelQueryImpl(
				new UsernamePasswordAuthenticationToken("alice", "pw", authorities), user));
		return user;
	}

	static void loginAnonymously() {
		SecurityContextHolder.getContext().setAuthentication(new AnonymousAuthenticationToken("key",
				"anonymousUser", new GrantedAuthority[] {new GrantedAuthorityImpl("ROLE_ANONYMOUS")}));
	}

	private Permission store(Permission permission, String companyId) {
		permission.setCompanyId(companyId);
		permission.addRole(clerk);
		ServiceUtil.getPermissionService().add(permission);
		return permission;
	}

	private AbstractDefinitionSource source(AbstractDefinitionSource source, Class permissionClass) {
		// The loader reads only permissions of the given class name; afterPropertiesSet runs after
		// the data source is set because the loader needs it.
		JdbcDefinitionSourceImpl jdbc = new JdbcDefinitionSourceImpl(permissionClass.getName());
		jdbc.setDataSource(DataSourceFactory.getDataSource());
		jdbc.afterPropertiesSet();
		source.setDefinitionSourceImpl(jdbc);
		source.setAuthorityCache(cache);
		source.setPermissionService(ServiceUtil.getPermissionService());
		return source;
	}

	private static FilterInvocation request(String path, String query) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", path);
		request.setServletPath(path);
		request.setQueryString(query);
		return new FilterInvocation(request, new MockHttpServletResponse(), new MockFilterChain());
	}

	private static String roles(ConfigAttributeDefinition definition) {
		// A null definition means the source gave no decision; otherwise the attributes print as a
		// list such as [ROLE_CLERK].
		return definition == null ? null : definition.getConfigAttributes().toString();
	}

	@Test
	public void urlDecisionsComeFromTheStoredUrlPermissionsAndAreCachedPerPermission() {
		Permission report = store(new UrlPermission("/c1/report/**", "view", "reports"), "c1");
		AbstractDefinitionSource urls = source(new FilterInvocationDefinitionSourceImpl(), UrlPermission.class);

		login("c1", "ROLE_CLERK");
		assertEquals("[ROLE_CLERK]", roles(urls.getAttributes(request("/c1/report/list.do", "x=1"))));
		assertEquals("[ROLE_USER]", roles(urls.getAttributes(request("/c1/other.do", null))));
		assertEquals("[ROLE_NEVER_ACCESS]", roles(urls.getAttributes(request("/c2/other.do", null))));

		ServiceUtil.getPermissionService().remove(report);
		// The permission is gone from the store, yet the cached decision still answers ROLE_CLERK
		// until the cache is emptied.
		assertEquals("[ROLE_CLERK]", roles(urls.getAttributes(request("/c1/report/list.do", null))));
		cache.removeAll();
		assertEquals("[ROLE_USER]", roles(urls.getAttributes(request("/c1/report/list.do", null))));
	}

	@Test
	public void storedFilePermissionsAreLoadedWithTheirActions() {
		store(new FilePermission(null, "/docs/**", "read", "docs"), "c1");
		Permission loaded = (Permission) source(new FilterInvocationDefinitionSourceImpl(), FilePermission.class)
				.getDefinitionSourceImpl().generateEntryHolderList(new String[] {"c1"}).keySet().iterator().next();
		assertEquals("read", loaded.getActions());
	}

	@Test
	public void adminsAnonymousUsersAndTheLoginRequirement() {
		AbstractDefinitionSource urls = source(new FilterInvocationDefinitionSourceImpl(), UrlPermission.class);
		login("c1", "ROLE_ADMIN");
		// ROLE_ADMIN gets the ordinary ROLE_USER decision even in another company, and
		// ROLE_C1_ADMIN gets it in its own company.
		assertEquals("[ROLE_USER]", roles(urls.getAttributes(request("/c2/x.do", null))));
		login("c1", "ROLE_C1_ADMIN");
		assertEquals("[ROLE_USER]", roles(urls.getAttributes(request("/c1/x.do", null))));

		loginAnonymously();
		// While login is required, an anonymous user's request still needs ROLE_USER.
		assertEquals("[ROLE_USER]", roles(urls.getAttributes(request("/public.do", null))));
		urls.setLoginRequired(false);
		cache.removeAll();
		// With login not required and the cache emptied, a path outside any company gives no
		// decision, while a company path asks for ROLE_ANONYMOUS.
		assertNull(urls.getAttributes(request("/public.do", null)));
		assertEquals("[ROLE_ANONYMOUS]", roles(urls.getAttributes(request("/c1/x.do", null))));
	}

	@Test
	public void methodDecisionsComeFromTheStoredMethodPermissions() throws Exception {
		final Method trim = String.class.getMethod("trim");
		// Stored under company system, yet it decides for a c1 user; the permission name is the
		// declaring class followed by the method name.
		store(new MethodPermission("java.lang.String.trim", "invoke", "trim"), "system");
		AbstractDefinitionSource methods = source(new MethodDefinitionSourceImpl(), MethodPermission.class);
		login("c1", "ROLE_CLERK");
		// The source uses the invocation's method to find the stored permission; the other members
		// only satisfy the interface.
		assertEquals("[ROLE_CLERK]", roles(methods.getAttributes(new MethodInvocation() {
			public Method getMethod() {
				return trim;
			}
			public Object[] getArguments() {
				return new Object[0];
			}
			public Object proceed() {
				return null;
			}
			public Object getThis() {
				return "";
			}
			public AccessibleObject getStaticPart() {
				return trim;
			}
		})));
	}

	@Test
	public void pageElementsAndProgrammaticChecksForTheLoggedInUser() {
		store(new WebResourcePermission("saveButton", "view", "save"), "c1");
		store(new UrlPermission("/c1/report/**", "view", "reports"), "c1");
		AbstractDefinitionSource elements = source(new WebResDefinitionSourceImpl(), WebResourcePermission.class);
		PermissionManager manager = PermissionManagerUtil.getInstance().getPermissionManager();
		String url = UrlPermission.class.getName();

		login("c1", "ROLE_CLERK");
		assertEquals("[ROLE_CLERK]", roles(elements.getAttributes("saveButton")));
		// hasPermission is called both without an action and with one; a pattern with no stored
		// permission is refused.
		assertTrue(manager.hasPermission("c1", url, "/c1/report/**"));
		assertFalse(manager.hasPermission("c1", url, "/c1/unknown/**", "view"));
		// CompanyUtil takes the company from the current user: c1 for the clerk, but all once
		// ROLE_ADMIN is logged in.
		assertEquals("c1", CompanyUtil.getCompanyId());

		login("c1", "ROLE_OTHER");
		assertFalse(manager.hasPermission("c1", url, "/c1/report/**"));
		login("c1", "ROLE_ADMIN");
		assertTrue(manager.hasPermission("c1", url, "/c1/report/**", "view"));
		assertEquals("all", CompanyUtil.getCompanyId());
	}
}
