/*
 * Manages field metadata records through a DAO obtained from a field metadata DAO factory. Fields
 * are resolved by table name by first fetching the table's metadata from the TableMetaDataService
 * registered in ServiceUtil. Each instance registers itself with ServiceUtil on construction.
 */
package com.fenvevia.acegiext.service.impl;

import com.fenvevia.acegiext.NotTableMetaDataFoundException;
import com.fenvevia.acegiext.dao.FieldMetaDataDao;
import com.fenvevia.acegiext.dao.factory.AbstractFieldMetaDataDaoFactory;
import com.fenvevia.acegiext.dao.factory.DefaultFieldMetaDataDaoFactory;
import com.fenvevia.acegiext.domain.metadata.FieldMetaData;
import com.fenvevia.acegiext.domain.metadata.TableMetaData;
import com.fenvevia.acegiext.service.FieldMetaDataService;
import com.fenvevia.acegiext.service.TableMetaDataService;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.util.List;

public class FieldMetaDataServiceImpl implements FieldMetaDataService {

	private AbstractFieldMetaDataDaoFactory fieldMetaDataDaoFactory = new DefaultFieldMetaDataDaoFactory();

	/**
	 * Asks the factory on every call instead of caching a DAO, so each method uses whatever DAO
	 * the factory returns at that moment.
	 */
	protected FieldMetaDataDao getFieldMetaDataDao() {
		return fieldMetaDataDaoFactory.getFieldMetaDataDao();
	}

	public FieldMetaDataServiceImpl() {
		ServiceUtil.register(this);
	}

	public void add(FieldMetaData fieldMetaData) {
		getFieldMetaDataDao().add(fieldMetaData);
	}

	public FieldMetaData getFieldMetaDataById(long fieldMetaDataId) {
		return getFieldMetaDataDao().getFieldMetaDataById(fieldMetaDataId);
	}

	public void remove(FieldMetaData fieldMetaData) {
		getFieldMetaDataDao().remove(fieldMetaData);
	}

	public void remove(long fieldMetaDataId) {
		getFieldMetaDataDao().remove(fieldMetaDataId);

	}

	public void update(FieldMetaData fieldMetaData) {
		getFieldMetaDataDao().update(fieldMetaData);
	}

	/**
	 * Throws NotTableMetaDataFoundException when no table metadata matches the name, so a name
	 * with no metadata never reaches the DAO.
	 */
	public List<FieldMetaData> getFieldMetaDatasByTableName(String tableName) {
		TableMetaDataService service = (TableMetaDataService) ServiceUtil
				.getService(TableMetaDataServiceImpl.class);
		TableMetaData tableMetaData = service
				.getTableMetaDataByTableName(tableName);
		if (tableMetaData == null) {
			throw new NotTableMetaDataFoundException(new StringBuilder(
					"table with name ").append(tableName).append(" is not exist.")
					.toString());
		}
		return getFieldMetaDatas(tableMetaData);
	}

	/**
	 * Called directly when the caller already holds the TableMetaData, which skips the name
	 * lookup.
	 */
	public List<FieldMetaData> getFieldMetaDatas(TableMetaData tableMetaData) {
		return getFieldMetaDataDao().getFieldMetaDatas(tableMetaData);

	}

}
