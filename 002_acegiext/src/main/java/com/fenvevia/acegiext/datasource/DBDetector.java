/*
 * Works out once, when the class is first initialized, which database vendor sits behind the
 * shared data source, and stores it as a constant. getDatabaseVendor borrows a connection from
 * DataSourceFactory, maps the product name to a tag and closes the connection.
 */
package com.fenvevia.acegiext.datasource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public abstract class DBDetector{

	public static final String MYSQL = "mysql";
	public static final String ORACLE = "oracle";
	/**
	 * This runs during class initialization, so any failure in getDatabaseVendor shows up as an
	 * initialization error the first time the class is used.
	 */
	public static final String DBType = getDatabaseVendor();

	public static String getDatabaseVendor() {
		Connection con = null;
		try {
			con = DataSourceFactory.getDataSource().getConnection();
			DatabaseMetaData metaData = con.getMetaData();
			String dbName = metaData.getDatabaseProductName();
			metaData.getDatabaseMajorVersion();
			// The check is a prefix match on the product name. A vendor that matches neither
			// prefix reaches the exception after the try block.
			if (dbName.startsWith("MySQL")) {
				return MYSQL;
			} else if (dbName.startsWith("Oracle")) {
				return ORACLE;
			}
		} catch (Exception e){
		  throw new RuntimeException("error occurs on check db type.", e);
		}
		finally{
		  if (con != null) {
		    try {
          con.close();
        } catch (SQLException e) {
          throw new RuntimeException("can't close connection",e);
        };
		  }
		}
		throw new RuntimeException("do not support current db type.");
	}

	public static boolean isMySql(){
		return MYSQL.equals(DBType)?true:false;
	}

	public static boolean isOracle(){
		return ORACLE.equals(DBType)?true:false;
	}
}
