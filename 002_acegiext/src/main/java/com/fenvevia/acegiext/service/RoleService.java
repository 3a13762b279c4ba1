package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.NotRoleFoundException;
import com.fenvevia.acegiext.RoleNameException;
import com.fenvevia.acegiext.RoleOperationException;
import com.fenvevia.acegiext.domain.Role;

import java.io.Serializable;
import java.util.List;

/**
 * Extends Cachable, so implementations also clear user and permission caches.
 */
public interface RoleService extends Cachable {

	/**
	 * add can throw RoleNameException, while remove declares RoleOperationException.
	 */
	public void add(Role role) throws RoleNameException;

	public void remove(Role role) throws RoleOperationException;

	public boolean contains(Role role);

	public boolean contains(Serializable roleId);

	public void update(Role role) throws NotRoleFoundException, RoleNameException;

	public void save(Role role) throws NotRoleFoundException, RoleNameException;

	public Role getRoleById(Serializable roleId) throws NotRoleFoundException;

	/**
	 * SecurityContextListener treats a null result as a missing role and then inserts it.
	 */
	public Role getRoleByName(String roleName, String companyId);

	/**
	 * 查找指定的角色数
	 *
	 * @param roleNames
	 * @param companyId
	 * @return
	 */
	public int countRolesByNames(String[] roleNames, String companyId);

	/**
	 * 查找指定的角色
	 *
	 * @param roleNames
	 * @param companyId
	 * @param firstResult
	 * @param maxResult
	 * @return
	 */
	public List getRolesByNames(String[] roleNames, String companyId,
			int firstResult, int maxResult);

	/**
	 * 搜索所有的角色数
	 *
	 * @return
	 */
	public int countAllRole();

	/**
	 * 搜索所有的角色
	 *
	 * @return
	 */
	public List getAllRole(int firstResult, int maxResult);

	/**
	 * 按公司id查找角色数
	 *
	 * @param companyId
	 * @return
	 */
	public int countRolesByCompanyId(String companyId);

	/**
	 * 按公司id查找角色
	 *
	 * @param companyId
	 * @param firstResult
	 * @param maxResult
	 * @return
	 */
	public List getRolesByCompanyId(String companyId,
			int firstResult, int maxResult);

	/**
	 * 更新角色关系
	 *
	 * @param role
	 */
	public void updateRoleRelation(Role role);

	/**
	 * Takes the selected user ids as Integers, while other ids in this interface are Serializable.
	 */
	public void resaveAllUserIdsMappedToRoleSelected(Serializable roleId,
			List<Integer> userIdsSelected);

	/**
	 * 根据部分名字进行模糊查找角色
	 * @param partName
	 * @return
	 */
	public int countRolesByPartName(String partName, String companyId);

	/**
	 * 根据部分名字进行模糊查找角色
	 *
	 * @param firstResult
	 * @param maxResults
	 * @param partName
	 * @return
	 */
	public List getRolesByPartName(String partName, String companyId,
			int firstResult, int maxResults);

	/**
	 * One count serves both the proxy and plain lists below. The same pairing holds for the
	 * permission and organization lookups.
	 */
	public int countRoleByUser(Serializable userId);

	public List getRoleProxyByUser(Serializable userId,
			int firstResult, int maxResults);

	public List getRoleByUser(Serializable userId, int firstResult,
			int maxResults);

	public int countRolesByPermission(Serializable permissionId);

	public List getRolesByPermission(Serializable permissionId,
			int firstResult, int maxResults);

	public List getRoleProxysByPermission(Serializable permissionId,
			int firstResult, int maxResults);

	public int countRolesByOrganization(Serializable organizationId);

	public List getRolesByOrganization(Serializable organizationId,
			int firstResult, int maxResults);

	public List getRoleProxysByOrganization(Serializable organizationId,
			int firstResult, int maxResults);

	/**
	 * 記下真實存在的記錄數
	 *
	 * @return
	 */
	public int countNativeRoleHierarchys();

	/**
	 * 记录角色的层次关系
	 *
	 * @return
	 */
	public List getNativeRoleHierarchys(int firstResult,
			int maxResults);
	/**
	 * 检查用户是否具备某个角色
	 * @param userId 用户Id
	 * @param roleId 角色Id
	 * @return
	 */
	public boolean hasUserRole(Serializable userId,Serializable roleId);

	/**
	 * Check all users if have a particular role
	 *
	 * @param userIds
	 * @param roleId
	 * @return
	 */
	public List<Boolean> hasUsersRole(Serializable[] userIds,Serializable roleId);
}
