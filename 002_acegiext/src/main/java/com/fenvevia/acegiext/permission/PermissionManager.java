/*
 * Base permission check for the current user. hasPermission returns true early for a system role
 * admin, for a guest-permitted request, or when the user's authorities include the company's admin
 * role. Otherwise it asks the subclass for the matching permissions, loads the user's Role objects
 * by name across all companies, and lets the permission service decide. Subclasses supply
 * getPermissions and locateCompanyId; hasGuestPermission returns false unless overridden.
 */
package com.fenvevia.acegiext.permission;

import com.fenvevia.acegiext.domain.Action;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.service.PermissionService;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.AuthenticationUtil;
import com.fenvevia.acegiext.util.Constants;
import com.fenvevia.acegiext.util.SystemUtil;

import java.util.List;

import org.springframework.security.AuthenticationTrustResolver;
import org.springframework.security.AuthenticationTrustResolverImpl;
import org.springframework.security.context.SecurityContextHolder;

/**
 * 权限管理器<br>
 * 实现类由PermissionManagerUtil根据配置获得
 */
public abstract class PermissionManager {

	private AuthenticationTrustResolver authenticationTrustResolver = new AuthenticationTrustResolverImpl();
	/**
	 * Resolved once when the manager is constructed, so subclasses can use it inside
	 * getPermissions.
	 */
	protected PermissionService permissionService = ServiceUtil
			.getPermissionService();

	/**
	 * 空实现
	 */
	public void checkPermission(Permission permission) {

	}

	/**
	 * 判断当前用户是否拥有指定的权限<br>
	 * 系统角色管理员、拥有访客权限或本公司角色管理员时直接返回true
	 */
	public boolean hasPermission(String companyId, String type, String name,
			String action) {
		// Authority names of the current user, used both for the company admin check and to load
		// Role objects below.
		List roles = AuthenticationUtil.getRoles();

		// 系統管理員
		boolean admin = AuthenticationUtil.hasSystemRoleAdmin();
		if (admin) {
			return true;
		}

		// The guest check runs before the company admin check and, in this base class, never
		// grants access.
		if (hasGuestPermission(companyId, type, name, action)) {
			return true;
		}
		// 本公司管理員
		if (roles.contains(SystemUtil.getCompanyRoleAdmin(companyId))) {
			return true;
		}

		// The default manager returns a one-element list holding the permission service's lookup
		// result for these four values.
		List<Permission> permissions = getPermissions(companyId, type, name,
				action);
		// The authorities are role names; the service takes the roles themselves.
		List userRoles = ServiceUtil.getRoleService().getRolesByNames(
				(String[]) roles.toArray(new String[0]), Constants.ALL_COMPANY, 0, -1);
		boolean existRolePermission = permissionService.hasRolePermission(userRoles,
				permissions);
		if (existRolePermission) {
			return true;
		}
		return false;
	}

	/**
	 * @param companyId
	 * @param type
	 * @param name
	 * @param action
	 * @return
	 */
	public boolean hasGuestPermission(String companyId, String type,
			String name, String action) {
		return false;
	}

	/**
	 * 默认的action是View
	 */
	public boolean hasPermission(String companyId, String type, String name) {

		// Delegates with the View action's name, so the same admin and guest shortcuts apply.
		return hasPermission(companyId, type, name, Action.View.getName());

	}

	/**
	 * @deprecated 定位公司Id属于哪个公司
	 * @return</br> companyId
	 */
	@Deprecated
	protected abstract String locateCompanyId(Object object);

	protected abstract List<Permission> getPermissions(String companyId,
			String type, String name, String action);

	/**
	 * 是否是匿名用户
	 * @return
	 */
	public boolean isAnonymous() {
		// Reads the authentication from the current thread's security context and asks the trust
		// resolver whether it is anonymous.
		return authenticationTrustResolver.isAnonymous(SecurityContextHolder
				.getContext().getAuthentication());
	}

}
