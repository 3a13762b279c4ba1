/*
 * Extends Spring Security's form-login filter. After the parent has handled a successful login, it
 * loads the application User by the authenticated name across all companies. It puts that User
 * into the session and swaps the security context's Authentication for one decorated with the
 * User. Subclasses can change the decoration by overriding decorateAuthentication. userService is
 * injected through its setter and must be set before any login succeeds.
 */
package com.fenvevia.acegiext.filter;

import com.fenvevia.acegiext.authentication.AuthenticationWithModelQueryImpl;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.permission.PermissionManager;
import com.fenvevia.acegiext.service.UserService;
import com.fenvevia.acegiext.util.AuthenticationUtil;
import com.fenvevia.acegiext.util.Constants;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;

public class AuthenticationProcessingFilter extends
		org.springframework.security.ui.webapp.AuthenticationProcessingFilter {
	private UserService userService;

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	@Override
	protected void setDetails(HttpServletRequest request,
			UsernamePasswordAuthenticationToken authRequest) {
		super.setDetails(request, authRequest);
	}

	@Override
	protected void onSuccessfulAuthentication(HttpServletRequest request,
			HttpServletResponse response, Authentication authResult)
			throws IOException {
		super.onSuccessfulAuthentication(request, response, authResult);
		String username=authResult.getName();
		// The parent filter has made a session unless session creation is switched off; with none,
		// the user is kept in the security context only.
		HttpSession session=request.getSession(false);
		// Runs before the session check, so the lookup happens even when the User is not stored in
		// the session; a null userService fails here with NullPointerException.
		User user=this.userService.getUserByName(username, Constants.ALL_COMPANY);
		if (session != null)
			session.setAttribute("user", user);
		Authentication authentication=AuthenticationUtil.getAuthentication();
		// The decorated object replaces the context's Authentication, so later code reading the
		// security context gets the wrapper carrying the User, not the plain token.
		Authentication authenticationWrapper=this.decorateAuthentication(authentication, user);
		SecurityContextHolder.getContext().setAuthentication(authenticationWrapper);
	}
    /**
     * 根据User装饰Authentication，可以覆盖进行装饰。
     * @param auth Authentication
     * @param user User
     * @return Authentication
     */
	protected Authentication decorateAuthentication(Authentication auth,User user)
	{
		// The wrapper is built from both the original Authentication and the User, which may be
		// null if the lookup found nothing.
		return new AuthenticationWithModelQueryImpl(auth, user);
	}
    /**
     * 创建一个权限管理器，暂不实现
     * @return PermissionManager
     */
	protected PermissionManager createPermissionManager() {
		// Always null here, so any caller must handle a missing manager.
		return null;
	}

}
