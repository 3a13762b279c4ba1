/*
 * Applies the shared role resolution to method invocations, naming each one by its declaring class
 * and method name. Every method counts as a system resource, so getAttributes checks the SYSTEM
 * role table for anonymous and logged-in callers alike. The permission's action is always
 * "invoke".
 */
package com.fenvevia.acegiext.definition;

import com.fenvevia.acegiext.domain.MethodPermission;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.util.Constants;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.security.ConfigAttributeDefinition;
import org.springframework.security.intercept.method.MethodDefinitionSource;

public class MethodDefinitionSourceImpl extends AbstractDefinitionSource
    implements MethodDefinitionSource {

  private static final String ANTPATH_PERMISSION_ROLE_CACHE_NAME_METHOD = "_PermissionRoleCacheNameMethod";

  private static final String NATIVE_PERMISSION_ROLE_CACHE_NAME_METHOD = "nativePermissionRoleCacheNameMethod";

  public ConfigAttributeDefinition getAttributes(Method method,
      Class targetClass) {
    return null;
  }


  protected String parseObject(Object object) {
    MethodInvocation invocation = (MethodInvocation) object;
    // Example: a method save declared in com.x.Service gives com.x.Service.save. Parameter types
    // are left out, so overloads share one name.
    return invocation.getMethod().getDeclaringClass().getName() + "."
        + invocation.getMethod().getName();
  }

  public boolean supports(Class clazz) {
    if (MethodInvocation.class.isAssignableFrom(clazz)) {
      return true;
    }
    return false;
  }

  protected Permission retrievePermission(Object object,
      String action, String companyId) {
    String requestName = parseObject(object);
    // The action is always "invoke", whatever action the caller passes in.
    Permission permission = new MethodPermission(requestName,
        "invoke");
    permission.setCompanyId(companyId);
    return permission;
  }

  protected String locateCompanyId(Object object) {
    // Always SYSTEM, so the local-company anonymous check in getAttributes never runs for methods.
    return Constants.SYSTEM;
  }

  protected String getPermissionRoleCacheName() {
    return ANTPATH_PERMISSION_ROLE_CACHE_NAME_METHOD;
  }

  protected String getNativePermissionRoleCacheName() {
    return NATIVE_PERMISSION_ROLE_CACHE_NAME_METHOD;
  }

}
