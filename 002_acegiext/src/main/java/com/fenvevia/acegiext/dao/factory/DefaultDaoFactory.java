/*
 * Implements the DAO factory by creating each DAO on its first request and caching it in an
 * instance field, so one factory object returns the same DAO on every later call. These caches
 * belong to the factory instance, unlike the static fields in the standalone factories, so two
 * DefaultDaoFactory objects build separate DAOs. The role DAO is an anonymous subclass whose
 * post-rebuild hooks clear caches through a Cachable. The user group DAO is chosen by the database
 * that DBDetector reports.
 */
package com.fenvevia.acegiext.dao.factory;

import com.fenvevia.acegiext.dao.AclModelQueryDao;
import com.fenvevia.acegiext.dao.PermissionDao;
import com.fenvevia.acegiext.dao.ResourceDao;
import com.fenvevia.acegiext.dao.RoleDao;
import com.fenvevia.acegiext.dao.UserDao;
import com.fenvevia.acegiext.dao.UserGroupDao;
import com.fenvevia.acegiext.dao.UserGroupDaoMySql;
import com.fenvevia.acegiext.dao.UserGroupDaoOracle;
import com.fenvevia.acegiext.dao.impl.ibatis.AclModelQueryDaoImpl;
import com.fenvevia.acegiext.dao.impl.ibatis.PermissionDaoImpl;
import com.fenvevia.acegiext.dao.impl.ibatis.ResourceDaoImpl;
import com.fenvevia.acegiext.dao.impl.ibatis.RoleDaoImpl;
import com.fenvevia.acegiext.dao.impl.ibatis.UserDaoImpl;
import com.fenvevia.acegiext.dao.impl.ibatis.UserGroupDaoIbatis;
import com.fenvevia.acegiext.datasource.DBDetector;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.service.Cachable;

public class DefaultDaoFactory implements AbstractDaoFactory {
    private UserDao userDao;
    private RoleDao roleDao;
    private UserGroupDao userGroupDao;
    private PermissionDao permissionDao;
    private ResourceDao resourceDao;
    private AclModelQueryDao aclModelQueryDao;

    public PermissionDao createPermissionDao() {
        if(permissionDao==null){
            permissionDao = new PermissionDaoImpl();
        }
        return permissionDao;
    }

    public ResourceDao createResourceDao() {
        if(resourceDao==null){
            resourceDao = new ResourceDaoImpl();
        }
        return resourceDao;
    }

    public RoleDao createRoleDao(final Cachable cachable) {
        if(roleDao==null){
            // Only the Cachable from the first call is captured; later calls return the existing
            // DAO and ignore their argument.
            roleDao = new RoleDaoImpl(){
                // Overrides the hook so that rebuilding a role's users drops the user cache.
                protected void doPostRebuildUser(Role role) {
                    cachable.removeUserCache();
                }

                // Overrides the hook so that rebuilding a role's permissions drops the permission
                // cache.
                protected void doPostRebuildPermission(Role role) {
                    cachable.removePermissionCache();
                }
            };
        }

        return roleDao;
    }

    public UserDao createUserDao() {
        if(userDao==null){
            userDao = new UserDaoImpl();
        }
        return userDao;
    }

    public UserGroupDao createUserGroupDao() {
        if(userGroupDao==null){
            // MySQL is checked first. Both branches wrap a fresh UserGroupDaoIbatis in a
            // database-specific UserGroupDao. If neither database is detected, the field stays
            // null, null is returned, and the next call tries again.
            if (DBDetector.isMySql()){
                userGroupDao = new UserGroupDaoMySql(new UserGroupDaoIbatis());
            } else if (DBDetector.isOracle()) {
                userGroupDao = new UserGroupDaoOracle(new UserGroupDaoIbatis());
            }
        }
        return userGroupDao;
    }

    public AclModelQueryDao createAclModelQueryDao() {
        if (aclModelQueryDao == null)
            aclModelQueryDao = new AclModelQueryDaoImpl();

        return aclModelQueryDao;
    }

}
