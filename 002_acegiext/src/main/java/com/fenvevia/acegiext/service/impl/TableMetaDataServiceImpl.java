/*
 * Forwards create, read, update and delete operations for TableMetaData to a DAO obtained from a
 * factory, with no validation, conversion or caching of its own. The DAO is fetched from the
 * factory on every call rather than held in a field.
 */
package com.fenvevia.acegiext.service.impl;

import com.fenvevia.acegiext.dao.TableMetaDataDao;
import com.fenvevia.acegiext.dao.factory.AbstractTableMetaDataDaoFactory;
import com.fenvevia.acegiext.dao.factory.DefaultTableMetaDataDaoFactory;
import com.fenvevia.acegiext.domain.metadata.TableMetaData;
import com.fenvevia.acegiext.service.TableMetaDataService;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.util.List;

public class TableMetaDataServiceImpl implements TableMetaDataService {
	/**
	 * The default factory is fixed at construction. No setter is shown.
	 */
	private AbstractTableMetaDataDaoFactory tableMetaDataDaoFactory = new DefaultTableMetaDataDaoFactory();

	/**
	 * Resolves the DAO on each call, so every operation uses whatever the factory returns at that
	 * moment. Subclasses may override this to supply another DAO.
	 */
	protected TableMetaDataDao getTableMetaDataDao() {
		return tableMetaDataDaoFactory.getTableMetaDataDao();
	}

	public TableMetaDataServiceImpl() {
		// Each new instance is registered with ServiceUtil.
		ServiceUtil.register(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvevia.acegiext.service.TableMetaDataService#add(com.fenvevia.acegiext.domain.metadata.TableMetaData)
	 */
	@Override
	public void add(TableMetaData metadata) {
		getTableMetaDataDao().add(metadata);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvevia.acegiext.service.TableMetaDataService#getTableMetaDataById(long)
	 */
	@Override
	public TableMetaData getTableMetaDataById(long id) {
		// The DAO result is returned as-is, with no not-found exception, unlike the role and user
		// lookups by id.
		return getTableMetaDataDao().getTableMetaDataById(id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvevia.acegiext.service.TableMetaDataService#getTableMetaDataByTableName(java.lang.String)
	 */
	@Override
	public TableMetaData getTableMetaDataByTableName(String tableName) {
		return getTableMetaDataDao().getTableMetaDataByTableName(tableName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvevia.acegiext.service.TableMetaDataService#getAllTableMetaDatas()
	 */
	@Override
	public List<TableMetaData> getAllTableMetaDatas() {
		return getTableMetaDataDao().getAllTableMetaDatas();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvevia.acegiext.service.TableMetaDataService#remove(com.fenvevia.acegiext.domain.metadata.TableMetaData)
	 */
	@Override
	public void remove(TableMetaData metadata) {
		// Removal works either by object or by numeric id, and both go straight to the DAO.
		getTableMetaDataDao().remove(metadata);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvevia.acegiext.service.TableMetaDataService#remove(long)
	 */
	@Override
	public void remove(long metadataId) {
		getTableMetaDataDao().remove(metadataId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvevia.acegiext.service.TableMetaDataService#update(com.fenvevia.acegiext.domain.metadata.TableMetaData)
	 */
	@Override
	public void update(TableMetaData metadata) {
		getTableMetaDataDao().update(metadata);
	}

}
