/*
 * Callback that receives an iBATIS SqlMapClient to run extra database work.
 */
package com.fenvevia.acegiext.service;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

/**
 * 自行编写管理逻辑接口<br>
 * 用户扩充ACEGI
 */
public interface CustomService {

	void execute(SqlMapClient sqlMapClient)throws SQLException;
}
