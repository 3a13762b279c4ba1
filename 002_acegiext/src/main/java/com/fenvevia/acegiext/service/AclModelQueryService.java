/*
 * Storage operations for ACL model query records: lookup by id, counting and paged finding by
 * table name, and add, update and removal by object or id.
 */
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.domain.acl.AclModelQuery;

import java.util.List;

public interface AclModelQueryService {

	public AclModelQuery getAclModelQueryById(long aclModelQueryId);

	/**
	 * Pairs with findAclModelQueryByTableName to size paged results.
	 */
	public int countAclModelQueryByTableName(String name);

	public List<AclModelQuery> findAclModelQueryByTableName(String name,
			int firstResult, int maxResults);

	public void add(AclModelQuery aclModelQuery);

	public void update(AclModelQuery aclModelQuery);

	public void remove(AclModelQuery aclModelQuery);

	public void remove(long aclModelQueryId);

}
