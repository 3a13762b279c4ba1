/*
 * Stores and reads permissions through iBATIS mapped statements, converting between the domain
 * permission and the same-package Permission row object, whose construct() builds a domain object
 * again. Every statement gets its parameters in a QueryMap that carries the configured table
 * prefix, and every call gets its client from SqlMapClientFactory. Writes run inside
 * executeInTransaction, so a row change and the rebuild of its role links commit or roll back
 * together. Reads run without a transaction, and paged reads pass start and end straight to the
 * query.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.dao.PermissionDao;
import com.fenvevia.acegiext.dao.SqlMapClientFactory;
import com.fenvevia.acegiext.domain.MethodPermission;
import com.fenvevia.acegiext.domain.PermissionSupport;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.UrlPermission;
import com.fenvevia.acegiext.domain.WebResourcePermission;
import com.fenvevia.acegiext.util.ClassUtil;
import com.fenvevia.acegiext.util.PropsUtil;
import com.fenvevia.acegiext.util.QueryMap;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * Only SQLException from iBATIS is caught in each public method; it is printed and rethrown
 * wrapped in a RuntimeException, so callers see unchecked failures only.
 */
public class PermissionDaoImpl implements PermissionDao {

    private SqlMapClient sqlMapClient;

    /**
     * Each call returns the client held by the factory's singleton, so all methods here, including
     * nested calls inside a callback, work on the same client and its current transaction.
     */
    private SqlMapClient getSqlMapClient() {
        return SqlMapClientFactory.getInstance().getSqlMapClient();
    }

    public void setSqlMapClient(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }

