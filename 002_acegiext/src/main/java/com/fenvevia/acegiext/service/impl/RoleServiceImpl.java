/*
 * Enforces the rules for roles and hands persistence to a RoleDao, then invalidates the Spring
 * Security user cache after any change to roles or their user assignments. add, update and save
 * check the role with checkRole, then check reserved names through SystemUtil, then check that the
 * name is unique within the role's company id, and only then write. remove refuses system roles.
 * The query methods pass straight through to the DAO, and user and permission ids are converted to
 * Integer first. Both caches are optional and injected by setters, and a null cache makes its
 * invalidation step do nothing.
 */
package com.fenvevia.acegiext.service.impl;

import com.fenvevia.acegiext.NotRoleFoundException;
import com.fenvevia.acegiext.RoleNameException;
import com.fenvevia.acegiext.RoleOperationException;
import com.fenvevia.acegiext.dao.RoleDao;
import com.fenvevia.acegiext.dao.factory.RoleDaoFactory;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.service.RoleService;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.AuthenticationUtil;
import com.fenvevia.acegiext.util.ConvertUtil;
import com.fenvevia.acegiext.util.SystemUtil;

import java.io.Serializable;
import java.util.List;

import net.sf.ehcache.Ehcache;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.providers.dao.UserCache;
import org.springframework.security.providers.dao.cache.EhCacheBasedUserCache;
import org.springframework.util.Assert;

public class RoleServiceImpl implements RoleService {
    /**
     * The log is keyed by the runtime class, so a subclass logs under its own name.
     */
    protected final Log logger = LogFactory.getLog(getClass());

    /**
     * Set in the constructor from RoleDaoFactory and replaceable later through setRoleDao. Every
     * method in this class goes through it.
     */
    private RoleDao roleDao;

    /**
     * Optional user cache. removeUserCache empties it entirely when it is Ehcache-based and
     * otherwise evicts only the current user. When it is null, eviction is skipped.
     */
    private UserCache userCache;
    /**
     * Optional cache that removePermissionCache empties as a whole. When it is null, that call
     * does nothing.
     */
    private Ehcache authorityCache;

    public RoleServiceImpl() {
        // The factory receives this instance while it is still being constructed, so it must not
        // rely on state set by the setters, which are still null at this point.
        roleDao = RoleDaoFactory.getRoleDao(this);
        // Registration happens on every construction, so each new instance is registered
        // separately.
        ServiceUtil.register(this);
    }

    public UserCache getUserCache() {
        return userCache;
    }

    public void setUserCache(UserCache userCache) {
        this.userCache = userCache;
    }

    public Ehcache getAuthorityCache() {
        return authorityCache;
    }

