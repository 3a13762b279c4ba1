/*
 * Declares a single accessor that supplies the table metadata DAO.
 */
package com.fenvevia.acegiext.dao.factory;

import com.fenvevia.acegiext.dao.TableMetaDataDao;

public interface AbstractTableMetaDataDaoFactory {
    public TableMetaDataDao getTableMetaDataDao();
}
