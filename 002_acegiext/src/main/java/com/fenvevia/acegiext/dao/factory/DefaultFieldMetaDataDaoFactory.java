/*
 * Supplies a FieldMetaDataDaoImpl created on first request and kept in a static field, so every
 * instance of this factory returns the same DAO.
 */
package com.fenvevia.acegiext.dao.factory;

import com.fenvevia.acegiext.dao.FieldMetaDataDao;
import com.fenvevia.acegiext.dao.impl.ibatis.FieldMetaDataDaoImpl;

public class DefaultFieldMetaDataDaoFactory implements AbstractFieldMetaDataDaoFactory {
    private static FieldMetaDataDao fieldMetaDataDao;

    public FieldMetaDataDao getFieldMetaDataDao() {
        if (fieldMetaDataDao == null)
            fieldMetaDataDao = new FieldMetaDataDaoImpl();
        
        return fieldMetaDataDao;
    }
}
