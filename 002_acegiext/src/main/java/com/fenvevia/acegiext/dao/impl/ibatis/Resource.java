/*
 * Row object for the resource table. The constructor flattens a domain Resource, storing the type
 * by its type name and the parent by its id. A null type or parent leaves that column null.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.util.ConvertUtil;
import com.fenvevia.acegiext.util.PropsUtil;

/**
 * 资源表的一行，由ResourceDaoImpl写入和读取。
 */
public class Resource {

	private Integer id;

	private String name;

	private String type;

	private Integer parentId;

	private String description;

	private String companyId;

	private Resource() {
	}

	/**
	 * The type is stored by its name, the parent by its id.
	 */
	public Resource(com.fenvevia.acegiext.domain.Resource resource) {
		// Non-numeric id text throws NumberFormatException.
		this.id = ConvertUtil.convertToInteger(resource.getId());
		this.name = resource.getName();
		this.type = resource.getType() == null ? null : resource.getType().getTypeName();
		// Only the parent's id is kept. The parent's own parent and other fields are not stored in
		// this row.
		this.parentId = resource.getParent() == null ? null : ConvertUtil
				.convertToInteger(resource.getParent().getId());
		this.description = resource.getDescription();
		this.companyId = resource.getCompanyId();
	}

	public String getTablePrefix() {
		return PropsUtil.get("table.prefix");
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Integer getParentId() {
		return parentId;
	}

	public String getDescription() {
		return description;
	}

	public String getCompanyId() {
		return companyId;
	}
}
