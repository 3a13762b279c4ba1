/*
 * Builds row-level SQL conditions per table from the model permissions granted to the
 * authenticated user's roles. load resolves role ids from the authorities and fetches the
 * ModelPermission entries for them. It turns each name into a condition. Single-record names
 * become an equality test on the table's primary key, read through DatabaseMetaInfo, and multi
 * names load a stored AclModelQuery. put ORs every condition for the same table into
 * tableName2Where, which load returns.
 */
package com.fenvevia.acegiext.sql;

import com.fenvevia.acegiext.authentication.AuthenticationWrapper;
import com.fenvevia.acegiext.domain.ModelPermission;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.acl.AclModelQuery;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.Constants;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.security.GrantedAuthority;

public class DefaultModelQueryLoader implements ModelQueryLoader {
	public final static int SINGLE_LENGTH = "SINGLE_".length();
	public final static int MULTI_LENGTH = "MULTI_".length();
	
	/**
	 * Maps a table name to its WHERE fragment; each load replaces the map, so a map returned
	 * earlier is not changed later.
	 */
	private Map<String, String> tableName2Where = new HashMap<String, String>();
	
	private AuthenticationWrapper authentication;
	
	public DefaultModelQueryLoader(AuthenticationWrapper authentication){
		this.authentication = authentication;
	}
	
	/**
	 * Collects model permissions for the user's roles. The connection is released even when a
	 * permission fails to parse. Each call starts from an empty map, so a reload keeps no condition
	 * of an earlier call.
	 */
	public Map<String, String> load() {
		tableName2Where = new HashMap<String, String>();
		ConnectionProvider connectionProvider = null;
		try{
			connectionProvider = ConnectionProviderUtil.getInstance().getConnectionProvider(authentication.getCompanyId());
			List permissions = ServiceUtil.getPermissionService().getPermissionByRolesAndType
																	(getRoleIds(), ModelPermission.class.getName(), 0, -1);
			
			Iterator<Permission>iterator = permissions.iterator();
			String tableName,primKey,condition,queryId;
			while(iterator.hasNext()){
				Permission permission = iterator.next();
				tableName = null;
				condition = "";
				String name = permission.getName();
				// Names matching neither prefix add no condition.
				if(permission.getName().startsWith(Constants.MODEL_SINGLE)){	//处理SINGLE_${tableName}primKey
					// With name SINGLE_${orders}42, tableName is orders and primKey is 42.
					tableName = name.substring(name.indexOf("${")+2,name.lastIndexOf("}"));
					primKey = name.substring(name.lastIndexOf("}")+1);
					condition = getConditionOnPrimKey(connectionProvider,tableName,primKey);
					put(tableName,condition);
				}else if(permission.getName().startsWith(Constants.MODEL_MULTI)){	//处理MULTI_queryId
					// Takes everything after the first underscore, so MULTI_15 loads query 15; a
					// non-numeric id throws NumberFormatException out of load.
					queryId = name.substring(name.indexOf('_')+1);
					setModelQueryString(queryId);
				}
			}
		}finally{
			if(connectionProvider != null){
				connectionProvider.releaseConnection();
			}
		}
		return tableName2Where;
	}
	
	private String getConditionOnPrimKey(ConnectionProvider connectionProvider,String tableName,String primKey){
		String identifierCondition = "";
		// Composite keys list values in key order: 7_COMPOSED_A1 gives 7 and A1 for the first and
		// second key columns. A missing value for a key column throws
		// ArrayIndexOutOfBoundsException; extra values are ignored.
		String[] primaryData = primKey.split("_COMPOSED_");
		List<PrimkeyData> primaryKeys = DatabaseMetaInfo.getInstance().get(connectionProvider,null, null, tableName);
		for(int i=0;i<primaryKeys.size();i++){
			PrimkeyData primaryKey = primaryKeys.get(i);
			if (primaryKey.getType() == Types.VARCHAR || primaryKey.getType() == Types.LONGVARCHAR || primaryKey
					.getType() == Types.NVARCHAR || primaryKey.getType() == Types.LONGNVARCHAR
					|| primaryKey.getType() == Types.NCHAR) {
				// Character columns are quoted; with ORDER_ID integer and CODE varchar the result
				// is ( ORDER_ID=7 and CODE='A1' ).
				identifierCondition = identifierCondition + primaryKey.getName() + "='" + quoteLiteral(primaryData[i]) + "'";
			} else {
				// Every other type, including the INTEGER default DatabaseMetaInfo uses when no
				// type is found, is inserted unquoted after a numeric check.
				identifierCondition = identifierCondition + primaryKey.getName() + "=" + numericLiteral(primaryData[i]);
			}
			if(i < primaryKeys.size()-1){
				identifierCondition = identifierCondition + " and ";
			}
		}
		return new StringBuilder(" ( ").append(identifierCondition).append(" ) ").toString();
	}
	
	private static String quoteLiteral(String value){
		// Doubling single quotes keeps the value inside one SQL literal: O'Hara becomes O''Hara.
		return value.replace("'", "''");
	}
	
	private static String numericLiteral(String value){
		try{
			// Parsed only to validate; the trimmed text, not the BigDecimal form, goes into the
			// condition.
			new java.math.BigDecimal(value.trim());
		}catch(NumberFormatException e){
			throw new IllegalArgumentException(new StringBuilder("primkey value is not numeric: ").append(value).toString());
		}
		return value.trim();
	}
	
	private void setModelQueryString(String queryId){
		AclModelQuery query = ServiceUtil.getAclModelQueryService().getAclModelQueryById(Long.valueOf(queryId));
		put(query.getTableName(), new StringBuilder(" ( ").append(query.getRealQueryString()).append(" ) ").toString());
	}
	
	private void put(String tableName,String condition){
		// A second condition for the same table gives ( id=1 ) or ( id=2 ), so any matching grant
		// admits a row.
		String existCondition = tableName2Where.get(tableName);
		if(existCondition != null && !"".equals(existCondition)){
			existCondition = new StringBuilder(existCondition).append(" or ").append(condition).toString();
		}else{
			existCondition = condition;
		}
		tableName2Where.put(tableName, existCondition);
	}

	private Integer[] getRoleIds() {
		GrantedAuthority[]authorities = authentication.getAuthorities();
		List<String> roleNames = new ArrayList<String>();
		for(int i=0;i<authorities.length;i++){
			roleNames.add(authorities[i].getAuthority());
		}
		// Authority strings are taken as role names and looked up with Constants.ALL_COMPANY.
		List roles = ServiceUtil.getRoleService().getRolesByNames(roleNames.toArray(new String[0]),
																									Constants.ALL_COMPANY, 0, -1);
		List roleIds = new ArrayList();
		for(int i=0;i<roles.size();i++){
			Role role = (Role)roles.get(i);
			roleIds.add(role.getId());
		}
		// Role ids must be Integer objects, or the copy into Integer[] throws ArrayStoreException.
		return (Integer[])roleIds.toArray(new Integer[0]);
	}

}
