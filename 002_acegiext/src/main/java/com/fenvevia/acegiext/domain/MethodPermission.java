package com.fenvevia.acegiext.domain;

import java.io.Serializable;

/**
 * 方法权限
 * 
 *
 */
public class MethodPermission extends MutablePermissionSupport implements Serializable {

    /**
     * @param method method
     */
    public MethodPermission(String method) {
        super(method);
    }

    /**
     * @param url method
     * @param actions action list
     */
    public MethodPermission(String url, String actions) {
        super(url, actions);
    }
    
    public MethodPermission(String method, String actions, String description) {
    	super(method, actions, description);
    }
    
    /**
     * Never implies anything; implies() with another class still throws first.
     */
    public boolean checkImplies(Permission p) {
    	return false;
    }
}
