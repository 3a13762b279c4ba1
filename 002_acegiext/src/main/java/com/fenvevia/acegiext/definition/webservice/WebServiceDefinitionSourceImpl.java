/*
 * Satisfies DefinitionSourceImpl with no behavior: both the entry holder map and the permission
 * class name come back as null.
 */
package com.fenvevia.acegiext.definition.webservice;

import com.fenvevia.acegiext.definition.DefinitionSourceImpl;

import java.util.Map;

/**
 * 读取所有权限、角色配置
 *
 */
public class WebServiceDefinitionSourceImpl implements DefinitionSourceImpl {

	public Map generateEntryHolderList(String[] companyId) {
		return null;
	}

	public String getPermissionClassName() {
		return null;
	}

}
