/*
 * Static registry that records, per permission class, the actions allowed for it, keyed by action
 * name. Every public method first rejects classes not assignable to PermissionSupport with
 * IllegalArgumentException. Each class's actions keep insertion order, so fetchActions returns
 * them in the order they were registered.
 */
package com.fenvevia.acegiext.permission;

import com.fenvevia.acegiext.domain.Action;
import com.fenvevia.acegiext.domain.PermissionSupport;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 权限类的注册
 */
public final class PermissionClassRegistry {

	private PermissionClassRegistry() {
		// 不允许这个类生成对象
	}

	/**
	 * Maps a permission class to a LinkedHashMap of action name to Action.
	 */
	private static Map permissionClassActionMap = new HashMap();

	// 类型检查
	private static void checkPermission(Class permissionClass) {
		if (!(PermissionSupport.class.isAssignableFrom(permissionClass))) {
			throw new IllegalArgumentException(
					"permissionClass is not a subclass of AbstractPermission");
		}
	}

	/**
	 * 注册Action,根据permissionType来注册
	 *
	 * @param permissionClass
	 * @param action
	 */
	public static void registerAction(Class permissionClass, Action action) {
		checkPermission(permissionClass);
		Map actionMap = (Map) permissionClassActionMap.get(permissionClass);
		if (actionMap == null) {
			// 这里需要保存action的输入顺序
			actionMap = new LinkedHashMap();
			permissionClassActionMap.put(permissionClass, actionMap);
		}
		// Registering another action under an existing name replaces the earlier Action but keeps
		// its original position in the order.
		actionMap.put(action.getName(), action);
	}

	/**
	 * 取出已经注册的所有Action
	 *
	 * @param permissionClass
	 * @return
	 */
	public static Map fetchActions(Class permissionClass) {
		checkPermission(permissionClass);
		// Returns null, not an empty map, for a class with no registered actions; otherwise the
		// stored registry map itself is returned.
		return (Map) permissionClassActionMap.get(permissionClass);
	}

	/**
	 * 检查注册是否包含某个Action
	 *
	 * @param permissionClass
	 * @param actionName
	 * @return
	 */
	public static boolean constainsAction(Class permissionClass,
			String actionName) {
		checkPermission(permissionClass);
		Map actionMap = (Map) permissionClassActionMap.get(permissionClass);
		// An unregistered class has no actions, so the answer is false rather than a lookup on
		// null.
		if (actionMap == null) {
			return false;
		}
		return actionMap.containsKey(actionName);
	}

	/**
	 * 检查注册是否包含某个Action
	 *
	 * @param permissionClass
	 * @param action
	 * @return
	 */
	public static boolean constainsAction(Class permissionClass, Action action) {
		// Matches by action name only, so any Action with the same name counts as contained.
		return constainsAction(permissionClass, action.getName());
	}

}
