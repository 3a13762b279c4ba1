/*
 * Checks the three outcomes of the web resource filter tag for the element "saveButton", whose
 * stored permission lets only ROLE_CLERK of company c1 see it. setUp stores that permission and
 * builds the definition source over JDBC with an emptied "elements" cache. It registers the source
 * and the filter chain in a static web context kept in the shared servlet context, then starts the
 * proxy over it. Each test logs a user in through tag() before calling the tag's callbacks, and
 * tearDown stops the proxy and clears the login.
 */
package com.fenvevia.acegiext.tag;

import static org.junit.Assert.assertEquals;

import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.authentication.AuthenticationWithModelQueryImpl;
import com.fenvevia.acegiext.datasource.DataSourceFactory;
import com.fenvevia.acegiext.definition.WebResDefinitionSourceImpl;
import com.fenvevia.acegiext.definition.jdbc.JdbcDefinitionSourceImpl;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.domain.WebResourcePermission;
import com.fenvevia.acegiext.filter.DelegatingFilterProxy;
import com.fenvevia.acegiext.service.RoleServiceTest;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import javax.servlet.jsp.tagext.Tag;

import net.sf.ehcache.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.util.FilterChainProxy;
import org.springframework.security.vote.RoleVoter;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class WebResourceFilterTagTest {

	/**
	 * Shared by the web context, the proxy's filter config and every page context, so the tag
	 * finds the root context through it.
	 */
	private MockServletContext servletContext = new MockServletContext();

	private DelegatingFilterProxy proxy = new DelegatingFilterProxy();

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
		// Element id, action and label of the permission; tag() asks for the same "saveButton".
		Permission save = new WebResourcePermission("saveButton", "view", "save");
		save.setCompanyId("c1");
		save.addRole(RoleServiceTest.addRole("ROLE_CLERK", "c1"));
		ServiceUtil.getPermissionService().add(save);

		JdbcDefinitionSourceImpl jdbc = new JdbcDefinitionSourceImpl();
		jdbc.setDataSource(DataSourceFactory.getDataSource());
		jdbc.setPermissionClassName(WebResourcePermission.class.getName());
		jdbc.afterPropertiesSet();
		WebResDefinitionSourceImpl elements = new WebResDefinitionSourceImpl();
		elements.setDefinitionSourceImpl(jdbc);
		elements.setPermissionService(ServiceUtil.getPermissionService());
		// CacheManager.create() hands back one manager for the whole JVM, so the cache must be
		// created only once and emptied before each test, or a vote cached by an earlier test
		// would be reused.
		CacheManager manager = CacheManager.create();
		if (!manager.cacheExists("elements")) {
			manager.addCache("elements");
		}
		manager.getEhcache("elements").removeAll();
		elements.setAuthorityCache(manager.getEhcache("elements"));

		StaticWebApplicationContext context = new StaticWebApplicationContext();
		context.getBeanFactory().registerSingleton("elements", elements);
		context.getBeanFactory().registerSingleton("roleVoter", new RoleVoter());
		context.getBeanFactory().registerSingleton("springSecurityFilterChain", new FilterChainProxy());
		context.setServletContext(servletContext);
		context.refresh();
		// Must come before proxy.init, since the proxy's config only carries this servlet context
		// and the bean name.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		proxy.init(new MockFilterConfig(servletContext, "springSecurityFilterChain"));
	}

	@After
	public void tearDown() {
		proxy.destroy();
		SecurityContextHolder.clearContext();
	}

	/**
	 * Builds a fresh tag for alice of company c1 whose only authority is the given role; the
	 * company matches the permission's "c1".
	 */
	private WebResourceFilterTag tag(String action, String role) {
		User user = new User(7, "alice", "Alice", "pw", true);
		user.setCompanyId("c1");
		SecurityContextHolder.getContext().setAuthentication(new AuthenticationWithModelQueryImpl(
				new UsernamePasswordAuthenticationToken("alice", "pw",
						new GrantedAuthority[] {new GrantedAuthorityImpl(role)}), user));
		WebResourceFilterTag tag = new WebResourceFilterTag();
		tag.setPageContext(new MockPageContext(servletContext));
		tag.setElementId("saveButton");
		tag.setAction(action);
		return tag;
	}

	@Test
	public void theBodyIsRenderedRemovedOrHiddenByTheVote() throws Exception {
		// ROLE_CLERK holds the permission, so the body is included; ROLE_OTHER does not, so with
		// REMOVE it is skipped.
		assertEquals(Tag.EVAL_BODY_INCLUDE, tag(WebResourceFilterTag.REMOVE, "ROLE_CLERK").doStartTag());
		assertEquals(Tag.SKIP_BODY, tag(WebResourceFilterTag.REMOVE, "ROLE_OTHER").doStartTag());

		// With HIDDEN a refused vote still buffers the body, then doAfterBody writes it to the
		// response inside a display: none div and stops.
		WebResourceFilterTag hidden = tag(WebResourceFilterTag.HIDDEN, "ROLE_OTHER");
		assertEquals(WebResourceFilterTag.EVAL_BODY_BUFFERED, hidden.doStartTag());
		MockHttpServletResponse response = new MockHttpServletResponse();
		hidden.setBodyContent(new MockBodyContent("<b>save</b>", response));
		assertEquals(Tag.SKIP_BODY, hidden.doAfterBody());
		assertEquals("<div style='display: none;'><b>save</b></div>", response.getContentAsString());
	}

	@Test
	public void withoutTheFilterTheBodyIsAlwaysRendered() throws Exception {
		// With the proxy stopped and a page context over a fresh servlet context, the tag reaches
		// no context, and even ROLE_OTHER gets the body.
		proxy.destroy();
		WebResourceFilterTag tag = tag(WebResourceFilterTag.REMOVE, "ROLE_OTHER");
		tag.setPageContext(new MockPageContext());
		assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
	}
}
