/*
 * Builds one static role DAO whose post-rebuild hooks clear the user cache or the permission cache
 * through a Cachable.
 */
package com.fenvevia.acegiext.dao.factory;

import com.fenvevia.acegiext.dao.RoleDao;
import com.fenvevia.acegiext.dao.impl.ibatis.RoleDaoImpl;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.service.Cachable;

public class RoleDaoFactory {
    private static RoleDao roleDao;
    private RoleDaoFactory(){}

    public static RoleDao getRoleDao(final Cachable cachable){
        // The Cachable is captured only on the first call; later calls return the existing DAO
        // whatever argument they pass.
        if(roleDao==null){
            roleDao = new RoleDaoImpl(){
                protected void doPostRebuildUser(Role role) {
                    cachable.removeUserCache();
                }

                protected void doPostRebuildPermission(Role role) {
                    cachable.removePermissionCache();
                }
            };
        }

        return roleDao;
    }
}
