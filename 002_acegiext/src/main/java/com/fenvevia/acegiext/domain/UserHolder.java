/*
 * A contract for an object that owns a changeable set of users. Users are addressed either as User
 * objects or by serializable id, singly or in batches, and isUserChanged reports whether the set
 * was modified.
 */
package com.fenvevia.acegiext.domain;

import java.io.Serializable;
import java.util.List;

public abstract interface UserHolder {
    public abstract void addUser(Serializable userId);

    public abstract void addUser(User user);

    public abstract void removeUser(Serializable userId);

    public abstract void removeUser(User user);

    public abstract void addUsers(List<User> users);

    public abstract void addUsers(Serializable[] userIds);

    public abstract void removeUsers(List<User> users);

    public abstract void removeUsers(Serializable[] userIds);

    public abstract void removeAllUsers();

    public abstract List getUsers();

    public abstract boolean isUserChanged();
}
