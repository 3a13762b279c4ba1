/*
 * Hands out one shared UserDao, creating an ibatis UserDaoImpl on first request.
 */
package com.fenvevia.acegiext.dao.factory;

import com.fenvevia.acegiext.dao.UserDao;
import com.fenvevia.acegiext.dao.impl.ibatis.UserDaoImpl;

public class UserDaoFactory {
    private static UserDao userDao;

    private UserDaoFactory(){}

    public static UserDao getUserDao(){
        // The first call creates the instance; later calls reuse it.
        if(userDao==null){
            userDao=new UserDaoImpl();
        }
        return userDao;
    }
}
