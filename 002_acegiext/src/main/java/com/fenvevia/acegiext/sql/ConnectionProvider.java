/*
 * Supplies JDBC connections; releaseConnection ends use of the one obtained.
 */
package com.fenvevia.acegiext.sql;

import java.sql.Connection;

public interface ConnectionProvider {
	public Connection getConnection();
	
	public void releaseConnection();
}
