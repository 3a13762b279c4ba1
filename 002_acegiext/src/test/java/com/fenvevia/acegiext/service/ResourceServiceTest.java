/*
 * Tests the resource service over named, typed resources that may have a parent and belong to a
 * company. A private helper adds a resource and re-reads it by name and company, so callers get
 * the stored row with its id. The tests follow a resource through add, update by id, save and
 * remove, then check child, type, company and part-name lookups with their counts and paging. A
 * last test covers the refusal of an empty company id.
 */
package com.fenvevia.acegiext.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.domain.Resource;
import com.fenvevia.acegiext.domain.ResourceType;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import org.junit.Before;
import org.junit.Test;

public class ResourceServiceTest {

	private ResourceService resources;

	@Before
	public void setUp() {
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
		resources = ServiceUtil.getResourceService();
	}

	/**
	 * The id is null for a new resource, and the description is name + " resource". The return
	 * value is the row read back by name, not the object passed to add.
	 */
	private Resource add(String name, ResourceType type, Resource parent, String companyId) {
		Resource resource = new Resource(null, name, type, parent, name + " resource");
		resource.setCompanyId(companyId);
		resources.add(resource);
		return resources.getResourceByName(name, companyId);
	}

	@Test
	public void addUpdateSaveRemoveAndALazyParent() {
		Resource admin = add("/admin", ResourceType.URL, null, "c1");
		Resource users = add("/admin/users.do", ResourceType.URL, admin, "c1");
		assertTrue(resources.contains(users));

		Resource stored = resources.getResourceById(users.getId());
		assertEquals(ResourceType.URL, stored.getType());
		// The parent is read back with the stored resource, and its name is available from it.
		assertEquals("/admin", stored.getParent().getName());
		assertEquals("c1", stored.getCompanyId());

		// A new object carrying the existing id replaces the stored row's name and description.
		Resource renamed = new Resource(users.getId(), "/admin/people.do", ResourceType.URL, admin, "renamed");
		renamed.setCompanyId("c1");
		resources.update(renamed);
		assertEquals("renamed", resources.getResourceByName("/admin/people.do", "c1").getDescription());
		Resource saved = new Resource(null, "saveButton", ResourceType.WEBRES, null, "button");
		saved.setCompanyId("c1");
		// Saving the same object twice stores it only once, so the count of WEBRES resources in c1
		// stays 1.
		resources.save(saved);
		resources.save(saved);
		assertEquals(1, resources.countResourceByType(ResourceType.WEBRES, "c1"));
		assertEquals(ResourceType.WEBRES, resources.getResourceByName("saveButton", "c1").getType());
		// The All type round-trips through storage like the other types.
		assertEquals(ResourceType.All, add("everything", ResourceType.All, null, "c1").getType());

		resources.remove(renamed);
		assertFalse(resources.contains(renamed));
		assertNull(resources.getResourceByName("/admin/people.do", "c1"));
	}

	@Test
	public void lookupsByParentTypeCompanyAndPartOfTheNameWithCountsAndPaging() {
		Resource admin = add("/admin", ResourceType.URL, null, "c1");
		add("/admin/users.do", ResourceType.URL, admin, "c1");
		add("/admin/roles.do", ResourceType.URL, admin, "c1");
		add("a.B.c", ResourceType.METHOD, null, "c1");
		add("/admin", ResourceType.URL, null, "c2");

		// Only the two children of "/admin" count. With start 1 and count 1, the second child,
		// "/admin/roles.do", is returned.
		assertEquals(2, resources.countChildResources(admin.getId()));
		assertEquals("/admin/roles.do", ((Resource) resources.getChildResources(admin.getId(), 1, 1).get(0)).getName());
		// c1 holds three URL resources; "all" adds the c2 "/admin", giving 4.
		assertEquals(3, resources.countResourceByType(ResourceType.URL, "c1"));
		assertEquals(4, resources.getResourceByType(ResourceType.URL, "all", 0, -1).size());
		assertEquals(5, resources.countAllResources());
		// Five resources exist, so skipping 3 with room for 10 returns 2.
		assertEquals(2, resources.getAllResources(3, 10).size());
		assertEquals(4, resources.countResourcesByCompanyId("c1"));
		assertEquals(4, resources.getResourcesByCompanyId("c1", 0, -1).size());
		// The type is given as the lower-case string "url". "admin/" matches the two child paths
		// but not "/admin" itself.
		assertEquals(2, resources.countResourcesByTypeAndPartName("url", "admin/", "c1"));
		assertEquals(1, resources.getResourcesByTypeAndPartName("url", "admin/", "c1", 0, 1).size());
	}

	@Test(expected = IllegalArgumentException.class)
	public void anEmptyCompanyIdIsRefused() {
		resources.countResourceByType(ResourceType.URL, "");
	}
}
