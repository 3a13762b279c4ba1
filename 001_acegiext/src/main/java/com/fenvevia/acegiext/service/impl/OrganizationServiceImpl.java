/*
 * Implements the organization service by forwarding each call to the OrganizationDao that
 * getOrganizationDao returns. On the way it adds only small steps: a null check in contains,
 * Integer conversion of some ids, replacement of a missing CustomService, and a full-name lookup
 * before add. The instance registers itself with ServiceUtil when built. Paging arguments and the
 * DAO's return values pass through untouched.
 */
package com.fenvevia.acegiext.service.impl;

import com.fenvevia.acegiext.DuplicatedOrganizationNameException;
import com.fenvevia.acegiext.dao.OrganizationDao;
import com.fenvevia.acegiext.dao.factory.AbstractOrganizationDaoFactory;
import com.fenvevia.acegiext.dao.factory.DefaultOrganizationDaoFactory;
import com.fenvevia.acegiext.domain.Organization;
import com.fenvevia.acegiext.service.CustomService;
import com.fenvevia.acegiext.service.NullCustomService;
import com.fenvevia.acegiext.service.OrganizationService;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.Constants;
import com.fenvevia.acegiext.util.ConvertUtil;

import java.io.Serializable;
import java.util.List;

import org.springframework.util.Assert;

public class OrganizationServiceImpl implements OrganizationService {

	/**
	 * Each instance starts with its own DefaultOrganizationDaoFactory, and all DAO access goes
	 * through it by way of getOrganizationDao.
	 */
	private AbstractOrganizationDaoFactory organizationDaoFactory = new DefaultOrganizationDaoFactory();

	/**
	 * Returns the caller's CustomService as is when it is not null, so the DAO never receives null
	 * here.
	 */
	private CustomService displaceIfRequired(CustomService customService) {
		if (customService == null) {
			return NullCustomService.instance;
		} else {
			return customService;
		}
	}

	/**
	 * Asks the factory on every call rather than keeping a DAO in a field. Because it is
	 * protected, a subclass can supply another DAO for every method at once.
	 */
	protected OrganizationDao getOrganizationDao() {
		return organizationDaoFactory.getOrganizationDao();
	}

	/**
	 * Field initializers run before this body, so the factory is already in place when the
	 * instance is handed to ServiceUtil.
	 */
	public OrganizationServiceImpl() {
		ServiceUtil.register(this);
	}

	/**
	 * A null organization makes Spring's Assert throw IllegalArgumentException before any DAO
	 * call. A non-null organization with a null id sends null to the DAO.
	 */
	public boolean contains(Organization organization) {
		Assert.notNull(organization, "organization can not be null.");
		return getOrganizationDao().contains(organization.getId());
	}

	public boolean contains(Serializable organizationId) {
		return getOrganizationDao().contains(organizationId);
	}

	/**
	 * The DAO receives whatever Integer ConvertUtil makes of the id.
	 */
	public Organization getOrganizationById(Serializable id) {
		return getOrganizationDao().getOrganizationById(ConvertUtil.convertToInteger(id));
	}

	public Organization getOrganizationByName(String organizationName,
			String companyId) {
		return getOrganizationDao().getOrganizationByName(organizationName,
				companyId);
	}

	public Organization getOrganizationByFullName(String fullName,
			String companyId) {
		return getOrganizationDao().getOrganizationByFullName(fullName,
				companyId);
	}

	public int countOrganizationByPartName(String partName, String companyId) {
		return getOrganizationDao().countOrganizationByPartName(partName,
				companyId);
	}

	public List getOrganizationByPartName(String partName, String companyId,
			int startIndex, int size) {
		return getOrganizationDao().getOrganizationByPartName(partName,
				companyId, startIndex, size);
	}

	public void remove(Organization organization, CustomService customService) {
		getOrganizationDao().remove(organization,
				displaceIfRequired(customService));
	}

	public void save(Organization organization, CustomService customService) {
		getOrganizationDao().save(organization,
				displaceIfRequired(customService));
	}

