/*
 * Manages table metadata records: lookup by id or table name, listing all tables, and add, update
 * and removal by object or id.
 */
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.domain.metadata.TableMetaData;

import java.util.List;

/**
 * 表元数据业务类
 *
 */
public interface TableMetaDataService {

	public TableMetaData getTableMetaDataById(long tableMetaDataId);

	public TableMetaData getTableMetaDataByTableName(String tableName);

	public List<TableMetaData> getAllTableMetaDatas();

	public void add(TableMetaData tableMetaData);

	public void update(TableMetaData tableMetaData);

	public void remove(TableMetaData tableMetaData);

	public void remove(long tableMetaDataId);

}
