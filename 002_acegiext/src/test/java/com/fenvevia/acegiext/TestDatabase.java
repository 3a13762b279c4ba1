/*
 * Test helper working on the configured data source. It runs schema scripts from the classpath and
 * empties the tables they create, and it runs a test's own statements. Both paths first replace
 * $tablePrefix$ with the table.prefix property.
 */
package com.fenvevia.acegiext;

import com.fenvevia.acegiext.datasource.DataSourceFactory;
import com.fenvevia.acegiext.util.PropsUtil;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lays the schema scripts on the test database and empties their tables.
 */
public final class TestDatabase {

	public static final String CORE_SCHEMA = "security-schema-mysql.sql";

	/**
	 * Table names are taken only from "create table if not exists" statements. Tables created any
	 * other way are not emptied.
	 */
	private static final Pattern TABLE = Pattern.compile("create table if not exists (\\w+)");

	private TestDatabase() {
	}

	public static void reset(String... schemas) {
		try (Connection connection = DataSourceFactory.getDataSource().getConnection();
				Statement statement = connection.createStatement()) {
			// Autocommit is on, so every statement takes effect at once.
			connection.setAutoCommit(true);
			for (String schema : schemas) {
				InputStream in = TestDatabase.class.getClassLoader().getResourceAsStream(schema);
				// The \A delimiter reads the whole stream as one token. Lines starting with -- are
				// then blanked.
				String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next()
						.replace("$tablePrefix$", PropsUtil.get("table.prefix"))
						.replaceAll("(?m)^--.*$", "");
				// Statements are split on every semicolon, and blank pieces are skipped.
				for (String sql : script.split(";")) {
					if (sql.trim().length() > 0) {
						statement.execute(sql);
					}
				}
				Matcher table = TABLE.matcher(script);
				while (table.find()) {
					// Tables are emptied after the whole script has run, in the order they were
					// created.
					statement.execute("delete from " + table.group(1));
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing script, is rethrown unchecked and fails the test.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs statements of the test's own, for rows and tables that no service writes.
	 */
	public static void execute(String... sqls) {
		try (Connection connection = DataSourceFactory.getDataSource().getConnection();
				Statement statement = connection.createStatement()) {
			connection.setAutoCommit(true);
			for (String sql : sqls) {
				statement.execute(sql.replace("$tablePrefix$", PropsUtil.get("table.prefix")));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
