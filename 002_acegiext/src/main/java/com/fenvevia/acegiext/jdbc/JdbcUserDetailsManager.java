/*
 * Extends Spring's JDBC user details manager so every loaded user also gets the
 * Constants.ROLE_USER authority. It adds Constants.ROLE_ANONYMOUS too, unless the check_anonymous
 * property turns that off.
 */
package com.fenvevia.acegiext.jdbc;

import com.fenvevia.acegiext.util.Constants;
import com.fenvevia.acegiext.util.PropsUtil;

import java.util.List;

import org.springframework.security.GrantedAuthorityImpl;

/**
 * 重写addCustomAuthorities方法，简化用户添加角色方式，默认用户都拥有ROLE_USER角色
 */
public class JdbcUserDetailsManager extends
        org.springframework.security.userdetails.jdbc.JdbcUserDetailsManager {

    protected void addCustomAuthorities(String username, List authorities) {
        super.addCustomAuthorities(username, authorities);
        // 默认用户都拥有ROLE_USER角色
        authorities.add(new GrantedAuthorityImpl(Constants.ROLE_USER));
        // The second argument, true, is the fallback passed to PropsUtil for when the property
        // gives no value.
        boolean checkAnonymous = PropsUtil.getBoolean("check_anonymous", true);
        if (checkAnonymous) {
            authorities.add(new GrantedAuthorityImpl(Constants.ROLE_ANONYMOUS));
        }
    }
}
