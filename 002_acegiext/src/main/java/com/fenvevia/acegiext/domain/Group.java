/*
 * Base for user and role groups, holding an id, name, description and company id. It turns them
 * into a parameter map for persistence.
 */
package com.fenvevia.acegiext.domain;

import com.fenvevia.acegiext.util.PropsUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 组的基类（用户组、角色组）。
 */
public class Group implements MapAdaptable, Serializable {

	protected Integer id;

	protected String name;

	protected String description;

	private String companyId;

	public Group() {
	}

	public Group(Integer id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	public Integer getId() {
		return id;
	}

	/**
	 * Called through reflection when the DAO assigns the generated id.
	 */
	protected void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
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

	/**
	 * Parameter map for persistence; tablePrefix is read from "table.prefix" on each call.
	 */
	public Map toMap() {
		Map map = new HashMap();
		map.put("tablePrefix", PropsUtil.get("table.prefix"));
		map.put("id", id);
		// Name and description are read through their getters, so a subclass that overrides them
		// changes the map. The id and company id are read straight from the fields.
		map.put("name", getName());
		map.put("description", getDescription());
		map.put("companyId", companyId);
		return map;
	}
}
