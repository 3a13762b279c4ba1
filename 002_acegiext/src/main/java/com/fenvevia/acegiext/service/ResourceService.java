/*
 * Resource management contract: add, update, save, removal and existence check, lookup by id or by
 * name within a company. Paged queries by type, parent, company, partial name or everything each
 * have a count method for the same filter.
 */
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.domain.Resource;
import com.fenvevia.acegiext.domain.ResourceType;

import java.io.Serializable;
import java.util.List;

/**
 * 资源管理
 */
public interface ResourceService {

	public void add(Resource resource);

	public void remove(Resource resource);

	public boolean contains(Resource resource);

	public void update(Resource resource);

	public void save(Resource resource);

	public Resource getResourceById(Serializable resourceId);

	public Resource getResourceByName(String name, String companyId);

	public int countResourceByType(ResourceType resourceType, String companyId);

	public List getResourceByType(ResourceType resourceType, String companyId,
			int firstResult, int maxResults);

	public int countChildResources(Serializable parentId);

	public List getChildResources(Serializable parentId,
			int firstResult, int maxResults);

	/**
	 * countAllResources and getAllResources take no company filter, unlike the company-scoped
	 * pairs.
	 */
	public int countAllResources();

	public List getAllResources(int firstResult, int maxResults);

	public int countResourcesByCompanyId(String companyId);

	public List getResourcesByCompanyId(String companyId,
			int firstResult, int maxResults);

	public int countResourcesByTypeAndPartName(String type, String partName,
			String companyId);

	public List getResourcesByTypeAndPartName(String type, String partName,
			String companyId, int firstResult, int maxResults);

}
