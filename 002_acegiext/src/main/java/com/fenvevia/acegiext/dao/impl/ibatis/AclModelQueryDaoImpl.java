/*
 * Stores and reads AclModelQuery records through iBATIS mapped statements, and the lookups and
 * deletes pass the configured table prefix with their keys. Add, update and remove run inside
 * executeInTransaction, which starts a transaction on the client from SqlMapClientFactory, runs a
 * ClientCallback, and then commits or rolls back. save sends a record with no id to add and any
 * other record to update, and add gives the record a new id from a sequence query before inserting
 * it. Reads call the client directly without a transaction, and each SQLException is rethrown
 * wrapped in a RuntimeException.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.dao.AclModelQueryDao;
import com.fenvevia.acegiext.dao.SqlMapClientFactory;
import com.fenvevia.acegiext.domain.acl.AclModelQuery;
import com.fenvevia.acegiext.util.ClassUtil;
import com.fenvevia.acegiext.util.PropsUtil;
import com.fenvevia.acegiext.util.QueryMap;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

public class AclModelQueryDaoImpl implements AclModelQueryDao {
    private SqlMapClient sqlMapClient;

    /**
     * Fetches the client from the SqlMapClientFactory singleton on each call.
     */
    private SqlMapClient getSqlMapClient() {
        return SqlMapClientFactory.getInstance().getSqlMapClient();
    }

    public void setSqlMapClient(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }

    /**
     * Synchronized on this DAO, so only one write per instance runs at a time. Auto-commit is
     * turned off so the callback's statements are committed together by the explicit commit. Only
     * an SQLException takes the rollback branch; other runtime exceptions pass straight through,
     * and endTransaction still runs in finally.
     */
    private synchronized Object executeInTransaction(ClientCallback action) {
        try {
            getSqlMapClient().startTransaction();
            getSqlMapClient().getCurrentConnection().setAutoCommit(false);
            Object result = action.doInSqlMapClient();
            getSqlMapClient().getCurrentConnection().commit();
            getSqlMapClient().commitTransaction();

            return result;
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                getSqlMapClient().getCurrentConnection().rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
                // If the rollback itself fails, the wrapped exception is still the original one,
                // not the rollback error.
                throw new RuntimeException(e);
            }
            throw new RuntimeException(e);
        } finally {
            try {
                // An SQLException here replaces any exception already leaving the try block.
                getSqlMapClient().endTransaction();
            } catch (SQLException e1) {
                e1.printStackTrace();
                throw new RuntimeException(e1);
            }
        }
    }

    /**
     * Example: a query whose getId() is null is inserted and gets a new id, while one with id 5
     * updates the row for 5.
     */
    public void save(AclModelQuery query) {
        if (query.getId() == null) {
            add(query);
        } else {
            update(query);
        }
    }

    public void add(final AclModelQuery query) {
        executeInTransaction(new ClientCallback() {
            public Object doInSqlMapClient() throws SQLException {
                insert(query);
                return null;
            }
        });
    }

    /**
     * setAccessible lets a non-public setId declared in AclModelQuery or a superclass be called.
     * The generated id is written into the passed object before the insert, so after add the
     * caller's object holds it. Reflection failures become RuntimeExceptions.
     */
    private synchronized void insert(AclModelQuery query) throws SQLException {
        Method setId = ClassUtil.getDeclaredMethodInHiarachy(AclModelQuery.class, "setId", Long.class);
        try {
            setId.setAccessible(true);
            setId.invoke(query, generateSequenceForAclModelQuery());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        this.getSqlMapClient().insert("insertAclModelQuery", query.toMap());
    }

    /**
     * The sequence statement gets the table prefix as its parameter. A null result falls back to
     * id 1.
     */
    private Long generateSequenceForAclModelQuery() throws SQLException {
        Long id = (Long) getSqlMapClient().queryForObject("GenerateAclModelQuerySequence", PropsUtil.get("table.prefix"));
        if (id == null)
            id = new Long(1);

        return id;
    }

    /**
     * Looks up one record by prefix and id without opening a transaction. The cast assumes the
     * mapped statement returns an AclModelQuery.
     */
    public AclModelQuery getAclModelQueryById(long id) {
        try {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("id", id);
            return (AclModelQuery) getSqlMapClient().queryForObject("getAclModelQueryById", map);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public int countAclModelQueryByTableName(String tableName) {
        try{
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("tableName", tableName);
            // If the statement returns null, intValue throws NullPointerException.
            Integer count = (Integer) getSqlMapClient().queryForObject("countAclModelQueryByTableName", map);
            return count.intValue();
        }catch(SQLException e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }   
    }

    /**
     * start and end go unchanged into the parameter map, for the mapped statement to page by.
     */
    public List<AclModelQuery> findAclModelQueryByTableName(String tableName, int start, int end) {
        try {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("tableName", tableName);
            map.put("start", start);
            map.put("end", end);
            return getSqlMapClient().queryForList("findAclModelQueryByTableName", map);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Checks the id, then delegates to the id overload, so a null id fails with
     * IllegalArgumentException before any transaction starts.
     */
    public void remove(AclModelQuery query) {
        Assert.notNull(query.getId(), "the id of AclModelQuery can't be null");
        remove(query.getId().longValue());
    }

    public void remove(final long queryId) {
        Assert.notNull(queryId, "the id of AclModelQuery can't be null");
        
        // The delete's row count is ignored, so removing an unknown id ends without an error.
        executeInTransaction(new ClientCallback() {
            public Object doInSqlMapClient() throws SQLException {
                Map map = new QueryMap();
                map.put("tablePrefix", PropsUtil.get("table.prefix"));
                map.put("id", queryId);
                getSqlMapClient().delete("deleteAclModelQuery", map);
                return null;
            }
        });
    }

    /**
     * A null id is rejected before the transaction starts. The whole map from toMap is then sent
     * to the updateAclModelQuery statement.
     */
    public void update(final AclModelQuery query) {
        Assert.notNull(query.getId(), "the id of AclModelQuery can't be null");
        executeInTransaction(new ClientCallback() {
            public Object doInSqlMapClient() throws SQLException {
                updateInternal(query);
                return null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void updateInternal(AclModelQuery query) throws SQLException {
        this.getSqlMapClient().update("updateAclModelQuery", query.toMap());
    }
}
