/*
 * Exposes ordering as a raw Map, with asc and desc strings.
 */
package com.fenvevia.acegiext.sql;

import java.util.Map;

public interface Order {
	public static final String ASC = "asc";
	public static final String DESC = "desc";
	
	public Map getOrder();
}
