package com.fenvevia.acegiext.util;

import com.fenvevia.acegiext.authentication.AuthenticationWrapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.Authentication;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.context.SecurityContextHolder;

/**
 * 读取当前线程的登录信息
 */
public final class AuthenticationUtil {

	private AuthenticationUtil() {
	}

	public static Authentication getAuthentication() {
		return SecurityContextHolder.getContext().getAuthentication();
	}

	/**
	 * null when nobody is logged in.
	 */
	public static String getUserName() {
		Authentication authentication = getAuthentication();
		return authentication == null ? null : authentication.getName();
	}

	/**
	 * The names of the granted authorities; empty when nobody is logged in.
	 */
	public static List getRoles() {
		List roles = new ArrayList();
		Authentication authentication = getAuthentication();
		if (authentication == null || authentication.getAuthorities() == null) {
			return roles;
		}
		GrantedAuthority[] authorities = authentication.getAuthorities();
		for (int i = 0; i < authorities.length; i++) {
			roles.add(authorities[i].getAuthority());
		}
		return roles;
	}

	/**
	 * The company of the logged-in user; null unless the authentication carries a user.
	 */
	public static String getCompanyId() {
		Authentication authentication = getAuthentication();
		if (authentication instanceof AuthenticationWrapper) {
			return ((AuthenticationWrapper) authentication).getCompanyId();
		}
		return null;
	}

	public static boolean hasSystemRoleAdmin() {
		return getRoles().contains(SystemUtil.getSystemRoleAdmin());
	}
}
