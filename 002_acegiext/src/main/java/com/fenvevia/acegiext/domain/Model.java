/*
 * Data object with a company id, system and new flags, and Map export.
 */
package com.fenvevia.acegiext.domain;

import java.util.Map;

public interface Model extends PropertyChangable {
	void setCompanyId(String companyId);
	
	String getCompanyId();
	
	boolean isSystem();
	
	boolean isNew();
	
	Map toMap();
}
