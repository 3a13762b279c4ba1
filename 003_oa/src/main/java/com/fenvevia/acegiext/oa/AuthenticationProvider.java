/*
 * Puts an authenticated user into the current security context from a known numeric id and name.
 * doAuthentication builds a token with the fixed default password and has retrieveUser load
 * details under the key "id#name". createSuccessAuthentication copies the loaded authorities into
 * a new token, and decorateAuthentication wraps that token with a domain user before it is stored.
 * The user details manager must be set beforehand and must return this package's User, because
 * decorateAuthentication casts the principal to it.
 */
package com.fenvevia.acegiext.oa;

import com.fenvevia.acegiext.CompanyIdLocator;
import com.fenvevia.acegiext.authentication.AuthenticationWithModelQueryImpl;

import org.springframework.dao.DataAccessException;
import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationException;
import org.springframework.security.AuthenticationServiceException;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.userdetails.UserDetailsManager;

public class AuthenticationProvider {

	private long userId;

	private String userName;

	private UserDetailsManager userDetailsManager;

	private CompanyIdLocator companyIdLocator;

	public AuthenticationProvider(long userId, String userName,
			UserDetailsManager userDetailsManager) {
		// The field is assigned only here and has no setter, so subclasses change the company id
		// by overriding getCompanyId.
		companyIdLocator = new DefaultCompanyIdLocator();
		this.userId = userId;
		this.userName = userName;
		this.userDetailsManager = userDetailsManager;
	}

	public void doAuthentication() {
		UsernamePasswordAuthenticationToken authen = new UsernamePasswordAuthenticationToken(
				userName, JdbcUserDetailsManager.DEFAULT_PASSWORD);
		// The loaded details serve both as the principal and as the source of authorities.
		org.springframework.security.userdetails.UserDetails userDetails = retrieveUser(
				userId, userName, authen);
		Authentication success = createSuccessAuthentication(userDetails,
				authen, userDetails);
		SecurityContextHolder.getContext().setAuthentication(decorateAuthentication(success));
	}

	protected Authentication decorateAuthentication(Authentication auth) {
		// auth.getName() yields the principal's username, which for users built by
		// JdbcUserDetailsManager is the id part of the key: for 42 and "alice" it parses to 42 and
		// realUserName is "alice". A non-numeric username makes Integer.valueOf throw
		// NumberFormatException.
		String realUserName = ((User) auth.getPrincipal()).getRealUserName();
		com.fenvevia.acegiext.domain.User user = new com.fenvevia.acegiext.domain.User(
				Integer.valueOf(auth.getName()), auth.getName(), realUserName,
				JdbcUserDetailsManager.DEFAULT_PASSWORD, true);
		user.setCompanyId(getCompanyId());
		return new AuthenticationWithModelQueryImpl(auth, user);
	}

	protected String getCompanyId() {
		// With the default locator the argument is ignored and "1" is returned.
		return companyIdLocator.locate("");
	}

	protected Authentication createSuccessAuthentication(Object principal,
			Authentication authentication,
			org.springframework.security.userdetails.UserDetails user) {
		UsernamePasswordAuthenticationToken result = new UsernamePasswordAuthenticationToken(
				principal, authentication.getCredentials(),
				user.getAuthorities());
		result.setDetails(authentication.getDetails());
		return result;
	}

	protected final org.springframework.security.userdetails.UserDetails retrieveUser(
			long userId, String userName,
			UsernamePasswordAuthenticationToken authentication)
			throws AuthenticationException {
		org.springframework.security.userdetails.UserDetails loadedUser;

		try {
			loadedUser = userDetailsManager
					.loadUserByUsername(userId + "#" + userName);
		} catch (DataAccessException repositoryProblem) {
			throw new AuthenticationServiceException(repositoryProblem
					.getMessage(), repositoryProblem);
		}

		if (loadedUser == null) {
			throw new AuthenticationServiceException(
					"UserDetailsService returned null, which is an interface contract violation");
		}
		return loadedUser;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public UserDetailsManager getUserDetailsManager() {
		return userDetailsManager;
	}

	public void setUserDetailsManager(UserDetailsManager userDetailsManager) {
		this.userDetailsManager = userDetailsManager;
	}

}
