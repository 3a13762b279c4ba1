/*
 * Manages resources by forwarding every call to a ResourceDao from ResourceDaoFactory, which the
 * setter can replace per instance. Ids given as Serializable, both for single lookups and for
 * parent resources, are converted to Integer through ConvertUtil first. Resources are looked up by
 * id, by name within a company, by type, by company, by parent and by type plus partial name, and
 * each paged list pairs with a count method. The constructor registers the instance with
 * ServiceUtil.
 */
package com.fenvevia.acegiext.service.impl;

import com.fenvevia.acegiext.dao.ResourceDao;
import com.fenvevia.acegiext.dao.factory.ResourceDaoFactory;
import com.fenvevia.acegiext.domain.Resource;
import com.fenvevia.acegiext.domain.ResourceType;
import com.fenvevia.acegiext.service.ResourceService;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.ConvertUtil;

import java.io.Serializable;
import java.util.List;

public class ResourceServiceImpl implements ResourceService {

	private ResourceDao resourceDao = ResourceDaoFactory.getResourceDao();

	public ResourceServiceImpl() {
		ServiceUtil.register(this);
	}

	public void add(Resource resource) {
		this.resourceDao.add(resource);
	}

	public ResourceDao getResourceDao() {
		return this.resourceDao;
	}

	public void setResourceDao(ResourceDao resourceDao) {
		this.resourceDao = resourceDao;
	}

	/**
	 * Checks by the Resource object itself, not by an id as PermissionServiceImpl does.
	 */
	public boolean contains(Resource resource) {
		return this.resourceDao.contains(resource);
	}

	/**
	 * Has no null check here, unlike PermissionServiceImpl.getPermissionById; what a missing id
	 * yields is left to the DAO.
	 */
	public Resource getResourceById(Serializable id) {
		return this.resourceDao.getResourceById(ConvertUtil
				.convertToInteger(id));
	}

	public Resource getResourceByName(String resourceName, String companyId) {
		return this.resourceDao.getResourceByName(resourceName, companyId);
	}

	public void remove(Resource resource) {
		this.resourceDao.remove(resource);
	}

	public void update(Resource resource) {
		this.resourceDao.update(resource);
	}

	public int countChildResources(Serializable parentResourceId) {
		return this.resourceDao.countChildResources(ConvertUtil
				.convertToInteger(parentResourceId));
	}

	public List getChildResources(Serializable parentResourceId, int start,
			int end) {
		return this.resourceDao.getChildResources(ConvertUtil
				.convertToInteger(parentResourceId), start, end);
	}

	/**
	 * save, add and update each go to their own DAO method, and no validation happens in this
	 * layer.
	 */
	public void save(Resource resource) {
		this.resourceDao.save(resource);
	}

	public int countResourceByType(ResourceType type, String companyId) {
		return this.resourceDao.countResourceByType(type, companyId);
	}

	public List getResourceByType(ResourceType type, String companyId,
			int start, int end) {
		return this.resourceDao.getResourceByType(type, companyId, start, end);
	}

	public int countAllResources() {
		return this.resourceDao.countAllResources();
	}

	public List getAllResources(int start, int end) {
		return this.resourceDao.getAllResources(start, end);
	}

	public int countResourcesByCompanyId(String companyId) {
		return this.resourceDao.countResourcesByCompanyId(companyId);
	}

	public List getResourcesByCompanyId(String companyId, int start, int end) {
		return this.resourceDao.getResourcesByCompanyId(companyId, start, end);
	}

	/**
	 * type is a string here, while countResourceByType takes a ResourceType.
	 */
	public int countResourcesByTypeAndPartName(String type, String partName,
			String companyId) {
		return this.resourceDao.countResourcesByTypeAndPartName(type, partName,
				companyId);
	}

	public List getResourcesByTypeAndPartName(String type, String partName,
			String companyId, int start, int end) {
		return this.resourceDao.getResourcesByTypeAndPartName(type, partName,
				companyId, start, end);
	}
}
