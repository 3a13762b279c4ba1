/*
 * Interface that extends UserGroupDao and adds no members; UserGroupDaoIbatis implements it.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.dao.UserGroupDao;

public interface UserGroupDaoImplementor extends UserGroupDao{

}
