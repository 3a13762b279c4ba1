package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.domain.Organization;

import java.io.Serializable;
import java.util.List;

/**
 * Storage and lookup of organizations, their parent and child links, user membership and role
 * links. Each method taking startIndex and size pages its result, and a matching count method
 * returns the total. add, remove, update and save take a CustomService; in OrganizationServiceImpl
 * a null one is replaced by NullCustomService.instance. There, add throws
 * DuplicatedOrganizationNameException when the full name is already used in any company, while
 * update and save make no such check. Ids are Serializable: OrganizationServiceImpl converts the
 * id for getOrganizationById, and the user id for the three ByUser methods, to Integer before
 * reaching the DAO. Role ids and the other organization and user ids pass through unchanged.
 * hasUsersOrganization returns one Boolean per entry of userIds, in the same order, so element i
 * answers userIds[i]. contains(Organization) looks only at the organization's id and rejects a
 * null organization.
 */
public interface OrganizationService {

	/**
	 * 
	 * <p><font face="楷体">说明：Add a organization to database.</font></p>
	 * @param organization
	 * @param customService
	 */
	public void add(Organization organization, CustomService customService);

	/**
	 * 
	 * <p><font face="楷体">说明：Remove the organization from database.</font></p>
	 * @param organization
	 * @param customService
	 */
	public void remove(Organization organization, CustomService customService);

	/**
	 * 
	 * <p><font face="楷体">说明：Verify the existence of the organization.</font></p>
	 * @param organization
	 * @return
	 */
	public boolean contains(Organization organization);

	/**
	 * 
	 * <p><font face="楷体">说明：Verify the existence of the organization by organizationId.</font></p>
	 * @param organizationId
	 * @return
	 */
	public boolean contains(Serializable organizationId);

	/**
	 * 
	 * <p><font face="楷体">说明：Update the organization which has the same identityId with the specified organization.</font></p>
	 * @param organization
	 * @param customService
	 */
	public void update(Organization organization, CustomService customService);

	/**
	 * 
	 * <p><font face="楷体">说明：Update the organization which has the same identityId
	 * with the specified organization if it is exists, or insert it to database.</font></p>
	 * @param organization
	 * @param customService
	 */
	public void save(Organization organization, CustomService customService);

	/**
	 * 
	 * <p><font face="楷体">说明：Get organization by organizationId.</font></p>
	 * @param id
	 * @return
	 */
	public Organization getOrganizationById(Serializable id);

	/**
	 * 
	 * <p><font face="楷体">说明：Get the organization via specified organization name 
	 * and organization company.</font></p>
	 * @param organizationName
	 * @param companyId
	 * @return
	 */
	public Organization getOrganizationByName(String organizationName, String companyId);

	/**
	 * 
	 * <p><font face="楷体">说明：Get the organization via specified organization full name.</font></p>
	 * @param fullName
	 * @param companyId
	 * @return
	 */
	public Organization getOrganizationByFullName(String fullName, String companyId);

	/**
	 * 
	 * <p><font face="楷体">说明：Get the number for the organizations which name matches
	 * the specified partName, for the specified company. </font></p>
	 * @param partName
	 * @param companyId
	 * @return
	 */
	public int countOrganizationByPartName(String partName, String companyId);

	/**
	 * 
	 * <p><font face="楷体">说明：Get the organizations which name matches
	 * the specified partName, for the specified company. </font></p>
	 * @param partName
	 * @param companyId
	 * @param startIndex
	 * @param size
	 * @return
	 */
	public List getOrganizationByPartName(String partName, String companyId,
			int startIndex, int size);

	
	/**
	 * 
	 * <p><font face="楷体">说明：Count the number of all the organizations.</font></p>
	 * @return
	 */
	public int countAllOrganization();
	 
	/**
	 * 
	 * <p><font face="楷体">说明：Get all organizations. Additional supports pagination.</font></p>
	 * @param startIndex
	 * @param size
	 * @return
	 */
	public List getAllOrganization(int startIndex, int size);
	 
	/**
	 * 
	 * <p><font face="楷体">说明：Count all the organizations which belongs to specified company. </font></p>
	 * @param companyId
	 * @return
	 */
	public int countOrganizationsByCompanyId(String companyId);
	 
