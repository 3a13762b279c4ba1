/*
 * Stands in for a UserGroup known only by its id, as built by getUserGroupProxyByUser. Name and
 * description are delegated to the full group, and other getters read the proxy's own inherited
 * fields.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.domain.UserGroup;
import com.fenvevia.acegiext.service.util.ServiceUtil;

public class UserGroupProxy extends UserGroup{

    private UserGroup subject;
    
    public UserGroupProxy(Integer id)
    {
        this.id=id;
    }
    
    /**
     * Fetched through the user group service on first use and kept; a null result is not kept, so
     * the next call asks again.
     */
    private UserGroup getSubject() {
        if(subject==null)
        {
            subject=ServiceUtil.getUserGroupService().getUserGroupById(getId());            
        }
        return subject;
    }

    public String getName()
    {
        return getSubject().getName();
    }
    public String getDescription()
    {
        return getSubject().getDescription();
    }
}
