/*
 * Handles the user-service element. It registers an infrastructure-role bean definition of
 * UserServiceImpl under the element's id or the name userService, and reports it to the parser
 * context. It then wires the bean named by user-cache-ref into the userCache property. Only this
 * one cache reference is required, and a missing or blank value is reported through the reader
 * context, with the element as the error location.
 */
package com.fenvevia.acegiext.config;

import com.fenvevia.acegiext.service.impl.UserServiceImpl;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.parsing.BeanComponentDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.StringUtils;
import org.w3c.dom.Element;

public class UserServiceBeanDefinitionParser implements BeanDefinitionParser {

	/**
	 * 处理命名空间下的（子元素<code>user-service</code>）的解析。
	 * 
	 * <pre>
	 * &lt;acegiext:user-service 
	 *         id=&quot;bean id&quot;
	 *         user-cache-ref=&quot;user cache bean id&quot;/&gt;
	 * </pre>
	 * 
	 * .
	 * 
	 * @param elt
	 *            包含命名空间下元素的DOM元素。
	 * @param parserContext
	 *            解析上下文。
	 * @return 始终返回<code>null</code>，现在尚不需要此返回值。
	 * @see org.springframework.beans.factory.xml.BeanDefinitionParser#parse(org.w3c.dom.Element,
	 *      org.springframework.beans.factory.xml.ParserContext)
	 */
	public BeanDefinition parse(Element elt, ParserContext parserContext) {
		// 构造此元素对应的Bean
		RootBeanDefinition bd = new RootBeanDefinition(UserServiceImpl.class);
		// 设置Bean的角色为infrastructure（基础设施）角色
		bd.setRole(BeanDefinition.ROLE_INFRASTRUCTURE);
		// 设置Bean的定义源对象（element对象）
		bd.setSource(parserContext.extractSource(elt));
		// 获取Bean的id或name
		String id = elt.getAttribute("id");
		// 使用默认的id或name命名
		if (!StringUtils.hasText(id)) {
			// Default name for an absent or blank id, shared by every user-service element
			// declared without one.
			id = "userService";
		}
		// 解析完成后，将此Bean定义注册到注册表中，id为其键
		parserContext.getRegistry().registerBeanDefinition(id, bd);
		// Component registration only reports the definition to the parser context; the registry
		// entry above is what defines the bean.
		BeanComponentDefinition componentDefinition = new BeanComponentDefinition(
				bd, id);
		// 添加registedComponents字段
		parserContext.registerComponent(componentDefinition);

		// 处理user-cache-ref属性，为此Bean设置userCache属性
		String userCacheRef = elt.getAttribute("user-cache-ref");
		// Absent attributes come back from getAttribute as an empty string, so missing, empty and
		// whitespace-only values all reach the error report.
		if (!StringUtils.hasText(userCacheRef)) {
			parserContext
					.getReaderContext()
					.error("user-cache-ref attribute cannot be empty or null",
							elt);
		}
		// A bean reference resolved by name when the user service bean is created; the bean needs
		// a writable userCache property to receive it.
		bd.getPropertyValues().addPropertyValue("userCache",
				new RuntimeBeanReference(userCacheRef));

		return null;
	}

}