	/**
	 * 
	 * <p><font face="楷体">说明：Get all the organizations which belongs to
	 * the specified company. Additional supports pagination.</font></p>
	 * @param companyId
	 * @param startIndex
	 * @param size
	 * @return
	 */
	public List getOrganizationsByCompanyId(String companyId,int startIndex, int size);

	/**
	 * 
	 * <p><font face="楷体">说明：Get the number for organizations which the specified user
	 *  directly-related.</font></p>
	 * @param userId
	 * @return
	 */
	public int countOrganizationByUser(Serializable userId);

	/**
	 * 
	 * <p><font face="楷体">说明：Get all organizations which the specified user
	 * 	directly-related. Additional supports pagination.</font></p>
	 * @param userId
	 * @param startIndex
	 * @param size
	 * @return
	 */
	public List getOrganizationByUser(Serializable userId,
			int startIndex, int size);

	/**
	 * 
	 * <p><font face="楷体">说明：Get the organization proxies which the specified user belongs to.
	 * 		Additional supports pagination.</font></p>
	 * @param userId
	 * @param startIndex
	 * @param size
	 * @return
	 */
	public List getOrganizationProxyByUser(Serializable userId,
			int startIndex, int size);
	/**
	 * 
	 * <p><font face="楷体">说明：Get the number for organizations which directly-related
	 * 		to the specified role.</font></p>
	 * @param roleId
	 * @return
	 */
	public int countOrganizationByRole(Serializable roleId);

	/**
	 * 
	 * <p><font face="楷体">说明：Get all organizations which the specified role
	 * 	directly-related. Additional supports pagination.</font></p>
	 * @param roleId
	 * @param startIndex
	 * @param size
	 * @return
	 */
	public List getOrganizationByRole(Serializable roleId,
			int startIndex, int size);

	/**
	 * 
	 * <p><font face="楷体">说明：Get the organization proxies which the specified role
	 * 	directly-related. Additional supports pagination.</font></p>
	 * @param roleId
	 * @param startIndex
	 * @param size
	 * @return
	 */
	public List getOrganizationProxyByRole(Serializable roleId,
			int startIndex, int size);

	/**
	 * 
	 * <p><font face="楷体">说明：Count number of the organizations which match the specified organization.</font></p>
	 * @param organization
	 * @return
	 */
	public int countOrganizations(Organization organization);

	/**
	 * 
	 * <p><font face="楷体">说明：Get all organizations which match the specified organization.
	 * 		 Additional supports pagination.</font></p>
	 * @param organization
	 * @param startIndex
	 * @param size
	 * @return
	 */
	public List<Organization> getOrganizations(Organization organization,
			int startIndex, int size);

	/**
	 * 
	 * <p><font face="楷体">说明：Get the parent organization of the specified organizationId. </font></p>
	 * @param organizationId
	 * @return
	 */
	public Organization getParent(Serializable organizationId);

	/**
	 * 
	 * <p><font face="楷体">说明：Get the children organizations of the specified organizationId. </font></p>
	 * @param organizationId
	 * @return
	 */
	public List<Organization> getChildren(Serializable organizationId);

	/**
	 * 
	 * <p><font face="楷体">说明：Verify whether the specified user belongs to the specified organization.</font></p>
	 * @param userId
	 * @param organizationId
	 * @return
	 */
	public boolean hasUserOrganization(Serializable userId,
			Serializable organizationId);

	/**
	 * 
	 * <p><font face="楷体">说明：Judge the specified users whether they belong to the specified organization or not.
	 * 		 Each user's boolean judged result will act as element which is in judgment boolean list. This implies every element in
	 * 		judgment boolean list corresponds to the element of param userIds. </font></p>
	 * @param userIds
	 * @param organizationId
	 * @return
	 */
	public List<Boolean> hasUsersOrganization(Serializable[] userIds,
			Serializable organizationId);

	/**
	 * 
	 * <p><font face="楷体">说明：Add the specified role to the specified organization.</font></p>
	 * @param roleId
	 * @param organizationId
	 */
	public void addRoleOrganization(Serializable roleId, Serializable organizationId);

	/**
	 * 
	 * <p><font face="楷体">说明：Remove the specified role from the specified organization.</font></p>
	 * @param roleId
	 * @param organizationId
	 */
	public void removeRoleOrganization(Serializable roleId, Serializable organizationId);

}
