/*
 * Maps java.sql.Types codes to one of three label strings used for field types: numeric SQL types,
 * date and time types, and everything else as a string.
 */
package com.fenvevia.acegiext.domain.metadata;

import java.sql.Types;

public class TypesUtil {
	/** 字段数字类型常量 */
	public final static String NUMBERIC = "numberic";
	/** 字段日期类型常量 */
	public final static String DATE = "date";
	/** 字段字符串类型常量 */
	public final static String STRING = "string";

	/** 字段时间类型常量 */
	public final static String TIME = "time";

	public static String getFieldTypeLabel(int fieldType) {
		switch (fieldType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return NUMBERIC;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return DATE;
		default:
			return STRING;
		}
	}
	/**
	 * Parses the code as a decimal int, so "4" (Types.INTEGER) gives "numberic"; a non-numeric or
	 * null text throws NumberFormatException.
	 */
	public static String getFieldTypeLabel(String fieldTypeString) {
		int fieldType = Integer.parseInt(fieldTypeString);
		return getFieldTypeLabel(fieldType);
	}
}
