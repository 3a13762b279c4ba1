/*
 * Loads one company's permission-to-role rows and turns each row into a pair of a permission
 * object and a role name. The constructor fills SQL_TEMPLATE with the "table.prefix" property and
 * the permission class name. It then sets the data source, the SQL and one VARCHAR parameter for
 * the company id, and only then compiles, because Spring rejects parameter declarations after
 * compile. mapRow builds each permission reflectively from the class given at construction.
 */
package com.fenvevia.acegiext.definition.jdbc;

import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.util.PropsUtil;
import com.fenvevia.acegiext.util.StringUtil;

import java.lang.reflect.Constructor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.DataSource;

import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.MappingSqlQuery;

/**
 * 读取权限和角色的映射关系
 * 
 * 
 */
public class AuthorityMappingSqlQuery extends MappingSqlQuery {

	// 读取出来的是Permission和角色名的数组,即：Object[]{Permission,roleName}
	public static final String SQL_TEMPLATE = "select a.objectname as name, a.actions, a.companyId, c.name as roleName "
			+ "from  $tablePrefix$permission a, $tablePrefix$role_permission b, $tablePrefix$role c "
			+ "where a.id = b.permissionId and b.roleId= c.id and a.type = '$className$' and a.companyId = ?";

	/**
	 * Placeholders in SQL_TEMPLATE, matched by position to the values passed to StringUtil.replace
	 * in the constructor.
	 */
	private static final String[] replacedWords = new String[] {"$tablePrefix$", "$className$"};
	
	private Class permissionClazz;
	
	protected String authorityQuery;
	
	public AuthorityMappingSqlQuery(DataSource ds, Class permissionClazz) {
		this.permissionClazz = permissionClazz;
		// The type filter is fixed here. A later setPermissionClazz changes only the class that
		// mapRow builds, not the rows selected, and setAuthorityQuery changes only the stored
		// string.
		this.authorityQuery = StringUtil.replace(SQL_TEMPLATE, replacedWords, new String[] {PropsUtil.get("table.prefix"), permissionClazz.getName()});
		this.setDataSource(ds);
		this.setSql(authorityQuery);
		this.declareParameter(new SqlParameter(Types.VARCHAR));
		this.compile();
	}

	public Class getPermissionClazz() {
		return permissionClazz;
	}

	public void setPermissionClazz(Class permissionClazz) {
		this.permissionClazz = permissionClazz;
	}

	/**
	 * @return 返回 authorityQuery
	 */
	public String getAuthorityQuery() {
		return authorityQuery;
	}
	
	/**
	 * @param authorityQuery 设置authorityQuery。
	 */
	public void setAuthorityQuery(String authorityQuery) {
		this.authorityQuery = authorityQuery;
	}
	
	protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		Permission permission = null;
		try {
			// The class needs a public (String, String) constructor taking name and actions, read
			// by position from columns 1 and 2. Any reflection or cast failure is rethrown as a
			// RuntimeException.
			Constructor constructor = permissionClazz.getConstructor(new Class[] {String.class, String.class});
			permission = (Permission)constructor.newInstance(new Object[] {rs.getString(1), rs.getString(2)});
			permission.setCompanyId(rs.getString(3));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		String roleName = rs.getString("roleName");
		return new Object[] {permission, roleName};
	}
}
