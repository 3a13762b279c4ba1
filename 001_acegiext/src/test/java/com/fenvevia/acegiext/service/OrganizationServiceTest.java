/*
 * Tests OrganizationService against a real database: before every test the core and organization
 * schemas are rebuilt and their tables emptied, so ids, counts and orders start from nothing. The
 * add and addUser helpers store records with fixed fields that later lookups match on. The tests
 * then cover storing and removing, the refusal of duplicate full names and of empty company ids,
 * lookups with counts and paging, parent and child links, and the links to users and roles.
 */
package com.fenvevia.acegiext.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvevia.acegiext.DuplicatedOrganizationNameException;
import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.dao.impl.ibatis.OrganizationProxy;
import com.fenvevia.acegiext.domain.Organization;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.service.impl.OrganizationServiceImpl;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class OrganizationServiceTest {

	private OrganizationService organizations;

	@Before
	public void setUp() {
		// Both scripts run and every table they create is emptied. Because of this, each test sees
		// only the rows it adds itself.
		TestDatabase.reset(TestDatabase.CORE_SCHEMA, "organization-schema-mysql.sql");
		// The service is fetched by its implementation class. The user and role services used
		// below come from the same ServiceUtil.
		organizations = (OrganizationService) ServiceUtil.getService(OrganizationServiceImpl.class);
	}

	private Organization add(String name, String companyId, Integer parentId) {
		// Every organization added here gets full name "/" + name, location "here" and the last
		// constructor value 1. The sample lookup later matches all four added organizations on
		// those two fields.
		Organization organization = new Organization(name, "/" + name, parentId, name + " d", "here", 1);
		organization.setCompanyId(companyId);
		// After add returns, the passed object carries the generated id, which the tests read back
		// through getId.
		organizations.add(organization, null);
		return organization;
	}

	private static User addUser(String name) {
		// Every helper user belongs to company c1.
		User user = new User(name, name + " real", "pw", true);
		user.setCompanyId("c1");
		ServiceUtil.getUserService().add(user, null);
		return user;
	}

	@Test
	public void addUpdateSaveRemoveAndContains() {
		// Covers add, then update, then save used both to insert and to change, then remove.
		Organization sales = add("sales", "c1", null);
		assertNotNull(sales.getId());
		assertTrue(organizations.contains(sales));
		// contains answers both for the object and for its bare id.
		assertTrue(organizations.contains(sales.getId()));

		Organization stored = organizations.getOrganizationById(sales.getId());
		assertEquals("/sales", stored.getFullName());
		assertEquals("here", stored.getLocation());
		assertEquals("c1", stored.getCompanyId());
		stored.setLocation("there");
		organizations.update(stored, null);
		assertEquals("there", organizations.getOrganizationByName("sales", "c1").getLocation());
		// A stored organization must equal a proxy built from the same id alone and share its hash
		// code, or the HashSet lookup fails.
		assertTrue(new HashSet<Organization>(Arrays.asList(stored)).contains(new OrganizationProxy(sales.getId())));

		Organization hr = new Organization("hr", "/hr", null, null, null, 2);
		hr.setCompanyId("c1");
		// hr has no id before this first save, so save inserts it and fills in the id.
		organizations.save(hr, null);
		hr.setDescription("people");
		// The second save of the same object must change the existing row: the description read
		// back is the one set between the two saves.
		organizations.save(hr, null);
		assertEquals("people", organizations.getOrganizationById(hr.getId()).getDescription());

		// Removing sales must leave hr in place.
		organizations.remove(sales, null);
		assertFalse(organizations.contains(sales));
		assertFalse(organizations.contains(sales.getId()));
		assertTrue(organizations.contains(hr.getId()));
	}

	@Test
	public void aDuplicateFullNameIsRefusedInAnyCompany() {
		// The same full name "/sales" in a different company is still refused, so full names are
		// unique across companies, not only within one.
		add("sales", "c1", null);
		try {
			add("sales", "c2", null);
			fail("a duplicate full name was stored");
		} catch (DuplicatedOrganizationNameException expected) {
		}
	}

	@Test
	public void anEmptyCompanyIdIsRefused() {
		Organization sample = new Organization();
		sample.setCompanyId("");
		// The part-name call passes null instead of "", so a null company id must be refused too.
		List<Runnable> calls = Arrays.<Runnable>asList(
				() -> organizations.getOrganizationByName("sales", ""),
				() -> organizations.getOrganizationByFullName("/sales", ""),
				() -> organizations.countOrganizationByPartName("sal", ""),
				() -> organizations.getOrganizationByPartName("sal", null, 0, -1),
				() -> organizations.countOrganizations(sample),
				() -> organizations.getOrganizations(sample, 0, -1));
		// Each call must throw IllegalArgumentException. A call that returns normally fails the
		// test.
		for (Runnable call : calls) {
			try {
				call.run();
				fail("an empty company id was taken");
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void lookupsByNameCompanyAndSampleWithCountsAndPaging() {
		// Four organizations: sales, presales (child of sales) and hr in c1, and salesteam in c2.
		Organization sales = add("sales", "c1", null);
		add("presales", "c1", sales.getId());
		add("hr", "c1", null);
		add("salesteam", "c2", null);

		assertEquals(sales.getId(), organizations.getOrganizationByFullName("/sales", "c1").getId());
		// Name lookups are scoped by company, and the company id "all" matches any company.
		assertNull(organizations.getOrganizationByName("sales", "c2"));
		assertNotNull(organizations.getOrganizationByName("salesteam", "all"));

		// The part "sales" matches sales and presales in c1 (2), and with "all" it also matches
		// salesteam (3).
		assertEquals(2, organizations.countOrganizationByPartName("sales", "c1"));
		assertEquals(3, organizations.countOrganizationByPartName("sales", "all"));
		assertEquals(3, organizations.getOrganizationByPartName("sales", "all", 0, -1).size());
		// Start 1 with one record gives the second of the two c1 matches, presales.
		List page = organizations.getOrganizationByPartName("sales", "c1", 1, 1);
		assertEquals(1, page.size());
		assertEquals("presales", ((Organization) page.get(0)).getName());

		assertEquals(3, organizations.countOrganizationsByCompanyId("c1"));
		assertEquals(4, organizations.countOrganizationsByCompanyId("all"));
		assertEquals(3, organizations.getOrganizationsByCompanyId("c1", 0, -1).size());
		// Start 2 with up to 5 records over 4 rows leaves 2. A record count of -1 means no limit.
		assertEquals(2, organizations.getOrganizationsByCompanyId("all", 2, 5).size());
		assertEquals(4, organizations.countAllOrganization());
		assertEquals(2, organizations.getAllOrganization(0, 2).size());
		assertEquals(4, organizations.getAllOrganization(0, -1).size());

		Organization sample = new Organization();
		sample.setCompanyId("all");
		sample.setLocation("here");
		sample.setOrderNo(1);
		// Company "all", location "here" and order number 1 together match all four added
		// organizations.
		assertEquals(4, organizations.countOrganizations(sample));
		sample.setCompanyId("c1");
		// Narrowing to c1 and parent sales leaves only presales.
		sample.setParentId(sales.getId());
		assertEquals(1, organizations.countOrganizations(sample));
		List<Organization> found = organizations.getOrganizations(sample, 0, -1);
		assertEquals(1, found.size());
		assertEquals("presales", found.get(0).getName());
		sample.setParentId(null);
		// With the parent cleared, c1 matches 3 rows, and start 2 leaves 1.
		assertEquals(1, organizations.getOrganizations(sample, 2, 5).size());
	}

	@Test
	public void parentAndChildren() {
		Organization sales = add("sales", "c1", null);
		Organization north = add("north", "c1", sales.getId());
		add("south", "c1", sales.getId());

		// north resolves to its parent. A top-level organization has no parent and gives null.
		assertEquals(sales.getId(), organizations.getParent(north.getId()).getId());
		assertNull(organizations.getParent(sales.getId()));
		List<Organization> children = organizations.getChildren(sales.getId());
		assertEquals(2, children.size());
		// Children come back with north before south, and a leaf gets an empty list, not null.
		assertEquals("north", children.get(0).getName());
		assertTrue(organizations.getChildren(north.getId()).isEmpty());
	}

	@Test
	public void usersOfAnOrganization() {
		User alice = addUser("alice");
		User bob = addUser("bob");
		User carol = addUser("carol");

		Organization sales = new Organization("sales", "/sales", null, null, null, 1);
		sales.setCompanyId("c1");
		// addUser takes either a User or a bare user id. Saving stores both links.
		sales.addUser(alice);
		sales.addUser(bob.getId());
		organizations.save(sales, null);
		assertEquals(2, ServiceUtil.getUserService().getUsersByOrganization(sales.getId(), 0, -1).size());

		Organization stored = organizations.getOrganizationById(sales.getId());
		assertEquals(2, stored.getUsers().size());
		// Changing the loaded user list and saving again replaces the links: alice goes, carol
		// comes.
		stored.removeUser(alice);
		stored.addUser(carol);
		organizations.save(stored, null);

		List users = organizations.getOrganizationById(sales.getId()).getUsers();
		assertEquals(2, users.size());
		assertEquals("bob", ((User) users.get(0)).getName());
		assertEquals("carol", ((User) users.get(1)).getName());
		assertFalse(organizations.hasUserOrganization(alice.getId(), sales.getId()));
		assertTrue(organizations.hasUserOrganization(bob.getId(), sales.getId()));
		// One boolean per given user id, in the order of the array.
		assertEquals(Arrays.asList(false, true, true), organizations.hasUsersOrganization(
				new Integer[] { alice.getId(), bob.getId(), carol.getId() }, sales.getId()));

		Organization hr = add("hr", "c1", null);
		hr.addUser(carol);
		// hr was added without users. The update links carol, so she now belongs to two
		// organizations.
		organizations.update(hr, null);
		assertEquals(2, organizations.countOrganizationByUser(carol.getId()));
		// Start 1 with one record gives the second of carol's organizations, hr.
		assertEquals("hr", ((Organization) organizations.getOrganizationByUser(carol.getId(), 1, 1).get(0)).getName());
		List proxies = organizations.getOrganizationProxyByUser(carol.getId(), 0, -1);
		assertEquals(2, proxies.size());
		// Proxy lookups return OrganizationProxy instances that still answer getFullName.
		assertTrue(proxies.get(0) instanceof OrganizationProxy);
		assertEquals("/sales", ((Organization) proxies.get(0)).getFullName());
	}

	@Test
	public void linkAndUnlinkRoles() {
		Role manager = new Role("MANAGER", "d");
		manager.setCompanyId("c1");
		ServiceUtil.getRoleService().add(manager);
		Organization sales = add("sales", "c1", null);
		Organization hr = add("hr", "c1", null);

		// The same role is linked to both organizations.
		organizations.addRoleOrganization(manager.getId(), sales.getId());
		organizations.addRoleOrganization(manager.getId(), hr.getId());
		List roles = ServiceUtil.getRoleService().getRolesByOrganization(sales.getId(), 0, -1);
		assertEquals(1, roles.size());
		assertEquals("MANAGER", ((Role) roles.get(0)).getName());
		assertEquals(2, organizations.countOrganizationByRole(manager.getId()));
		assertEquals("hr", ((Organization) organizations.getOrganizationByRole(manager.getId(), 1, 1).get(0)).getName());
		List proxies = organizations.getOrganizationProxyByRole(manager.getId(), 0, -1);
		assertEquals(2, proxies.size());
		assertEquals("sales", ((Organization) proxies.get(0)).getName());

		// Unlinking one organization leaves the other link, so the count drops from 2 to 1.
		organizations.removeRoleOrganization(manager.getId(), sales.getId());
		assertTrue(ServiceUtil.getRoleService().getRolesByOrganization(sales.getId(), 0, -1).isEmpty());
		assertEquals(1, organizations.countOrganizationByRole(manager.getId()));
	}
}
