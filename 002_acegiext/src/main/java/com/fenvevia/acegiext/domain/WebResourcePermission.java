/*
 * A permission on a web resource, identified by a string id, with optional actions and a
 * description handled by MutablePermissionSupport.
 */
package com.fenvevia.acegiext.domain;

import com.fenvevia.acegiext.permission.PermissionClassRegistry;

import java.io.Serializable;

public class WebResourcePermission extends MutablePermissionSupport
        implements Serializable {

    static {
        // Runs once when the class is initialised and registers View as this class's action.
        PermissionClassRegistry.registerAction(WebResourcePermission.class, Action.View);
    }

    public WebResourcePermission(String webResourceId) {
        super(webResourceId);
    }

    public WebResourcePermission(String webResourceId, String actions) {
        super(webResourceId, actions);
    }

    public WebResourcePermission(String webResourceId, String actions, String description) {
        super(webResourceId, actions, description);
    }

    /**
     * Returns false for any argument.
     */
    protected boolean checkImplies(Permission p) {
        return false;
    }
}
