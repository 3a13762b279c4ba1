package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.domain.PermissionSupport;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.io.Serializable;

/**
 * Stands in for a permission known only by its id. Name, type, actions, description and implies
 * checks load it once through the permission service.
 */
public class PermissionProxy extends PermissionSupport {
    private static final String UNKNOWN = "unknown";
    private com.fenvevia.acegiext.domain.Permission subject;

    public PermissionProxy(Serializable id) {
        super(id, UNKNOWN, UNKNOWN, UNKNOWN);
    }

    private com.fenvevia.acegiext.domain.Permission getSubject() {
        // A null lookup is not kept, so the next call queries again.
        if(subject == null){
            subject = ServiceUtil.getPermissionService().getPermissionById(this.getId());
        }
        return subject;
    }

    public String getName() {
        return this.getSubject().getName();
    }

    public Class getType() {
        return this.getSubject().getType();
    }

    public String getActions() {
        return this.getSubject().getActions();
    }

    public String getDescription() {
        return this.getSubject().getDescription();
    }

    protected boolean checkImplies(com.fenvevia.acegiext.domain.Permission p) {
        return this.getSubject().implies(p);
    }


   
}
