/*
 * Supplies a TableMetaDataDaoImpl created on first request and kept in a static field, so every
 * instance of this factory returns the same DAO.
 */
package com.fenvevia.acegiext.dao.factory;

import com.fenvevia.acegiext.dao.TableMetaDataDao;
import com.fenvevia.acegiext.dao.impl.ibatis.TableMetaDataDaoImpl;

public class DefaultTableMetaDataDaoFactory implements AbstractTableMetaDataDaoFactory {
    private static TableMetaDataDao tableMetaDataDao;

    public TableMetaDataDao getTableMetaDataDao() {
        if(tableMetaDataDao == null)
            tableMetaDataDao = new TableMetaDataDaoImpl();
      
        return tableMetaDataDao;
    }
}
