/*
 * Tests the web layer. It checks that the form login filter puts the stored user into the session
 * and the security context, and that the expired-session filter lets listed paths through while
 * sending others to a logon page or a message. It also checks that the startup listener creates
 * the system and company admin roles without duplicates. Each test starts from a reset schema, and
 * tearDown clears the thread's security context so one test's login does not leak into the next.
 */
package com.fenvevia.acegiext.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.authentication.AuthenticationWithModelQuery;
import com.fenvevia.acegiext.datasource.DataSourceFactory;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.jdbc.JdbcUserDetailsManager;
import com.fenvevia.acegiext.listener.SecurityContextListener;
import com.fenvevia.acegiext.service.RoleService;
import com.fenvevia.acegiext.service.UserServiceTest;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.providers.ProviderManager;
import org.springframework.security.providers.dao.DaoAuthenticationProvider;
import org.springframework.security.context.SecurityContextHolder;

public class WebFiltersTest {

	@Before
	public void setUp() {
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
	}

	@After
	public void tearDown() {
		SecurityContextHolder.clearContext();
	}

	@Test
	public void aSuccessfulFormLoginKeepsTheUserInTheSessionAndTheContext() throws Exception {
		UserServiceTest.addUser("alice", "c1");
		// The details manager reads users from the user table; the second query gives every user
		// ROLE_CLERK as their one authority.
		JdbcUserDetailsManager details = new JdbcUserDetailsManager();
		details.setDataSource(DataSourceFactory.getDataSource());
		details.setUsersByUsernameQuery("select name, password, enabled from user where name = ?");
		details.setAuthoritiesByUsernameQuery("select name, 'ROLE_CLERK' from user where name = ?");
		details.afterPropertiesSet();
		// The login path runs filter, then ProviderManager, then DaoAuthenticationProvider, then
		// the JDBC details manager.
		DaoAuthenticationProvider provider = new DaoAuthenticationProvider();
		provider.setUserDetailsService(details);
		ProviderManager manager = new ProviderManager();
		manager.setProviders(Arrays.asList(provider));

		AuthenticationProcessingFilter filter = new AuthenticationProcessingFilter();
		filter.setAuthenticationManager(manager);
		filter.setDefaultTargetUrl("/index.jsp");
		filter.setAuthenticationFailureUrl("/login.jsp?error=1");
		// The user service lets the filter load the stored User, which ends up in the session and
		// in the authentication.
		filter.setUserService(ServiceUtil.getUserService());
		// afterPropertiesSet runs after all setters so it sees the finished configuration.
		filter.afterPropertiesSet();

		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/j_spring_security_check");
		// Spring Security trims the name before it authenticates.
		request.addParameter("j_username", " alice");
		request.addParameter("j_password", "pw");
		MockHttpSession session = new MockHttpSession();
		request.setSession(session);
		filter.doFilter(request, new MockHttpServletResponse(), new MockFilterChain());

		// The session attribute user holds the stored User, and the context holds an
		// AuthenticationWithModelQuery that carries that user's company, c1.
		assertEquals("alice", ((User) session.getAttribute("user")).getName());
		AuthenticationWithModelQuery authentication = (AuthenticationWithModelQuery) SecurityContextHolder
				.getContext().getAuthentication();
		assertEquals("alice", authentication.getUser().getName());
		assertEquals("c1", authentication.getCompanyId());

		SecurityContextHolder.clearContext();
		// The second request has no session and session creation is off, yet the login must still
		// fill the security context.
		filter.setAllowSessionCreation(false);
		request = new MockHttpServletRequest("POST", "/j_spring_security_check");
		request.addParameter("j_username", "alice");
		request.addParameter("j_password", "pw");
		filter.doFilter(request, new MockHttpServletResponse(), new MockFilterChain());
		assertEquals("alice", ((AuthenticationWithModelQuery) SecurityContextHolder.getContext()
				.getAuthentication()).getUser().getName());
	}

	/**
	 * Requests sit under context path /app, so a redirect is expected to include it; withSession
	 * decides whether the request carries a session.
	 */
	private static MockHttpServletResponse filter(ExpiredSessionFilter filter, String path,
			boolean withSession, MockFilterChain chain) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app" + path);
		request.setContextPath("/app");
		request.setServletPath(path);
		if (withSession) {
			request.setSession(new MockHttpSession());
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, chain);
		return response;
	}

	@Test
	public void withoutASessionOnlyListedPathsPassTheOthersGoToTheLogonUrl() throws Exception {
		ExpiredSessionFilter filter = new ExpiredSessionFilter();
		filter.setPathUrls(Arrays.asList("/login.jsp", "/public/**"));
		filter.setLogonFromUrl("/login.jsp");

		MockFilterChain passed = new MockFilterChain();
		filter(filter, "/public/a.do", false, passed);
		assertNotNull(passed.getRequest());

		MockFilterChain stopped = new MockFilterChain();
		// An unlisted path without a session is redirected to the context path plus the logon URL,
		// and the chain is never called.
		assertEquals("/app/login.jsp", filter(filter, "/secret.do", false, stopped).getRedirectedUrl());
		assertNull(stopped.getRequest());
		MockFilterChain withSession = new MockFilterChain();
		// With a session the same path reaches the chain.
		filter(filter, "/secret.do", true, withSession);
		assertNotNull(withSession.getRequest());

		// With no logon URL, the filter writes an expiry message into the response body instead of
		// redirecting.
		filter.setLogonFromUrl(null);
		assertTrue(filter(filter, "/secret.do", false, new MockFilterChain()).getContentAsString()
				.startsWith("This session has been expired"));
	}

	@Test
	public void atStartupTheSystemRolesAndCompanyAdminsExistOnce() {
		SecurityContextListener listener = new SecurityContextListener();
		// Startup runs twice with a null context; the counts below show the second run adds
		// nothing.
		listener.contextInitialized(null);
		listener.contextInitialized(null);
		RoleService roles = ServiceUtil.getRoleService();
		assertEquals(1, roles.countRolesByNames(new String[] {"ROLE_ANONYMOUS"}, "system"));
		assertEquals(1, roles.countRolesByNames(new String[] {"ROLE_C1_ADMIN"}, "c1"));
		// Two roles in all means startup created only ROLE_ANONYMOUS in system and ROLE_C1_ADMIN
		// in c1.
		assertEquals(2, roles.countAllRole());
	}
}
