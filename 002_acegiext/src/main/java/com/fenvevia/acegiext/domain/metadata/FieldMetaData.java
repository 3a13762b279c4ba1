package com.fenvevia.acegiext.domain.metadata;

import com.fenvevia.acegiext.domain.BaseModel;
import com.fenvevia.acegiext.util.PropsUtil;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * Metadata for one table column. Equality uses the id when it is set, otherwise name, label,
 * restriction and description; fieldType and the owning table never take part.
 */
public class FieldMetaData extends BaseModel {
	/** 属性ID */
	private Long id;
	/** 属性名称 */
	private String fieldName;
	/** 属性标签 */
	private String fieldLabel;
	/** 属性类型 */
	private int fieldType;

	private boolean enabled;

	private String restriction;

	/**
	 * 描述
	 */
	private String description;

	/** 表定义 */
	private TableMetaData tableMetaData;

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final Long id) {
		this.id = id;
	}

	/**
	 * 构造函数
	 */
	public FieldMetaData() {
	}

	/**
	 * @return the fieldName
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * @param fieldName
	 *            the fieldName to set
	 */
	public void setFieldName(final String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * @return the fieldLabel
	 */
	public String getFieldLabel() {
		return fieldLabel;
	}

	/**
	 * @param fieldLabel
	 *            the fieldLabel to set
	 */
	public void setFieldLabel(final String fieldLabel) {
		this.fieldLabel = fieldLabel;
	}

	/**
	 * @return the fieldType
	 */
	public int getFieldType() {
		return fieldType;
	}

	/**
	 * @param fieldType
	 *            the fieldType to set
	 */
	public void setFieldType(final int fieldType) {
		this.fieldType = fieldType;
	}

	/**
	 * Maps a java.sql.Types code to one of three TypesUtil labels. Any code not listed, such as 12
	 * (VARCHAR), gives string. Keep this in step with TypesUtil.getFieldTypeLabel(int), which uses
	 * the same table.
	 */
	public String getFieldTypeLabel() {
		switch (this.fieldType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return TypesUtil.NUMBERIC;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return TypesUtil.DATE;
		default:
			return TypesUtil.STRING;
		}
	}

	/**
	 * 获取description
	 * 
	 * @return 返回 description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置description
	 * 
	 * @param description
	 *            对description进行赋值
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the restriction
	 */
	public String getRestriction() {
		return this.restriction;
	}

	/**
	 * @param restriction - the restriction to set
	 */
	public void setRestriction(final String restriction) {
		this.restriction = restriction;
	}

	/**
	 * @return the tableMetaData
	 */
	public TableMetaData getTableMetaData() {
		return this.tableMetaData;
	}

	/**
	 * @param tableMetaData
	 *            the tableMetaData to set
	 */
	public void setTableMetaData(final TableMetaData tableMetaData) {
		this.tableMetaData = tableMetaData;
	}

	/**
	 * The table prefix is read from the properties on every call. tableMetaData is given by its id
	 * only.
	 */
	public Map toMap() {
		Map map = new HashMap();
		map.put("tablePrefix", PropsUtil.get("table.prefix"));
		map.put("id", id);
		map.put("tableMetaDataId", tableMetaData == null ? null : tableMetaData.getId());
		map.put("fieldName", fieldName);
		map.put("fieldLabel", fieldLabel);
		map.put("fieldType", fieldType);
		map.put("enabled", enabled);
		map.put("restriction", restriction);
		map.put("description", description);

		return map;
	}

	/**
	 * Built by plain concatenation, so key order is fixed. description is written last because it
	 * is the only entry without a trailing comma. Texts are escaped as JSON strings.
	 */
	public String getJSONString() {
		String json = "{";
		json += "\"id\":" + this.id + ",";
		json += "\"fieldName\":" + "\"" + escape(this.fieldName) + "\"" + ",";
		json += "\"fieldLabel\":" + "\"" + escape(this.fieldLabel) + "\""
				+ ",";
		json += "\"fieldType\":" + this.fieldType + ",";
		json += "\"fieldTypeLabel\":" + "\"" + this.getFieldTypeLabel()
				+ "\"" + ",";
		json += "\"enabled\":" + this.enabled + ",";
		// A null restriction becomes an empty JSON string rather than null. description below is
		// handled the same way.
		if(restriction == null){
			json += "\"restriction\":\"\",";
		}else {
			json += "\"restriction\":" + "\"" + escape(this.restriction) + "\""
			+ ",";
		}
		if(description == null){
			json += "\"description\":" + "\"" + "" + "\"";
		}else {
			json += "\"description\":" + "\"" + escape(this.description) + "\"";
		}
		json += "}";
		return json;
	}

	/**
	 * A backslash or double quote is escaped with a backslash, a control character as a four-digit
	 * unicode escape.
	 */
	private static String escape(String text) {
		StringBuilder escaped = new StringBuilder();
		for (char c : String.valueOf(text).toCharArray()) {
			if (c == '"' || c == '\\')
				escaped.append('\\').append(c);
			else if (c < ' ')
				escaped.append(String.format("\\u%04x", (int) c));
			else
				escaped.append(c);
		}
		return escaped.toString();
	}

	/**
	 * @return int
	 */
	@Override
	public int hashCode() {
		// As in equals, an id decides alone; otherwise the hash comes from the same four fields that
		// equals compares.
		if (id != null) {
			return this.id.hashCode();
		} else {
			int result = 17;
			result = 37 * result + (this.fieldName == null ? 0 : this.fieldName.hashCode());
			result = 37 * result + (this.fieldLabel == null ? 0 : this.fieldLabel.hashCode());
			result = 37 * result + (this.restriction == null ? 0 : this.restriction.hashCode());
			result = 37 * result + (this.description == null ? 0 : this.description.hashCode());
			return result;
		}
	}

	/**
	 * 两个对象比较是否相等
	 * 
	 * @param obj
	 * @return boolean
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof FieldMetaData)) {
			return false;
		}
		FieldMetaData other = (FieldMetaData) obj;
		// Once this object has an id, only ids are compared and all other fields are ignored.
		if (id != null) {
			return id.equals(other.id);
		} else {

			if (fieldName == null) {
				if (other.fieldName != null)
					return false;
			} else if (!fieldName.equals(other.fieldName)) {
				return false;
			}
			if (fieldLabel == null) {
				if (other.fieldLabel != null)
					return false;
			} else if (!fieldLabel.equals(other.fieldLabel)) {
				return false;
			}
			if (restriction == null) {
				if (other.restriction != null)
					return false;
			} else if (!restriction.equals(other.restriction)) {
				return false;
			}
			if (description == null) {
				if (other.description != null)
					return false;
			} else if (!description.equals(other.description)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 将对象的属性转化成字符串
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		return "id: " + id + "," + "fieldName: " + fieldName + " ,fieldLabel: "
				+ fieldLabel + " ,fieldType: " + fieldType + " ,description: "
				+ description;
	}
}
