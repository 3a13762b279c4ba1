/*
 * User group management contract: add, update, save, removal, existence checks, and lookup by id
 * or by name within a company. Paged listing by partial name, company, user or everything has a
 * count method for each listing filter.
 */
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.domain.UserGroup;

import java.io.Serializable;
import java.util.List;

public interface UserGroupService {

	public void add(UserGroup userGroup);

	public void remove(UserGroup userGroup);

	public boolean contains(UserGroup userGroup);

	public boolean contains(Serializable userGroupId);

	public void update(UserGroup userGroup);

	public void save(UserGroup userGroup);

	public UserGroup getUserGroupById(Serializable userGroupId);

	public UserGroup getUserGroupByName(String name, String companyId);

	/**
	 * 模糊查找所有分组的总数
	 * @param partName
	 * @param companyId
	 * @return
	 */
	public int countUserGroupByPartName(String partName, String companyId);

	/**
	 * 模糊查找指定的分组，采用分页查询
	 * @param partName
	 * @return
	 */
	public List getUserGroupByPartName(String partName, String companyId,
			int firstResult, int maxResults);

	public int countAllUserGroup();

	public List getAllUserGroup(int firstResult, int maxResults);

	public int countUserGroupsByCompanyId(String companyId);

	public List getUserGroupsByCompanyId(String companyId,
			int firstResult, int maxResults);

	/**
	 * Only one count exists for the two by-user list methods, getUserGroupByUser and
	 * getUserGroupProxyByUser.
	 */
	public int countUserGroupByUser(Serializable userId);

	public List getUserGroupByUser(Serializable userId,
			int firstResult, int maxResults);

	public List getUserGroupProxyByUser(Serializable userId,
			int firstResult, int maxResults);

}
