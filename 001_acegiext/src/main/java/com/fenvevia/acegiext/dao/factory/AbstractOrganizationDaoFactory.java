/*
 * Supplies an OrganizationDao without callers naming an implementation.
 */
package com.fenvevia.acegiext.dao.factory;

import com.fenvevia.acegiext.dao.OrganizationDao;

public interface AbstractOrganizationDaoFactory {
	public OrganizationDao getOrganizationDao();
}
