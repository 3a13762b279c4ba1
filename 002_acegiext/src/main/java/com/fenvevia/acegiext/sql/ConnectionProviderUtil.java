package com.fenvevia.acegiext.sql;

import com.fenvevia.acegiext.util.PropsUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConnectionProviderUtil {
	/**日志 */
	protected final Log logger = LogFactory.getLog(getClass());
	
	private static ConnectionProviderUtil util = new ConnectionProviderUtil();
	
	public static ConnectionProviderUtil getInstance(){
		return util;
	}
	
	/**
	 * One proxy per company id, kept for the life of this singleton.
	 */
	private Map<String, ConnectionProvider> connectionProviders = new HashMap<String, ConnectionProvider>();
	
	private ConnectionProviderUtil() {
	}
	
	
	/**
	 * Reads the class name from property "company_<id>.com.fenvevia.acegiext.ConnectionProvider". A
	 * missing or empty value, or a class that cannot be loaded, instantiated or cast, falls back
	 * to DefaultConnectionProvider. Either way the result is wrapped in a proxy and cached, so a
	 * failed load is not retried. Synchronized, because requests share the cache.
	 */
	public synchronized ConnectionProvider getConnectionProvider(String companyId) {
		ConnectionProvider connectionProvider = connectionProviders.get(companyId);
		if(connectionProvider == null){
			String providerClassName = PropsUtil.get(new StringBuilder("company_").append(companyId).append(".com.fenvevia.acegiext.ConnectionProvider").toString());
			if(providerClassName == null || "".equals(providerClassName)){
				connectionProvider = new ConnectionProviderProxy(new DefaultConnectionProvider());
				connectionProviders.put(companyId, connectionProvider);
			}else{
				try {
					// The class needs a public no-arg constructor and must implement
					// ConnectionProvider.
					connectionProvider = (ConnectionProvider)Class.forName(providerClassName).newInstance();
					connectionProvider = new ConnectionProviderProxy(connectionProvider);
				} catch (Exception e) {
					if(logger.isDebugEnabled()){
						logger.debug(new StringBuilder("can't load class with classname ").append(providerClassName).append(", use default ConnectionProviderProxy").toString());
					}
					connectionProvider = new ConnectionProviderProxy(new DefaultConnectionProvider());
				}
				connectionProviders.put(companyId, connectionProvider);
			}
		}
		return connectionProvider;
	}
}
