/*
 * Reads ACL SID data through iBATIS mapped statements, pairing each count query with a paged list
 * query for the same role name or user name. The count methods pass the bare name as the
 * parameter, while the list methods wrap it together with start and end through page. Nothing here
 * opens a transaction, and each SQLException reaches the caller unwrapped.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.dao.AclSidDao;
import com.fenvevia.acegiext.dao.SqlMapClientFactory;
import com.fenvevia.acegiext.domain.po.AclSid;
import com.fenvevia.acegiext.util.QueryMap;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class AclSidDaoImpl implements AclSidDao {
    private SqlMapClient sqlMapClient;

    private SqlMapClient getSqlMapClient() {
        return SqlMapClientFactory.getInstance().getSqlMapClient();
    }

    public void setSqlMapClient(SqlMapClient sqlMapClient) {        
        this.sqlMapClient = sqlMapClient;
    }

    /**
     * The paged lookups take the name as value, with start and end (the count, -1 for all rows).
     */
    private Map page(String value, int start, int end) {
        // A new QueryMap is built for each call, so separate lookups share no parameter state.
        Map map = new QueryMap();
        map.put("value", value);
        map.put("start", start);
        map.put("end", end);
        return map;
    }

    public AclSid getAclSidById(int id) throws SQLException {
        // The int id is boxed as the statement parameter, and the result is cast to AclSid.
        return (AclSid)getSqlMapClient().queryForObject("getById", id);
    }

    public int countMappedAclSidsByRoleName(String roleName) throws SQLException {
        // If the statement returns null, intValue throws NullPointerException; the same holds for
        // the other count methods.
        Integer count = (Integer) getSqlMapClient().queryForObject("countMappedAclSidsByRoleName", roleName);
        return count.intValue();
    }

    public List<AclSid> getMappedAclSidsByRoleName(String roleName, int start, int end) throws SQLException {
        // Example: roleName admin with start 0 and end 10 sends the map value=admin, start=0,
        // end=10.
        return getSqlMapClient().queryForList("getMappedAclSidsByRoleName", page(roleName, start, end));
    }

    public int countMappedAclSidsByUserName(String userName) throws SQLException {
        Integer count = (Integer) getSqlMapClient().queryForObject("countMappedAclSidsByUserName", userName);
        return count.intValue();
    }

    public List<AclSid> getMappedAclSidsByUserName(String userName, int start, int end) throws SQLException {
        return getSqlMapClient().queryForList("getMappedAclSidsByUserName", page(userName, start, end));
    }

    public int countAllMappedWhereClausesByUserName(String userName) throws SQLException {
        // The mapped statement name says Whereclauses, which differs from this method's name, so
        // search for that spelling when tracing the SQL.
        Integer count = (Integer) getSqlMapClient().queryForObject("countAllWhereclausesByUserName", userName);
        return count.intValue();
    }

    /**
     * Returns a raw List, because its element type comes from the mapped statement.
     */
    public List getAllMappedWhereClausesByUserName(String userName, int start, int end) throws SQLException {
        return getSqlMapClient().queryForList("getAllWhereclausesByUserName", page(userName, start, end));
    }
}
