/*
 * Holds one process-wide DataSource. It is either injected through the instance setter or, on the
 * first getDataSource call, built from application properties by the iBATIS simple data source
 * factory.
 */
package com.fenvevia.acegiext.datasource;

import com.fenvevia.acegiext.util.PropertiesUtil;
import com.fenvevia.acegiext.util.PropsUtil;
import com.ibatis.sqlmap.engine.datasource.SimpleDataSourceFactory;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

public class DataSourceFactory {
  
  private static volatile DataSource dataSource;
  
  public void setDataSource(DataSource dataSource){
    DataSourceFactory.dataSource = dataSource;
  }
  
  public static DataSource getDataSource(){
    // Uses double-checked locking. The volatile field lets other threads see the instance once it
    // has been published.
    if(dataSource==null){
      synchronized(DataSourceFactory.class){
        if(dataSource==null){
          Map map = new HashMap();
          PropertiesUtil.fromProperties(PropsUtil.getProperties(),map);
          com.ibatis.sqlmap.engine.datasource.DataSourceFactory dataSourceFactory = new SimpleDataSourceFactory();
          dataSourceFactory.initialize(map);
          dataSource = dataSourceFactory.getDataSource();
        }
      }
    }
    return dataSource;
  }
}
