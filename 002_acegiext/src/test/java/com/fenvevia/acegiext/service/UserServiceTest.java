/*
 * Tests the user service: adding and saving users, name uniqueness across companies, soft removal
 * versus hard deletion, lookups with counts, paging and ordering, MD5 password checks with cache
 * eviction, and role and group links. The static newUser and addUser helpers, and cacheHolding,
 * are reused by the role and group tests. Each test resets the schema first. The second argument
 * passed to add, update, save, remove and delete is always null here.
 */
package com.fenvevia.acegiext.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvevia.acegiext.NotUserFoundException;
import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.UserNameException;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.domain.UserGroup;
import com.fenvevia.acegiext.service.impl.UserServiceImpl;
import com.fenvevia.acegiext.sql.Order;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.providers.dao.cache.EhCacheBasedUserCache;
import org.springframework.security.providers.encoding.Md5PasswordEncoder;

public class UserServiceTest {

	private UserService users;

	@Before
	public void setUp() {
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
		users = ServiceUtil.getUserService();
	}

	/**
	 * Builds an unsaved user with the real name name + " real", the password "pw" and the enabled
	 * flag set to true.
	 */
	public static User newUser(String name, String companyId) {
		User user = new User(name, name + " real", "pw", true);
		user.setCompanyId(companyId);
		return user;
	}

	public static User addUser(String name, String companyId) {
		User user = newUser(name, companyId);
		ServiceUtil.getUserService().add(user, null);
		return user;
	}

	/**
	 * A user cache that holds the user of the given name.
	 */
	public static EhCacheBasedUserCache cacheHolding(String name) throws Exception {
		// CacheManager.create returns the shared manager, so the "users" cache is added only when
		// it is absent, because adding an existing name would fail.
		CacheManager manager = CacheManager.create();
		if (!manager.cacheExists("users")) {
			manager.addCache("users");
		}
		EhCacheBasedUserCache cache = new EhCacheBasedUserCache();
		cache.setCache(manager.getEhcache("users"));
		// afterPropertiesSet runs the wrapper's setup check once the cache has been assigned,
		// before any user is put in.
		cache.afterPropertiesSet();
		cache.putUserInCache(new org.springframework.security.userdetails.User(name, "pw", true, true, true, true,
				new GrantedAuthority[] {new GrantedAuthorityImpl("ROLE_USER")}));
		return cache;
	}

	@Test
	public void addUpdateSaveAndLookUp() {
		User alice = newUser("alice", "c1");
		alice.setStaffId("S1");
		users.add(alice, null);
		// Add assigns the id to the object that was passed in.
		assertNotNull(alice.getId());

		User stored = users.getUserById(alice.getId());
		assertEquals("alice", stored.getName());
		assertEquals("alice real", stored.getRealName());
		assertEquals("c1", stored.getCompanyId());
		assertEquals(alice.getId(), users.getUserByStaffId("S1").getId());
		assertTrue(users.contains(alice));

		stored.setRealName("Alice A.");
		users.update(stored, null);
		assertEquals("Alice A.", users.getUserByName("alice", "c1").getRealName());

		User bob = newUser("bob", "c1");
		// The first save inserts bob and the second updates him under the same id.
		users.save(bob, null);
		bob.setRealName("Bob B.");
		users.save(bob, null);
		assertEquals("Bob B.", users.getUserById(bob.getId()).getRealName());

		// A name lookup is limited to the given company unless "all" is passed.
		assertNull(users.getUserByName("alice", "c2"));
		assertNotNull(users.getUserByName("alice", "all"));
	}

	@Test
	public void aDuplicateNameIsRefusedInAnyCompany() {
		addUser("alice", "c1");
		try {
			// User names are unique across companies, unlike role names, so alice under c2 is
			// refused.
			addUser("alice", "c2");
			fail("a duplicate user name was stored");
		} catch (UserNameException expected) {
		}
	}

	@Test
	public void removeIsSoftDeleteIsHardAndARemovedNameIsPurgedOnAdd() {
		User alice = addUser("alice", "c1");
		// Remove hides the user from the plain name lookup and from lookup by id. The lookup with
		// true still finds the removed row.
		users.remove(alice.getId(), null);
		assertNull(users.getUserByName("alice", "c1"));
		assertNotNull(users.getUserByName("alice", "c1", true));
		try {
			users.getUserById(alice.getId());
			fail("a removed user was found by id");
		} catch (NotUserFoundException expected) {
		}

		// Adding the name again clears the removed row, so the lookup with true returns null until
		// another removal.
		User again = addUser("alice", "c1");
		assertNull(users.getUserByName("alice", "c1", true));
		assertEquals(again.getId(), users.getUserByName("alice", "c1").getId());

		// Delete removes the row entirely, so neither form of lookup finds it.
		users.delete(again, null);
		assertNull(users.getUserByName("alice", "all"));
		assertNull(users.getUserByName("alice", "all", true));
	}

	@Test(expected = NotUserFoundException.class)
	public void anUnknownIdIsNotFound() {
		// Lookup by id throws for an unknown id instead of returning null.
		users.getUserById(4711);
	}

	@Test(expected = IllegalArgumentException.class)
	public void anEmptyCompanyIdIsRefused() {
		users.getUserByName("alice", "");
	}

