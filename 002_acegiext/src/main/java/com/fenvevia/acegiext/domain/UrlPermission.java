/*
 * UrlPermission is a permission whose name is an Ant-style URL pattern. It implies another
 * permission only when its pattern matches that permission's name, the company ids are equal and
 * its comma-separated actions contain the other's actions.
 */
package com.fenvevia.acegiext.domain;

import com.fenvevia.acegiext.permission.PermissionClassRegistry;
import com.fenvevia.acegiext.util.StringUtil;

import java.io.Serializable;

import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;

public class UrlPermission extends MutablePermissionSupport implements Serializable {

	static {
		// Registers View as the action for this class when the class is first initialised.
		PermissionClassRegistry.registerAction(UrlPermission.class, Action.View);
	}

	
	public PathMatcher pathMatcher = new AntPathMatcher();
	
	public UrlPermission(String url, String actions, String description) {
		super(url, actions, description);
	}

	public UrlPermission(String url, String actions) {
		super(url, actions);
	}

	public UrlPermission(String url) {
		super(url);
	}
	
	@Override
	public boolean checkImplies(Permission p) {
		if(!pathMatcher.match(this.getName(), p.getName())) {
			return false;
		}
		if(!this.getCompanyId().equals(p.getCompanyId())) {
			return false;
		}
		// Runs last, after the path and company checks have both passed.
		boolean containsActions = StringUtil.contains(this.getActions(), p.getActions(), ",");
		if(!containsActions) {
			return false;
		}
		return true;
	}	
}
