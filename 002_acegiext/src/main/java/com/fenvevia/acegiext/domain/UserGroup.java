/*
 * A user group whose member list is kept by an embedded UserHolderSupport, with every UserHolder
 * method passed straight to that delegate. Three callbacks configure the delegate. The property
 * users_by_usergroup.lazy, true by default, decides whether members are fetched. The group's id
 * tells it whether the group has an identity yet. The user service supplies the stored members for
 * that id. In equals, group identity rests on the id when one is present, and otherwise on name
 * and description.
 */
package com.fenvevia.acegiext.domain;

import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.PropsUtil;

import java.io.Serializable;
import java.util.List;

public class UserGroup extends Group implements UserHolder {
    /**
     * The holder is created per instance with this group as its owner, and the callbacks read the
     * group's id on every call. A group built without an id therefore fetches no members until
     * getId() returns non-null.
     */
    private UserHolder userHolder = new UserHolderSupport(this) {
        protected boolean getLazy() {
            return PropsUtil.getBoolean("users_by_usergroup.lazy", true);
        }

        protected Integer getIdentity() {
            return getId();
        }

        // The call goes through UserGroup.this, so a subclass that overrides getRelationUsers
        // changes where the delegate's stored members come from.
        protected List getRelationUsers() {
            return UserGroup.this.getRelationUsers();
        }
    };

    protected UserGroup() {
    }

    public UserGroup(Integer id, String name, String description) {
        super(id, name, description);
    }

    public UserGroup(String name, String description) {
        super(null, name, description);
    }

    protected List getRelationUsers() {
        return ServiceUtil.getUserService().getUserProxyByUserGroup(this.id,
                0, -1);
    }

    public String toString() {
        return new StringBuilder("id: ").append(this.id).append(",name: ")
                                        .append(this.name).append(
                ",description: ").append(this.description).toString();
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof UserGroup))
            return false;

        UserGroup userGroup = (UserGroup) obj;

        // Once this group has an id, only ids are compared. Two groups with id 5 are equal even if
        // their names differ. Without an id, name and description decide.
        if (this.id != null) {
            return this.id.equals(userGroup.id);
        }

        if ((this.id == null) ? userGroup.id != null
                              : (!this.id.equals(userGroup.id))) {
            return false;
        }

        if ((this.name == null) ? userGroup.name != null
                                : (!this.name.equals(userGroup.name))) {
            return false;
        }

        if ((this.description == null) ? userGroup.description != null
                                       : (!this.description.equals(
                userGroup.description))) {
            return false;
        }

        return true;
    }

    public void addUser(Serializable userId) {
        this.userHolder.addUser(userId);
    }

    public void addUser(User user) {
        this.userHolder.addUser(user);
    }

    public void addUsers(List<User> users) {
        this.userHolder.addUsers(users);
    }

    public void addUsers(Serializable[] userIds) {
        this.userHolder.addUsers(userIds);
    }

    public List getUsers() {
        return this.userHolder.getUsers();
    }

    public boolean isUserChanged() {
        return this.userHolder.isUserChanged();
    }

    public void removeAllUsers() {
        this.userHolder.removeAllUsers();
    }

    public void removeUser(Serializable userId) {
        this.userHolder.removeUser(userId);
    }

    public void removeUser(User user) {
        this.userHolder.removeUser(user);
    }

    public void removeUsers(List<User> users) {
        this.userHolder.removeUsers(users);
    }

    public void removeUsers(Serializable[] userIds) {
        this.userHolder.removeUsers(userIds);
    }
}
