/*
 * Implements UserGroupDao by forwarding every call, with its arguments unchanged, to the
 * UserGroupDaoImplementor given at construction, and returning that result. The class adds no
 * logic, checks or caching of its own. Subclasses only choose which constructor to expose, so the
 * implementor alone decides how each query, count or write behaves.
 */
package com.fenvevia.acegiext.dao;

import com.fenvevia.acegiext.dao.impl.ibatis.UserGroupDaoImplementor;
import com.fenvevia.acegiext.domain.UserGroup;

import java.io.Serializable;
import java.util.List;

/**
 * Abstract only so that database-specific subclasses can be declared; it has no abstract methods.
 */
public abstract class AbstractUserGroupDao implements UserGroupDao{
	/**
	 * Set once by the constructor and never reassigned; every method here depends on it being
	 * non-null.
	 */
	private UserGroupDaoImplementor userGroupDaoImplementor;
	
	public AbstractUserGroupDao(UserGroupDaoImplementor userGroupDaoImplementor){
		this.userGroupDaoImplementor = userGroupDaoImplementor;
	}

	public void add(UserGroup userGroup) {
		userGroupDaoImplementor.add(userGroup);
		
	}

	public boolean contains(Serializable id) {
		return userGroupDaoImplementor.contains(id);
	}

	public int countAllUserGroup() {
		return userGroupDaoImplementor.countAllUserGroup();
	}

	public int countUserGroupByPartName(String partName, String companyId) {
		return userGroupDaoImplementor.countUserGroupByPartName(partName,
				companyId);
	}

	public int countUserGroupByUser(Serializable userId) {
		return userGroupDaoImplementor.countUserGroupByUser(userId);
	}

	public int countUserGroupsByCompanyId(String companyId) {
		return userGroupDaoImplementor.countUserGroupsByCompanyId(companyId);
	}

	/**
	 * The second argument is named end here but count in UserGroupDao; it is passed through
	 * unchanged, so the implementor decides what it means.
	 */
	public List getAllUserGroup(int start, int end) {
		return userGroupDaoImplementor.getAllUserGroup(start,
				end);
	}

	public UserGroup getUserGroupById(Serializable id) {
		return userGroupDaoImplementor.getUserGroupById(id);
	}

	public UserGroup getUserGroupByName(String name, String companyId) {
		return userGroupDaoImplementor.getUserGroupByName(name, companyId);
	}

	public List getUserGroupByPartName(String partName, String companyId,
			int start, int end) {
		return userGroupDaoImplementor.getUserGroupByPartName(partName,
				companyId, start, end);
	}

	public List getUserGroupByUser(Serializable userId, int start, int end) {
		return userGroupDaoImplementor.getUserGroupByUser(userId,
				start, end);
	}

	/**
	 * Same paging arguments as getUserGroupByUser; only the implementor's method differs, so the
	 * result type comes from the implementor.
	 */
	public List getUserGroupProxyByUser(Serializable userId, int start, int end) {
		return userGroupDaoImplementor.getUserGroupProxyByUser(
				userId, start, end);
	}

	public List getUserGroupsByCompanyId(String companyId, int start, int end) {
		return userGroupDaoImplementor.getUserGroupsByCompanyId(companyId,
				start, end);
	}
	
	public void remove(UserGroup userGroup) {
		userGroupDaoImplementor.remove(userGroup);
	}
	
	/**
	 * save, add and update each go to the matching implementor method; this class does not choose
	 * between insert and update.
	 */
	public void save(UserGroup userGroup) {
		userGroupDaoImplementor.save(userGroup);
	}

	public void update(UserGroup userGroup) {
		userGroupDaoImplementor.update(userGroup);
		
	}

}
