/*
 * Pairs a Spring Security Authentication with the logged-in User. Every Authentication method is
 * passed straight to the wrapped object. The user and its company come from the User, and the
 * permission manager from the shared PermissionManagerUtil instance.
 */
package com.fenvevia.acegiext.authentication;

import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.permission.PermissionManager;
import com.fenvevia.acegiext.permission.PermissionManagerUtil;

import org.springframework.security.Authentication;
import org.springframework.security.GrantedAuthority;

/**
 * 包装Authentication，并携带登录的User。Authentication的调用都转给被包装的对象。
 */
public class AuthenticationSimpleWrapper implements AuthenticationWrapper {

	private Authentication authentication;

	private User user;

	public AuthenticationSimpleWrapper(Authentication authentication, User user) {
		this.authentication = authentication;
		this.user = user;
	}

	public User getUser() {
		return user;
	}

	/**
	 * 用户所在公司
	 */
	public String getCompanyId() {
		// Needs a non-null user. AuthenticationUtil.getCompanyId reaches this method for any
		// authentication that implements AuthenticationWrapper.
		return user.getCompanyId();
	}

	public PermissionManager getPermissionManager() {
		// Looked up on every call rather than held by the wrapper, so every wrapper sees the same
		// current manager.
		return PermissionManagerUtil.getInstance().getPermissionManager();
	}

	public GrantedAuthority[] getAuthorities() {
		return authentication.getAuthorities();
	}

	public Object getCredentials() {
		return authentication.getCredentials();
	}

	public Object getDetails() {
		return authentication.getDetails();
	}

	public Object getPrincipal() {
		return authentication.getPrincipal();
	}

	public boolean isAuthenticated() {
		return authentication.isAuthenticated();
	}

	public void setAuthenticated(boolean isAuthenticated) {
		authentication.setAuthenticated(isAuthenticated);
	}

	public String getName() {
		return authentication.getName();
	}
}
