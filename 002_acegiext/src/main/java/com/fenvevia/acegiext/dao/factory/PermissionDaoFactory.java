/*
 * Static holder that builds a PermissionDaoImpl on the first call and returns that same instance
 * afterwards; the private constructor blocks instantiation.
 */
package com.fenvevia.acegiext.dao.factory;

import com.fenvevia.acegiext.dao.PermissionDao;
import com.fenvevia.acegiext.dao.impl.ibatis.PermissionDaoImpl;

public class PermissionDaoFactory {
    private static PermissionDao permissionDao;

    private PermissionDaoFactory(){}

    public static PermissionDao getPermissionDao(){
        if(permissionDao==null){
            permissionDao=new PermissionDaoImpl();
        }
        return permissionDao;
    }
}
