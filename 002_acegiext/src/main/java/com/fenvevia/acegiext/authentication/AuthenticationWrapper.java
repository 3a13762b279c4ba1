/*
 * Extends Spring Security's Authentication with access to the application user, its company id and
 * a permission manager.
 */
package com.fenvevia.acegiext.authentication;

import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.permission.PermissionManager;

import org.springframework.security.Authentication;

public interface AuthenticationWrapper extends Authentication {

	User getUser();
	
	String getCompanyId();

	PermissionManager getPermissionManager();
}
