/*
 * RoleGroup is a Group that carries a list of roles, set and read as a whole, and compares by id
 * when one is present.
 */
package com.fenvevia.acegiext.domain;

import java.util.List;

public class RoleGroup extends Group {
	
	
	/**
	 * Stays null until setRoles is called, since the private constructor does not set it.
	 */
	private List roles;

	private RoleGroup() {
	}

	public List getRoles() {
		return roles;
	}

	public void setRoles(List roles) {
		this.roles = roles;
	}
	
	public boolean equals(Object obj) {
		if(obj == this) {
			return true;
		}
		if(!(obj instanceof RoleGroup)) {
			return false;
		}
		RoleGroup other = (RoleGroup)obj;
		if (this.id != null) {
			return this.id.equals(other.id);
		} else {
			// Without an id, groups compare by name and then by description, and null matches
			// null.
			if (this.id == null ?  other.id != null : !this.id.equals(other.id)) {
				return false;
			}
			if (this.name == null ?  other.name != null : !this.name.equals(other.name)) {
				return false;
			}
			if(this.description == null ? other.description != null : !this.description.equals(other.description)) {
				return false;
			}
			return true;
		}

	}

	
}
