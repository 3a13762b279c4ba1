/*
 * Stands in for an Organization known only by its id. The overridden getters fetch the real
 * organization through OrganizationService the first time any of them is called, cache it and
 * delegate to it. Getters not overridden here, such as getId, answer from the proxy itself.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.domain.Organization;
import com.fenvevia.acegiext.service.OrganizationService;
import com.fenvevia.acegiext.service.impl.OrganizationServiceImpl;
import com.fenvevia.acegiext.service.util.ServiceUtil;

public class OrganizationProxy extends Organization {
	private Organization subject;

	public OrganizationProxy(Integer id) {
		super.setId(id);
	}

	/**
	 * Loads at most once while the lookup returns non-null; a null result is not cached, so later
	 * calls query again.
	 */
	private Organization getSubject() {
		if (this.subject == null) {
			OrganizationService service = (OrganizationService) ServiceUtil.getService(OrganizationServiceImpl.class);
			this.subject = service.getOrganizationById(this.getId());
		}
		return this.subject;
	}

	@Override
	public String getName() {
		return this.getSubject().getName();
	}

	@Override
	public String getFullName() {
		return this.getSubject().getFullName();
	}

	@Override
	public String getDescription() {
		return this.getSubject().getDescription();
	}

	@Override
	public String getLocation() {
		return this.getSubject().getLocation();
	}

	@Override
	public Integer getOrderNo() {
		return this.getSubject().getOrderNo();
	}

	@Override
	public Integer getParentId() {
		return this.getSubject().getParentId();
	}
}
