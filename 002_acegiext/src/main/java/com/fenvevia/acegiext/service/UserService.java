/*
 * User management contract. The add, remove, delete, save and update overloads take a
 * CustomService; NullCustomService.instance fills that argument when no custom work is wanted.
 * Reads cover lookup by id, staff id or name within a company. Paged listings by company, role,
 * user group, organization, system role, partial name or everything each come with a count method.
 * Password checks, password resets and enable switching work on a User or a user name.
 */
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.sql.Order;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * 用户管理的基本API
 */
public interface UserService {

	public void add(User user, CustomService customService);

	public void add(Collection users, CustomService customService);

	public void remove(User user, CustomService customService);

	public void remove(Serializable userId, CustomService customService);

	/**
	 * 用户逻辑删除
	 *
	 * @param user
	 */
	public void delete(User user, CustomService customService);

	/**
	 * 用户逻辑删除
	 *
	 * @param userId
	 */
	public void delete(Serializable userId, CustomService customService);

	public boolean contains(User user);

	public void update(Collection users, CustomService customService);

	public void update(User user, CustomService customService);

	public void save(User user, CustomService customService);

	public User getUserById(Serializable userId);

	public User getUserByStaffId(Serializable staffId);

	/**
	 * Both countAllUser and getAllUser take an Order, so the count and the pages can use the same
	 * ordering argument.
	 */
	public int countAllUser(Order order);

	public List getAllUser(Order order, int firstResult,
			int maxResults);

	public int countUsersByCompanyId(String companyId);

	public List getUsersByCompanyId(String companyId,
			int firstResult, int maxResults);

	public void updateUserRelation(User user);

	/**
	 * Matches by role id and company id together; pairs with getUserProxyBySystemRole.
	 */
	public int countUserProxyBySystemRole(Serializable roleId, String companyId);

	public List getUserProxyBySystemRole(Serializable roleId,
			String companyId, int firstResult, int maxResults);

	/**
	 * One count serves both getUserProxyByRole and getUsersByRole for the same role id.
	 */
	public int countUsersByRole(Serializable roleId);

	public List getUserProxyByRole(Serializable roleId,
			int firstResult, int maxResults);

	public List getUsersByRole(Serializable roleId,
			int firstResult, int maxResults);

	/**
	 * One count serves both by-group list methods for the same user group id.
	 */
	public int countUserByUserGroup(Serializable userGroupId);

	public List getUserProxyByUserGroup(Serializable userGroupId,
			int firstResult, int maxResults);

	public List getUserByUserGroup(Serializable userGroupId,
			int firstResult, int maxResults);

	public int countUsersByOrganization(Serializable organizationId);

	public List getUsersByOrganization(Serializable organizationId,
			int firstResult, int maxResults);

	public List getUserProxysByOrganization(Serializable organizationId,
			int firstResult, int maxResults);

	public User getUserByName(String userName, String companyId);

	public User getUserByName(String userName, String companyId,
			boolean removed);

	public int countUsersByPartName(String userPartName, String companyId);

	public List getUsersByPartName(String userPartName, String companyId,
			int firstResult, int maxResults);

	/**
	 * 判断密码是否合法
	 *
	 * @param inputPassword
	 * @return
	 */
	public boolean isPasswordValid(User user, String inputPassword);

	/**
	 * 判断密码是否合法
	 *
	 * @param inputPassword
	 * @return
	 */
	public boolean isPasswordValid(String userName, String inputPassword, String companyId);

	/**
	 * 重置密码
	 *
	 * @param user
	 * @param inputPassword
	 */
	public void resetPassword(User user, String inputPassword);

	/**
	 * 重置密码
	 *
	 * @param userName
	 * @param inputPassword
	 */
	public void resetPassword(String userName, String inputPassword);

	/**
	 * The user-name forms of resetPassword and setEnabled take no company id, unlike the
	 * name-based isPasswordValid.
	 */
	public void setEnabled(User user, boolean enabled);

	public void setEnabled(String userName, boolean enabled);

}
