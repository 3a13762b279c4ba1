/*
 * Supplies a user group DAO chosen by the detected database. It is built once and kept in a static
 * field that all instances of this factory share.
 */
package com.fenvevia.acegiext.dao.factory;

import com.fenvevia.acegiext.dao.UserGroupDao;
import com.fenvevia.acegiext.dao.UserGroupDaoMySql;
import com.fenvevia.acegiext.dao.UserGroupDaoOracle;
import com.fenvevia.acegiext.dao.impl.ibatis.UserGroupDaoIbatis;
import com.fenvevia.acegiext.datasource.DBDetector;

public class DefaultUserGroupDaoFactory implements AbstractUserGroupDaoFactory {
    private static UserGroupDao userGroupDao;

    public UserGroupDao getUserGroupDao() {
        if(userGroupDao==null){
            // MySQL wins if both checks could pass. If neither database is detected, this returns
            // null and tries again on the next call.
            if (DBDetector.isMySql()){
                userGroupDao = new UserGroupDaoMySql(new UserGroupDaoIbatis());
            } else if (DBDetector.isOracle()) {
                userGroupDao = new UserGroupDaoOracle(new UserGroupDaoIbatis());
            }
        }
        return userGroupDao;
    }
}
