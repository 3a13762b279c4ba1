/*
 * Reads the current user's company and looks up the company of a chosen user, permission or role
 * through the service layer. A system administrator is reported as belonging to every company.
 */
package com.fenvevia.acegiext.util;

import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.service.util.ServiceUtil;

/**
 * <p>
 * 获得当前companyId和selected company
 * <ul>
 * <li>系统管理角色在没有切换context的情况下在系统中是all.</li>
 * </ul>
 */
public final class CompanyUtil {

	private CompanyUtil() {
	}
	
	/**
	 * 获得所在公司的companyId
	 * 
	 * @return 返回当前所在公司的companyId
	 */
	public static String getCompanyId(){
		String companyId = AuthenticationUtil.getCompanyId();
		// The admin check overrides whatever company the authentication carries and replaces it
		// with "all".
		if (AuthenticationUtil.hasSystemRoleAdmin()) {
			companyId = Constants.ALL_COMPANY;
		}
		return companyId;
	}
	
	/**
	 * 获取选择的user
	 * @return
	 */
	public static User getSelectedUser(Integer id) {
		return ServiceUtil.getUserService().getUserById(id);
	}
	
	/**
	 * 获取选择的user的公司信息
	 * @param userId
	 * @return
	 */
	public static String getSelectedCompanyIdByUser(Integer userId) {
		// The lookup result is not checked, so a null user ends in NullPointerException here; the
		// permission and role lookups below behave the same way.
		User user = getSelectedUser(userId);
		return user.getCompanyId();
	}
	
	/**
	 * 获取选择权限的Id信息
	 * @return
	 */
	public static String getSelectedCompanyIdByPermission(Integer id) {
		Permission permission = ServiceUtil.getPermissionService().getPermissionById(id);
		return permission.getCompanyId();
	}
	
	/**
	 * 获取选择的角色的Id信息
	 * @return
	 */
	public static String getSelectedCompanyIdByRole(Integer id) {
		Role role = ServiceUtil.getRoleService().getRoleById(id);
		return role.getCompanyId();
	}
}
