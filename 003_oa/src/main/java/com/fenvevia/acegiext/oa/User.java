/*
 * Spring Security user that also carries a real user name beside the username. The constructor
 * does not set that name, so it stays null until setRealUserName is called.
 */
package com.fenvevia.acegiext.oa;

import org.springframework.security.GrantedAuthority;

public class User extends org.springframework.security.userdetails.User
		implements UserDetails {

	private String realUserName;

	public User(String username, String password, boolean accountEnabled,
			boolean accountNonExpired, boolean credentialsNonExpired,
			boolean accountNonLocked, GrantedAuthority[] authorities)
			throws IllegalArgumentException {
		super(username, password, accountEnabled, accountNonExpired,
				credentialsNonExpired, accountNonLocked, authorities);
	}

	public String getRealUserName() {
		return realUserName;
	}

	public void setRealUserName(String realUserName) {
		this.realUserName = realUserName;
	}

}
