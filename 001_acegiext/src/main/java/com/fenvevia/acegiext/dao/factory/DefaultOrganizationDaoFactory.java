/*
 * Creates one iBATIS OrganizationDaoImpl on the first call and keeps it in a static field, so
 * every instance of this factory returns that same DAO.
 */
package com.fenvevia.acegiext.dao.factory;

import com.fenvevia.acegiext.dao.OrganizationDao;
import com.fenvevia.acegiext.dao.impl.ibatis.OrganizationDaoImpl;

public class DefaultOrganizationDaoFactory implements AbstractOrganizationDaoFactory {
	private static OrganizationDao organizationDao;

	@Override
	public OrganizationDao getOrganizationDao() {
		if (organizationDao == null) {
			organizationDao = new OrganizationDaoImpl();
		}
		return organizationDao;
	}
}
