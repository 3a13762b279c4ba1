/*
 * Supplies a fixed company id of "1", whatever context is passed.
 */
package com.fenvevia.acegiext.oa;

import com.fenvevia.acegiext.CompanyIdLocator;

public class DefaultCompanyIdLocator implements CompanyIdLocator {

	public String locate(Object context) {
		return "1";
	}

}
