/*
 * Fixed set of resource kinds, each a constant with its own type name. A static block collects
 * every static ResourceType field into a map under its upper-cased field name. buildFromName looks
 * names up case-insensitively, while validated checks them exactly as given.
 */
package com.fenvevia.acegiext.domain;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * 资源种类
 * 
 *
 */
public final class ResourceType {
	public static final ResourceType All = new ResourceType("All");
	public static final ResourceType URL = new ResourceType("url");
	public static final ResourceType METHOD = new ResourceType("method");
	public static final ResourceType WEBRES = new ResourceType("webres");
	public static final ResourceType FILE = new ResourceType("file");
	/**
	 * Keyed by upper-cased field name, e.g. "URL" or "ALL", not by typeName.
	 */
	private static Map locallyDeclaredResourceTypeByName =  new HashMap();
	private String typeName;

	static {
		//处理本Class的所有成员
		Field[] fields = ResourceType.class.getDeclaredFields();
		// The constants and the map are declared above this block, so they are already initialized
		// when it runs; placing the block above them would leave the map null.
		for (int i=0;i < fields.length;i++) {
			try {
				// get(null) throws for the instance field typeName, and the map field's value is
				// not a ResourceType, so only the five constants are stored.
				Object fieldValue = fields[i].get(null);
				if (ResourceType.class.isAssignableFrom(fieldValue.getClass())) {
					ResourceType type = (ResourceType)fieldValue;
					locallyDeclaredResourceTypeByName.put(fields[i].getName().toUpperCase(), type);
				}
			}
			catch (Exception e) {
				// 非静态成员无法读取，忽略
			}
		}
	}

	private ResourceType(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public String toString() {
		return typeName;
	}

	/**
	 * 根据名称获取资源类型
	 * @param typeName 名称
	 * @return ResourceType对象
	 */
	public static ResourceType buildFromName(String typeName) {
		Assert.isTrue(locallyDeclaredResourceTypeByName.containsKey(typeName.toUpperCase()), "Unknown resource '" + typeName + "'");
		return (ResourceType)locallyDeclaredResourceTypeByName.get(typeName.toUpperCase());
	}
	
	public static boolean validated(String typeName) {
		// Unlike buildFromName, the name is not upper-cased: validated("URL") is true and
		// validated("url") is false.
		if (locallyDeclaredResourceTypeByName.containsKey(typeName)) {
			return true;
		}
		return false;
	}
}
