/*
 * Exposes create, read, update, delete and paged lookups by table name for ACL model queries,
 * passing each call straight to a DAO taken once from AclModelQueryDaoFactory when the instance is
 * built. The constructor registers the instance with ServiceUtil, the registry other services
 * query through getService.
 */
package com.fenvevia.acegiext.service.impl;

import com.fenvevia.acegiext.dao.AclModelQueryDao;
import com.fenvevia.acegiext.dao.factory.AclModelQueryDaoFactory;
import com.fenvevia.acegiext.domain.acl.AclModelQuery;
import com.fenvevia.acegiext.service.AclModelQueryService;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.util.List;

public class AclModelQueryServiceImpl implements AclModelQueryService {

	/**
	 * Fetched at construction and has no setter, so every call on this instance uses this same
	 * DAO.
	 */
	private AclModelQueryDao aclModelQueryDao = AclModelQueryDaoFactory
			.getAclModelQueryDao();

	public AclModelQueryServiceImpl() {
		ServiceUtil.register(this);
	}

	public void add(AclModelQuery aclModelQuery) {
		this.aclModelQueryDao.add(aclModelQuery);
	}

	public AclModelQuery getAclModelQueryById(long aclModelQueryId) {
		return this.aclModelQueryDao.getAclModelQueryById(aclModelQueryId);
	}

	public int countAclModelQueryByTableName(String tableName) {
		return this.aclModelQueryDao.countAclModelQueryByTableName(tableName);
	}

	/**
	 * start and end bound the page as the DAO reads them; pair with countAclModelQueryByTableName
	 * to get the total.
	 */
	public List<AclModelQuery> findAclModelQueryByTableName(String tableName,
			int start, int end) {
		return this.aclModelQueryDao.findAclModelQueryByTableName(tableName, start,
				end);
	}

	public void remove(AclModelQuery aclModelQuery) {
		this.aclModelQueryDao.remove(aclModelQuery);
	}

	public void remove(long aclModelQueryId) {
		this.aclModelQueryDao.remove(aclModelQueryId);
	}

	public void update(AclModelQuery aclModelQuery) {
		this.aclModelQueryDao.update(aclModelQuery);
	}

}
