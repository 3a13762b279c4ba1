/*
 * Manages user accounts by delegating to a UserDao, with three additions. Every optional
 * CustomService handler is replaced by NullCustomService.instance when it is null. Passwords are
 * hashed and checked with Spring Security's Md5PasswordEncoder using a null salt. The cached entry
 * for a user is evicted after a password reset or a change to the enabled flag. Single-user add
 * rejects a name already in use across all companies, and purges a removed user of the same name
 * before inserting. Role, user-group and user ids are converted to Integer before lookups, and
 * organization ids are passed unconverted.
 */
package com.fenvevia.acegiext.service.impl;

import com.fenvevia.acegiext.NotUserFoundException;
import com.fenvevia.acegiext.UserNameException;
import com.fenvevia.acegiext.dao.UserDao;
import com.fenvevia.acegiext.dao.factory.UserDaoFactory;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.service.CustomService;
import com.fenvevia.acegiext.service.NullCustomService;
import com.fenvevia.acegiext.service.UserService;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.sql.Order;
import com.fenvevia.acegiext.util.Constants;
import com.fenvevia.acegiext.util.ConvertUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.springframework.security.providers.dao.UserCache;
import org.springframework.security.providers.encoding.Md5PasswordEncoder;

public class UserServiceImpl implements UserService {
    /**
     * Obtained from UserDaoFactory in the constructor. No setter is shown, so it stays fixed for
     * the object's life.
     */
    private UserDao userDao;

    /**
     * Optional. When it is null, removeUserCache skips eviction.
     */
    private UserCache userCache;

    public UserServiceImpl() {
        userDao = UserDaoFactory.getUserDao();
        // Each new instance is registered with ServiceUtil.
        ServiceUtil.register(this);
    }

    public UserCache getUserCache() {
        return userCache;
    }

