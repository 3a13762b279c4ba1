package com.fenvevia.acegiext.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PermissionRulesTest {

	private static UrlPermission url(String name, String actions, String companyId) {
		UrlPermission permission = new UrlPermission(name, actions);
		permission.setCompanyId(companyId);
		return permission;
	}

	@Test
	public void equalsIgnoresTheQueryStringButNotActionsOrCompany() {
		assertEquals(url("/a.do?x=1", "view", "1"), url("/a.do", "view", "1"));
		assertNotEquals(url("/a.do", "view", "1"), url("/a.do", "edit", "1"));
		assertNotEquals(url("/a.do", "view", "1"), url("/a.do", "view", "2"));
	}

	@Test
	public void urlPermissionImpliesByAntPatternCompanyAndActions() {
		UrlPermission stored = url("/admin/**", "view,edit", "1");
		assertTrue(stored.implies(url("/admin/users/list.do", "view", "1")));
		assertFalse(stored.implies(url("/public/list.do", "view", "1")));
		assertFalse(stored.implies(url("/admin/list.do", "view", "2")));
		assertFalse(stored.implies(url("/admin/list.do", "delete", "1")));
	}

	@Test(expected = IllegalArgumentException.class)
	public void impliesRefusesAnotherPermissionClass() {
		url("/a.do", "view", "1").implies(new MethodPermission("a.B.c", "invoke"));
	}
}
