/*
 * Persists user groups and their user memberships through an iBATIS SqlMapClient obtained from
 * SqlMapClientFactory, and every QueryMap built here carries the configured table prefix under
 * tablePrefix. The write methods add, update, remove and updateUserGroupRelation wrap their work
 * in a ClientCallback run by executeInTransaction, so the group row and its membership rows are
 * written in one transaction; save picks add or update by whether the id is null. When a group
 * reports its users changed, its memberships are rebuilt wholesale: all rows for the group are
 * deleted, then the current users are reinserted in a batch with ids from a sequence query. Reads
 * go straight to the client and wrap SQLException in RuntimeException, and getUserGroupProxyByUser
 * returns lazy UserGroupProxy objects.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.dao.SqlMapClientFactory;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.domain.UserGroup;
import com.fenvevia.acegiext.util.ClassUtil;
import com.fenvevia.acegiext.util.PropsUtil;
import com.fenvevia.acegiext.util.QueryMap;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

public class UserGroupDaoIbatis implements UserGroupDaoImplementor{

    private SqlMapClient sqlMapClient;
    
    /**
     * Every call asks SqlMapClientFactory's instance for the client, so the transaction started in
     * executeInTransaction and the statements run inside the callback rely on each call reaching
     * the same client.
     */
    private SqlMapClient getSqlMapClient()
    {
        return SqlMapClientFactory.getInstance().getSqlMapClient();
    }
    
    public void setSqlMapClient(SqlMapClient sqlMapClient) {
        this.sqlMapClient=sqlMapClient;
    }
    
    /**
     * Runs the callback between startTransaction and endTransaction with auto-commit off, and
     * commits the JDBC connection and then the iBATIS transaction only after the callback returns.
     * A SQLException from any step rolls back the current connection and is rethrown wrapped in
     * RuntimeException, while a RuntimeException from the callback skips the catch and goes
     * straight to endTransaction. Because the method is synchronized on the instance, writes
     * through one DAO object run one at a time, and the synchronized insert called inside
     * re-enters the same lock.
     */
    private synchronized Object executeInTransaction(ClientCallback action)
    {
        
            try
            {
             
                getSqlMapClient().startTransaction();
                getSqlMapClient().getCurrentConnection().setAutoCommit(false);
                Object result=action.doInSqlMapClient();
                getSqlMapClient().getCurrentConnection().commit();
                getSqlMapClient().commitTransaction();
                return result;
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                try
                {
                    getSqlMapClient().getCurrentConnection().rollback();
                }
                catch (SQLException e1)
                {
                    e1.printStackTrace();
                    // If the rollback itself fails, the wrapped and thrown exception is still the
                    // original one, not the rollback failure.
                    throw new RuntimeException(e);
                }
                throw new RuntimeException(e);
            }
            finally
            {
                try
                {                    
                    // endTransaction runs on every path, and if it throws, its RuntimeException
                    // replaces any exception already leaving the try or catch.
                    getSqlMapClient().endTransaction();
                }
                catch (SQLException e1)
                {
                    e1.printStackTrace();
                    throw new RuntimeException(e1);
                }
            }
    }
    
    public void save(UserGroup userGroup)
    {
        // A null id means the group was never stored, so it goes through add, which assigns an id;
        // any other id is treated as an existing row and updated.
        if(userGroup.getId()==null)
        {
            add(userGroup);
        }
        else
        {
            update(userGroup);
        }
    }
        
    public void add(final UserGroup userGroup)
    {
        executeInTransaction(new ClientCallback()
        {
            public Object doInSqlMapClient() throws SQLException
            {
                // The group row is inserted first so that the freshly assigned id is in place when
                // rebuildUserRelation writes it as groupId.
                insert(userGroup);
                updateUserGroupRelationInternal(userGroup);
                return null;
            }
        });  
    }

    private synchronized void insert(UserGroup userGroup) throws SQLException
    {
        // setId(Integer) is looked up reflectively in UserGroup's hierarchy and forced accessible,
        // so the call works whatever the setter's visibility.
        Method setId=ClassUtil.getDeclaredMethodInHiarachy(UserGroup.class,
                "setId",new Class[]{Integer.class});
        try
        {
            setId.setAccessible(true);
            setId.invoke(userGroup,new Object[]{generateSequenceForUserGroup()});
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        // toMap is called only after the new id has been set, so the map passed to insertUserGroup
        // is taken with the id in place.
        getSqlMapClient().insert("insertUserGroup", userGroup.toMap());
        
    }
    
    private Integer generateSequenceForUserGroup() throws SQLException
    {
        // The sequence statement gets only the table prefix as its parameter, and a null result
        // becomes 1.
        Integer id=(Integer)getSqlMapClient().queryForObject("GenerateUserGroupSequence",PropsUtil.get("table.prefix"));
        if(id==null)
            id= new Integer(1);
        return id;
    }
    
    /**
     * Replaces the group's memberships: every existing row for the group id is deleted first, so
     * the users collection becomes the complete new set, and an empty collection leaves the group
     * with no members.
     */
    private void rebuildUserRelation(UserGroup userGroup) throws SQLException
    {
        deleteAllUserFromUserGroup(userGroup);

        if(userGroup.getUsers().isEmpty())
            return ;
            
        getSqlMapClient().startBatch();
        // One QueryMap is reused for every user, and each put overwrites the previous user's
        // values before the next insert is queued.
        Map map = new QueryMap();
        // The sequence is read once and then incremented locally, so a returned value of 7 with
        // three users gives the rows the ids 7, 8 and 9.
        Integer id = generateSequenceForUserToUserGroup();
        Iterator iterator =userGroup.getUsers().iterator();
        while(iterator.hasNext())
        {
            User user = (User)iterator.next();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("id", id++);
            map.put("userId", user.getId());
            map.put("groupId", userGroup.getId());
            getSqlMapClient().insert("addUserToUserGroup", map);
        }
        // The queued inserts are sent together here, still inside the caller's transaction.
        getSqlMapClient().executeBatch();
    }
    
    private Integer generateSequenceForUserToUserGroup() throws SQLException
    {
        Integer id=(Integer)getSqlMapClient().queryForObject("GenerateUserToUserGroupSequence",PropsUtil.get("table.prefix"));
        if(id==null)
            id= new Integer(1);
        return id;
    }

    public boolean contains(Serializable groupId)
    {
        // True exactly when getUserGroupById finds a row for the id, at the cost of loading the
        // whole group.
        if(getUserGroupById(groupId)!=null)
            return true;
        else
            return false;
    }

    public UserGroup getUserGroupById(Serializable groupId)
    {
        try
        {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("id", groupId);
            return (UserGroup)getSqlMapClient().queryForObject("getUserGroupById",map);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public int countUserGroupByPartName(String partName,String companyId)
    {
        try
        {
        	// The IllegalArgumentException is thrown inside the try but is not a SQLException, so
        	// it leaves the method unwrapped.
        	if(companyId==null||"".equals(companyId))
        		throw new IllegalArgumentException("illegal companyId.");
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("partName", partName);
            map.put("companyId", companyId);
            return ((Integer) getSqlMapClient().queryForObject("countUserGroupsByPartName",map)).intValue();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public List getUserGroupByPartName(String partName,String companyId,int start, int end)
    {
        try
        {
            if(companyId==null||"".equals(companyId))
                throw new IllegalArgumentException("illegal companyId.");
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("partName", partName);
            map.put("companyId", companyId);
            // start and end are handed unchanged to the mapped statement, which decides how they
            // bound the page.
            map.put("start", start);
            map.put("end", end);
            return getSqlMapClient().queryForList("getUserGroupsByPartName",map);            
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public UserGroup getUserGroupByName(String name,String companyId)
    {
        try
        {
            if(companyId==null||"".equals(companyId))
                throw new IllegalArgumentException("illegal companyId.");
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("name", name);
            map.put("companyId", companyId);
            return (UserGroup)getSqlMapClient().queryForObject("getUserGroupByName",map);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void remove(final UserGroup userGroup)
    {
        // Spring's Assert throws IllegalArgumentException for a null id before any transaction
        // starts.
        Assert.notNull(userGroup.getId(),"the id of userGroup can't be null");
        executeInTransaction(new ClientCallback()
        {
            public Object doInSqlMapClient() throws SQLException
            {
                    // The membership rows are deleted before the group row, both in one
                    // transaction, so a SQLException in either step rolls the connection back.
                    deleteAllUserFromUserGroup(userGroup);
                    Map map = new QueryMap();
                    map.put("tablePrefix", PropsUtil.get("table.prefix"));
                    map.put("id", userGroup.getId());
                    getSqlMapClient().delete("deleteUserGroup", map);
                return null;
            }
        }); 
    }

    private void deleteAllUserFromUserGroup(UserGroup userGroup) throws SQLException
    {
        Map map = new QueryMap();
        map.put("tablePrefix", PropsUtil.get("table.prefix"));
        map.put("groupId", userGroup.getId());
        getSqlMapClient().delete("deleteAllUserFromUserGroup",map);
    }

    public void update(final UserGroup userGroup)
    {
        Assert.notNull(userGroup.getId(),"the id of userGroup can't be null");
        executeInTransaction(new ClientCallback()
        {
            public Object doInSqlMapClient() throws SQLException
            {
                // The column update always runs, but memberships are rebuilt only when
                // isUserChanged reports a change.
                updateInternal(userGroup);
                updateUserGroupRelationInternal(userGroup);
                return null;
            }
        }); 
    }
    
    public void updateUserGroupRelation(final UserGroup userGroup)
    {
        // Unlike update, this method checks no id, and it leaves the group's own row alone,
        // rewriting only the memberships and only when they changed.
        executeInTransaction(new ClientCallback()
        {
            public Object doInSqlMapClient() throws SQLException
            {
                updateUserGroupRelationInternal(userGroup);
                return null;
            }
        }); 
    }

    private void updateUserGroupRelationInternal(UserGroup userGroup) throws SQLException
    {
        // Skipping the rebuild for unchanged users avoids deleting and reinserting every
        // membership row on each update.
        if(userGroup.isUserChanged())
            rebuildUserRelation(userGroup);
    }

    private void updateInternal(UserGroup userGroup) throws SQLException
    {
        getSqlMapClient().update("updateUserGroup", userGroup.toMap());
    }

    public int countAllUserGroup()
    {
        try
        {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            return ((Integer) getSqlMapClient().queryForObject("countAllUserGroups",map)).intValue();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public List getAllUserGroup(int start, int end)
    {
        try
        {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("start", start);
            map.put("end", end);
            return getSqlMapClient().queryForList("getAllUserGroups",map);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public int countUserGroupsByCompanyId(String companyId)
    {
        try
        {
            // Unlike the part-name and name lookups, companyId is not validated here and is passed
            // as given, null included.
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("companyId", companyId);
            return ((Integer) getSqlMapClient().queryForObject("countUserGroupsByCompanyId",map)).intValue();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    public List getUserGroupsByCompanyId(String companyId,int start, int end)
    {
        try
        {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("companyId", companyId);
            map.put("start", start);
            map.put("end", end);
            return getSqlMapClient().queryForList("getUserGroupsByCompanyId",map);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public int countUserGroupByUser(Serializable userId)
    {
        try
        {
            // A null userId fails with IllegalArgumentException, which passes outside the
            // SQLException wrapping.
            Assert.notNull(userId,"the id of user can't be null");
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("userId", userId);
            return ((Integer) getSqlMapClient().queryForObject("countUserGroupsByUser",map)).intValue();            
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public List getUserGroupByUser(Serializable userId,int start, int end)
    {
        try
        {
            Assert.notNull(userId,"the id of user can't be null");
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("userId", userId);
            map.put("start", start);
            map.put("end", end);
            return getSqlMapClient().queryForList("getUserGroupsByUser",map);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public List getUserGroupProxyByUser(Serializable userId,int start, int end)
    {
        try
        {
            Assert.notNull(userId,"the id of role can't be null");
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("userId", userId);
            map.put("start", start);
            map.put("end", end);
            // The statement yields only group ids, each cast to Integer and wrapped in a
            // UserGroupProxy, which loads the full group through the user group service only when
            // its name or description is read.
            List userGroupIds=getSqlMapClient().queryForList("getUserGroupProxyByUser",map);
            List userGroups =new ArrayList();
            Iterator iterator =userGroupIds.iterator();
            while(iterator.hasNext())
            {
                userGroups.add(new UserGroupProxy((Integer)iterator.next()));                
            }
            return userGroups;            
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