    public void setAuthorityCache(Ehcache authorityCache) {
        this.authorityCache = authorityCache;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#contains(com.fenvevia.acegiext.domain.Role)
     */
    @Override
    public boolean contains(Role role) {
        // Fails with IllegalArgumentException on a null role. A role with a null id is passed on
        // to the DAO as-is.
        Assert.notNull(role, "role can not be null.");
        return roleDao.contains(role.getId());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#contains(java.io.Serializable)
     */
    @Override
    public boolean contains(Serializable id) {
        // The id reaches the DAO unconverted, whereas getRoleById converts it to Integer first.
        return roleDao.contains(id);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#getRoleById(java.io.Serializable)
     */
    @Override
    public Role getRoleById(Serializable id) {
        // The id is converted to Integer before the lookup. A missing role becomes
        // NotRoleFoundException, so callers never receive null.
        Role role = roleDao.getRoleById(ConvertUtil.convertToInteger(id));
        if (role == null)
            throw new NotRoleFoundException("roleId: " + id + " is not found.");
        return role;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#remove(com.fenvevia.acegiext.domain.Role)
     */
    @Override
    public void remove(Role role) {
        // A role is matched as a system role by name alone, so the role passed in must be non-null
        // with its name set. The check runs before any DAO call, so a rejected role leaves the
        // store and the cache untouched.
        if (SystemUtil.isSystemRole(role.getName()))
            throw new RoleOperationException("can not remove a system role");

        roleDao.remove(role);

        // User cache need be refreshed because its authorities are changed
        removeUserCache();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#update(com.fenvevia.acegiext.domain.Role)
     */
    @Override
    public void update(Role role) {
        // Rejects a null role or a blank name before any lookup.
        checkRole(role);

        // save sends null-id roles to add, so reaching this point with a null id means update was
        // called directly.
        Assert.notNull(role.getId(), "roleId can not be null for update.");
        // An id that is not stored is rejected here, so update never inserts a new role.
        if (roleDao.contains(role.getId()) == false)
            throw new NotRoleFoundException("role is not exist.");

        // A rename may neither take a reserved name nor leave one.
        String storedName = getRoleById(role.getId()).getName();
        // Name availability is checked only on a rename. For example, an unchanged name skips the
        // check, so other fields of a role that already holds a reserved name can still be edited.
        // Renaming "A" to "B" needs both "A" and "B" to be available.
        if (storedName.equals(role.getName()) == false
                && (SystemUtil.isRoleNameAvailable(role.getName()) == false
                        || SystemUtil.isRoleNameAvailable(storedName) == false))
            throw new RoleNameException("role name is unavailable or can not be system role names.");

        // A role found with the same name in the same company is allowed only if it is this very
        // role, matched by id.
        Role rolePersistence = getRoleByName(role.getName(), role.getCompanyId());
        if (rolePersistence != null && role.getId().equals(rolePersistence.getId()) == false)
            throw new RoleNameException("duplicate role name.");

        // The write happens before cache eviction, so a failed write leaves the cache as it was.
        roleDao.update(role);

        // User cache need be refreshed because its authorities carry the role name
        removeUserCache();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#save(com.fenvevia.acegiext.domain.Role)
     */
    @Override
    public void save(Role role) {
        // A null id means insert and any other id means update. A non-null id that is not stored
        // fails in update with NotRoleFoundException rather than being inserted.
        if (role.getId() == null)
            add(role);
        else
            update(role);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#add(com.fenvevia.acegiext.domain.Role)
     */
    @Override
    public void add(Role role) {
        // Same null and blank-name check as update.
        checkRole(role);

        // Unlike update, the name must pass the availability check on every insert.
        if (SystemUtil.isRoleNameAvailable(role.getName()) == false)
            throw new RoleNameException("role name is unavailable or can not be system role names.");

        // A caller-supplied id that already exists is rejected. A null id skips this lookup.
        if (role.getId() != null && roleDao.contains(role.getId()) == true)
            throw new RoleNameException("duplicate role.");

        // Any stored role with this name in the same company blocks the insert.
        Role rolePersistence = getRoleByName(role.getName(), role.getCompanyId());
        if (rolePersistence != null)
            throw new RoleNameException("duplicate role.");

        roleDao.add(role);

        // User cache need be refreshed because its authorities are changed
        removeUserCache();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#countAllRole()
     */
    @Override
    public int countAllRole() {
        return roleDao.countAllRole();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#getAllRole(int, int)
     */
    @Override
    public List getAllRole(int start, int end) {
        // start and end are passed through unchanged. How they bound the page is decided by the
        // DAO.
        return roleDao.getAllRole(start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#countRolesByCompanyId(java.lang.String)
     */
    @Override
    public int countRolesByCompanyId(String companyId) {
        return roleDao.countRolesByCompanyId(companyId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#getRolesByCompanyId(java.lang.String, int, int)
     */
    @Override
    public List getRolesByCompanyId(String companyId, int start, int end) {
        return roleDao.getRolesByCompanyId(companyId, start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#updateRoleRelation(com.fenvevia.acegiext.domain.Role)
     */
    @Override
    public void updateRoleRelation(Role role) {
        // There is no validation here. The relation write is followed by a user-cache flush.
        roleDao.updateRoleRelation(role);

        // User cache need be refreshed because its authorities are changed
        removeUserCache();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#countRoleByUser(java.io.Serializable)
     */
    @Override
    public int countRoleByUser(Serializable userId) {
        // The user id is converted to Integer, as in getRoleByUser and getRoleProxyByUser.
        return roleDao.countRoleByUser(ConvertUtil.convertToInteger(userId));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#getRoleByUser(java.io.Serializable, int, int)
     */
    @Override
    public List getRoleByUser(Serializable userId, int start, int end) {
        return roleDao.getRoleByUser(ConvertUtil.convertToInteger(userId), start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#getRoleProxyByUser(java.io.Serializable, int, int)
     */
    @Override
    public List getRoleProxyByUser(Serializable userId, int start, int end) {
        return roleDao.getRoleProxyByUser(ConvertUtil.convertToInteger(userId), start, end);
    }

    /**
     * @return the roleDao
     */
    public RoleDao getRoleDao() {
        return roleDao;
    }

    /**
     * @param roleDao
     *            the roleDao to set
     */
    public void setRoleDao(RoleDao roleDao) {
        this.roleDao = roleDao;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#getRoleByName(java.lang.String, java.lang.String)
     */
    @Override
    public Role getRoleByName(String name, String companyId) {
        return roleDao.getRoleByName(name, companyId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#countRolesByNames(java.lang.String[], java.lang.String)
     */
    @Override
    public int countRolesByNames(String[] names, String companyId) {
        return roleDao.countRolesByNames(names, companyId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#getRolesByNames(java.lang.String[], java.lang.String, int, int)
     */
    @Override
    public List getRolesByNames(String[] names, String companyId, int start, int end) {
        return roleDao.getRolesByNames(names, companyId, start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#resaveAllUserIdsMappedToRoleSelected(java.io.Serializable, java.util.List)
     */
    @Override
    public void resaveAllUserIdsMappedToRoleSelected(Serializable roleId, List<Integer> userIdList) {
        // The DAO replaces the role's user mappings. Cached users are flushed afterwards because
        // their authorities may differ.
        roleDao.resaveAllUserIdsMappedToRoleSelected(roleId, userIdList);

        // User cache need be refreshed because its authorities are changed
        removeUserCache();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#countRolesByPartName(java.lang.String, java.lang.String)
     */
    @Override
    public int countRolesByPartName(String partName, String companyId) {
        return roleDao.countRolesByPartName(partName, companyId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#getRolesByPartName(java.lang.String, java.lang.String, int, int)
     */
    @Override
    public List getRolesByPartName(String partName, String companyId, int start, int end) {
        return roleDao.getRolesByPartName(partName, companyId, start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#countRolesByPermission(java.io.Serializable)
     */
    @Override
    public int countRolesByPermission(Serializable permissionId) {
        // Permission ids are converted to Integer in this method and in the two that follow.
        return roleDao.countRolesByPermission(ConvertUtil.convertToInteger(permissionId));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#getRolesByPermission(java.io.Serializable, int, int)
     */
    @Override
    public List getRolesByPermission(Serializable permissionId, int start, int end) {
        return roleDao.getRolesByPermission(ConvertUtil.convertToInteger(permissionId), start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#getRoleProxysByPermission(java.io.Serializable, int, int)
     */
    @Override
    public List getRoleProxysByPermission(Serializable permissionId, int start, int end) {
        return roleDao.getRoleProxysByPermission(ConvertUtil.convertToInteger(permissionId), start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#countRolesByOrganization(java.io.Serializable)
     */
    @Override
    public int countRolesByOrganization(Serializable organizationId) {
        // Organization ids reach the DAO unconverted, unlike user and permission ids.
        return roleDao.countRolesByOrganization(organizationId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#getRolesByOrganization(java.io.Serializable, int, int)
     */
    @Override
    public List getRolesByOrganization(Serializable organizationId, int start, int end) {
        return roleDao.getRolesByOrganization(organizationId, start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#getRoleProxysByOrganization(java.io.Serializable, int, int)
     */
    @Override
    public List getRoleProxysByOrganization(Serializable organizationId, int start, int end) {
        return roleDao.getRoleProxysByOrganization(organizationId, start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#countNativeRoleHierarchys()
     */
    @Override
    public int countNativeRoleHierarchys() {
        return roleDao.countNativeRoleHierarchys();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#getNativeRoleHierarchys(int, int)
     */
    @Override
    public List getNativeRoleHierarchys(int start, int end) {
        return roleDao.getNativeRoleHierarchys(start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#removeUserCache()
     */
    @Override
    public void removeUserCache() {
        // Every user holding the role is affected, so an Ehcache-backed cache is emptied.
        if (userCache instanceof EhCacheBasedUserCache)
            ((EhCacheBasedUserCache) userCache).getCache().removeAll();
        else if (userCache != null)
            userCache.removeUserFromCache(AuthenticationUtil.getUserName());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#removePermissionCache()
     */
    @Override
    public void removePermissionCache() {
        // The whole authority cache is emptied, not just entries for one role.
        if (authorityCache != null)
            authorityCache.removeAll();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#hasUserRole(java.io.Serializable, java.io.Serializable)
     */
    @Override
    public boolean hasUserRole(Serializable userId, Serializable roleId) {
        // Both ids are passed to the DAO unconverted.
        return roleDao.hasUserRole(userId, roleId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.RoleService#hasUsersRole(java.io.Serializable[], java.io.Serializable)
     */
    @Override
    public List<Boolean> hasUsersRole(Serializable[] userIds, Serializable roleId) {
        // The DAO returns one Boolean per id in userIds.
        return roleDao.hasUsersRole(userIds, roleId);
    }

    /**
     * Shared precondition for add and update. Spring's hasText rejects null, empty and
     * whitespace-only names with IllegalArgumentException.
     */
    public static void checkRole(Role role) {
        Assert.notNull(role, "role can not be null.");
        Assert.hasText(role.getName(), "role name can not be null.");
    }
}
