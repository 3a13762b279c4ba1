/*
 * One query condition: a field described by its metadata, an operator string and a value kept as
 * text. All three are fixed at construction.
 */
package com.fenvevia.acegiext.domain.expression;

import com.fenvevia.acegiext.domain.metadata.FieldMetaData;

/**
 * 查询条件中的一个表达式，如 age &gt; 18。
 */
public class Expression {

	private FieldMetaData field;

	private String operation;

	private String value;

	public Expression(FieldMetaData field, String operation, String value) {
		this.field = field;
		this.operation = operation;
		this.value = value;
	}

	public FieldMetaData getField() {
		return field;
	}

	public String getOperation() {
		return operation;
	}

	public String getValue() {
		return value;
	}
}
