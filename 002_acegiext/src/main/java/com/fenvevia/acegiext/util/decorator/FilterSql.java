package com.fenvevia.acegiext.util.decorator;

import java.sql.SQLException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按表的权限子句改写sql：查询语句中的表换成表的权限子查询，更新和删除语句的where子句加上表的权限条件。
 */
public class FilterSql {

	private static final String WHERE = " where ";

	/** 表名之后不是别名的关键字 */
	private static final String NOT_ALIAS = "(?!(?:where|join|inner|left|right|cross|on|group|order|having|limit|union)\\b)";

	private String newSql;

	public FilterSql(String sql) {
		this.newSql = sql;
	}

	public String getNewSql() {
		return newSql;
	}

	/**
	 * Every reference to the table after from, join or a comma becomes its sub-select, aliased by
	 * the table's own alias or else by its name: "select * from a where x=1" becomes
	 * "select * from (select * from a where c) a where x=1". A name followed by a dot qualifies a
	 * column ("select x, a.y from a") and is left alone. A table without a clause is left alone.
	 */
	public void replace(Table table, Map mapParam) throws SQLException {
		if (table.getSql() == null) {
			return;
		}
		String subSelect = table.getSql(null, mapParam);
		Pattern pattern = Pattern.compile("(\\bfrom\\s+|\\bjoin\\s+|,\\s*)"
				+ Pattern.quote(table.getName()) + "\\b(?!\\.)(\\s+(?:as\\s+)?"
				+ NOT_ALIAS + "\\w+)?", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(newSql);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String alias = matcher.group(2) != null ? matcher.group(2) : " " + table.getName();
			matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(1)
					+ subSelect + alias));
		}
		matcher.appendTail(sb);
		newSql = sb.toString();
	}

	/**
	 * Adds the table's condition to the last where clause: "delete from a where x=1" becomes
	 * "delete from a where (x=1) and (c)"; without a where clause " where c" is appended. A table
	 * without a clause is left alone.
	 */
	public void appendLastWhereClause(Table table, Map mapParam) throws SQLException {
		if (table.getSql() == null) {
			return;
		}
		// Table.getSql has the form "(select * from name where clause)".
		String subSelect = table.getSql(null, mapParam);
		String clause = subSelect.substring(subSelect.indexOf(WHERE) + WHERE.length(),
				subSelect.length() - 1);
		int index = newSql.toLowerCase().lastIndexOf(WHERE);
		if (index < 0) {
			newSql = newSql + WHERE + clause;
		} else {
			int start = index + WHERE.length();
			newSql = new StringBuilder(newSql.substring(0, start)).append("(")
					.append(newSql.substring(start)).append(") and (").append(clause)
					.append(")").toString();
		}
	}
}
