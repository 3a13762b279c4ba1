/*
 * A unit of work that executeInTransaction runs, which may throw SQLException.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import java.sql.SQLException;

public interface ClientCallback {
    Object doInSqlMapClient() throws SQLException;
}
