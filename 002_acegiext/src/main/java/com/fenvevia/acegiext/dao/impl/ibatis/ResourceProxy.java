/*
 * Stands in for a parent resource by holding only its id, and fetches the real resource through
 * the resource service when a name, type, description or parent is first requested; later calls
 * delegate to that cached copy.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.domain.ResourceType;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.io.Serializable;

class ResourceProxy extends com.fenvevia.acegiext.domain.Resource {
	private com.fenvevia.acegiext.domain.Resource subject;
	
	public ResourceProxy(Serializable id) {
		super(id,null,null,null,null);
	}
	
	// loads the real resource on first access
	private com.fenvevia.acegiext.domain.Resource getSubject() {
		if(subject == null) {
			// Cached after the first lookup; while the service returns null, the lookup repeats on
			// each call.
			subject = ServiceUtil.getResourceService().getResourceById(getId());
		}
		return subject;
	}
	
	public String getDescription() {
		return getSubject().getDescription();
	}

	public ResourceType getType() {
		return getSubject().getType();
	}

	public com.fenvevia.acegiext.domain.Resource getParent() {
		return getSubject().getParent();
	}

	public String getName() {
		return getSubject().getName();
	}
}
