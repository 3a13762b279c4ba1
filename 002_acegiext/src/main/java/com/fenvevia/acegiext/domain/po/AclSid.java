/*
 * Read-only view of an id, a sid string, and a flag telling whether the sid is a principal.
 */
package com.fenvevia.acegiext.domain.po;

import java.io.Serializable;

/**
 * acl_sid表的一行：sid是角色名或用户名，principal为true时表示用户。
 */
public class AclSid implements Serializable {

	private Long id;

	private boolean principal;

	private String sid;

	public Long getId() {
		return id;
	}

	public boolean isPrincipal() {
		return principal;
	}

	public String getSid() {
		return sid;
	}
}
