/*
 * Builds one shared iBatis SqlMapClient from a set of SQL map config files and a DataSource.
 * getInstance creates the MySQL or Oracle subclass according to DBDetector. A build reads the base
 * config first, then the subclass's database config, then any config named by
 * META-INF/sql-map-config.location files on the classpath. It passes all of them to Spring's
 * SqlMapClientFactoryBean. getSqlMapClient builds on first use, and getSqlMapClientTemplate wraps
 * the built client.
 */
package com.fenvevia.acegiext.dao;

import com.fenvevia.acegiext.datasource.DBDetector;
import com.fenvevia.acegiext.datasource.DataSourceFactory;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;
import org.springframework.orm.ibatis.SqlMapClientTemplate;

/**
 * 持久层操作对象工厂. 负责生成不同数据库的持久层组件所需要的信息，建立Spring的<code>SqlMapClient</code>对象.
 */
public abstract class SqlMapClientFactory {

	/** iBatis的SQL映射配置文件 **/
	private static final String SQL_MAP_CONFIG_BASE = "com/fenvevia/acegiext/dao/impl/ibatis/sql-map-config-internal-base.xml";
	
	/** 单例 **/
	private static SqlMapClientFactory instance;
	
	/**iBatis的<code>SqlMapClient</code>对象**/
	private SqlMapClient sqlMapper;
	
	/**iBatis的<code>SqlMapClientTemplate</code>对象**/
	private SqlMapClientTemplate sqlMapClientTemplate;
	
	/** 是否已建立 iBatis的<code>SqlMapClient</code>对象 标志 **/
	private boolean isBuilt;
	
	protected SqlMapClientFactory() {

	}

	/**
	 * Double-checked creation under the class lock, so concurrent first calls create at most one
	 * factory.
	 */
	public static SqlMapClientFactory getInstance(){
		if(instance == null) {
			synchronized(SqlMapClientFactory.class) {
				if(instance == null) {
					// MySQL is tested first, so it wins if both detectors report true.
					if(DBDetector.isMySql()){
						instance = new MysqlSqlMapClientFactory();
					}
					else if(DBDetector.isOracle()){
						instance = new OracleSqlMapClientFactory();
					}
				}
			}
		}
		// Stays null when neither detector matches; a later call runs detection again.
		return instance;
	}
	
    /**
     * 建立 iBatis的<code>SqlMapClient</code>对象.
     * 
     * @see org.springframework.orm.ibatis.SqlMapClientFactoryBean
     */
	public void buildSqlMapClient() {
		// Uses the data source from DataSourceFactory; getSqlMapClient takes this path when it
		// builds lazily.
		buildSqlMapClientInternal(DataSourceFactory.getDataSource());
	}
	
    /**
     * 建立 iBatis的<code>SqlMapClient</code>对象.
     * 
     * @see org.springframework.orm.ibatis.SqlMapClientFactoryBean
     */
	public void buildSqlMapClient(DataSource dataSource) {
		// Call this before the first getSqlMapClient or getSqlMapClientTemplate call to build with
		// a different data source.
		buildSqlMapClientInternal(dataSource);
	}
	
    /**
     * 建立 iBatis的<code>SqlMapClient</code>对象.
     * 
     * @see org.springframework.orm.ibatis.SqlMapClientFactoryBean
     */
	private void buildSqlMapClientInternal(DataSource dataSource) {

		InputStream base =null;
		List<InputStream> internalStreams = new ArrayList<InputStream>();
		List<InputStream> externals = new ArrayList<InputStream>();
		List<InputStream> allStreams = new ArrayList<InputStream>();
		try{
			// The base config goes first; the order of allStreams is the order of the config
			// locations given to the factory bean.
			base = SqlMapClientFactory.class.getClassLoader().getResourceAsStream(SQL_MAP_CONFIG_BASE);
			allStreams.add(base);
			// mysql or oracle sql map config
			internalStreams = getNativeSqlMapConfig(SqlMapClientFactory.class.getClassLoader());
			allStreams.addAll(internalStreams);
			
			// 查找所有的jar包中的第三方 sql_map_config
			externals = getSqlMapConfig(SqlMapClientFactory.class.getClassLoader());
			allStreams.addAll(externals);
			// wrapper to resource
			List<Resource> resources = new ArrayList<Resource>();
			for(InputStream is : allStreams) {
				resources.add(new InputStreamResource(is));
			}
			SqlMapClientFactoryBean sqlMapClientFactoryBean = new SqlMapClientFactoryBean();
			sqlMapClientFactoryBean.setConfigLocations(resources.toArray(new Resource[0]));
			sqlMapClientFactoryBean.setDataSource(dataSource);		
			try {
				// This is where the configs are read and the client is built; on failure it prints
				// and throws a RuntimeException, leaving sqlMapper and isBuilt as they were.
				sqlMapClientFactoryBean.afterPropertiesSet();
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("can not build sqlmapclient.");
			}
			
			sqlMapper = (SqlMapClient)sqlMapClientFactoryBean.getObject();
			
		}finally{
			// Streams are closed only after the factory bean has consumed them; closeInputStream
			// skips null entries.
			if(allStreams.size()>0)
				for(int i=0;i<allStreams.size();i++)
					closeInputStream(allStreams.get(i));
		}
		
		// Reached only if the build did not throw.
		isBuilt = true;
	}
	
