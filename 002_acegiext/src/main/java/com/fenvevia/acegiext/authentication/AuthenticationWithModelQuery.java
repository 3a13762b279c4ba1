package com.fenvevia.acegiext.authentication;

import java.util.Map;

public interface AuthenticationWithModelQuery extends AuthenticationWrapper {

    /** @return tableName-String -> whereClause-String */
    Map getWhereClauses();

    /** @param table 表名*/
    String getWhereClause(String table);

    /**
     * Marks the where clauses stale so implementations reload them on the next access.
     */
    void refresh();
}
