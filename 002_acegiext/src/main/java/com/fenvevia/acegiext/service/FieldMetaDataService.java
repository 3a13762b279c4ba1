/*
 * Manages field metadata records: lookup by id, listing a table's fields from its metadata object
 * or table name, and add, update and removal.
 */
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.NotTableMetaDataFoundException;
import com.fenvevia.acegiext.domain.metadata.FieldMetaData;
import com.fenvevia.acegiext.domain.metadata.TableMetaData;

import java.util.List;

/**
 * 字段元数据服务类
 *
 */
public interface FieldMetaDataService {

	public FieldMetaData getFieldMetaDataById(long fieldMetaDataId);

	public List<FieldMetaData> getFieldMetaDatas(
			TableMetaData tableMetaData);
	
	/**
	 * Declares NotTableMetaDataFoundException, which callers must handle when the named table has
	 * no metadata.
	 */
	public List<FieldMetaData> getFieldMetaDatasByTableName(
			String tableName) throws NotTableMetaDataFoundException;

	public void add(FieldMetaData fieldMetaData);

	public void update(FieldMetaData fieldMetaData);

	public void remove(FieldMetaData fieldMetaData);

	public void remove(long fieldMetaDataId);

}
