package com.fenvevia.acegiext.dao;

import com.fenvevia.acegiext.domain.acl.AclModelQuery;

import java.util.List;

/**
 * Data access for AclModelQuery records. The count method uses the same tableName filter as the
 * paged find method, so a caller can size the pages before fetching.
 */
public interface AclModelQueryDao {

	/**
	 * get AclModelQuery object by id
	 * @param id
	 * 			id of AclModelQuery
	 * @return AclModelQuery instance or null
	 */
	AclModelQuery getAclModelQueryById(long id);
	
	/**
	 * find AclModelQuery count by tableName
	 * @param tableName like tableName
	 * @return int count
	 */
	int countAclModelQueryByTableName(String tableName);
	
	/**
	 * find AclModelQuery by tableName
	 * @param tableName
	 * @param start start record
	 * @param count record count
	 * @return list
	 */
	List<AclModelQuery> findAclModelQueryByTableName(String tableName, int start, int count);
	
	/**
	 * Add new AclModelQuery to database
	 * @param aclModelQuery
	 */
	void add(AclModelQuery aclModelQuery);
	
	/**
	 * Update AclModelQuery to database
	 * @param aclModelQuery
	 */
	void update(AclModelQuery aclModelQuery);
	
	/**
	 * Remove AclModelQuery from database
	 * @param aclModelQuery
	 */
	void remove(AclModelQuery aclModelQuery);
	
	
	/**
	 * Remove AclModelQuery from database by id
	 * @param id
	 */
	void remove(long id);
}
