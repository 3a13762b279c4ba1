/*
 * Loads SQL row conditions keyed by table name.
 */
package com.fenvevia.acegiext.sql;

import java.util.Map;

public interface ModelQueryLoader {
	public Map<String, String> load();
}
