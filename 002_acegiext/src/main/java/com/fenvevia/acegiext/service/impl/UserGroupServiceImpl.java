/*
 * Passes user-group operations through to a UserGroupDao resolved from a factory on each call. The
 * only checks of its own are a non-null assertion in contains(UserGroup) and the conversion of
 * group and user ids to Integer before lookups. Writes are not validated and invalidate no cache
 * here.
 */
package com.fenvevia.acegiext.service.impl;

import com.fenvevia.acegiext.dao.UserGroupDao;
import com.fenvevia.acegiext.dao.factory.AbstractUserGroupDaoFactory;
import com.fenvevia.acegiext.dao.factory.DefaultUserGroupDaoFactory;
import com.fenvevia.acegiext.domain.UserGroup;
import com.fenvevia.acegiext.service.UserGroupService;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.ConvertUtil;

import java.io.Serializable;
import java.util.List;

import org.springframework.util.Assert;

public class UserGroupServiceImpl implements UserGroupService {

    /**
     * The factory instance is created with the object and is not replaceable through a shown
     * setter.
     */
    private AbstractUserGroupDaoFactory userGroupDaoFactory = new DefaultUserGroupDaoFactory();

    public UserGroupServiceImpl() {
        // Registers each new instance with ServiceUtil.
        ServiceUtil.register(this);
    }

    @Override
    public boolean contains(UserGroup userGroup) {
        // Throws IllegalArgumentException for a null group before the DAO is reached.
        Assert.notNull(userGroup, "userGroup can not be null.");
        return getUserGroupDao().contains(userGroup.getId());
    }

    @Override
    public boolean contains(Serializable userGroupId) {
        // The id is passed unconverted, whereas getUserGroupById converts it.
        return getUserGroupDao().contains(userGroupId);
    }

    @Override
    public UserGroup getUserGroupById(Serializable id) {
        // The id is converted to Integer. A missing group is returned as whatever the DAO yields,
        // with no not-found exception.
        return getUserGroupDao().getUserGroupById(ConvertUtil.convertToInteger(id));
    }

    @Override
    public UserGroup getUserGroupByName(String name, String companyId) {
        return getUserGroupDao().getUserGroupByName(name, companyId);
    }

    @Override
    public int countUserGroupByPartName(String partName, String companyId) {
        return getUserGroupDao().countUserGroupByPartName(partName, companyId);
    }

    @Override
    public List getUserGroupByPartName(String partName, String companyId, int start, int end) {
        return getUserGroupDao().getUserGroupByPartName(partName, companyId, start, end);
    }

    @Override
    public void remove(UserGroup userGroup) {
        getUserGroupDao().remove(userGroup);
    }

    @Override
    public void save(UserGroup userGroup) {
        // The choice between inserting and updating is left to the DAO, unlike
        // RoleServiceImpl.save, which decides by id.
        getUserGroupDao().save(userGroup);
    }

    @Override
    public void add(UserGroup userGroup) {
        // There is no duplicate-name check before the insert.
        getUserGroupDao().add(userGroup);
    }

    @Override
    public void update(UserGroup userGroup) {
        getUserGroupDao().update(userGroup);
    }

    @Override
    public int countAllUserGroup() {
        return getUserGroupDao().countAllUserGroup();
    }

    @Override
    public List getAllUserGroup(int start, int end) {
        return getUserGroupDao().getAllUserGroup(start, end);
    }

    @Override
    public int countUserGroupsByCompanyId(String companyId) {
        return getUserGroupDao().countUserGroupsByCompanyId(companyId);
    }

    @Override
    public List getUserGroupsByCompanyId(String companyId, int start, int end) {
        return getUserGroupDao().getUserGroupsByCompanyId(companyId, start, end);
    }

    @Override
    public int countUserGroupByUser(Serializable userId) {
        // User ids are converted to Integer in this method and the two that follow.
        return getUserGroupDao().countUserGroupByUser(ConvertUtil.convertToInteger(userId));
    }

    @Override
    public List getUserGroupByUser(Serializable userId, int start, int end) {
        return getUserGroupDao().getUserGroupByUser(ConvertUtil.convertToInteger(userId), start, end);
    }

    @Override
    public List getUserGroupProxyByUser(Serializable userId, int start, int end) {
        return getUserGroupDao().getUserGroupProxyByUser(ConvertUtil.convertToInteger(userId), start, end);
    }

    /**
     * Resolves the DAO afresh on every call. Subclasses may override this to supply another DAO.
     */
    protected UserGroupDao getUserGroupDao() {
        return userGroupDaoFactory.getUserGroupDao();
    }

}
