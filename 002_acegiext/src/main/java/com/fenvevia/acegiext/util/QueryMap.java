/*
 * HashMap of DAO parameters that starts out holding the detected database type. It recomputes the
 * paging keys whenever the start or end key is put.
 */
package com.fenvevia.acegiext.util;

import com.fenvevia.acegiext.datasource.DBDetector;

import java.util.HashMap;

/**
 * DAO的参数Map。携带数据库类型，并根据start和end(记录数)给出分页参数：
 * end为-1时不分页(uselimit为false)，否则uselimit为true，pageSize为记录数。
 */
public class QueryMap extends HashMap {

	public QueryMap() {
		super.put(Constants.DBTYPE, DBDetector.DBType);
	}

	public Object put(Object key, Object value) {
		Object old = super.put(key, value);
		if (Constants.PAGE_START.equals(key) || Constants.PAGE_END.equals(key)) {
			updatePaging();
		}
		return old;
	}

	/**
	 * With end 10, USE_LIMIT becomes true and PAGE_SIZE 10. With end -1 or no end, USE_LIMIT is
	 * false. super.put is used so these writes do not trigger the paging update again.
	 */
	private void updatePaging() {
		if (get(Constants.PAGE_START) == null) {
			// A missing start defaults to 0.
			super.put(Constants.PAGE_START, Integer.valueOf(0));
		}
		Object count = get(Constants.PAGE_END);
		// A non-Number end value throws ClassCastException.
		boolean useLimit = count != null && ((Number) count).intValue() >= 0;
		super.put(Constants.USE_LIMIT, Boolean.valueOf(useLimit));
		super.put(Constants.PAGE_SIZE, count);
	}
}