    /**
     * Runs one callback as a single unit of work: start a transaction, switch the connection to
     * manual commit, run the callback, then commit both the connection and the iBATIS transaction.
     * It is synchronized on this DAO, so two writes through the same instance never share a
     * transaction.
     */
    private synchronized Object executeInTransaction(ClientCallback action) {
        try {
            Object returnValue = null;
            try {
                getSqlMapClient().startTransaction();
                getSqlMapClient().getCurrentConnection().setAutoCommit(
                        false);
                returnValue = action.doInSqlMapClient();
                getSqlMapClient().getCurrentConnection().commit();
                getSqlMapClient().commitTransaction();

            } catch (SQLException e) {
                e.printStackTrace();
                try {
                    getSqlMapClient().getCurrentConnection().rollback();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                    throw new RuntimeException(e);
                }
                throw new RuntimeException("", e);
            }

            return returnValue;
        } finally {
            try {
                getSqlMapClient().endTransaction();
            } catch (SQLException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A null id marks a permission that was never stored, so it is inserted; any other id goes
     * through update, which first asserts the row exists.
     */
    public void save(final com.fenvevia.acegiext.domain.Permission permission) {
        if (permission.getId() == null) {
            add(permission);
        }
        else {
            update(permission);
        }
    }


    /**
     * Assigns a new id, inserts the row and writes its role links in one transaction. The id is
     * set on both objects: on the row object so the insert carries it, and on the caller's domain
     * object so rebuildRoleRelation can use permission.getId() and the caller sees the stored id
     * afterwards.
     */
    public synchronized void add(final com.fenvevia.acegiext.domain.Permission permission) {
        executeInTransaction(new ClientCallback() {
            @Override
            public Object doInSqlMapClient() throws SQLException {
                Permission po = new Permission(permission);
                // setId is looked up through the class hierarchy and made accessible because it
                // may be declared non-public in a superclass; the row object takes an Integer.
                Method setId = ClassUtil.getDeclaredMethodInHiarachy(
                        Permission.class, "setId", new Class[] { Integer.class });
                try {
                    setId.setAccessible(true);
                    setId.invoke(po, new Object[] { generatePermissionSequence() });
                    // The domain object's id lives in PermissionSupport and takes a Serializable,
                    // so a second lookup with that signature is needed.
                    setId = ClassUtil.getDeclaredMethodInHiarachy(
                            PermissionSupport.class, "setId",
                            new Class[] { Serializable.class });
                    setId.setAccessible(true);
                    setId.invoke(permission, new Object[] { po.getId() });
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                // Insert comes after both ids are set and before the relation rebuild, which
                // writes link rows keyed by this id.
                insert(po);
                updatePermissionRelationInternal(permission);

                return null;
            }
        });
    }

    private void insert(Permission permission) throws SQLException {
        getSqlMapClient().insert("insertPermission", permission);
    }

    /**
     * Reads the next permission id for the prefixed table; a null result becomes 1.
     */
    private Integer generatePermissionSequence() throws SQLException {
        Integer id = (Integer) getSqlMapClient().queryForObject(
                "GeneratePermissionSequence", PropsUtil.get("table.prefix"));
        if (id == null) {
            id = Integer.valueOf(1);
        }
        return id;
    }

    /**
     * Link rows are touched only when the domain permission reports that its roles changed, so
     * saving an unchanged permission costs no link writes.
     */
    private void updatePermissionRelationInternal(com.fenvevia.acegiext.domain.Permission permission)
            throws SQLException {
        if (permission.isRoleChanged()) {
            rebuildRoleRelation(permission);
        }
    }

    @SuppressWarnings("unchecked")
    private void rebuildRoleRelation(com.fenvevia.acegiext.domain.Permission permission) throws SQLException {
        deleteAllRoleFromPermission(permission.getId());
        if (permission.getRoles().isEmpty()) {
            return;
        }

        Map map = new QueryMap();
        getSqlMapClient().startBatch();

        // The sequence is read once and incremented locally for each role; if it returns 7 and
        // there are three roles, the links get ids 7, 8 and 9.
        Integer id = generateRoleToPermissionSequence();
        for (Iterator iterator = permission.getRoles().iterator(); iterator
                .hasNext();) {
            Role role = (Role) iterator.next();

            // The same map is refilled for every role, overwriting each key before the insert is
            // queued.
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("id", id++);
            map.put("permissionId", permission.getId());
            map.put("roleId", role.getId());
            getSqlMapClient().insert("addRoleToPermission", map);
        }
        // The queued inserts are sent together here; the transaction opened by the caller still
        // decides whether they are committed.
        getSqlMapClient().executeBatch();
    }

    @SuppressWarnings("unchecked")
    private void deleteAllRoleFromPermission(Serializable id) throws SQLException {
        Map map = new QueryMap();
        map.put("tablePrefix", PropsUtil.get("table.prefix"));
        map.put("permissionId", id);
        getSqlMapClient().delete("deleteAllRoleFromPermission", map);
    }

    /**
     * Same null-to-1 rule as generatePermissionSequence, for the role-to-permission link table.
     */
    private Integer generateRoleToPermissionSequence() throws SQLException {
        Integer id = (Integer) getSqlMapClient().queryForObject(
                "GenerateRoleToPermissionSequence", PropsUtil.get("table.prefix"));
        if (id == null) {
            id = Integer.valueOf(1);
        }
        return id;
    }


    /**
     * Each element goes through add(Permission) and so gets its own transaction; if the third of
     * five fails, the first two stay committed and the rest are not attempted.
     */
    public void add(Collection permissions) {
        for (Iterator iterator = permissions.iterator(); iterator.hasNext();) {
            com.fenvevia.acegiext.domain.Permission permission = (com.fenvevia.acegiext.domain.Permission) iterator.next();
            add(permission);
        }
    }


    /**
     * A null id fails the assertion with IllegalArgumentException before any query; a missing row
     * returns null rather than throwing.
     */
    public com.fenvevia.acegiext.domain.Permission getPermissionById(Serializable id) {
        try {
            Assert.notNull(id, "the id of permission can't be null");
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("id", id);
            Permission po = (Permission) getSqlMapClient().queryForObject("getPermissionById",map);
            if (po == null) {
                return null;
            }
            return po.construct();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } 
    }


    /**
     * The type filter is the fully qualified class name of the permission kind, as built in
     * countPermissionsByType.
     */
    public int countMethodPermission(String companyId) {
        return this.countPermissionsByType(MethodPermission.class, companyId);
    }


    public List loadMethodPermission(String companyId, int start, int end) {
        return this.loadPermissionsByType(MethodPermission.class, companyId, start, end);
    }


    public int countUrlPermission(String companyId) {
        return this.countPermissionsByType(UrlPermission.class, companyId);
    }


    public List loadUrlPermission(String companyId, int start, int end) {
        return this.loadPermissionsByType(UrlPermission.class, companyId, start, end);
    }


    public int countWebResPermission(String companyId) {
        return this.countPermissionsByType(WebResourcePermission.class, companyId);
    }


    public List loadWebResPermission(String companyId, int start, int end) {
        return this.loadPermissionsByType(WebResourcePermission.class, companyId, start, end);
    }


    /**
     * companyId must be non-null and non-empty or IllegalArgumentException is thrown; the query
     * result is cast to Integer and unboxed.
     */
    public int countPermissionsByType(Class type, String companyId) {
        try {
            if (companyId == null || "".equals(companyId)) { throw new IllegalArgumentException(
                    "illegal companyId."); }
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("type", type.getName());
            map.put("companyId", companyId);
            return ((Integer) getSqlMapClient().queryForObject("countPermissionByType", map)).intValue();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Same company check and type filter as countPermissionsByType; each row object returned is
     * converted with construct(), keeping the query's order.
     */
    public List loadPermissionsByType(Class type, String companyId, int start, int end) {
        try {
            if (companyId == null || "".equals(companyId)) { throw new IllegalArgumentException(
                    "illegal companyId."); }
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("type", type.getName());
            map.put("companyId", companyId);
            map.put("start", start);
            map.put("end", end);

            List perms = new ArrayList();
            List permissions = getSqlMapClient().queryForList("loadPermissionByType", map);
            for (Iterator iterator = permissions.iterator(); iterator.hasNext();) {
                Permission po = (Permission) iterator.next();
                perms.add(po.construct());
            }
            return perms;
        } catch (SQLException e) {
            e.printStackTrace();
            throw  new RuntimeException(e);
        }
    }


    /**
     * Only name is asserted non-null; type and companyId go to the query unchecked, and here type
     * is a string rather than a Class.
     */
    public int countPermissions(String type, String name, String companyId) {
        try {
            Assert.notNull(name, "the name of permission can't be null");
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("name", name);
            map.put("type", type);
            map.put("companyId", companyId);
            return ((Integer) getSqlMapClient().queryForObject("countPermissions", map)).intValue();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Same parameters as countPermissions plus start and end, so a caller can count first and then
     * fetch a page of the same set.
     */
    public List getPermissions(String type, String name, String companyId, int start, int end) {
        try {
            Assert.notNull(name, "the name of permission can't be null");
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("name", name);
            map.put("type", type);
            map.put("companyId", companyId);
            map.put("start", start);
            map.put("end", end);
            List perms = new ArrayList();
            List permissions = getSqlMapClient().queryForList("getPermissions", map);
            for (Iterator iterator = permissions.iterator(); iterator.hasNext();) {
                Permission po = (Permission) iterator.next();
                perms.add(po.construct());
            }
            return perms;
        } catch (SQLException e) {
            e.printStackTrace();
            throw  new RuntimeException(e);
        }
    }


    /**
     * Looks up one permission by type, name, actions and company; no match returns null.
     */
    public com.fenvevia.acegiext.domain.Permission getPermission(String type, String name, String actions,
            String companyId) {
        try {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("type", type);
            map.put("name", name);
            map.put("actions", actions);
            map.put("companyId", companyId);
            Permission po = (Permission) getSqlMapClient().queryForObject("getPermission", map);
            if (po == null) {
                return null;
            }
            return po.construct();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } 

    }


    /**
     * partName is passed to the statement as given; none of the three filters is checked here.
     */
    public int countPermissionsByPartName(String type, String partName,
            String companyId) {
        try {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("type", type);
            map.put("partName", partName);
            map.put("companyId", companyId);
            return ((Integer) getSqlMapClient().queryForObject("countPermissionsByPartName", map)).intValue();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    public List getPermissionsByPartName(String type, String partName,
            String companyId, int start, int end) {
        try {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("type", type);
            map.put("partName", partName);
            map.put("companyId", companyId);
            map.put("start", start);
            map.put("end", end);
            List perms = new ArrayList();
            List permissions = getSqlMapClient().queryForList("getPermissionsByPartName", map);
            for (Iterator iterator = permissions.iterator(); iterator.hasNext();) {
                Permission po = (Permission) iterator.next();
                perms.add(po.construct());
            }
            return perms;
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }


    /**
     * Deletes the role links before the permission row in the same transaction, so either both go
     * or neither does and no link keeps pointing at a removed id.
     */
    public void removeById(final Serializable id) {
        Assert.notNull(id, "the id of permission can't be null");

        executeInTransaction(new ClientCallback() {
            @Override
            public Object doInSqlMapClient() throws SQLException {
                deleteAllRoleFromPermission(id);
                Map map = new QueryMap();
                map.put("tablePrefix", PropsUtil.get("table.prefix"));
                map.put("id", id);
                getSqlMapClient().delete("deletePermissionById", map);
                return null;
            }
        });
    }


    /**
     * Same two deletes as removeById, keyed by the id of the given object, which is asserted
     * non-null first.
     */
    public void remove(final com.fenvevia.acegiext.domain.Permission permission) {
        Assert.notNull(permission.getId(), "the id of permission can't be null");

        executeInTransaction(new ClientCallback() {

            @Override
            public Object doInSqlMapClient() throws SQLException {
                deleteAllRoleFromPermission(permission.getId());
                Map map = new QueryMap();
                map.put("tablePrefix", PropsUtil.get("table.prefix"));
                map.put("id", permission.getId());
                getSqlMapClient().delete("deletePermissionById", map);
                return null;
            }
        });

    }

    /**
     * The existence check runs getPermissionById as a separate query before the transaction
     * starts. Inside it the row is rewritten from a fresh row object, then links are rebuilt only
     * if roles changed.
     */
    public void update(final com.fenvevia.acegiext.domain.Permission permission) {
        Assert.isTrue(contains(permission.getId()),
                "permission is not a persistency");
        executeInTransaction(new ClientCallback() {

            @Override
            public Object doInSqlMapClient() throws SQLException {
                updateInternal(new Permission(permission));
                updatePermissionRelationInternal(permission);
                return null;
            }

        });
    }

    private void updateInternal(Permission permission) throws SQLException {
        getSqlMapClient().update("updatePermission", permission);
    }

    /**
     * Existence is decided by loading and constructing the whole permission; a null id throws
     * rather than returning false.
     */
    public boolean contains(Serializable id) {
        if(this.getPermissionById(id) != null){
            return true;
        }else{
            return false;
        }
    }

    
    /**
     * Counts permissions linked to one role; the result is unboxed from the query's Integer.
     */
    public int countPermissionByRole(Serializable roleId) {
        try {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("roleId", roleId);
            return ((Integer) getSqlMapClient().queryForObject("countPermissionByRole", map)).intValue();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        
    }

   
    /**
     * Returns fully constructed permissions for one role, in the order the query yields them.
     */
    public List getPermissionByRole(Serializable roleId, int start, int end) {
        try {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("roleId", roleId);
            map.put("start", start);
            map.put("end", end);
            List perms = new ArrayList();
            List permissions = getSqlMapClient().queryForList("loadPermissionByRole", map);
            for (Iterator iterator = permissions.iterator(); iterator.hasNext();) {
                Permission po = (Permission) iterator.next();
                perms.add(po.construct());
            }
            return perms;
        } catch (SQLException e) {
            e.printStackTrace();
            throw  new RuntimeException(e);
        }
        
    }

  
    /**
     * Uses the countPermissionByRoles statement with an array of role ids plus a type filter.
     */
    public int countPermissionByRolesAndType(Serializable[] roleIds, String type) {
        try {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("roleIds", roleIds);
            map.put("type", type);
            return ((Integer) getSqlMapClient().queryForObject("countPermissionByRoles", map)).intValue();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        
    }

    
    /**
     * Paged counterpart of countPermissionByRolesAndType, reading through loadPermissionByRoles.
     */
    public List getPermissionByRolesAndType(Serializable[] roleIds,
            String type, int start, int end) {
        try {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("roleIds", roleIds);
            map.put("type", type);
            map.put("start", start);
            map.put("end", end);
            List perms = new ArrayList();
            List permissions = getSqlMapClient().queryForList("loadPermissionByRoles", map);
            for (Iterator iterator = permissions.iterator(); iterator.hasNext();) {
                Permission po = (Permission) iterator.next();
                perms.add(po.construct());
            }
            return perms;
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        
    }

  
    /**
     * The statement returns only Integer ids; each becomes a PermissionProxy that loads its full
     * permission through the permission service the first time a field such as name is read.
     */
    public List getPermissionProxyByRole(Serializable roleId, int start, int end) {
        try {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("roleId", roleId);
            map.put("start", start);
            map.put("end", end);
            List perms = new ArrayList();
            List permissions = getSqlMapClient().queryForList("loadPermissionProxyByRole", map);
            for (Iterator iterator = permissions.iterator(); iterator.hasNext();) {
                Integer id = (Integer) iterator.next();
                perms.add(new PermissionProxy(id));
            }
            return perms;
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        
    }

    /**
     * True only when the statement returns a positive count; a null or zero count both give false.
     */
    public boolean hasRolePermission(List roleIds, List permissionIds) {
        Map map = new QueryMap();
        try {
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("roleIds", roleIds);
            map.put("permissionIds", permissionIds);
            Integer count = ((Integer) getSqlMapClient().queryForObject("hasRolePermission", map));
            if(count == null || count.intValue() <= 0){
                return false;
            }else{
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    
}
