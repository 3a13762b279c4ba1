/*
 * Stores and reads FieldMetaData records through iBATIS mapped statements, and the lookups and
 * deletes pass the configured table prefix. Inserts, updates and deletes go through
 * executeInTransaction, which turns off auto-commit, runs a ClientCallback, commits, rolls back
 * when an SQLException occurs, and always ends the transaction. save chooses insert or update by
 * whether the id is null, and insert gives the record a sequence-generated id before writing it.
 * Reads run without a transaction, and every SQLException is rethrown as a RuntimeException.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.dao.FieldMetaDataDao;
import com.fenvevia.acegiext.dao.SqlMapClientFactory;
import com.fenvevia.acegiext.domain.metadata.FieldMetaData;
import com.fenvevia.acegiext.domain.metadata.TableMetaData;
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

public class FieldMetaDataDaoImpl implements FieldMetaDataDao {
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
     * Synchronized on this DAO instance, so its writes run one at a time. Only an SQLException
     * triggers the rollback; an exception from endTransaction in finally replaces any exception
     * already propagating.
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
                // The original error, not the rollback failure, is the cause that gets wrapped.
                throw new RuntimeException(e);
            }
            throw new RuntimeException(e);
        } finally {
            try {
                getSqlMapClient().endTransaction();
            } catch (SQLException e1) {
                e1.printStackTrace();
                throw new RuntimeException(e1);
            }
        }
    }

    /**
     * Example: metadata with a null id goes through add and gets an id, while metadata with id 7
     * updates the row for 7.
     */
    public void save(FieldMetaData metaData) {
        if (metaData.getId() == null) {
            add(metaData);
        } else {
            update(metaData);
        }
    }

    public void add(final FieldMetaData metaData) {
        executeInTransaction(new ClientCallback() {
            public Object doInSqlMapClient() throws SQLException {
                insert(metaData);
                return null;
            }
        });
    }

    /**
     * setId is found through the class hierarchy and made accessible, so it can be non-public. The
     * new id is stored on the passed object before the insert, so the caller sees it afterwards.
     * Reflection errors are wrapped as RuntimeException, which skips the rollback branch.
     */
    private synchronized void insert(FieldMetaData metaData) throws SQLException {
        Method setId = ClassUtil.getDeclaredMethodInHiarachy(FieldMetaData.class, "setId", Long.class);
        try {
            setId.setAccessible(true);
            setId.invoke(metaData, generateSequenceForFieldMetaData());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        this.getSqlMapClient().insert("insertFieldMetaData", metaData.toMap());
    }

    /**
     * The sequence statement takes the table prefix as its parameter. A null result becomes id 1.
     */
    private Long generateSequenceForFieldMetaData() throws SQLException {
        Long id = (Long) getSqlMapClient().queryForObject("GenerateFieldMetaDataSequence", PropsUtil.get("table.prefix"));
        if (id == null)
            id = new Long(1);
        
        return id;
    }

    /**
     * Single lookup by prefix and id, with no transaction.
     */
    public FieldMetaData getFieldMetaDataById(long id) {
        try {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("id", id);
            return (FieldMetaData) getSqlMapClient().queryForObject("getFieldMetaDataById", map);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * The table must be non-null, and only its id is used as the filter, together with the prefix.
     */
    public List<FieldMetaData> getFieldMetaDatas(TableMetaData tableMetaData) {
        Assert.notNull(tableMetaData, "the fieldMetaData can't be null");
        try {
            Map map = new QueryMap();
            map.put("tablePrefix", PropsUtil.get("table.prefix"));
            map.put("tableMetaDataId", tableMetaData.getId());
            return getSqlMapClient().queryForList("getFieldMetaDatas", map);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Checks the id, then delegates to the id overload, so a null id fails before any transaction
     * begins.
     */
    public void remove(FieldMetaData metaData) {
        Assert.notNull(metaData.getId(), "the id of FieldMetaData can't be null");
        remove(metaData.getId().longValue());
    }

    public void remove(final long id) {
        Assert.notNull(id, "the id of FieldMetaData can't be null");

        // The deleted-row count is ignored, so removing a missing id raises no error here.
        executeInTransaction(new ClientCallback() {
            public Object doInSqlMapClient() throws SQLException {
                Map map = new QueryMap();
                map.put("tablePrefix", PropsUtil.get("table.prefix"));
                map.put("id", id);
                getSqlMapClient().delete("deleteFieldMetaData", map);
                return null;
            }
        });
    }

    /**
     * A null id is rejected up front. The update sends the whole toMap result to the
     * updateFieldMetaData statement.
     */
    public void update(final FieldMetaData metaData) {
        Assert.notNull(metaData.getId(), "the id of FieldMetaData can't be null");
        executeInTransaction(new ClientCallback() {
            public Object doInSqlMapClient() throws SQLException {
                updateInternal(metaData);
                return null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void updateInternal(FieldMetaData metaData) throws SQLException {
        this.getSqlMapClient().update("updateFieldMetaData", metaData.toMap());
    }
}
