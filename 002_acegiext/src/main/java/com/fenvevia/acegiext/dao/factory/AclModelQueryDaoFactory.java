/*
 * Hands out one lazily created AclModelQueryDaoImpl through a static accessor, and the private
 * constructor keeps the class from being instantiated.
 */
package com.fenvevia.acegiext.dao.factory;

import com.fenvevia.acegiext.dao.AclModelQueryDao;
import com.fenvevia.acegiext.dao.impl.ibatis.AclModelQueryDaoImpl;

/**
 * this is the factory to provide the AclModelQueryDao instance
 */
public class AclModelQueryDaoFactory {
    /**
     * Shared by every caller, and null until the first call to getAclModelQueryDao.
     */
    private static AclModelQueryDao aclModelQueryDao;

    private AclModelQueryDaoFactory(){}
    public static AclModelQueryDao getAclModelQueryDao(){
        if (aclModelQueryDao == null)
            aclModelQueryDao = new AclModelQueryDaoImpl();

        return aclModelQueryDao;
    }
}
