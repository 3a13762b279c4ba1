/*
 * Checks the table and field metadata services against a freshly reset core schema. A shared
 * helper stores a table and then its fields, and the single main test follows one table through
 * update, lookup, field ordering, JSON rendering and removal. A second test covers the exception
 * thrown for an unknown table name. Both services are fetched through ServiceUtil by
 * implementation class, and the helper fetches them again on each call rather than using the
 * test's fields.
 */
package com.fenvevia.acegiext.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenvevia.acegiext.NotTableMetaDataFoundException;
import com.fenvevia.acegiext.TestDatabase;
import com.fenvevia.acegiext.domain.metadata.FieldMetaData;
import com.fenvevia.acegiext.domain.metadata.TableMetaData;
import com.fenvevia.acegiext.service.impl.FieldMetaDataServiceImpl;
import com.fenvevia.acegiext.service.impl.TableMetaDataServiceImpl;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.sql.Types;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;

public class MetaDataServiceTest {

	private TableMetaDataService tables;

	private FieldMetaDataService fields;

	@Before
	public void setUp() {
		// The schema reset before each test is what lets exact counts, such as two stored tables,
		// hold regardless of what other tests inserted.
		TestDatabase.reset(TestDatabase.CORE_SCHEMA);
		tables = (TableMetaDataService) ServiceUtil.getService(TableMetaDataServiceImpl.class);
		fields = (FieldMetaDataService) ServiceUtil.getService(FieldMetaDataServiceImpl.class);
	}

	/**
	 * Takes field names and labels as alternating pairs, so "name","Name","age","Age" yields two
	 * fields. An odd-length list fails on the missing label at index i + 1. The table is added
	 * first so that each field can reference a table that is already stored.
	 */
	public static TableMetaData addTable(String tableName, String... fieldNamesAndLabels) {
		TableMetaData table = new TableMetaData();
		table.setTableName(tableName);
		table.setTableLabel(tableName + " label");
		((TableMetaDataService) ServiceUtil.getService(TableMetaDataServiceImpl.class)).add(table);
		for (int i = 0; i < fieldNamesAndLabels.length; i += 2) {
			FieldMetaData field = new FieldMetaData();
			field.setFieldName(fieldNamesAndLabels[i]);
			field.setFieldLabel(fieldNamesAndLabels[i + 1]);
			// Every helper field starts as VARCHAR; the test later changes one of them to INTEGER
			// to check the JSON type label.
			field.setFieldType(Types.VARCHAR);
			field.setTableMetaData(table);
			((FieldMetaDataService) ServiceUtil.getService(FieldMetaDataServiceImpl.class)).add(field);
		}
		return table;
	}

	@Test
	public void tablesAndTheirFieldsAreStoredLookedUpAndRemoved() {
		// The second table exists only so that the count of all tables is 2 rather than 1.
		TableMetaData person = addTable("person", "name", "Name", "age", "Age");
		addTable("other", "x", "X");
		assertNotNull(person.getId());

		person.setDescription("people");
		tables.update(person);
		TableMetaData stored = tables.getTableMetaDataById(person.getId());
		assertEquals("people", stored.getDescription());
		assertEquals(person.getId(), tables.getTableMetaDataByTableName("person").getId());
		assertEquals(2, tables.getAllTableMetaDatas().size());

		// The fields come back in the order they were added, so "name" is first and "age" is
		// second.
		Iterator it = stored.getFields();
		FieldMetaData name = (FieldMetaData) it.next();
		assertEquals("name", name.getFieldName());
		assertEquals("age", ((FieldMetaData) it.next()).getFieldName());
		assertEquals(2, fields.getFieldMetaDatasByTableName("person").size());

		name.setFieldType(Types.INTEGER);
		name.setRestriction("> \"0\"");
		fields.update(name);
		// After the update the field has type 4, the JDBC INTEGER code, rendered with the label
		// "numberic". Enabled defaults to false and description to an empty string. The quotes
		// inside the restriction are escaped in the JSON output.
		assertEquals("{\"id\":" + name.getId() + ",\"fieldName\":\"name\",\"fieldLabel\":\"Name\","
				+ "\"fieldType\":4,\"fieldTypeLabel\":\"numberic\",\"enabled\":false,"
				+ "\"restriction\":\"> \\\"0\\\"\",\"description\":\"\"}",
				fields.getFieldMetaDataById(name.getId()).getJSONString());
		assertEquals(person.getId(), fields.getFieldMetaDataById(name.getId()).getTableMetaData().getId());
		// Index 1 is the "age" field, which shows that fields loaded by table also carry their
		// owning table.
		assertEquals(person.getId(), fields.getFieldMetaDatas(stored).get(1).getTableMetaData().getId());
		assertEquals(2, fields.getFieldMetaDatas(stored).size());
		// A table that was never stored still counts fields added to it in memory.
		TableMetaData draft = new TableMetaData();
		draft.addField(name);
		assertEquals(1, draft.fieldSize());

		// Removing one field leaves only "age" under "person", and removing the table then makes
		// lookups by id and by name both return null.
		fields.remove(name);
		assertNull(fields.getFieldMetaDataById(name.getId()));
		assertEquals(1, fields.getFieldMetaDatasByTableName("person").size());
		tables.remove(person);
		assertNull(tables.getTableMetaDataById(person.getId()));
		assertNull(tables.getTableMetaDataByTableName("person"));
	}

	/**
	 * An unknown table name raises an exception instead of returning an empty list.
	 */
	@Test(expected = NotTableMetaDataFoundException.class)
	public void theFieldsOfAnUnknownTableAreNotFound() {
		fields.getFieldMetaDatasByTableName("nowhere");
	}
}
