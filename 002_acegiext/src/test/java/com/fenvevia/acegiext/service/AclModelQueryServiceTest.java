/*
 * Tests how model queries are stored, parsed and looked up. In a query string, ${field} names a
 * column and #{value} a literal. The real query string keeps the column names, and the label swaps
 * in the field labels that setUp registers for the person table. The query splits into expressions
 * on whole-word and/or. Queries are counted and paged by table name, updated and removed through
 * the service.
 */
package com.fenvevia.acegiext.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.domain.acl.AclModelQuery;
import com.fenvevia.acegiext.domain.expression.Expression;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class AclModelQueryServiceTest {

	private AclModelQueryService queries;

	@Before
	public void setUp() {
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
		queries = ServiceUtil.getAclModelQueryService();
		MetaDataServiceTest.addTable("person", "age", "Age", "name", "Name", "brand", "Brand");
	}

	/**
	 * Gives the query sid 1 and stores it; the returned object carries the id set by the service,
	 * which other tests use in MULTI_ permission names.
	 */
	public static AclModelQuery addQuery(String tableName, String queryString) {
		AclModelQuery query = new AclModelQuery(tableName, queryString);
		query.setSid(1L);
		ServiceUtil.getAclModelQueryService().add(query);
		return query;
	}

	@Test
	public void queriesAreStoredLookedUpByTableNameWithPagingAndRemoved() {
		AclModelQuery adults = addQuery("person", "${age} > #{'18'} and ${name} = #{'bob'}");
		addQuery("person", "${age} < #{'65'}");
		addQuery("person", "${name} = #{'eve'}");
		assertNotNull(adults.getId());
		// ${age} becomes age and #{'18'} becomes '18'; in the label, age becomes Age from the
		// metadata.
		assertEquals("age > '18' and name = 'bob'", adults.getRealQueryString());
		assertEquals("Age > '18' and Name = 'bob'", adults.getQueryStringLabel());
		List<Expression> expressions = adults.getExpressions();
		assertEquals(2, expressions.size());
		assertEquals("Age", expressions.get(0).getField().getFieldLabel());
		assertEquals(">", expressions.get(0).getOperation());
		assertEquals("18", expressions.get(0).getValue());
		assertEquals("name", expressions.get(1).getField().getFieldName());
		assertEquals("bob", expressions.get(1).getValue());
		// Only the whole words split, not "and" or "or" inside a name or a value.
		expressions = new AclModelQuery("person", "${brand} = #{'Portland'} or ${age} > #{2}").getExpressions();
		assertEquals(2, expressions.size());
		assertEquals("brand", expressions.get(0).getField().getFieldName());
		assertEquals("Portland", expressions.get(0).getValue());
		assertEquals("2", expressions.get(1).getValue());

		AclModelQuery forSid2 = new AclModelQuery("person", "${name} = #{'eve'}");
		forSid2.setSid(2L);
		// Sid takes part in equality, so the same table and text with sid 2 differ from one
		// without it.
		assertFalse(forSid2.equals(new AclModelQuery("person", "${name} = #{'eve'}")));

		adults.setQueryString("${age} >= #{'21'}");
		queries.update(adults);
		AclModelQuery stored = queries.getAclModelQueryById(adults.getId());
		assertEquals("person", stored.getTableName());
		assertEquals("age >= '21'", stored.getRealQueryString());
		assertEquals("Age >= '21'", stored.getQueryStringLabel());

		assertEquals(3, queries.countAclModelQueryByTableName("person"));
		assertEquals(0, queries.countAclModelQueryByTableName("other"));
		// Page size -1 returns all rows; offset 1 with size 1 returns the second stored query, the
		// age < 65 one.
		assertEquals(3, queries.findAclModelQueryByTableName("person", 0, -1).size());
		List<AclModelQuery> page = queries.findAclModelQueryByTableName("person", 1, 1);
		assertEquals(1, page.size());
		assertEquals("${age} < #{'65'}", page.get(0).getQueryString());

		queries.remove(adults);
		// After removal the lookup by id returns null, and the count drops from 3 to 2.
		assertNull(queries.getAclModelQueryById(adults.getId()));
		assertEquals(2, queries.countAclModelQueryByTableName("person"));
	}
}
