package com.fenvevia.acegiext.dao;

import com.fenvevia.acegiext.domain.po.AclSid;

import java.sql.SQLException;
import java.util.List;

/**
 * Read-only lookups of AclSid rows. Every method declares SQLException, so callers must handle
 * database failures. Each count method pairs with the paged get for the same name, where start is
 * the first record and count is the page size.
 */
public interface AclSidDao {
	
	/**
	 * get AclSid by id
	 * @param id
	 * 			id of AclSid
	 * @return AclSid
	 * @throws SQLException
	 */
	AclSid getAclSidById(int id) throws SQLException;

	/**
	 * count mapped AclSids By RoleName
	 * 
	 * @param roleName
	 * 
	 * @return counts
	 * @throws SQLException
	 */
	int countMappedAclSidsByRoleName(String roleName) throws SQLException;

	/**
	 * get mapped AclSids By RoleName
	 * 
	 * @param roleName
	 * 			name of role
	 * @param start
	 * 			start of data
	 * @param count
	 * @return list
	 * @throws SQLException
	 */
	List<AclSid> getMappedAclSidsByRoleName(String roleName, int start, int count) throws SQLException;

	/**
	 * Count mapped AclSids By UserName
	 * @param userName
	 * 
	 * @return count
	 * @throws SQLException
	 */
	int countMappedAclSidsByUserName(String userName) throws SQLException;

	/**
	 * load mapped AclSids By UserName
	 * @param userName
	 * @param start
	 * @param count
	 * @return List<AclSid>
	 * @throws SQLException
	 */
	List<AclSid> getMappedAclSidsByUserName(String userName, int start, int count) throws SQLException;

	/**
	 * count mapped AclWhereClauses By UserName
	 * @param userName
	 * @return count
	 * @throws SQLException
	 */
	int countAllMappedWhereClausesByUserName(String userName) throws SQLException;

	/**
	 * get mapped AclWhereClauses By UserName
	 * @param userName
	 * @param start
	 * @param count
	 * 
	 * @return List
	 * @throws SQLException
	 */
	List getAllMappedWhereClausesByUserName(String userName, int start, int count) throws SQLException;
}
