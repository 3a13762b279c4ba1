/*
 * A MySQL-named UserGroupDao that only forwards its implementor to AbstractUserGroupDao.
 */
package com.fenvevia.acegiext.dao;

import com.fenvevia.acegiext.dao.impl.ibatis.UserGroupDaoImplementor;

public class UserGroupDaoMySql extends AbstractUserGroupDao{

	public UserGroupDaoMySql(UserGroupDaoImplementor userGroupDaoImplementor) {
		super(userGroupDaoImplementor);
	}
}
