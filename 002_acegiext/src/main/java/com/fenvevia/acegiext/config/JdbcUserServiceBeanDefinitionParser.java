/*
 * Reuses Spring Security's JDBC user-service parser and changes only which bean class the element
 * produces.
 */
package com.fenvevia.acegiext.config;

import org.springframework.util.StringUtils;
import org.w3c.dom.Element;

public class JdbcUserServiceBeanDefinitionParser extends
		org.springframework.security.config.JdbcUserServiceBeanDefinitionParser {

	@Override
	protected String getBeanClassName(Element element) {
		// getAttribute yields an empty string when the attribute is absent, so an absent, empty or
		// blank class attribute all fall through to the default class name.
		String className = element.getAttribute("class");
        if (StringUtils.hasText(className)) {
            return className;
        }
        return "com.fenvevia.acegiext.jdbc.JdbcUserDetailsManager";
	}

}
