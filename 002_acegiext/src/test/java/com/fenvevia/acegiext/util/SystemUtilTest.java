/*
 * Pins down which role names count as reserved and how a URL's leading path segment picks its
 * company, falling back to "system".
 */
package com.fenvevia.acegiext.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SystemUtilTest {

	@Test
	public void reservedRoleNames() {
		// The admin and anonymous names are refused in any case, and null is refused too.
		assertFalse(SystemUtil.isRoleNameAvailable("role_admin"));
		assertFalse(SystemUtil.isRoleNameAvailable("Role_Anonymous"));
		// The company admin form is refused only in upper case, so its lower case spelling passes.
		assertFalse(SystemUtil.isRoleNameAvailable("ROLE_C1_ADMIN"));
		assertTrue(SystemUtil.isRoleNameAvailable("role_c1_admin"));
		assertFalse(SystemUtil.isRoleNameAvailable(null));
		assertTrue(SystemUtil.isRoleNameAvailable("ROLE_CLERK"));
	}

	@Test
	public void theCompanyOfAUrlComesFromItsPrefix() {
		assertEquals("c1", SystemUtil.locateCompanyId("/c1/report.do"));
		assertEquals("c2", SystemUtil.locateCompanyId("/c2/"));
		// "c3" is not a known company here, so the URL falls back to "system".
		assertEquals("system", SystemUtil.locateCompanyId("/c3/report.do"));
	}
}
