/*
 * Builds user details without reading a user table. The key "id#name" is split: the id becomes the
 * username, the name becomes realUserName, and each loaded user starts with the HOLDER authority.
 * Further authorities come from a configurable SQL query whose rows become prefixed granted
 * authorities. That query is compiled in initDao, so its text must be set before initialization.
 */
package com.fenvevia.acegiext.oa;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContextException;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.MappingSqlQuery;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;

public class JdbcUserDetailsManager extends
		com.fenvevia.acegiext.jdbc.JdbcUserDetailsManager {
	
	/**
	 * Password given to every loaded user, also used as the credentials in AuthenticationProvider.
	 */
	public static final String DEFAULT_PASSWORD = "default_password";
	
	private MappingSqlQuery authoritiesByUsernameMappingOverride;

	private String authoritiesByUsernameQueryOverride = "select ";

	public String getAuthoritiesByUsernameQueryOverride() {
		return this.authoritiesByUsernameQueryOverride;
	}

	public void setAuthoritiesByUsernameQueryOverride(String queryString) {
		this.authoritiesByUsernameQueryOverride = queryString;
	}

	protected List loadUsersByUsername(String username) {
		List result = new ArrayList();
		// For "42#alice" this returns one enabled user named "42" with DEFAULT_PASSWORD.
		User user = new User(getUserId(username), DEFAULT_PASSWORD, true, true,
				true, true, (new GrantedAuthority[] { new GrantedAuthorityImpl(
						"HOLDER") }));
		user.setRealUserName(getUserName(username));
		result.add(user);
		return result;
	}

	private String getUserId(String username) {
		return username.split("#")[0];
	}

	private String getUserName(String username) {
		// The key must contain "#", or index 1 throws ArrayIndexOutOfBoundsException.
		return username.split("#")[1];
	}

	protected org.springframework.security.userdetails.UserDetails createUserDetails(
			String username,
			org.springframework.security.userdetails.UserDetails userFromUserQuery,
			GrantedAuthority[] combinedAuthorities) {
		String returnUsername = userFromUserQuery.getUsername();

		User userDetails = new User(returnUsername, userFromUserQuery
				.getPassword(), userFromUserQuery.isEnabled(), true, true, true,
				combinedAuthorities);
		// The cast relies on the user from loadUsersByUsername being this package's User, which
		// carries the real name into the combined details.
		userDetails.setRealUserName(((User) userFromUserQuery)
				.getRealUserName());
		return userDetails;
	}

	protected List loadUserAuthorities(String username) {
		return authoritiesByUsernameMappingOverride.execute(username);
	}

	protected void initDao() throws ApplicationContextException {
		// The query text is read only when this object is constructed, so later setter calls do
		// not change it.
		super.initDao();
		authoritiesByUsernameMappingOverride = new AuthoritiesByUsernameMappingOverride(
				getDataSource());
	}

	private class AuthoritiesByUsernameMappingOverride extends MappingSqlQuery {

		protected AuthoritiesByUsernameMappingOverride(DataSource ds) {
			super(ds, authoritiesByUsernameQueryOverride);
			declareParameter(new SqlParameter(Types.BIGINT));
			compile();
		}

		protected Object mapRow(ResultSet rs, int rownum)
				throws SQLException {
			// Only the first column is used, prefixed by the superclass's role prefix.
			String roleName = getRolePrefix() + rs.getString(1);
			return new GrantedAuthorityImpl(roleName);
		}
	}

}
