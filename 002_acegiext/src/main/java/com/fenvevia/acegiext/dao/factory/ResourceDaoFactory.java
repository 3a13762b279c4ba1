/*
 * Gives callers either a shared, lazily built ResourceDaoImpl or a new instance of a class they
 * choose.
 */
package com.fenvevia.acegiext.dao.factory;

import com.fenvevia.acegiext.dao.ResourceDao;
import com.fenvevia.acegiext.dao.impl.ibatis.ResourceDaoImpl;

public class ResourceDaoFactory {
    private static ResourceDao resourceDao;

    public static ResourceDao getResourceDao() {
        if(resourceDao==null){
            resourceDao = new ResourceDaoImpl();
        }
        return resourceDao;
    }
    /**
     * Builds a new object on every call through the no-argument constructor. A class that does not
     * implement ResourceDao fails with ClassCastException.
     */
    public static ResourceDao getTypedResourceDao(Class daoClass) throws InstantiationException, IllegalAccessException {
        return (ResourceDao)daoClass.newInstance();
    }

}
