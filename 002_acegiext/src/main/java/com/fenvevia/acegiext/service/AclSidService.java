package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.domain.po.AclSid;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * ACL SID业务处理层
 */
@com.fenvevia.acegiext.annotation.Service(name = "")
public interface AclSidService {

    /**
     * 获取指定Id的SID
     *
     * @param sidId
     * @return
     * @throws SQLException
     */
    public AclSid getAclSidById(int sidId) throws SQLException;

    /**
     * 获取指定角色名的SID记录数
     *
     * @param roleName
     * @return
     * @throws SQLException
     */
    public int countAclSidsByRoleName(String roleName) throws SQLException;

    /**
     * 根据角色名获取SID
     *
     * @param roleName
     * @param firstResult
     * @param maxResults
     * @return
     * @throws SQLException
     */
    public List<AclSid> getAclSidsByRoleName(String roleName, int firstResult,
            int maxResults) throws SQLException;

    /**
     * 获取指定用户的SID记录数
     *
     * @param userName
     * @return
     * @throws SQLException
     */
    public int countAclSidsByUserName(String userName) throws SQLException;

    /**
     * 根据用户名获取SID
     *
     * @param userName
     * @param firstResult
     * @param maxResults
     * @return
     * @throws SQLException
     */
    public List<AclSid> getAclSidsByUserName(String userName, int firstResult,
            int maxResults) throws SQLException;

    /**
     * 返回用户acl_model_query配置其的行与字段运算符常量
     *
     * @param userName
     *            用户名
     * @param firstResult
     * @param maxResults
     * @return Map: key: table_name, value: { key: field_op, value: value }
     * @throws SQLException
     */
    public Map<String, Map<String, String>> getAllWhereClauseMapByUserName(
            String userName, int firstResult, int maxResults)
            throws SQLException;

}
