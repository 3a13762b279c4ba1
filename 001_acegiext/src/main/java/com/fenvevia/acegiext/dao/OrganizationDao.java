/*
 * Declares the storage operations for organizations: writes that take a CustomService handler,
 * single lookups by id or by name within a company, paged queries each paired with a count, parent
 * and child navigation, and checks on user and role links. Paged methods take start and end, and
 * the matching count method gives the total to page over.
 */
package com.fenvevia.acegiext.dao;

import com.fenvevia.acegiext.domain.Organization;
import com.fenvevia.acegiext.service.CustomService;

import java.io.Serializable;
import java.util.List;

public interface OrganizationDao {
	/**
	 * In OrganizationDaoImpl the handler receives the same SqlMapClient inside the write's
	 * transaction, so its work commits or fails with the write.
	 */
	public void add(Organization organization, CustomService handler);

	public void remove(Organization organization, CustomService handler);

	public boolean contains(Serializable id);

	public void update(Organization organization, CustomService handler);

	/**
	 * In OrganizationDaoImpl a null id sends the organization to add, which assigns one, and any
	 * other id goes to update.
	 */
	public void save(Organization organization, CustomService handler);

	public Organization getOrganizationById(Serializable id);

	public Organization getOrganizationByName(String name, String companyId);

	public Organization getOrganizationByFullName(String fullName, String companyId);

	public int countOrganizationByPartName(String partName, String companyId);

	public List getOrganizationByPartName(String partName, String companyId, int start, int end);

	public int countAllOrganization();

	public List getAllOrganization(int start, int end);

	public int countOrganizationsByCompanyId(String companyId);

	public List getOrganizationsByCompanyId(String companyId, int start, int end);

	public int countOrganizationByUser(Serializable userId);

	public List getOrganizationByUser(Serializable userId, int start, int end);

	/**
	 * In OrganizationDaoImpl the list holds proxies carrying only ids, which load their other
	 * fields when first read.
	 */
	public List getOrganizationProxyByUser(Serializable userId, int start, int end);

	public int countOrganizationByRole(Serializable roleId);

	public List getOrganizationByRole(Serializable roleId, int start, int end);

	public List getOrganizationProxyByRole(Serializable roleId, int start, int end);

	/**
	 * The passed organization acts as a filter, and getOrganizations returns one page of the same
	 * matches.
	 */
	public int countOrganizations(Organization organization);

	public List<Organization> getOrganizations(Organization organization, int start, int end);

	public Organization getParent(Serializable organizationId);

	public List<Organization> getChildren(Serializable organizationId);

	public boolean hasUserOrganization(Serializable userId, Serializable organizationId);

	/**
	 * 判断多个用户的某一特定组织是否存在
	 *
	 */
	public List<Boolean> hasUsersOrganization(Serializable[] userIds, Serializable organizationId);

	/**
	 * 添加Role与组织关联
	 * 
	 * @param roleId
	 * @param organizationId
	 */
	public void addRoleOrganization(Serializable roleId, Serializable organizationId);

	/**
	 * 删除Role与组织关联
	 * 
	 * @param roleId
	 * @param organizationId
	 */
	public void removeRoleOrganization(Serializable roleId, Serializable organizationId);
}
