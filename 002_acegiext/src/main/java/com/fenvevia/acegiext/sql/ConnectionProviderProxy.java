package com.fenvevia.acegiext.sql;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConnectionProviderProxy implements ConnectionProvider {
	/**日志 */
	protected final Log logger = LogFactory.getLog(getClass());
	
	private ConnectionProvider connectionProvider;
	
	/**
	 * The proxy is cached per company and shared by requests, so each thread holds its own.
	 */
	private ThreadLocal<Connection> connection = new ThreadLocal<Connection>();
	
	public ConnectionProviderProxy(ConnectionProvider connectionProvider) {
		this.connectionProvider = connectionProvider;
	}
	
	/**
	 * Opens one connection lazily per thread and returns that same connection on every call of
	 * the thread until releaseConnection.
	 */
	public Connection getConnection() {
		if(connection.get() == null){
			connection.set(connectionProvider.getConnection());
		}
		return connection.get();
	}

	/**
	 * Closes and forgets the thread's connection, so the next getConnection opens a new one, even
	 * when closing fails. Does nothing when no connection is held.
	 */
	public void releaseConnection() {
		try {
			if(connection.get() != null){
				connection.get().close();
			}
		} catch (SQLException e) {
			logger.error("can't close connection.",e);
			throw new RuntimeException("can't close connection on " + e);
		} finally {
			connection.remove();
		}
	}

}
