/*
 * A Spring Security exception type built from a message, optionally with an underlying cause
 * passed to the superclass.
 */
package com.fenvevia.acegiext;

import org.springframework.security.SpringSecurityException;

public class DuplicatedOrganizationNameException extends SpringSecurityException {
	public DuplicatedOrganizationNameException(String msg, Throwable t) {
		super(msg, t);
	}

	public DuplicatedOrganizationNameException(String msg) {
		super(msg);
	}
}
