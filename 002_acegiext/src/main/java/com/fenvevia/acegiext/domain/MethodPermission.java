package com.fenvevia.acegiext.domain;

import com.fenvevia.acegiext.permission.PermissionClassRegistry;

import java.io.Serializable;

/**
 * 方法权限
 * 
 *
 */
public class MethodPermission extends MutablePermissionSupport implements Serializable {

    static {
        // MethodDefinitionSourceImpl checks every method with this action.
        PermissionClassRegistry.registerAction(MethodPermission.class, new Action("invoke", "invoke"));
    }

    /**
     * @param method method
     */
    public MethodPermission(String method) {
        super(method);
    }

    /**
     * @param method method
     * @param actions action list
     */
    public MethodPermission(String method, String actions) {
        super(method, actions);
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
