package com.fenvevia.acegiext.dao;

import com.fenvevia.acegiext.domain.metadata.TableMetaData;

import java.util.List;

/**
 * Data access for TableMetaData, looked up by id or by tableName. The docs allow null from each
 * getter, including getAllTableMetaDatas, so callers must check for null.
 */
public interface TableMetaDataDao {
	
	/**
	 * get TableMetaData object by id
	 * @param id 
	 * 			id of TableMetaData
	 * @return TableMetaData instance or null
	 */
	TableMetaData getTableMetaDataById(long id);
	
	/**
	 * get TableMetaData object by table name
	 * @param tableName
	 * @return TableMetaData instance or null
	 */
	TableMetaData getTableMetaDataByTableName(String tableName);
	
	/**
	 * get all TableMetaData object collection
	 * @return List<TableMetaData> instance list or null
	 */
	List<TableMetaData> getAllTableMetaDatas();
	
	/**
	 * Add new TableMetaData to database
	 * @param tableMetaData 
	 * 
	 */
	void add(TableMetaData tableMetaData);
	
	/**
	 * Update TableMetaData to database
	 * @param tableMetaData
	 */
	void update(TableMetaData tableMetaData);
	
	/**
	 * Remove TableMetaData from database
	 * @param tableMetaData
	 */
	void remove(TableMetaData tableMetaData);
	
	/**
	 * Remove TableMetaData by id
	 * @param id
	 */
	void remove(long id);
	
}
