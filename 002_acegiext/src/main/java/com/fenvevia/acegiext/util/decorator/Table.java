/*
 * Holds one table's permission filter for one operation. The constructor looks the table up by
 * lower-cased name in a map of operation-to-where-clause maps and, if a clause exists, wraps it as
 * a subquery. getSql(schema, params) then prefixes the schema and fills $name$ placeholders from
 * the parameter map one at a time. It fails with SQLException if a placeholder has no value or
 * stays unfilled.
 */
package com.fenvevia.acegiext.util.decorator;

import java.sql.SQLException;
import java.util.Map;

/**
 *1.保存表的对象table,包括名字，sql语句；
 * 2.并且对表的权限进行sql转换，这个转换包括使用getSql(schema,mapParam)进行schema的替代和sql中的动态变量的替代；
 * 
 *
 */

public class Table {
private String name = null;//表名  
private String operation = null;
/**
 * Stays null when the map is null or holds no clause for this table and operation; callers test
 * getSql() for null.
 */
private String sql =null;// 权限子句
private static final String AND=" and ";
private static final String OR=" or ";
public String getName() {
	return name;
}
public String getSql() {
	return sql;
}
public String getLowerName() {
	if(name!=null)
		return name.toLowerCase();
	else
		return null;
}
public Table(String tblName,
		Map<String, Map<String, String>> mapAllPerm,
		String operation) {
	//给实体数据库名
	this.name=tblName;
	//添加操作类型
	this.operation=operation;
	//map是空，直接给sql一个null
	if(mapAllPerm==null){
		this.sql=null;
	}else{
		//产生权限sql
		generateSql(mapAllPerm,operation);
	}
}
/**
 * 功能:按小写表名从权限Map中取出该表的权限，再按操作类型取出对应的where子句，生成权限sql
 * @param mapAllPerm
 * @param operation
 */
public void generateSql(Map<String,Map<String, String>> mapAllPerm, String operation) {
	
	//先将表名全部转换成小写
	String lowerName = this.name.toLowerCase();
	// Only the table name is lower-cased, so outer keys must be lower-case names to match; inner
	// keys are matched against the operation string as given.
	Map<String, String> mapPerm = mapAllPerm.get(lowerName);
	if(mapPerm!=null){
		String whereClause = mapPerm.get(operation);
		if(whereClause!=null){
			//最后的格式是:(select * from table_name where whereClause) 
			StringBuilder bd = new StringBuilder("(");
			bd.append("select * from ");
			bd.append(this.name);
			bd.append(" where ");
			bd.append(whereClause);
			bd.append(")");
			// Example: name "Orders" and clause "dept_id = 3" give "(select * from Orders where
			// dept_id = 3)".
			sql = bd.toString();
		}
	}
}
public String getSql(StringBuffer schema, Map mapParam) throws SQLException{
	/***************************************
	 * 1.将权限子句中的schema替换成用户DB中的实际schema
	 * 2.将sql子句视为ibatis格式的sql子句，即“$参数$"格式
	 ***************************************/
	StringBuffer mappedSql = null;
	//更换前面的表名，加上schema，而不是用jdbc的对sql预处理的办法，采用ibatis的替换sql预处理的方法。
	if(schema!=null && schema.length()>0){
		// Requires sql to be set. With schema "hr", the first match of the name becomes
		// "hr.Orders", and replaceFirst reads the name as a regular expression.
		mappedSql = new StringBuffer(this.sql.replaceFirst(this.name, schema.toString() + "."
			+ this.name));
	}else
		mappedSql = new StringBuffer(this.sql);
	
	//当参数表不为空，并且里面的元素个数要大于0.按规则进行sql参数的填充
	if(mapParam!=null&&mapParam.size()>0){
		//直到找不到$$ 规则的字符(sql格式之一)，就一直替换
		while(this.replaceDynamicParam(mappedSql, mapParam)>=0) {
			
		}
	}
	// Any '$' still present makes the filter fail instead of running unfilled; this includes every
	// placeholder when mapParam is null or empty.
	if(mappedSql.indexOf("$")>0)
		throw new SQLException("ibatis \u6570\u636e\u8fc7\u6ee4\u8fd8\u6709\u52a8\u6001\u53d8\u91cf\u6ca1\u6709\u8d4b\u503c:"+mappedSql.toString());
	return mappedSql.toString();
}
/**
 * 替换sql中第一个$参数$，返回第二个$的位置；找不到可替换的参数时返回不大于0的值
 * @param mappedSql
 * @param mapParam
 * @return
 * @throws SQLException
 */
private int replaceDynamicParam(StringBuffer mappedSql, Map mapParam) throws SQLException {

	int iVal = 0,iSep=0,iSep2=0;
	iSep = mappedSql.indexOf("$");
	// Tests for a positive index; the generated sql starts with '(' so a '$' never sits at index
	// 0.
	if(iSep> 0){
		//找第二个 ==>'A'$B$
		iSep2 = mappedSql.indexOf("$", iSep+1);
		if(iSep2> 0){
			//param 的值是 B
			String sParam = mappedSql.substring(iSep+1,iSep2);
			// A placeholder absent from the map throws at once, with the message naming this table
			// and the parameter.
			if(mapParam.containsKey(sParam)){
				// Map values must be non-null; any object is accepted and rendered through
				// toString.
				String sValue = mapParam.get(sParam).toString();
				// Comma-separated values become a quoted list when the placeholder sits inside
				// quotes: "id in ('$ids$')" with ids "a, b" blanks both quotes and ends as "id in
				// ( 'a','b' )".
				if(sValue.contains(",")){
					//左边的'游标
					iVal = iSep;
					StringBuilder bd = new StringBuilder();
					while(--iVal>=0&&mappedSql.charAt(iVal)==' ')
						;
					if(mappedSql.charAt(iVal)=='\''){
						String[] sVals = sValue.split(",");
						for(String sv:sVals){
							sv = sv.trim();
							bd.append("'").append(sv).append("'");
							bd.append(",");
						}
						if(bd.length()>0)
							bd.deleteCharAt(bd.length()-1);
						mappedSql.setCharAt(iVal, ' ');
					}
					//右边$B$'
					iVal = iSep2 + 1;
					// The right-hand quote is blanked even when no left quote was found.
					while(iVal<mappedSql.length()&&mappedSql.charAt(iVal)==' ')
						iVal++;
					//$B$'
					if(iVal<mappedSql.length() && mappedSql.charAt(iVal)=='\''){
						mappedSql.setCharAt(iVal, ' ');
					}
					//不在引号里的值原样替换，如 in ($B$)
					if(bd.length()>0)
						sValue = bd.toString();
				}
				// Without commas, or without a left quote, the value is inserted as is.
				mappedSql.replace(iSep, iSep2+1, sValue);//replace 'indexbegin' to 'indexend' "with str"
				// Returns the closing '$' index measured before the replacement, which is always
				// positive and keeps the caller's loop going.
				return iSep2;
			}else{
				String msg = String.format("ibatis \u6570\u636e\u8fc7\u6ee4: \u8868%s\u9700\u8981\u4f20\u5165\u53c2\u6570%s",name, sParam);
				throw new SQLException(msg);
			}
		}else{
			return iSep2;
		}
	}
	else{
		return iSep;
	}
}
}
