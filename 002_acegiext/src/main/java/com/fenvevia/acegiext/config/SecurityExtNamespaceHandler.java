/*
 * Maps each element name of the extension XML namespace to the parser that turns that element into
 * bean definitions. Spring calls init() before it parses any element of the namespace.
 * NamespaceHandlerSupport then dispatches each element, by its local name, to the parser
 * registered here.
 */
package com.fenvevia.acegiext.config;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class SecurityExtNamespaceHandler extends NamespaceHandlerSupport {

	/**
	 * Element name for the JDBC user service; unlike the other five names it is defined here
	 * rather than in Elements.
	 */
	public static final String JDBC_USER_SERVICE = "jdbc-user-service";

	/**
	 * 在子命名空间下注册有关标签的处理器。
	 * 
	 * @see org.springframework.beans.factory.xml.NamespaceHandler#init()
	 */
	public void init() {
		registerBeanDefinitionParser(Elements.USER_SERVICE,
				new UserServiceBeanDefinitionParser());
		registerBeanDefinitionParser(Elements.ROLE_SERVICE,
				new RoleServiceBeanDefinitionParser());
		registerBeanDefinitionParser(Elements.USERGROUP_SERVICE,
				new UserGroupServiceBeanDefinitionParser());
		registerBeanDefinitionParser(Elements.PERMISSION_SERVICE,
				new PermissionServiceBeanDefinitionParser());
		registerBeanDefinitionParser(Elements.RESOURCE_SERVICE,
				new ResourceServiceBeanDefinitionParser());
		registerBeanDefinitionParser(JDBC_USER_SERVICE,
				new JdbcUserServiceBeanDefinitionParser());
	}
}
