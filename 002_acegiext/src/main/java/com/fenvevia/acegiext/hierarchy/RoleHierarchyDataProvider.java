/*
 * Supplies the role hierarchy as text for a role hierarchy to load.
 */
package com.fenvevia.acegiext.hierarchy;

public interface RoleHierarchyDataProvider {

	/**
	 * 根据hierarchyObjects数据组装成hierarchy数据
	 *
	 * @return
	 */
	public String getData();

}
