/*
 * Declares a single accessor that supplies the field metadata DAO.
 */
package com.fenvevia.acegiext.dao.factory;

import com.fenvevia.acegiext.dao.FieldMetaDataDao;

public interface AbstractFieldMetaDataDaoFactory {
    public FieldMetaDataDao getFieldMetaDataDao();
}