    public void setUserCache(UserCache userCache) {
        this.userCache = userCache;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#add(com.fenvevia.acegiext.domain.User, com.fenvevia.acegiext.service.CustomService)
     */
    @Override
    public void add(User user, CustomService handler) {
        // The lookup uses Constants.ALL_COMPANY rather than the user's own company id, and an
        // active match stops the add with UserNameException.
        User existUser = getUserByName(user.getName(), Constants.ALL_COMPANY);
        if (existUser != null) {
            throw new UserNameException("duplicated username:" + existUser.getName());
        }

        // Runs only after the active check, so a live user is never deleted here. For example,
        // adding a new "alice" when an old "alice" was removed finds the old record with
        // removed=true, deletes it by id, then inserts.
        existUser = getUserByName(user.getName(), Constants.ALL_COMPANY, true);
        if (existUser != null) {
            delete(existUser.getId(), handler);
        }

        // The handler is normalized, so the DAO never receives null.
        userDao.add(user, displaceIfRequired(handler));
    }

    /**
     * Every method that takes a handler routes it through here. Null becomes the shared
     * NullCustomService.instance, and any other handler is returned unchanged.
     */
    private CustomService displaceIfRequired(CustomService handler) {
        if (handler == null) {
            return NullCustomService.instance;
        }
        return handler;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#add(java.util.Collection, com.fenvevia.acegiext.service.CustomService)
     */
    @Override
    public void add(Collection users, CustomService handler) {
        // Batch insert skips the duplicate-name check and removed-user purge that single add
        // performs.
        userDao.add(users, displaceIfRequired(handler));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#save(com.fenvevia.acegiext.domain.User, com.fenvevia.acegiext.service.CustomService)
     */
    @Override
    public void save(User user, CustomService handler) {
        // There is no duplicate check. The DAO decides how to store the user.
        userDao.save(user, displaceIfRequired(handler));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#contains(com.fenvevia.acegiext.domain.User)
     */
    @Override
    public boolean contains(User user) {
        return userDao.contains(user);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#getUserById(java.io.Serializable)
     */
    @Override
    public User getUserById(Serializable id) {
        // The id is converted to Integer. A missing user becomes NotUserFoundException, so null is
        // never returned.
        User user = userDao.getUserById(ConvertUtil.convertToInteger(id));
        if (user == null) {
            throw new NotUserFoundException("userId: " + id + " is not found.");
        }
        return user;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#remove(com.fenvevia.acegiext.domain.User, com.fenvevia.acegiext.service.CustomService)
     */
    @Override
    public void remove(User user, CustomService handler) {
        // remove and delete are separate DAO operations. add uses delete when purging a record
        // found with removed=true.
        userDao.remove(user, displaceIfRequired(handler));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#remove(java.io.Serializable, com.fenvevia.acegiext.service.CustomService)
     */
    @Override
    public void remove(Serializable userId, CustomService handler) {
        userDao.remove(userId, displaceIfRequired(handler));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#delete(com.fenvevia.acegiext.domain.User, com.fenvevia.acegiext.service.CustomService)
     */
    @Override
    public void delete(User user, CustomService handler) {
        userDao.delete(user, displaceIfRequired(handler));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#delete(java.io.Serializable, com.fenvevia.acegiext.service.CustomService)
     */
    @Override
    public void delete(Serializable userId, CustomService handler) {
        userDao.delete(userId, displaceIfRequired(handler));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#update(java.util.Collection, com.fenvevia.acegiext.service.CustomService)
     */
    @Override
    public void update(Collection users, CustomService handler) {
        userDao.update(users, displaceIfRequired(handler));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#update(com.fenvevia.acegiext.domain.User, com.fenvevia.acegiext.service.CustomService)
     */
    @Override
    public void update(User user, CustomService handler) {
        userDao.update(user, displaceIfRequired(handler));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#updateUserRelation(com.fenvevia.acegiext.domain.User)
     */
    @Override
    public void updateUserRelation(User user) {
        // No handler is passed and no cache entry is evicted after this write.
        userDao.updateUserRelation(user);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#countUsersByRole(java.io.Serializable)
     */
    @Override
    public int countUsersByRole(Serializable roleId) {
        // Role ids are converted to Integer in this method and the four that follow.
        return userDao.countUsersByRole(ConvertUtil.convertToInteger(roleId));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#getUsersByRole(java.io.Serializable, int, int)
     */
    @Override
    public List getUsersByRole(Serializable roleId, int start, int end) {
        return userDao.getUsersByRole(ConvertUtil.convertToInteger(roleId), start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#getUserProxyByRole(java.io.Serializable, int, int)
     */
    @Override
    public List getUserProxyByRole(Serializable roleId, int start, int end) {
        return userDao.getUserProxyByRole(ConvertUtil.convertToInteger(roleId), start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#countUserProxyBySystemRole(java.io.Serializable, java.lang.String)
     */
    @Override
    public int countUserProxyBySystemRole(Serializable roleId, String companyId) {
        return userDao.countUserProxyBySystemRole(ConvertUtil.convertToInteger(roleId), companyId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#getUserProxyBySystemRole(java.io.Serializable, java.lang.String, int, int)
     */
    @Override
    public List getUserProxyBySystemRole(Serializable roleId, String companyId, int start, int end) {
        return userDao.getUserProxyBySystemRole(ConvertUtil.convertToInteger(roleId), companyId, start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#countAllUser(com.fenvevia.acegiext.sql.Order)
     */
    @Override
    public int countAllUser(Order order) {
        // The Order is passed to the count as well as to getAllUser.
        return userDao.countAllUser(order);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#getAllUser(com.fenvevia.acegiext.sql.Order, int, int)
     */
    @Override
    public List getAllUser(Order order, int start, int end) {
        return userDao.getAllUser(order, start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#countUsersByCompanyId(java.lang.String)
     */
    @Override
    public int countUsersByCompanyId(String companyId) {
        return userDao.countUsersByCompanyId(companyId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#getUsersByCompanyId(java.lang.String, int, int)
     */
    @Override
    public List getUsersByCompanyId(String companyId, int start, int end) {
        return userDao.getUsersByCompanyId(companyId, start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#countUserByUserGroup(java.io.Serializable)
     */
    @Override
    public int countUserByUserGroup(Serializable userGroupId) {
        // User-group ids are converted to Integer in this method and the two that follow.
        return userDao.countUserByUserGroup(ConvertUtil.convertToInteger(userGroupId));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#getUserByUserGroup(java.io.Serializable, int, int)
     */
    @Override
    public List getUserByUserGroup(Serializable userGroupId, int start, int end) {
        return userDao.getUserByUserGroup(ConvertUtil.convertToInteger(userGroupId), start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#getUserProxyByUserGroup(java.io.Serializable, int, int)
     */
    @Override
    public List getUserProxyByUserGroup(Serializable userGroupId, int start, int end) {
        return userDao.getUserProxyByUserGroup(ConvertUtil.convertToInteger(userGroupId), start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#countUsersByOrganization(java.io.Serializable)
     */
    @Override
    public int countUsersByOrganization(Serializable organizationId) {
        // Organization ids reach the DAO unconverted in this method and the two that follow.
        return userDao.countUsersByOrganization(organizationId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#getUsersByOrganization(java.io.Serializable, int, int)
     */
    @Override
    public List getUsersByOrganization(Serializable organizationId, int start, int end) {
        return userDao.getUsersByOrganization(organizationId, start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#getUserProxysByOrganization(java.io.Serializable, int, int)
     */
    @Override
    public List getUserProxysByOrganization(Serializable organizationId, int start, int end) {
        return userDao.getUserProxysByOrganization(organizationId, start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#getUserByName(java.lang.String, java.lang.String)
     */
    @Override
    public User getUserByName(String name, String companyId) {
        return userDao.getUserByName(name, companyId);
    }

    /**
     * The removed flag lets the lookup reach removed users, which add relies on to purge an old
     * record with the same name.
     */
    @Override
    public User getUserByName(String name, String companyId, boolean removed) {
        return userDao.getUserByName(name, companyId, removed);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#countUsersByPartName(java.lang.String, java.lang.String)
     */
    @Override
    public int countUsersByPartName(String partName, String companyId) {
        return userDao.countUsersByPartName(partName, companyId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#getUsersByPartName(java.lang.String, java.lang.String, int, int)
     */
    @Override
    public List getUsersByPartName(String partName, String companyId, int start, int end) {
        return userDao.getUsersByPartName(partName, companyId, start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#isPasswordValid(com.fenvevia.acegiext.domain.User, java.lang.String)
     */
    @Override
    public boolean isPasswordValid(User user, String password) {
        // A new encoder is built on each call. The null salt must match the one used in
        // resetPassword, or stored hashes will not validate.
        Md5PasswordEncoder passwordEncoder = new Md5PasswordEncoder();
        // The stored encoded password is compared against the raw password given.
        if (passwordEncoder.isPasswordValid(user.getPassword(), password, null))
            return true;
        else
            return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#isPasswordValid(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public boolean isPasswordValid(String username, String password, String companyId) {
        // An unknown user yields false without any hashing, because of the short-circuit.
        User user = userDao.getUserByName(username, companyId);
        return user != null && isPasswordValid(user, password);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#resetPassword(com.fenvevia.acegiext.domain.User, java.lang.String)
     */
    @Override
    public void resetPassword(User user, String password) {
        // Only the user's name is used, so the name alone must identify the account.
        resetPassword(user.getName(), password);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#resetPassword(java.lang.String, java.lang.String)
     */
    @Override
    public void resetPassword(String username, String password) {
        Md5PasswordEncoder passwordEncoder = new Md5PasswordEncoder();

        // The raw password is encoded with a null salt before storage, the same way
        // isPasswordValid checks it.
        userDao.resetPassword(username, passwordEncoder.encodePassword(password, null));
        // Eviction follows the write, so the next load of this user picks up the new hash instead
        // of the cached one.
        removeUserCache(username);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#setEnabled(com.fenvevia.acegiext.domain.User, boolean)
     */
    @Override
    public void setEnabled(User user, boolean enabled) {
        // Only the name is used, as in resetPassword(User, String).
        setEnabled(user.getName(), enabled);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvevia.acegiext.service.UserService#setEnabled(java.lang.String, boolean)
     */
    @Override
    public void setEnabled(String username, boolean enabled) {
        userDao.setEnabled(username, enabled);
        // Evicts the cached user so the changed enabled flag takes effect on the next load.
        removeUserCache(username);
    }

    /**
     * Evicts only the named user, unlike RoleServiceImpl, which may empty the whole cache. A null
     * cache does nothing.
     */
    private void removeUserCache(String username) {
        if (userCache != null)
            userCache.removeUserFromCache(username);
    }

    @Override
    public User getUserByStaffId(Serializable staffId) {
        // The staff id is converted with toString, so a null staffId throws NullPointerException.
        // A missing user becomes NotUserFoundException.
        User user = userDao.getUserByStaffId(staffId.toString());
        if (user == null) {
            throw new NotUserFoundException("userId: " + staffId + " is not found.");
        }
        return user;
    }

}
