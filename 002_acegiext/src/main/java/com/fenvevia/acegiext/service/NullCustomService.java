/*
 * Do-nothing CustomService; the shared static instance fills a CustomService argument when no
 * extra work is wanted.
 */
package com.fenvevia.acegiext.service;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

/**
 * 什么都不做，只是为了占位
 */
public class NullCustomService implements CustomService {
	
	public static CustomService instance=new NullCustomService();

	public void execute(SqlMapClient sqlMapClient) throws SQLException {
	}

}
