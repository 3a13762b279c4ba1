/*
 * Stands in for a User known only by its id. The password, name and enabled flag are delegated to
 * the full user, which is fetched through the user service on first use and cached in subject.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.service.util.ServiceUtil;

public class UserProxy extends User{

    private User subject;
    
    public UserProxy(Integer id)
    {
        super(id);
    }
    
    private User getSubject() {
        // A null lookup result is not cached, so the next delegated getter queries the service
        // again.
        if(subject==null)
        {
            subject=ServiceUtil.getUserService().getUserById(getId());            
        }
        return subject;
    }

    public String getPassword()
    {
        return getSubject().getPassword();
    }
    public String getName()
    {
        return getSubject().getName();
    }
    
    public boolean isEnabled()
    {
        return getSubject().isEnabled();
    }
}
