/*
 * Reads primary key columns and their JDBC types from database metadata and caches them in one
 * shared instance, per company, catalog, schema and table. get checks the cache first. On a miss
 * it queries the key columns, looks up each column's type, and stores the list ordered by key
 * position. refresh drops one entry, so the next get reads the metadata again. The connection
 * comes from the caller's ConnectionProvider and is not closed here.
 */
package com.fenvevia.acegiext.sql;

import com.fenvevia.acegiext.util.AuthenticationUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

public class DatabaseMetaInfo {
	
	/**日志 */
	protected final Log logger = LogFactory.getLog(getClass());
	
	private static DatabaseMetaInfo instance = new DatabaseMetaInfo();
	
	public static DatabaseMetaInfo getInstance(){
		return instance;
	}
	
	/**
	 * Keyed by getCacheKey; entries stay until refresh removes them.
	 */
	private Map<String,List<PrimkeyData>> cache = new HashMap<String, List<PrimkeyData>>();
	
	/**
	 * Returns primary key columns in the key's own order (KEY_SEQ). An empty list for a table
	 * without a key is cached too. The cached list is returned as is, so callers must not modify
	 * it.
	 */
	public List<PrimkeyData> get(ConnectionProvider provider,String catalog,String schema,String tableName){
		Assert.hasText(tableName,"tableName can not be null to get primkey");
		String cacheKey = getCacheKey(catalog,schema,tableName);
		List<PrimkeyData> value = cache.get(cacheKey);
		if(value!=null){
			return value;
		}
		String columnName = null;
		Connection connection = null;
		DatabaseMetaData dbmd = null;
		ResultSet rs = null;
		ResultSet typeRs = null;
		List<PrimkeyData> primKeys = new ArrayList<PrimkeyData>();
		Map<Short,PrimkeyData> primKeysBySeq = new TreeMap<Short,PrimkeyData>();
		try {
			// Only the result sets are closed below; releasing the connection is left to whoever
			// owns the provider.
			connection = provider.getConnection();
			dbmd = connection.getMetaData();
			// 获取主键
			rs = dbmd.getPrimaryKeys(catalog, schema, tableName);
			while (rs.next()) {
				columnName = rs.getString(4);
				if(columnName == null){
					throw new RuntimeException("primkey not set to tableName");
				}
				// Used when getColumns returns no row for the column.
				int type = Types.INTEGER;
				//获取主键类型
				typeRs = dbmd.getColumns(catalog, schema, tableName, columnName);
				// Column 5 is DATA_TYPE; when several rows match, the last one wins.
				while(typeRs.next()){
					type = typeRs.getInt(5);
				}
				typeRs.close();
				// Column 5 of the getPrimaryKeys result is KEY_SEQ, the column's position in the key.
				primKeysBySeq.put(rs.getShort(5), new PrimkeyData(columnName,type));
			}
			primKeys.addAll(primKeysBySeq.values());
			cache.put(cacheKey, primKeys);
			return primKeys;
		} catch (Exception e) {
			logger.error(new StringBuilder("something bad happened while getting primkey on ").append(tableName).toString(), e);
			// Any failure, including a key column without a name, is rethrown as this
			// RuntimeException and nothing is cached.
			throw new RuntimeException(new StringBuilder("something bad happened while getting primkey on ").append(tableName).toString());
		} finally {
			try {
				if(rs != null){
					rs.close();
				}
				if(typeRs != null){
					typeRs.close();
				}
			} catch (SQLException e) {
				logger.error(new StringBuilder("something bad happened while getting primkey on ").append(tableName).toString(), e);
				throw new RuntimeException(new StringBuilder("something bad happened while getting primkey on ").append(tableName).toString());
			}
			rs = null;
			typeRs = null;
		}
	}
	
	/**
	 * 刷新DatabaseMetaInfo缓存
	 * @param catalog
	 * @param schema
	 * @param tableName
	 */
	public void refresh(String catalog,String schema,String tableName){
		String cacheKey = getCacheKey(catalog,schema,tableName);
		// Only the current company's entry is removed, since the key contains its id.
		cache.remove(cacheKey);
	}
	
	/**
	 * With company id 7, a null catalog and schema, and table ORDERS, the key is
	 * 7#null#null#ORDERS.
	 */
	private String getCacheKey(String catalog,String schema,String tableName){
		return new StringBuilder().append(AuthenticationUtil.getCompanyId())
		.append("#").append(catalog).append("#").append(schema).append("#").append(tableName).toString();
	}
}
