package com.fenvevia.acegiext.domain.metadata;

import com.fenvevia.acegiext.domain.BaseModel;
import com.fenvevia.acegiext.service.FieldMetaDataService;
import com.fenvevia.acegiext.service.impl.FieldMetaDataServiceImpl;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.PropsUtil;
import com.fenvevia.acegiext.util.UniqueList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * 数据表定义
 */
public class TableMetaData extends BaseModel {
	/** 属性ID */
	private Long id;
	/** 表名 */
	private String tableName;
	/** 表标签 */
	private String tableLabel;
	/** 类名 */
	private String className;
	/** 描述 */
	private String description;
	/* 属性集合 */
	private List<FieldMetaData> fields = new UniqueList<FieldMetaData>();
	/* 属性是否加载 */
	private boolean fieldsLoaded = false;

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
	public TableMetaData() {
	}

	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return this.tableName;
	}

	/**
	 * @param tableName
	 *            the tableName to set
	 */
	public void setTableName(final String tableName) {
		this.tableName = tableName;
	}

	/**
	 * @return the tableLabel
	 */
	public String getTableLabel() {
		return this.tableLabel;
	}

	/**
	 * @param tableLabel
	 *            the tableLabel to set
	 */
	public void setTableLabel(final String tableLabel) {
		this.tableLabel = tableLabel;
	}

	/**
	 * @return the className
	 */
	public String getClassName() {
		return this.className;
	}

	/**
	 * @param className
	 *            the className to set
	 */
	public void setClassName(final String className) {
		this.className = className;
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
	 * @param fieldName
	 *            属性名
	 * @return 表属性
	 */
	public FieldMetaData getField(final String fieldName) {
		// Null throws IllegalArgumentException. The search is linear and returns the first field
		// whose name matches, or null when none does.
		Assert.notNull(fieldName, "the fieldName can't be null");
		Iterator it = getFields();
		while (it.hasNext()) {
			FieldMetaData field = (FieldMetaData) it.next();
			if (fieldName.equals(field.getFieldName())) {
				return field;
			}
		}

		return null;
	}

	/**
	 * The first call to this method, getFieldMetaDatas or fieldSize loads the fields through the
	 * service and replaces the current list.
	 */
	public Iterator getFields() {
		if (!this.fieldsLoaded) {
			loadFields();
		}
		return this.fields.iterator();
	}

	public List<FieldMetaData> getFieldMetaDatas() {
		if (!this.fieldsLoaded) {
			loadFields();
		}
		// Returns the list itself, not a copy, so changes to it change this table's fields.
		return this.fields;
	}

	/**
	 * 返回表包含的字段数量
	 * 
	 * @return int
	 */
	public int fieldSize() {
		if (!this.fieldsLoaded) {
			loadFields();
		}
		return this.fields.size();
	}

	/**
	 * Always asks the service again and replaces the list, even when the fields are already
	 * loaded. Fields given by addField or setFields are dropped when it is called directly.
	 */
	public void loadFields() {
		FieldMetaDataService fieldMetaDataService = (FieldMetaDataService) ServiceUtil
				.getService(FieldMetaDataServiceImpl.class);
		this.fields = fieldMetaDataService.getFieldMetaDatas(this);
		this.fieldsLoaded = true;
	}

	/**
	 * 将对象List设置到属性上来
	 * 
	 * @param fields
	 */
	public void setFields(final List<FieldMetaData> fields) {
		// The given list counts as loaded, so the getters keep it.
		this.fields = fields;
		this.fieldsLoaded = true;
	}

	/**
	 * @param field
	 */
	public void addField(final FieldMetaData field) {
		// Loads the stored fields first, so a later getter keeps the added one.
		getFieldMetaDatas().add(field);
	}

	/**
	 * Fields are left out, so building the map never triggers loadFields.
	 */
	public Map toMap() {
		Map map = new HashMap();
		map.put("tablePrefix", PropsUtil.get("table.prefix"));
		map.put("id", id);
		map.put("tableName", tableName);
		map.put("tableLabel", tableLabel);
		map.put("className", className);
		map.put("description", description);

		return map;
	}

	/**
	 * @return int
	 */
	@Override
	public int hashCode() {
		// As in equals, an id decides alone; otherwise the hash uses the same four fields that
		// equals compares.
		if (id != null) {
			return this.id.hashCode();
		} else {
			int result = 17;
			result = 37 * result + (this.tableName == null ? 0 : this.tableName.hashCode());
			result = 37 * result + (this.tableLabel == null ? 0 : this.tableLabel.hashCode());
			result = 37 * result + (this.className == null ? 0 : this.className.hashCode());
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
		if (!(obj instanceof TableMetaData)) {
			return false;
		}
		TableMetaData table = (TableMetaData) obj;
		// With an id set, only ids decide equality.
		if (id != null) {
			return id.equals(table.id);
		} else {

			if (tableName == null) {
				if (table.tableName != null) {
					return false;
				}
			} else if (!tableName.equals(table.tableName)) {
				return false;
			}
			if (tableLabel == null) {
				if (table.tableLabel != null) {
					return false;
				}
			} else if (!tableLabel.equals(table.tableLabel)) {
				return false;
			}
			if (className == null) {
				if (table.className != null) {
					return false;
				}
			} else if (!className.equals(table.className)) {
				return false;
			}
			if (description == null) {
				if (table.description != null) {
					return false;
				}
			} else if (!description.equals(table.description)) {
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
		return "id: " + id + "," + "tableName: " + tableName
				+ " ,tableLabel: " + tableLabel + " ,className: " + className
				+ " ,description: " + description;
	}
}
