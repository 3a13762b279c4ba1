/*
 * Declares a single accessor that supplies the user group DAO.
 */
package com.fenvevia.acegiext.dao.factory;

import com.fenvevia.acegiext.dao.UserGroupDao;

public interface AbstractUserGroupDaoFactory {
    public UserGroupDao getUserGroupDao();
}
