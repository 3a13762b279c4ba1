/*
 * An Oracle-named UserGroupDao that only forwards its implementor to AbstractUserGroupDao.
 */
package com.fenvevia.acegiext.dao;

import com.fenvevia.acegiext.dao.impl.ibatis.UserGroupDaoImplementor;

public class UserGroupDaoOracle extends AbstractUserGroupDao{

	public UserGroupDaoOracle(UserGroupDaoImplementor userGroupDaoImplementor) {
		super(userGroupDaoImplementor);
	}

}
