/*
 * A resource with a Serializable id, a name, a type, an optional parent resource and a
 * description. The company id is set separately from the constructor.
 */
package com.fenvevia.acegiext.domain;

import java.io.Serializable;

/**
 * 资源，按类型（url、method、webres、file）归类，可有上级资源。
 */
public class Resource implements Serializable {

	/**
	 * Kept as Serializable here. The persistence row converts it to an Integer.
	 */
	private Serializable id;

	private String name;

	private ResourceType type;

	/**
	 * Null for a top-level resource. The persistence row then stores a null parent id.
	 */
	private Resource parent;

	private String description;

	private String companyId;

	public Resource(Serializable id, String name, ResourceType type,
			Resource parent, String description) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.parent = parent;
		this.description = description;
	}

	public Serializable getId() {
		return id;
	}

	public void setId(Serializable id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public ResourceType getType() {
		return type;
	}

	public Resource getParent() {
		return parent;
	}

	public String getDescription() {
		return description;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
}
