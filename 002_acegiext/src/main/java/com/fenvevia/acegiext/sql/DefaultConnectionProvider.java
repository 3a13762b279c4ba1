/*
 * Takes a fresh connection from DataSourceFactory's data source on each call and turns
 * SQLException into RuntimeException; releaseConnection does nothing, so closing falls to
 * ConnectionProviderProxy.
 */
package com.fenvevia.acegiext.sql;

import com.fenvevia.acegiext.datasource.DataSourceFactory;

import java.sql.Connection;
import java.sql.SQLException;

public class DefaultConnectionProvider implements ConnectionProvider {

	public Connection getConnection() {
		try {
			return DataSourceFactory.getDataSource().getConnection();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(new StringBuilder("can not get connection on ").append(e).toString());
		}
	}

	public void releaseConnection() {
	}

}
