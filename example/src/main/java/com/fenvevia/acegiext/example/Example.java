package com.fenvevia.acegiext.example;

import com.fenvevia.acegiext.authentication.AuthenticationWithModelQueryImpl;
import com.fenvevia.acegiext.definition.FilterInvocationDefinitionSourceImpl;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.UrlPermission;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.permission.PermissionManagerUtil;
import com.fenvevia.acegiext.service.PermissionService;
import com.fenvevia.acegiext.service.RoleService;
import com.fenvevia.acegiext.service.UserService;
import com.fenvevia.acegiext.util.PropsUtil;

import java.io.InputStreamReader;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.ConfigAttributeDefinition;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.intercept.web.FilterInvocation;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.util.FileCopyUtils;

/**
 * The library end to end: stores a user, a role and a URL permission of that role (once), logs the
 * user in and asks which roles two URLs require. The mock servlet objects stand in for the web
 * container.
 */
public class Example {

	/**
	 * The permission class name is the type key shared by the permission lookup and the permission
	 * manager check.
	 */
	private static final String URL = UrlPermission.class.getName();

	public static void main(String[] args) throws Exception {
		ApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml");
		// The tables must exist before the services read or write them.
		laySchema((DataSource) context.getBean("dataSource"));

		RoleService roles = (RoleService) context.getBean("roleService");
		// Looking the role up by name and company first lets a second run reuse the stored rows
		// instead of adding them again.
		Role reporter = roles.getRoleByName("ROLE_REPORTER", "acme");
		if (reporter == null) {
			reporter = new Role("ROLE_REPORTER", "reads the reports");
			reporter.setCompanyId("acme");
			roles.add(reporter);
		}
		UserService users = (UserService) context.getBean("userService");
		User alice = users.getUserByName("alice", "acme");
		if (alice == null) {
			alice = new User("alice", "Alice", "secret", true);
			alice.setCompanyId("acme");
			alice.addRole(reporter);
			users.add(alice, null);
		}
		PermissionService permissions = (PermissionService) context.getBean("permissionService");
		// The permission belongs to company "system" while the role and user belong to "acme".
		if (permissions.getPermission(URL, "/reports/**", "view", "system") == null) {
			Permission reports = new UrlPermission("/reports/**", "view", "the reports");
			reports.setCompanyId("system");
			reports.addRole(reporter);
			permissions.add(reports);
		}

		// Logged in as AuthenticationProcessingFilter leaves it: the token wrapped with the User.
		List aliceRoles = alice.getRoles();
		// One authority per stored role name, in the order the user lists them.
		GrantedAuthority[] authorities = new GrantedAuthority[aliceRoles.size()];
		for (int i = 0; i < authorities.length; i++) {
			authorities[i] = new GrantedAuthorityImpl(((Role) aliceRoles.get(i)).getName());
		}
		SecurityContextHolder.getContext().setAuthentication(new AuthenticationWithModelQueryImpl(
				new UsernamePasswordAuthenticationToken(alice.getName(), alice.getPassword(), authorities),
				alice));

		FilterInvocationDefinitionSourceImpl urls = (FilterInvocationDefinitionSourceImpl) context
				.getBean("urlDefinitionSource");
		printRequiredRoles(urls, "/reports/sales.do");
		printRequiredRoles(urls, "/index.jsp");
		System.out.println("alice may view /reports/**: " + PermissionManagerUtil.getInstance()
				.getPermissionManager().hasPermission("system", URL, "/reports/**"));
	}

	private static void printRequiredRoles(FilterInvocationDefinitionSourceImpl urls, String path) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", path);
		request.setServletPath(path);
		ConfigAttributeDefinition roles = urls.getAttributes(new FilterInvocation(request,
				new MockHttpServletResponse(), new MockFilterChain()));
		// A null result is printed as "nothing".
		System.out.println(path + " requires " + (roles == null ? "nothing" : roles.getConfigAttributes()));
	}

	/**
	 * Creates the tables that do not exist yet.
	 */
	private static void laySchema(DataSource dataSource) throws Exception {
		// The schema script is read from the classpath as UTF-8.
		String script = FileCopyUtils.copyToString(new InputStreamReader(Example.class
				.getClassLoader().getResourceAsStream("security-schema-mysql.sql"), "UTF-8"));
		// Comment lines are dropped before splitting, so a ";" inside a comment cannot cut a
		// statement; $tablePrefix$ becomes the configured table.prefix.
		script = script.replaceAll("(?m)^--.*$", "").replace("$tablePrefix$", PropsUtil.get("table.prefix"));
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// Statements are split on ";", and blank pieces such as the one after the last statement
		// are skipped.
		for (String sql : script.split(";")) {
			if (sql.trim().length() > 0) {
				jdbc.execute(sql);
			}
		}
	}
}
