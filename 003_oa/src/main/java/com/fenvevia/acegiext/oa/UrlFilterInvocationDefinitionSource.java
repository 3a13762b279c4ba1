/*
 * Maps a web request to the URL it is secured by, dropping any query string, so "/doc/list?page=2"
 * is matched as "/doc/list".
 */
package com.fenvevia.acegiext.oa;

import com.fenvevia.acegiext.definition.FilterInvocationDefinitionSourceImpl;

import org.springframework.security.intercept.web.FilterInvocation;

public class UrlFilterInvocationDefinitionSource extends
		FilterInvocationDefinitionSourceImpl {

	private static final String METHOD_NAME = "do";

	protected String parseObject(Object object) {

		((FilterInvocation) object).getHttpRequest().getParameter(METHOD_NAME);

		String result = ((FilterInvocation) object).getRequestUrl();
		int firstQuestionMarkIndex = result.indexOf("?");

		// strip the query string
		if (firstQuestionMarkIndex != -1) {
			result = result.substring(0, firstQuestionMarkIndex);
		}

		return result;
	}

}
