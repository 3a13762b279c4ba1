package com.fenvevia.acegiext.definition;

import org.springframework.security.intercept.ObjectDefinitionSource;

/**
 * Definition source for securing web resource requests that are not
 * handled by <code>FilterSecurityInterceptor</code>.
 */
public interface WebResDefinitionSource extends ObjectDefinitionSource {

}
