/*
 * A permission whose actions and description can be changed after creation.
 */
package com.fenvevia.acegiext.domain;

/**
 * 可变权限
 * 
 *
 */
public interface MutablePermission extends Permission {
	void setActions(String actions);
	
	void setDescription(String description);
}
