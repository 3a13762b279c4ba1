package com.fenvevia.acegiext.util.decorator;

import javax.servlet.http.HttpSession;

/**
 * 数据过滤器接口
 * 实现此接口可以用来作为数据过滤器组件的前置装饰者！
 * 直接调用decoSqlAccToCurrRole(sql,tableNames,operation,session)过滤sql
 * 参数session,从里面获得用户信息
 *
 */
public interface SqlDecorator {
	/**
	 * 将单表的sql的where子句添加 session用户的权限过滤
	 * 
	 * 将一个算法　放入到sql中去了
	 * @param sql  单表sql select * from a where id =2
	 * @param tableNames
	 * @param operation
	 * @param session
	 * @return
	 */
	public String decoSqlAccToCurrRole(String sql,
			String[] tableNames,
			String operation,
			HttpSession session);
}
