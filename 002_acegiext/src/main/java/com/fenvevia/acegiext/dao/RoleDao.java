package com.fenvevia.acegiext.dao;

import com.fenvevia.acegiext.domain.Role;

import java.io.Serializable;
import java.util.List;

/**
 * 数据持久访问接口.
 * 
 * @see Role
 */
public interface RoleDao {
	
	/**
	 * 向数据库中添加角色.
	 * 
	 * @param role
	 */
	void add(Role role);

	/**
	 * 向数据库中删除角色.
	 * 
	 * @param role
	 */
	void remove(Role role);

	/**
	 * 只读模式-->判断Role是否存在缓存中或数据库中(先查缓存,再查数据库)
	 * 
	 * @param roleId
	 * @return
	 */
	boolean contains(Serializable roleId);

	/**
	 * 更新数据库中的角色.
	 * 
	 * @param role
	 */
	void update(Role role);

	/**
	 * 只读模式-->先查询缓存,缓存中不存在再查数据库
	 * @param roleId
	 * 
	 * @return Role 角色
	 */
	Role getRoleById(Serializable roleId);
	
	/**
	 * 只读模式-->先查询缓存,缓存中不存在再查数据库
	 * @param name 名称
	 * @param companyId 系统Id
	 * 
	 * @return Role 角色
	 */
	Role getRoleByName(String name, String companyId);

	/**
	 * 只读模式-->获取[名称:names数组]的角色的个数
	 * @param names
	 * @return
	 */
	int countRolesByNames(String[] names, String companyId);
	
	/**
	 * 只读模式-->获取[名称:names数组]的角色
	 * @param names
	 * @param start
	 * @param end
	 * @return List[Role]
	 */
	List getRolesByNames(String[] names, String companyId, int start, int end);

	/**
	 * 获取所有的角色个数.
	 * 
	 * @return int 角色个数
	 */
	int countAllRole();

	/**
	 * 分页获取所有的角色.
	 * 
	 * @param start firstResult
	 * @param end maxResults
	 * @return List<Role>
	 */
	List getAllRole(int start, int end);
	
	/**
	 * 获取指定系统的角色个数.
	 * 
	 * @return
	 */
	int countRolesByCompanyId(String companyId);

	/**
	 * 分页获取指定系统的角色.
	 * 
	 * @return List<Role>
	 */
	List getRolesByCompanyId(String companyId, int start, int end);
	
	/**
	 * 更新Role关联对象（根据ID先获取当前对象，在open的情况下加载其所有集合，再update）.
	 * @param role
	 */
	void updateRoleRelation(final Role role);
	
	/**
	 * Takes the full list of user ids for one role in a single call.
	 */
	void resaveAllUserIdsMappedToRoleSelected(Serializable roleId, List<Integer> userIds);
	
	/**
	 * Pairs with getRolesByPartName, where fromIndex is the first record and maxResultSize is the
	 * page size.
	 */
	int countRolesByPartName(String partName, String companyId);
	
	List getRolesByPartName(String partName, String companyId, int fromIndex, int maxResultSize);
	
	/**
	 * This one count serves both getRoleProxyByUser and getRoleByUser, which take the same id and
	 * paging.
	 */
	int countRoleByUser(Serializable id);

	List getRoleProxyByUser(Serializable id, int start, int count);
	
	List getRoleByUser(Serializable id, int start, int count);

	/**
	 * This one count serves both getRolesByPermission and getRoleProxysByPermission.
	 */
	int countRolesByPermission(Serializable permissionId);

	List getRolesByPermission(Serializable permissionId, int start, int count);
	
	List getRoleProxysByPermission(Serializable permissionId,int start, int count);

	/**
	 * This one count serves both getRolesByOrganization and getRoleProxysByOrganization.
	 */
	int countRolesByOrganization(Serializable organizationId);

	List getRolesByOrganization(Serializable organizationId, int start, int count);

	List getRoleProxysByOrganization(Serializable organizationId, int start, int count);

	int countNativeRoleHierarchys();

	List getNativeRoleHierarchys(int start, int count);
	
	boolean hasUserRole(Serializable roleId,Serializable userId);
	/**
	 * The argument order is reversed from hasUserRole: the users come first and the role second.
	 */
	List<Boolean> hasUsersRole(Serializable[] userIds,Serializable roleId);
}