	/**
	 * A null organization fails at getFullName before any lookup or write. The lookup and the
	 * insert are two separate DAO calls, made in that order.
	 */
	public void add(Organization organization, CustomService customService) {
		// the full name must be unique across all companies
		Organization existOrganization = getOrganizationByFullName(organization
				.getFullName(), Constants.ALL_COMPANY);
		// Any stored match rejects the add. The exception carries the stored organization's full
		// name, so adding a second organization with full name X raises it with X.
		if (existOrganization != null) {
			throw new DuplicatedOrganizationNameException(existOrganization
					.getFullName());
		}

		// Reached only when the lookup found no organization with this full name.
		getOrganizationDao().add(organization,
				displaceIfRequired(customService));
	}

	public void update(Organization organization, CustomService customService) {
		getOrganizationDao().update(organization,
				displaceIfRequired(customService));
	}

	public int countAllOrganization() {
		return getOrganizationDao().countAllOrganization();
	}

	/**
	 * startIndex and size reach the DAO exactly as given; nothing here checks their range.
	 */
	public List getAllOrganization(int startIndex, int size) {
		return getOrganizationDao().getAllOrganization(startIndex, size);
	}

	public int countOrganizationsByCompanyId(String companyId) {
		return getOrganizationDao().countOrganizationsByCompanyId(companyId);
	}

	public List getOrganizationsByCompanyId(String companyId, int startIndex,
			int size) {
		return getOrganizationDao().getOrganizationsByCompanyId(companyId,
				startIndex, size);
	}

	/**
	 * countOrganizationByUser, getOrganizationByUser and getOrganizationProxyByUser all convert
	 * userId the same way. A count and the pages fetched with the same id therefore refer to the
	 * same user.
	 */
	public int countOrganizationByUser(Serializable userId) {
		return getOrganizationDao().countOrganizationByUser(
				ConvertUtil.convertToInteger(userId));
	}

	public List getOrganizationByUser(Serializable userId, int startIndex,
			int size) {
		return getOrganizationDao().getOrganizationByUser(
				ConvertUtil.convertToInteger(userId), startIndex, size);
	}

	public List getOrganizationProxyByUser(Serializable userId,
			int startIndex, int size) {
		return getOrganizationDao().getOrganizationProxyByUser(
				ConvertUtil.convertToInteger(userId), startIndex, size);
	}

	public int countOrganizationByRole(Serializable roleId) {
		return getOrganizationDao().countOrganizationByRole(roleId);
	}

	public List getOrganizationByRole(Serializable roleId, int startIndex,
			int size) {
		return getOrganizationDao().getOrganizationByRole(roleId, startIndex,
				size);
	}

	public List getOrganizationProxyByRole(Serializable roleId,
			int startIndex, int size) {
		return getOrganizationDao().getOrganizationProxyByRole(roleId,
				startIndex, size);
	}

	public int countOrganizations(Organization organization) {
		return getOrganizationDao().countOrganizations(organization);
	}

	public List<Organization> getOrganizations(Organization organization,
			int startIndex, int size) {
		return getOrganizationDao().getOrganizations(organization, startIndex,
				size);
	}

	public Organization getParent(Serializable organizationId) {
		return getOrganizationDao().getParent(organizationId);
	}

	public List<Organization> getChildren(Serializable organizationId) {
		return getOrganizationDao().getChildren(organizationId);
	}

	public boolean hasUserOrganization(Serializable userId,
			Serializable organizationId) {
		return getOrganizationDao().hasUserOrganization(userId, organizationId);
	}

	public List<Boolean> hasUsersOrganization(Serializable[] userIds,
			Serializable organizationId) {
		return getOrganizationDao().hasUsersOrganization(userIds,
				organizationId);
	}

	public void addRoleOrganization(Serializable roleId,
			Serializable organizationId) {
		getOrganizationDao().addRoleOrganization(roleId, organizationId);
	}

	public void removeRoleOrganization(Serializable roleId,
			Serializable organizationId) {
		getOrganizationDao().removeRoleOrganization(roleId, organizationId);
	}

}