	@Test
	public void lookupsByCompanyAndPartOfTheNameWithCountsAndPaging() {
		addUser("anna", "c1");
		addUser("hannah", "c1");
		addUser("bob", "c1");
		addUser("joanna", "c2");

		assertEquals(3, users.countUsersByCompanyId("c1"));
		assertEquals(4, users.countUsersByCompanyId("all"));
		assertEquals(3, users.getUsersByCompanyId("c1", 0, -1).size());
		// c1 holds anna, hannah and bob in that order, so page 1,1 is hannah.
		List page = users.getUsersByCompanyId("c1", 1, 1);
		assertEquals(1, page.size());
		assertEquals("hannah", ((User) page.get(0)).getName());

		// "ann" matches anna and hannah in c1, and joanna as well under "all"; skipping 2 of those
		// 3 leaves 1.
		assertEquals(2, users.countUsersByPartName("ann", "c1"));
		assertEquals(3, users.countUsersByPartName("ann", "all"));
		assertEquals(2, users.getUsersByPartName("ann", "c1", 0, -1).size());
		assertEquals(1, users.getUsersByPartName("ann", "all", 2, 5).size());
		assertEquals(4, users.countAllUser(null));
		assertEquals(2, users.getAllUser(null, 0, 2).size());
		// The Order maps a column name to a direction; sorting name descending puts joanna first.
		Order byNameDescending = new Order() {
			public Map getOrder() {
				return Collections.singletonMap("name", Order.DESC);
			}
		};
		assertEquals("joanna", ((User) users.getAllUser(byNameDescending, 0, 1).get(0)).getName());
	}

	@Test
	public void passwordsAreCheckedAsMd5AndCanBeResetEnabledAndDisabled() throws Exception {
		User alice = newUser("alice", "c1");
		// The stored password is the MD5 hash of "secret" with no salt, and isPasswordValid
		// compares a plain password against it.
		alice.setPassword(new Md5PasswordEncoder().encodePassword("secret", null));
		users.add(alice, null);
		assertTrue(users.isPasswordValid("alice", "secret", "c1"));
		assertFalse(users.isPasswordValid("alice", "wrong", "c1"));
		// An unknown user name gives false rather than an exception.
		assertFalse(users.isPasswordValid("nobody", "secret", "c1"));
		assertFalse(alice.toString().contains(alice.getPassword()));

		// The password is reset by user name; the overload taking a User object checks the new
		// one.
		users.resetPassword("alice", "changed");
		assertTrue(users.isPasswordValid(users.getUserById(alice.getId()), "changed"));

		EhCacheBasedUserCache cache = cacheHolding("alice");
		((UserServiceImpl) users).setUserCache(cache);
		try {
			// Disabling a user also evicts that user from the cache that was set on the service.
			users.setEnabled("alice", false);
			assertNull(cache.getUserFromCache("alice"));
		} finally {
			((UserServiceImpl) users).setUserCache(null);
		}
		assertFalse(users.getUserById(alice.getId()).isEnabled());
		users.setEnabled(alice, true);
		assertTrue(users.getUserById(alice.getId()).isEnabled());

		// A user created with the enabled flag set to false is stored as disabled.
		User porky = new User("porky", "Porky P.", "pw", false);
		porky.setCompanyId("c1");
		users.add(porky, null);
		assertFalse(users.getUserById(porky.getId()).isEnabled());
	}

	@Test
	public void rolesAndUserGroupsOfAUserAreStoredAndReadBackLazily() {
		Role clerk = RoleServiceTest.addRole("CLERK", "c1");
		Role auditor = RoleServiceTest.addRole("AUDITOR", "c1");
		UserGroup sales = UserGroupServiceTest.addGroup("sales", "c1");
		User alice = newUser("alice", "c1");
		alice.addRole(clerk);
		// Roles can be attached by object or by id; they come back in the order they were added,
		// so AUDITOR is second.
		alice.addRole(auditor.getId());
		alice.addUserGroup(sales);
		users.add(alice, null);
		addUser("bob", "c2");

		User stored = users.getUserById(alice.getId());
		assertEquals(2, stored.getRoles().size());
		assertEquals("AUDITOR", ((Role) stored.getRoles().get(1)).getName());
		assertEquals("sales", ((UserGroup) stored.getUserGroups().get(0)).getName());
		assertEquals(1, users.countUserByUserGroup(sales.getId()));

		stored.removeRole(clerk);
		stored.removeAllUserGroups();
		// The relation update rewrites the links from the user's current lists, dropping clerk and
		// every group.
		users.updateUserRelation(stored);
		assertEquals(0, users.countUsersByRole(clerk.getId()));
		assertEquals(1, users.countUsersByRole(auditor.getId()));
		assertEquals("alice", ((User) users.getUsersByRole(auditor.getId(), 0, -1).get(0)).getName());
		assertEquals("alice", ((User) users.getUserProxyByRole(auditor.getId(), 0, 1).get(0)).getName());
		assertEquals(0, users.countUserByUserGroup(sales.getId()));

		User bob = users.getUserByName("bob", "c2");
		bob.addRole(auditor);
		// bob belongs to c2 but now holds a c1 role. Filtering on c1 counts only alice, while
		// "all" returns both users.
		users.update(bob, null);
		assertEquals(1, users.countUserProxyBySystemRole(auditor.getId(), "c1"));
		assertEquals(2, users.getUserProxyBySystemRole(auditor.getId(), "all", 0, -1).size());
	}
}
