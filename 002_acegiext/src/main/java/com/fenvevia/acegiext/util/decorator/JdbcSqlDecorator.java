/*
 * Rewrites one SQL statement with the permission clauses of the session's user. The user name
 * comes from the session's "user" attribute, and the ACL service supplies a map from table to
 * operation to where clause. Each Table turns its entry into a permission subquery, which
 * FilterSql merges in. For SELECT this is done for every listed table, for UPDATE and DELETE only
 * the first table is used, and INSERT passes through without any clause.
 */
package com.fenvevia.acegiext.util.decorator;

import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.service.AclSidService;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.sql.SQLException;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * 
 * 通用的jdbc Decorator，可以初步过滤sql，来实现数据过滤
 *
 */
public class JdbcSqlDecorator implements SqlDecorator {
	/**
	 * 对原是sql：select、 update、delete语句进行过滤！
	 */
	public final static String SELECT 	="1";
	/**
	 * Operation codes are compared as strings with equals, so a caller must pass exactly "1", "2",
	 * "8" or "16"; anything else, null included, ends in the unknown-operation exception.
	 */
	public final static String UPDATE 	="2";
	public final static String INSERT 	="8";
	public final static String DELETE 	="16";
	
	@Override
	public String decoSqlAccToCurrRole(String sql,
										String[] tableNames,
										String operation,
										HttpSession session){
		

		

		try{
			if(sql==null || sql.equals("")){
				throw new RuntimeException("param sql can not be neither null nor empty string");
			}
			// Both argument checks run before any service call; UPDATE and DELETE later read only
			// tableNames[0], so extra names are ignored there.
			if(tableNames==null || tableNames.length==0)throw new RuntimeException("param tableNames can not be neither null nor empty");
			

			//获得 aclService 对象
			AclSidService aclService= ServiceUtil.getAclSidService();
			FilterSql filter=new FilterSql(sql);	
			
			//获得用户名  从sesession     
			String userName=this.getUserNameBySession(session);
			//权限功能码是0，查询权限 权限列表 是 -1  就是全查询
			Map<String,Map<String, String>> 
					allPermMap= aclService.getAllWhereClauseMapByUserName(userName, 0,-1);
			
			
			
			// 先前权限可以发现默认只能完成四种操作
			
			//如果操作不是 查询，更新，插入，删除
			if(!SELECT.equals(operation) &&
			    !UPDATE.equals(operation) &&
			    !INSERT.equals(operation) &&
			    !DELETE.equals(operation) 
			){
				throw new RuntimeException("unknown operation");
			};
			int tblSize=tableNames.length;
			
			//doFilter
			String newSql=new String(sql);//sql
			//如果发现是查询
			if(operation.equals(SELECT)){
				//遍历多个表，将表的权限加入原语句的where子句中
				for(int i=0;i<tblSize;i++){
					// A table whose map has no clause for this operation gives a null getSql() and
					// leaves the statement untouched for that table.
					String tbl=tableNames[i];
					//取得每个表的权限
					Table tblObj=new Table(tbl,allPermMap,operation);
					//如果表的权限列表sql 不为空，则将权限加入到where子句中去
					if (tblObj.getSql()!=null) {
						//将用户的权限添加到原语句的where子句中去
						filter.replace(tblObj,null);
					} //end if(tblObj.getSql!=null)
				} //end for(int i=0;i<tblSize;i++)
				//获取新sql
				newSql=filter.getNewSql();
				return newSql;
				
			}else if(operation.equals(UPDATE)){
				//目前只支持单表的更新
				Table tblObj=new Table(tableNames[0],allPermMap,operation);
				// The Table is handed over even when its getSql() is null, unlike in the SELECT
				// branch.
				filter.appendLastWhereClause(tblObj, null);
				//获取到了最新的sql
				newSql=filter.getNewSql();
				return newSql;
			}else if(operation.equals(INSERT)){
				//插入不加权限子句，直接取过滤器中的sql
				newSql=filter.getNewSql();
				return newSql;
			}else if(operation.equals(DELETE)){
				Table tblObj=new Table(tableNames[0],allPermMap,operation);
				filter.appendLastWhereClause(tblObj, null);
				newSql=filter.getNewSql();
				return newSql;
			}
			// Not reached, because the operation check above makes one of the four branches
			// return.
			return newSql;
		}catch (SQLException e) {
			// Only SQLException is caught here; the RuntimeExceptions thrown above pass through
			// unchanged, while this one is printed and then wrapped.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
//尚未实现，始终返回null
protected String  getAllWhereClauseMapByUserName(String user){
	AclSidService aclService= ServiceUtil.getAclSidService();
	return null;
}
//返回登录时存入session的用户(user)的用户名
protected String getUserNameBySession(HttpSession session){
	// Needs a non-null session holding a User under "user"; otherwise a NullPointerException or
	// ClassCastException escapes.
	return ((User)session.getAttribute("user")).getName();
}
/**
 * The character class also contains the apostrophe, so runs of spaces or single quotes both
 * separate tokens: "a  'b'" gives ["a","b"]. Null input returns null.
 */
protected String[] switchStrIntoArrayBySpace(String tmpStr){
	if(tmpStr!=null){
		//去掉空白，然后按空白切割
		return tmpStr.trim().split("[' ']+");
	}else{
		return null;
	}
}
/**
 * Worked example: "SELECT  a ,b FROM t( x )" becomes "select a,b from t (x) ", keeping the space
 * after ')'. Because the class also holds the apostrophe, single quotes turn into spaces too.
 */
protected String toLowerCaseAndIntegrateSpaces(String sqlOld){
	if(sqlOld==null){
		return null;
	}else{
		//去空格，全部改成小写
		sqlOld=sqlOld.trim().toLowerCase();
		//合并多个空格成为一个空格
		sqlOld=sqlOld.replaceAll("[' ']+", " ");
		//处理 '(' 两边的空格
		sqlOld=sqlOld.replaceAll("[' ']*\\([' ']*"," (");
		//处理 ')' 两边的空格
		sqlOld=sqlOld.replaceAll("[' ']*\\)[' ']*",") ");
		//处理',' 两边的空格
		sqlOld=sqlOld.replaceAll("[' ']*,[' ']*",",");
		
		return sqlOld;
	}
}


}
