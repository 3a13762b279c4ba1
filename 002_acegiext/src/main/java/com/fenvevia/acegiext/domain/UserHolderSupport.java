/*
 * Keeps an in-memory user list for an owner and fills it from storage once, on the first read
 * after the owner has an identity. Subclasses supply the identity, the stored users and the lazy
 * switch. Every add and remove reads through getUsers, so stored users are loaded before any
 * change is made. Each change that takes effect sets isUserChanged.
 */
package com.fenvevia.acegiext.domain;

import com.fenvevia.acegiext.dao.impl.ibatis.UserProxy;
import com.fenvevia.acegiext.util.ConvertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.util.Assert;

public abstract class UserHolderSupport implements UserHolder {
    private List users = new ArrayList();

    private boolean isUserChanged = false;

    /**
     * Set on the first getUsers call with a non-null identity, whether or not a fetch happened, so
     * stored users are fetched at most once.
     */
    private boolean hasUserLoaded = false;

    private Object holder;

    public UserHolderSupport(Object holder) {
        this.holder = holder;
    }

    public boolean isUserChanged() {
        return this.isUserChanged;
    }

    public void setUserChanged(boolean isUserChanged) {
        this.isUserChanged = isUserChanged;
    }

    /**
     * Rejects null, then converts the id through ConvertUtil.convertToInteger. Any conversion
     * failure becomes an IllegalArgumentException, and callers compare and store the converted
     * value.
     */
    private Serializable checkUser(Serializable userId) {
        if (userId == null) {
            throw new IllegalArgumentException("a user id is need.");
        }
        try {
            userId = ConvertUtil.convertToInteger(userId);
        } catch (Exception ex) {
            throw new IllegalArgumentException("a userId must be Integer.");
        }
        return userId;
    }

    public void addUser(Serializable userId) {
        userId = checkUser(userId);
        for (Iterator iterator = getUsers().iterator(); iterator.hasNext();) {
            User existedUser = (User) iterator.next();
            // Duplicates are ignored: adding id 7 twice leaves one entry, and the second call does
            // not set the change flag.
            if (existedUser.getId().equals(userId)) {
                System.out.println(userId + "  already belongs to "
                        + getIdentity());
                return;
            }
        }
        getUsers().add(new UserProxy((Integer) userId));

        this.isUserChanged = true;
    }

    public void addUser(User user) {
        Assert.notNull(user, "user can not be null.");
        addUser(user.getId());
    }

    public void removeUser(Serializable userId) {
        userId = checkUser(userId);
        for (Iterator iterator = getUsers().iterator(); iterator.hasNext();) {
            User existedUser = (User) iterator.next();
            if (existedUser.getId().equals(userId)) {
                // Removes the first entry with that id. An id not in the list only prints a
                // message and leaves the flag unchanged.
                iterator.remove();
                this.isUserChanged = true;
                return;
            }
        }
        System.out.println(userId + " do not belongs to " + getIdentity());
    }

    public void removeUser(User user) {
        Assert.notNull(user, "user can not be null.");
        removeUser(user.getId());
    }

    public void addUsers(List<User> users) {
        for (Iterator iterator = users.iterator(); iterator.hasNext();) {
            User user = (User) iterator.next();
            addUser(user);
        }
    }

    public void addUsers(Serializable[] userIds) {
        for (int i = 0; i < userIds.length; i++)
            addUser(userIds[i]);
    }

    public void removeUsers(List<User> users) {
        for (Iterator iterator = users.iterator(); iterator.hasNext();) {
            User user = (User) iterator.next();
            removeUser(user);
        }
    }

    public void removeUsers(Serializable[] userIds) {
        for (int i = 0; i < userIds.length; i++)
            removeUser(userIds[i]);
    }

    public void removeAllUsers() {
        // Calling getUsers first triggers the one-time load, so a later read does not fetch again
        // the stored users that were just cleared.
        getUsers().clear();
        this.isUserChanged = true;
    }

    public List getUsers() {
        boolean lazy = getLazy();
        if ((getIdentity() != null) && (!this.hasUserLoaded)) {
            this.hasUserLoaded = true;
            // A non-empty list means users were added before the identity existed; they are kept
            // and nothing is fetched. With lazy false, nothing is ever fetched.
            if (this.users.isEmpty() && lazy) {
                this.users = getRelationUsers();
            }
            return this.users;
        }

        return this.users;
    }

    protected abstract Integer getIdentity();

    protected abstract List getRelationUsers();

    protected abstract boolean getLazy();
}