	protected List<InputStream> getSqlMapConfig(ClassLoader classLoader){
		List<InputStream> streams = new ArrayList<InputStream>();
		Enumeration<URL> urls;
		try {
			// Returns one URL for every copy of this resource across all classpath jars and
			// directories.
			urls = classLoader.getResources("META-INF/sql-map-config.location");
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("can't get sqlMapConfigLocation on " + e);
		}  	  
		while(urls.hasMoreElements()) {
			URL url = urls.nextElement();
			try {
				InputStream is = url.openStream();
				Properties properties = new Properties();
				// Each location file is read as properties. Its "base" key and the key named by
				// DBDetector.DBType give classpath resource paths, so every file adds two streams.
				properties.load(is);
				is.close();
				streams.add(classLoader.getResourceAsStream(properties.getProperty("base")));   
				streams.add(classLoader.getResourceAsStream(properties.getProperty(DBDetector.DBType)));   
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("can't get sqlMapConfigLocation on " + e);
			}
		}
		return streams;
	}
	/**
	 * Subclasses return their database-specific config streams, which the build places after the
	 * base config.
	 */
	protected abstract List<InputStream> getNativeSqlMapConfig(ClassLoader classLoader);
	
	private String getSqlMapConfigLocation(InputStream is) {
		BufferedReader reader = null;
		try{
			try {
				// Reads the first line as UTF-8 and falls back to the platform charset if UTF-8 is
				// unsupported.
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			} catch (UnsupportedEncodingException e2) {
				reader = new BufferedReader(new InputStreamReader(is));
			}
			return reader.readLine();
		}catch(IOException e) {
			throw new RuntimeException("can't read sqlMapConfigLocation on " + e);
		}finally {
			try {
				if(reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("can't read sqlMapConfigLocation on " + e);
			}
		}
	}

    /**
     * 获取 iBatis的<code>SqlMapClient</code>对象.
     * 
     * @see org.springframework.orm.ibatis.SqlMapClientFactoryBean
     */
	public SqlMapClient getSqlMapClient() {
		// On first use this builds with the default data source; later calls return the same
		// client.
		if (sqlMapper == null) {
			buildSqlMapClient();
		}
		return sqlMapper;
	}
	
    /**
     * 获取 iBatis的<code>SqlMapClientTemplate</code>对象.
     * 
     * @see org.springframework.orm.ibatis.SqlMapClientFactoryBean
     */
	public SqlMapClientTemplate getSqlMapClientTemplate() {
		// Created once around the client current at that time; a later rebuild does not replace
		// this template.
		if(sqlMapClientTemplate == null){
			sqlMapClientTemplate = new SqlMapClientTemplate(getSqlMapClient());
		}
		return sqlMapClientTemplate;
	}
	
    /**
     * 是否已建立 iBatis的<code>SqlMapClient</code>对象 标志.
     * 
     * @see org.springframework.orm.ibatis.SqlMapClientFactoryBean
     * @return <code>true</code>: 已建立; <code>false</code>: NOT.
     */
	public boolean isBuilt() {
		// True only after a build has finished without throwing.
		return isBuilt;
	}
	
	private void closeInputStream(InputStream is){
		try {
			// Null streams are ignored; a close failure is printed and rethrown as a
			// RuntimeException.
			if(is != null) is.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("can not close inputstream on "+e);
		}
		is = null;
	}
}
