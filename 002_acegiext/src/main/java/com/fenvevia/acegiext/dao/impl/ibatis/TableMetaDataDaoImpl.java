/*
 * Stores and reads TableMetaData records through iBATIS mapped statements. Lookups and deletes
 * pass the configured table prefix in a QueryMap. Writes (add, update and remove) go through
 * executeInTransaction, which wraps a callback in a transaction. Lookups query directly, without a
 * transaction. save chooses add or update by whether the id is null, and add assigns the id from a
 * sequence query before inserting.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.dao.SqlMapClientFactory;
import com.fenvevia.acegiext.dao.TableMetaDataDao;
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

public class TableMetaDataDaoImpl implements TableMetaDataDao {
	
	
	private SqlMapClient sqlMapClient;
	
	/**
	 * Gets the client from the factory singleton on each call. Every method below goes through
	 * this, so all of them work on the factory's client.
	 */
	private SqlMapClient getSqlMapClient(){
		return SqlMapClientFactory.getInstance().getSqlMapClient();
	}
	
	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}
	
	/**
	 * Runs the callback between startTransaction and commitTransaction, with auto-commit switched
	 * off and the connection also committed explicitly. An SQLException rolls back the connection
	 * and is rethrown inside a RuntimeException. endTransaction runs in finally whatever happens.
	 * The method is synchronized, so two calls on one instance never interleave their
	 * transactions.
	 */
	private synchronized Object executeInTransaction(ClientCallback action){
		try {
			getSqlMapClient().startTransaction();
			getSqlMapClient().getCurrentConnection().setAutoCommit(false);
			Object returnValue = action.doInSqlMapClient();				
			getSqlMapClient().getCurrentConnection().commit();
			getSqlMapClient().commitTransaction();
			return returnValue;
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				getSqlMapClient().getCurrentConnection().rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
				throw new RuntimeException(e);
			}
			throw new RuntimeException(e);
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
	 * A null id means the record was never stored, so it is inserted; any other id is updated in
	 * place.
	 */
	public void save(final TableMetaData metaData) {
		if(metaData.getId()==null){
			add(metaData);
		}else{
			update(metaData);
		}
	}
	
	@Override
	public void add(final TableMetaData metaData) {
		executeInTransaction(new ClientCallback() {
			
			@Override
			public Object doInSqlMapClient() throws SQLException {
				insert(metaData);
				return null;
			}

		});
	}

	/**
	 * Runs inside the transaction opened by add. The id is set before toMap is called, so the map
	 * passed to the insert statement includes the new id.
	 */
	private synchronized void insert(TableMetaData metaData) throws SQLException{
		// the id is assigned reflectively from the generated sequence value
		Method setIdMethod = 
			ClassUtil.getDeclaredMethodInHiarachy(TableMetaData.class, "setId", Long.class);
		try {
			setIdMethod.setAccessible(true);
			setIdMethod.invoke(metaData, generateSequenceForTableMetaData());
		} catch ( IllegalAccessException e){
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} 
		getSqlMapClient().insert("insertTableMetaData", metaData.toMap());
	}
	
	private Long generateSequenceForTableMetaData() throws SQLException{
		// The query takes the table prefix. A null result becomes 1, for example when the query
		// finds no value.
		Long id = (Long)getSqlMapClient().queryForObject("GenerateTableMetaDataSequence",PropsUtil.get("table.prefix"));
		if(id==null)
			id=1L;		
		return id;
	}

	@Override
	public TableMetaData getTableMetaDataById(long id) {
		try {
			// queryForObject returns null when no row matches the id.
			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("id",id);
			return (TableMetaData)getSqlMapClient().queryForObject("getTableMetaDataById",map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<TableMetaData> getAllTableMetaDatas() {
		try {
			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			return getSqlMapClient().queryForList("getAllTableMetaDatas",map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public TableMetaData getTableMetaDataByTableName(String tableName) {
		try {
			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("tableName",tableName);
			return (TableMetaData)getSqlMapClient().queryForObject("getTableMetaDataByTableName",map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void remove(TableMetaData metaData) {
		// The Assert throws IllegalArgumentException before longValue could fail on a null id.
		Assert.notNull(metaData.getId(), "the id of TableMetaData can't be null");
		remove(metaData.getId().longValue());
	}

	@Override
	public void remove(final long id) {
		Assert.notNull(id, "the id of AclModelQuery can't be null");
		
		executeInTransaction(new ClientCallback() {
			
			@Override
			public Object doInSqlMapClient() throws SQLException {
				Map map = new QueryMap();
				map.put("tablePrefix", PropsUtil.get("table.prefix"));
				map.put("id", id);
				getSqlMapClient().delete("deleteTableMetaData", map );
				return null;
			}
		});
	}
	
	@Override
	public void update(final TableMetaData metaData) {
		
		// The id is checked before any transaction opens, so an unsaved record fails early and
		// never reaches the database.
		Assert.notNull(metaData.getId(), "the id of TableMetaData can't be null");
		
		executeInTransaction(new ClientCallback() {
			
			@Override
			public Object doInSqlMapClient() throws SQLException {
				updateInternal(metaData);
				return null;
			}
			
		});
	}	
	
	private void updateInternal(TableMetaData metaData) throws SQLException{
		// Unlike the lookups and deletes, this statement gets only the map from toMap, with no
		// table prefix added.
		getSqlMapClient().update("updateTableMetaData", metaData.toMap());
	}
}
