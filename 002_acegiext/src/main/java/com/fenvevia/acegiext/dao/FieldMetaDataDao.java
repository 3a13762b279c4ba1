package com.fenvevia.acegiext.dao;

import com.fenvevia.acegiext.domain.metadata.FieldMetaData;
import com.fenvevia.acegiext.domain.metadata.TableMetaData;

import java.util.List;

/**
 * Data access for FieldMetaData. Remove works by object or by id, and listing is offered only per
 * TableMetaData.
 */
public interface FieldMetaDataDao {

	/**
	 * get FieldMetaData object by id
	 * @param id
	 * 			id of FieldMetaData
	 * @return FieldMetaData instance or null
	 */
	FieldMetaData getFieldMetaDataById(long id);
	
	/**
	 * add new FieldMetaData
	 * @param fieldMetaData
	 */
	void add(FieldMetaData fieldMetaData);
	
	/**
	 * update FieldMetaData
	 * @param fieldMetaData
	 */
	void update(FieldMetaData fieldMetaData);
	
	/**
	 * remove FieldMetaData
	 * @param fieldMetaData
	 */
	void remove(FieldMetaData fieldMetaData);
	
	/**
	 * remove FieldMetaData by id
	 * @param id
	 */
	void remove(long id);
	
	/**
	 * get FieldMetaData collection by TableMetaData object
	 * @param tableMetaData
	 * @return List
	 */
	List<FieldMetaData> getFieldMetaDatas(TableMetaData tableMetaData);
	
}
