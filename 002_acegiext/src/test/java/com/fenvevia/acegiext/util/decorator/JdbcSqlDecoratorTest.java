/*
 * Checks how the SQL decorator rewrites a statement with the row filters stored for the logged in
 * user's role, per table and per operation. setUp stores a user holding R1, gives R1 clauses in
 * acl_where_clause and asks the manager for the defined decorator. Each test passes the SQL, the
 * operation and the table names through decorate, or calls Table directly for placeholder
 * expansion.
 */
package com.fenvevia.acegiext.util.decorator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.service.AclSidServiceTest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class JdbcSqlDecoratorTest {

	private SqlDecorator decorator;

	private MockHttpSession session;

	@Before
	public void setUp() {
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
		session = new MockHttpSession();
		session.setAttribute("user", AclSidServiceTest.addUserWithRoles("alice", "R1"));
		// The outputs below show mask 1 feeding SELECT (orders and items), mask 2 feeding UPDATE
		// and mask 16 feeding DELETE on orders.
		TestDatabase.execute("insert into acl_sid (id, principal, sid) values (1, 0, 'R1')",
				"insert into acl_where_clause (id, sid, tableName, mask, whereClause) values"
						+ " (1, 1, 'orders', 1, 'region = 1'), (2, 1, 'items', 1, 'shown = 1'),"
						+ " (3, 1, 'orders', 2, 'owner = 7'), (4, 1, 'orders', 16, 'locked = 0')");
		decorator = DecoratorManager.getDefinedDecorator(null);
	}

	/**
	 * The session carries the user under "user", which is where the decorator reads the current
	 * roles from.
	 */
	private String decorate(String sql, String operation, String... tables) {
		return decorator.decoSqlAccToCurrRole(sql, tables, operation, session);
	}

	@Test
	public void theLoggedInUsersClausesAreAddedPerTableAndOperation() {
		// A select replaces each listed table with a subselect carrying its clause and keeps the
		// alias and the rest of the statement.
		assertEquals("select * from (select * from orders where  region = 1 ) o,"
				+ " (select * from items where  shown = 1 ) i where o.id = i.orderId",
				decorate("select * from orders o, items i where o.id = i.orderId",
						JdbcSqlDecorator.SELECT, "orders", "items"));
		// An existing where clause is wrapped in parentheses and ANDed with the role's clause; a
		// delete with none gains one, and an insert is left as it is.
		assertEquals("update orders set state = 'x' where (id = 5) and ( owner = 7 )",
				decorate("update orders set state = 'x' where id = 5", JdbcSqlDecorator.UPDATE, "orders"));
		assertEquals("delete from orders where  locked = 0 ",
				decorate("delete from orders", JdbcSqlDecorator.DELETE, "orders"));
		assertEquals("insert into orders (id) values (1)",
				decorate("insert into orders (id) values (1)", JdbcSqlDecorator.INSERT, "orders"));
	}

	/**
	 * Passes only on a RuntimeException with exactly this message; the AssertionError from fail is
	 * not caught, so a statement that is decorated fails the test.
	 */
	private void assertRefused(String message, String sql, String operation, String... tables) {
		try {
			decorate(sql, operation, tables);
			fail("decorated: " + sql);
		} catch (RuntimeException expected) {
			assertEquals(message, expected.getMessage());
		}
	}

	@Test
	public void placeholdersTakeListsInOrOutOfQuotes() throws Exception {
		// Outside quotes $regions$ is pasted as is, giving "1,2"; inside quotes each comma
		// separated value of $owners$ is trimmed and quoted on its own, so "a, b" becomes 'a','b'.
		Map<String, String> clauses = Collections.singletonMap(JdbcSqlDecorator.SELECT,
				"region in ($regions$) and owner in ('$owners$ ')");
		Map<String, String> values = new HashMap<String, String>();
		values.put("regions", "1,2");
		values.put("owners", "a, b");
		assertEquals("(select * from orders where region in (1,2) and owner in ( 'a','b'  ))",
				new Table("orders", Collections.singletonMap("orders", clauses), JdbcSqlDecorator.SELECT)
						.getSql(null, values));
	}

	@Test
	public void anEmptySqlNoTablesOrAnUnknownOperationAreRefused() {
		assertRefused("param sql can not be neither null nor empty string", "", JdbcSqlDecorator.SELECT, "orders");
		assertRefused("param tableNames can not be neither null nor empty", "select * from orders",
				JdbcSqlDecorator.SELECT);
		// "4" matches none of the operation constants.
		assertRefused("unknown operation", "select * from orders", "4", "orders");
	}

	@Test
	public void aTableNamedBeforeItsColumnsIsReplacedOnlyWhereItIsRead() {
		// Only the table names in the from list become subselects; "orders." and "items." before a
		// column stay as written.
		assertEquals("select orders.id, items.name from (select * from orders where  region = 1 ) orders,"
				+ " (select * from items where  shown = 1 ) items where orders.id = items.orderId",
				decorate("select orders.id, items.name from orders, items where orders.id = items.orderId",
						JdbcSqlDecorator.SELECT, "orders", "items"));
	}
}
