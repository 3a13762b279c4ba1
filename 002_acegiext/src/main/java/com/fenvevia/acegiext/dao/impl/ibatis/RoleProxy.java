/*
 * Stands in for a Role known only by its id. The first getName or getDescription call loads the
 * full role through the role service and caches it for later calls.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.service.util.ServiceUtil;

public class RoleProxy extends Role {

  public RoleProxy(Integer id) {
    super(id);
  }

  private Role subject;

  private Role getSubject() {
    if (subject == null) {
      subject = ServiceUtil.getRoleService().getRoleById(getId());
    }
    return subject;
  }

  public String getName() {
    return getSubject().getName();
  }

  public String getDescription() {
    return getSubject().getDescription();
  }

}
