/*
 * Immutable pair of a key column name and an int type code.
 */
package com.fenvevia.acegiext.sql;

/**
 * 主键列：列名及其java.sql.Types类型。
 */
public class PrimkeyData {

	private String name;

	private int type;

	public PrimkeyData(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
