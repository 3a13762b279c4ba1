/*
 * A mutable permission on model names that registers only the View action when loaded. It keeps
 * the inherited checkImplies, so implies is false for any other ModelPermission.
 */
package com.fenvevia.acegiext.domain;

import com.fenvevia.acegiext.permission.PermissionClassRegistry;

/**
 * 模型权限
 * 实现RoleHolder接口
 *
 */
public class ModelPermission extends MutablePermissionSupport {

    static {
        PermissionClassRegistry.registerAction(ModelPermission.class, Action.View);
    }

    /**
     * @param name name
     */
    public ModelPermission(String name) {
        super(name);
    }

    /**
     * @param name name
     * @param actions action list
     */
    public ModelPermission(String name, String actions) {
        super(name, actions);
    }
    
    public ModelPermission(String name, String actions, String description) {
    	super(name, actions, description);
    }
}
