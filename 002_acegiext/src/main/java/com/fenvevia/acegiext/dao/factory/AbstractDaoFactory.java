/*
 * Declares one creation method per DAO type, so callers can get the user, role, permission,
 * resource, user group and ACL model query DAOs from one factory object.
 */
package com.fenvevia.acegiext.dao.factory;

import com.fenvevia.acegiext.dao.AclModelQueryDao;
import com.fenvevia.acegiext.dao.PermissionDao;
import com.fenvevia.acegiext.dao.ResourceDao;
import com.fenvevia.acegiext.dao.RoleDao;
import com.fenvevia.acegiext.dao.UserDao;
import com.fenvevia.acegiext.dao.UserGroupDao;
import com.fenvevia.acegiext.service.Cachable;

/**
 * create all the dao instances needed
 */
public interface AbstractDaoFactory {
    public UserDao createUserDao();
    /**
     * In DefaultDaoFactory, the Cachable is used to clear caches after role rebuilds.
     */
    public RoleDao createRoleDao(Cachable cachable);
    PermissionDao createPermissionDao();
    ResourceDao createResourceDao();
    public UserGroupDao createUserGroupDao();
    public AclModelQueryDao createAclModelQueryDao();
}
