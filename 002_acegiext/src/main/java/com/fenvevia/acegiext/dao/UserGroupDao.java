/*
 * Declares persistence operations for UserGroup: writes, lookup by id or name, and count/list
 * pairs that filter by part of the name, company or user, with start and count for paging.
 */
package com.fenvevia.acegiext.dao;

import com.fenvevia.acegiext.domain.UserGroup;

import java.io.Serializable;
import java.util.List;

public interface UserGroupDao {
	void add(UserGroup userGroup);
	
	void remove(UserGroup userGroup);

	boolean contains(Serializable id);
	
	void update(UserGroup userGroup);
	
	void save(UserGroup userGroup);
	
	UserGroup getUserGroupById(Serializable id);

	UserGroup getUserGroupByName(String name,String companyId);
	
	int countUserGroupByPartName(String partName, String companyId);

	List getUserGroupByPartName(String partName, String companyId, int start, int count);
	
	int countAllUserGroup();

	List getAllUserGroup(int start, int count);

	int countUserGroupsByCompanyId(String companyId);

	List getUserGroupsByCompanyId(String companyId, int start, int count);

	int countUserGroupByUser(Serializable id);

	List getUserGroupByUser(Serializable id, int start, int count);

	/**
	 * Same arguments as getUserGroupByUser; countUserGroupByUser sizes both lists.
	 */
	List getUserGroupProxyByUser(Serializable id, int start, int count);
}
