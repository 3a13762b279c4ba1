package com.fenvevia.acegiext.domain.metadata;

/**
 * String labels for field types, shared with FieldMetaData.
 */
public class TypesUtil {
	/** 字段数字类型常量 */
	public final static String NUMBERIC = "numberic";
	/** 字段日期类型常量 */
	public final static String DATE = "date";
	/** 字段字符串类型常量 */
	public final static String STRING = "string";

	/** 字段时间类型常量 */
	public final static String TIME = "time";

	/**
	 * Types.TIME (92) maps to DATE, so the TIME constant is never returned here.
	 */
	public static String getFieldTypeLabel(int fieldType) {
		switch (fieldType) {
		case -6: // Types.TINYINT
		case 5: // Types.SMALLINT
		case 4: // Types.INTEGER
		case -5: // Types.BIGINT
		case 6: // Types.FLOAT
		case 7: // Types.REAL
		case 8: // Types.DOUBLE
		case 2: // Types.NUMERIC
		case 3: // Types.DECIMAL
			return NUMBERIC;
		case 91: // Types.DATE
		case 92: // Types.TIME
		case 93: // Types.TIMESTAMP
			return DATE;
		default:
			return STRING;
		}
	}
	/**
	 * Integer.parseInt throws NumberFormatException on null or non-numeric text.
	 */
	public static String getFieldTypeLabel(String fieldTypeString) {
		int fieldType = Integer.parseInt(fieldTypeString);
		return getFieldTypeLabel(fieldType);
	}
}
