/*
 * Handles the usergroup-service element: registers an infrastructure-role bean definition of
 * UserGroupServiceImpl under the element's id, or userGroupService when none is given, and reports
 * it as a component. No further attributes are read and no properties are set.
 */
package com.fenvevia.acegiext.config;

import com.fenvevia.acegiext.service.impl.UserGroupServiceImpl;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.parsing.BeanComponentDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.StringUtils;
import org.w3c.dom.Element;

public class UserGroupServiceBeanDefinitionParser implements
		BeanDefinitionParser {

	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.xml.BeanDefinitionParser#parse(org.w3c.dom.Element, org.springframework.beans.factory.xml.ParserContext)
	 */
	public BeanDefinition parse(Element elt, ParserContext parserContext) {
		// 构造此元素对应的Bean
		RootBeanDefinition bd = new RootBeanDefinition(UserGroupServiceImpl.class);
		// 设置Bean的角色为infrastructure（基础设施）角色
		bd.setRole(BeanDefinition.ROLE_INFRASTRUCTURE);
		// 设置Bean的定义源对象（element对象）
		bd.setSource(parserContext.extractSource(elt));
		// 获取Bean的id或name
		String id = elt.getAttribute("id");
		// 使用默认的id或name命名
		if (!StringUtils.hasText(id)) {
			// Applies when id is missing, empty or whitespace; a second element without an id
			// reuses this name in the same registry.
			id = "userGroupService";
		}
		// 解析完成后，将此Bean定义注册到注册表中，id为其键
		parserContext.getRegistry().registerBeanDefinition(id, bd);
		// Announces the definition and its name to the parser context; this is separate from the
		// registry call above, which alone makes the bean available.
		BeanComponentDefinition componentDefinition = new BeanComponentDefinition(
				bd, id);
		// 添加registedComponents字段
		parserContext.registerComponent(componentDefinition);

		return null;
	}

}
