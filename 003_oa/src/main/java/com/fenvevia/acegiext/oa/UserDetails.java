/*
 * Extends the Spring Security user contract with a real user name.
 */
package com.fenvevia.acegiext.oa;

public interface UserDetails extends
		org.springframework.security.userdetails.UserDetails {
	
	public String getRealUserName();

}
