/*
 * Reads, for one company, every permission of a configured class together with the roles granted
 * to it, and builds a map from each permission to an EntryHolder. initDao creates the
 * AuthorityMappingSqlQuery from the class named by permissionClassName and the DAO's data source.
 * generateEntryHolderList then runs that query, merges rows of equal permissions with combineRole,
 * and parses each comma-joined role list into a ConfigAttributeDefinition. The query field stays
 * null until initDao has run, so getAuthorityQuery and generateEntryHolderList fail before then.
 */
package com.fenvevia.acegiext.definition.jdbc;

import com.fenvevia.acegiext.definition.DefinitionSourceImpl;
import com.fenvevia.acegiext.definition.EntryHolder;
import com.fenvevia.acegiext.domain.Permission;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.object.MappingSqlQuery;
import org.springframework.security.ConfigAttributeDefinition;
import org.springframework.security.ConfigAttributeEditor;

/**
 * 读取所有权限、角色配置
 * 
 *
 */
public class JdbcDefinitionSourceImpl extends JdbcDaoSupport implements DefinitionSourceImpl {

	protected AuthorityMappingSqlQuery authorityMappingSqlQuery;
	
	private String permissionClassName;
	
	public JdbcDefinitionSourceImpl() {
		super();
	}
	
	public JdbcDefinitionSourceImpl(String permissionClassName) {
		super();
		this.permissionClassName = permissionClassName;
	}

	/**
	 * JdbcDaoSupport calls this after the data source is set, so permissionClassName must already
	 * be set by then. Both constructors leave the query to this call.
	 */
	protected void initDao() {
		init();
	}

	private void init() {
		Class clazz = null;
		try {
			// If the class is missing, the error is only printed. clazz stays null and the
			// AuthorityMappingSqlQuery constructor then fails on it.
			clazz = Class.forName(permissionClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		authorityMappingSqlQuery = new AuthorityMappingSqlQuery(getDataSource(), clazz);
	}
	
	public String getPermissionClassName() {
		return permissionClassName;
	}

	public void setPermissionClassName(String permissionClassName) {
		this.permissionClassName = permissionClassName;
	}

	public String getAuthorityQuery() {
		return authorityMappingSqlQuery.getAuthorityQuery();
	}

	public MappingSqlQuery getAuthorityMappingSqlQuery() {
		return authorityMappingSqlQuery;
	}

	/**
	 * 获取权限列表
	 * 装载成EntryHolder对象
	 */
	public Map generateEntryHolderList(String[] companyId) {
		// Binds companyId[0] as the query's single parameter and reads no other element. An empty
		// array throws ArrayIndexOutOfBoundsException.
		Map permissionMap = combineRole(authorityMappingSqlQuery.execute(new String[] {companyId[0]}));
		ConfigAttributeEditor configAttrEditor = new ConfigAttributeEditor();
		Map entryHolders = new LinkedHashMap();
		for (Iterator iter = permissionMap.entrySet().iterator(); iter.hasNext();) {	
			Map.Entry entry = (Map.Entry) iter.next();
			EntryHolder entryHolder = new EntryHolder();
			entryHolder.setPermission((Permission)entry.getKey());
			// One editor serves every entry. setAsText splits the comma-separated role names, e.g.
			// "ROLE_A,ROLE_B", into a new ConfigAttributeDefinition, which getValue returns before
			// the next entry overwrites it.
			configAttrEditor.setAsText((String)entry.getValue());
			entryHolder.setCad((ConfigAttributeDefinition) configAttrEditor.getValue());
			entryHolders.put(entry.getKey(), entryHolder);
		}
		return entryHolders;
	}

	private String getCompanyIds(String[] companyId) {
		String companyIds = "";
		for (int i = 0; i < companyId.length; i++) {
			companyIds += "'" + companyId[i] + "',";
		}
		companyIds = companyIds.substring(0, companyIds.length() - 1);
		return companyIds;
	}

	/**
	 * 合并角色到Permission对象中
	 * @param permissionRoles
	 * @return Map permission对象到角色名(逗号分隔)的映射
	 */
	final protected Map combineRole(List permissionRoles) {
		// Rows whose permissions are equal by PermissionSupport.equals and hashCode share one key.
		// For example, (P1, ROLE_A), (P1, ROLE_B), (P2, ROLE_A) give {P1="ROLE_A,ROLE_B",
		// P2="ROLE_A"}, in first-seen order.
		Map resourceMap = new LinkedHashMap();
		for (Iterator iter = permissionRoles.iterator(); iter.hasNext();) {
			Object[] objArray = (Object[]) iter.next();
			Permission permission = (Permission) objArray[0];
			String roleName = (String) objArray[1];
			if (resourceMap.containsKey(permission)) {
				String value = (String)resourceMap.get(permission);
				resourceMap.put(permission, value + "," + roleName);
			} else {
				resourceMap.put(permission, roleName);
			}
		}
		return resourceMap;
	}
}
