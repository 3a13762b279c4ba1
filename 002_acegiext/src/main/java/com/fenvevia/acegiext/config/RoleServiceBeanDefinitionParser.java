/*
 * Handles the role-service element. It builds an infrastructure-role bean definition for
 * RoleServiceImpl and registers it under the id or the default name roleService. It then wires two
 * bean references taken from the element's attributes into the userCache and authorityCache
 * properties. Both cache attributes are required, and a missing or blank one is reported as an
 * error through the reader context, with the element given as its location. A RuntimeBeanReference
 * is resolved by bean name only when the bean is created, so a ref that names an undefined bean
 * shows up at that point rather than during parsing.
 */
package com.fenvevia.acegiext.config;

import com.fenvevia.acegiext.service.impl.RoleServiceImpl;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.parsing.BeanComponentDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.StringUtils;
import org.w3c.dom.Element;

public class RoleServiceBeanDefinitionParser implements BeanDefinitionParser {

	/**
	 * 处理命名空间下的<code>role-service</code>元素的解析。<code>role-service</code>元素的配置信息如下：
	 * 
	 * <pre>
	 * &lt;acegiext:role-service 
	 *         id=&quot;bean id&quot;
	 *         user-cache-ref=&quot;user cache bean id&quot;
	 *         authority-cache-ref=&quot;authority cache bean id&quot;/&gt;
	 * </pre>
	 * 
	 * .
	 * 
	 * @param elt
	 *            包含命名空间下元素的DOM元素。
	 * @param parserContext
	 *            命名空间处理器的上下文。
	 * @return 始终返回<code>null</code>，现在尚不需要此返回值。
	 * @see org.springframework.beans.factory.xml.BeanDefinitionParser#parse(org.w3c.dom.Element,
	 *      org.springframework.beans.factory.xml.ParserContext)
	 */
	public BeanDefinition parse(Element elt, ParserContext parserContext) {
		// 构造此元素对应的Bean
		RootBeanDefinition bd = new RootBeanDefinition(RoleServiceImpl.class);
		// 设置Bean的角色为infrastructure（基础设施）角色
		bd.setRole(BeanDefinition.ROLE_INFRASTRUCTURE);
		// 设置Bean的定义源对象（element对象）
		bd.setSource(parserContext.extractSource(elt));
		// 获取Bean的id或name
		String id = elt.getAttribute("id");
		// 使用默认的id或name命名
		if (!StringUtils.hasText(id)) {
			// Default for an absent or blank id; every role-service element without an id competes
			// for this one name.
			id = "roleService";
		}
		// 解析完成后，将此Bean定义注册到注册表中，id为其键
		parserContext.getRegistry().registerBeanDefinition(id, bd);
		// Reports the registered definition to the parser context as a component; the registry
		// entry made just above is what defines the bean.
		BeanComponentDefinition componentDefinition = new BeanComponentDefinition(
				bd, id);
		// 添加registedComponents字段
		parserContext.registerComponent(componentDefinition);

		// 处理user-cache-ref属性，为此Bean设置userCache属性
		String userCacheRef = elt.getAttribute("user-cache-ref");
		// Fails for an absent attribute, because getAttribute then returns an empty string, and
		// for whitespace-only values such as two spaces.
		if (!StringUtils.hasText(userCacheRef)) {
			parserContext
					.getReaderContext()
					.error("user-cache-ref attribute cannot be empty or null",
							elt);
		}
		// Bound by property name, so the created bean needs a writable userCache property that
		// accepts the referenced bean.
		bd.getPropertyValues().addPropertyValue("userCache",
				new RuntimeBeanReference(userCacheRef));

		// 处理authority-cache-ref属性，为此Bean设置authorityCache属性
		String authorityCacheRef = elt.getAttribute("authority-cache-ref");
		// Checked on its own, independent of the user cache check above, with the same rule: an
		// absent, empty or whitespace-only value is reported.
		if (!StringUtils.hasText(authorityCacheRef)) {
			parserContext
					.getReaderContext()
					.error(
							"authority-cache-ref attribute cannot be empty or null",
							elt);
		}
		// The authorityCache property receives the bean named by authority-cache-ref, which is
		// resolved by name when the role service bean is created.
		bd.getPropertyValues().addPropertyValue("authorityCache",
				new RuntimeBeanReference(authorityCacheRef));

		return null;
	}

}
