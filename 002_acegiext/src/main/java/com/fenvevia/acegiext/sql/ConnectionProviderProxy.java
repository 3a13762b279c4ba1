package com.fenvevia.acegiext.sql;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConnectionProviderProxy implements ConnectionProvider {
	/**日志 */
	protected final Log logger = LogFactory.getLog(getClass());
	
	private ConnectionProvider connectionProvider;
	
	private Connection connection;
	
	public ConnectionProviderProxy(ConnectionProvider connectionProvider) {
		this.connectionProvider = connectionProvider;
	}
	
	/**
	 * Opens one connection lazily and returns that same connection on every call until
	 * releaseConnection.
	 */
	public Connection getConnection() {
		if(connection == null){
			connection = connectionProvider.getConnection();
		}
		return connection;
	}

	/**
	 * Closes and forgets the held connection, so the next getConnection opens a new one. Does
	 * nothing when no connection is held.
	 */
	public void releaseConnection() {
		try {
			if(connection != null){
				connection.close();
				connection = null;
			}
		} catch (SQLException e) {
			logger.error("can't close connection.",e);
			throw new RuntimeException("can't close connection on " + e);
		}
	}

}
