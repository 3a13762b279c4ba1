/*
 * Checks that a URL covered by a stored pattern requires the roles that hold its permission, with
 * or without a query string. The test stores the permission under "system", gives it to ROLE_CLERK
 * and logs a user of that role in. It then builds a JDBC definition source for URL permissions,
 * wraps it in the URL source with a fresh "authority" cache and asks for the attributes of two
 * requests.
 */
package com.fenvevia.acegiext.oa;

import static org.junit.Assert.assertEquals;

import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.datasource.DataSourceFactory;
import com.fenvevia.acegiext.definition.jdbc.JdbcDefinitionSourceImpl;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.UrlPermission;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.ConfigAttributeDefinition;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.intercept.web.FilterInvocation;

public class UrlFilterInvocationDefinitionSourceTest {

	@Before
	public void setUp() {
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
	}

	@After
	public void tearDown() {
		SecurityContextHolder.clearContext();
	}

	/**
	 * The servlet path gets the URL and the query string is set apart, so the two requests differ
	 * only in that string.
	 */
	private static FilterInvocation request(String url, String queryString) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", url);
		request.setServletPath(url);
		request.setQueryString(queryString);
		return new FilterInvocation(request, new MockHttpServletResponse(), new MockFilterChain());
	}

	@Test
	public void aProtectedUrlRequiresItsRoleWhateverTheQueryString() {
		// With no company_resource setting every URL is "system", so the lookup uses "system".
		Permission report = new UrlPermission("/report/*.do", "view", "reports");
		report.setCompanyId("system");
		ServiceUtil.getPermissionService().add(report);
		Role clerk = new Role("ROLE_CLERK", "d");
		clerk.addPermission(report);
		// An empty role prefix keeps the stored name ROLE_CLERK as it is, so it matches the
		// expected attribute.
		AuthenticationProviderTest.login(clerk, "");

		JdbcDefinitionSourceImpl definitions = new JdbcDefinitionSourceImpl();
		definitions.setPermissionClassName(UrlPermission.class.getName());
		definitions.setDataSource(DataSourceFactory.getDataSource());
		definitions.afterPropertiesSet();
		// At most 100 entries in memory, none written to disk, and eternal, so no entry expires
		// during the test.
		Cache cache = new Cache("authority", 100, false, true, 0, 0);
		CacheManager.create().addCache(cache);
		UrlFilterInvocationDefinitionSource source = new UrlFilterInvocationDefinitionSource();
		source.setDefinitionSourceImpl(definitions);
		source.setAuthorityCache(cache);

		ConfigAttributeDefinition clerkOnly = new ConfigAttributeDefinition("ROLE_CLERK");
		// The query string "id=3" does not change the match, and neither does its absence.
		assertEquals(clerkOnly, source.getAttributes(request("/report/list.do", "id=3")));
		assertEquals(clerkOnly, source.getAttributes(request("/report/list.do", null)));
	}
}
