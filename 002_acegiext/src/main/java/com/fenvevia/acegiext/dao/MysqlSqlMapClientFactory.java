/*
 * Supplies the MySQL-only SQL map config to SqlMapClientFactory, which getInstance creates when
 * DBDetector reports MySQL.
 */
package com.fenvevia.acegiext.dao;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于MySQL数据库的持久层操作对象工厂 {@link SqlMapClientFactory}.
 */
public class MysqlSqlMapClientFactory extends SqlMapClientFactory{

	/** DAO层组件SQL映射配置文件 MySQL数据库**/
	private static final String SQL_MAP_CONFIG_MYSQL = "com/fenvevia/acegiext/dao/impl/ibatis/sql-map-config-internal-mysql.xml";
	
	@Override
	protected List<InputStream> getNativeSqlMapConfig(ClassLoader classLoader) {
		List<InputStream> streams = new ArrayList<InputStream>();
		// getResourceAsStream returns null when the resource is not on the classpath, and that
		// null is still added to the list.
		streams.add(classLoader.getResourceAsStream(SQL_MAP_CONFIG_MYSQL));
		return streams;
	}

}
