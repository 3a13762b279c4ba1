/*
 * Checks the equality, hashing and implies rules of the domain objects without a database: URL
 * permissions compare by path, actions and company. Objects carrying an id compare by that id
 * alone. The url helper builds a URL permission with a company id.
 */
package com.fenvevia.acegiext.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenvevia.acegiext.domain.metadata.TableMetaData;

import org.junit.Test;

public class PermissionRulesTest {

	private static UrlPermission url(String name, String actions, String companyId) {
		UrlPermission permission = new UrlPermission(name, actions);
		permission.setCompanyId(companyId);
		return permission;
	}

	@Test
	public void equalsIgnoresTheQueryStringButNotActionsOrCompany() {
		// The query string is dropped before comparing, so /a.do?x=1 equals /a.do.
		assertEquals(url("/a.do?x=1", "view", "1"), url("/a.do", "view", "1"));
		assertNotEquals(url("/a.do", "view", "1"), url("/a.do", "edit", "1"));
		assertNotEquals(url("/a.do", "view", "1"), url("/a.do", "view", "2"));
	}

	@Test
	public void urlPermissionImpliesByAntPatternCompanyAndActions() {
		// ** in the ant pattern matches nested paths. A request is implied only when its company
		// matches and its action is among the stored comma-separated actions.
		UrlPermission stored = url("/admin/**", "view,edit", "1");
		assertTrue(stored.implies(url("/admin/users/list.do", "view", "1")));
		assertFalse(stored.implies(url("/public/list.do", "view", "1")));
		assertFalse(stored.implies(url("/admin/list.do", "view", "2")));
		assertFalse(stored.implies(url("/admin/list.do", "delete", "1")));
	}

	private static void assertEqualAndHashAlike(Object a, Object b) {
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
	}

	@Test
	public void objectsThatAreEqualHashAlike() {
		assertEqualAndHashAlike(url("/a.do?x=1", "view", "1"), url("/a.do", "view", "1"));
		UrlPermission stored = url("/a.do", "view", "1");
		// Once an id is set, equality and hashing go by the id: these two differ in path and
		// actions but are both id 5.
		stored.setId(5);
		UrlPermission renamed = url("/b.do", "edit", "1");
		renamed.setId(5);
		assertEqualAndHashAlike(stored, renamed);
		// User and Role also compare by id, ignoring null names.
		assertEqualAndHashAlike(new User(7, "alice", "Alice", "pw", true), new User(7, null, null, null, true));
		assertEqualAndHashAlike(new Role(3, "CLERK", "d"), new Role(3, null, null));
		TableMetaData person = new TableMetaData();
		person.setId(0L);
		person.setTableName("person");
		TableMetaData other = new TableMetaData();
		other.setId(0L);
		other.setTableName("other");
		// Tables compare by id even when it is 0 and the names differ.
		assertEqualAndHashAlike(person, other);
	}

	/**
	 * implies throws IllegalArgumentException when given a permission of another class.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void impliesRefusesAnotherPermissionClass() {
		url("/a.do", "view", "1").implies(new MethodPermission("a.B.c", "invoke"));
	}
}
