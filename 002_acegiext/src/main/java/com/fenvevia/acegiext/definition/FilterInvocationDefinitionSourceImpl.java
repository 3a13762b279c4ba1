/*
 * Applies the shared role resolution to web requests. The request URL without its query string is
 * the resource name, and SystemUtil maps that name to an owning company. A UrlPermission built
 * from the name and action is the permission that gets checked. The class uses its own cache
 * element names, so URL results are kept apart from other sources.
 */
package com.fenvevia.acegiext.definition;

import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.UrlPermission;
import com.fenvevia.acegiext.util.Constants;
import com.fenvevia.acegiext.util.SystemUtil;

import org.springframework.security.intercept.web.FilterInvocation;
import org.springframework.security.intercept.web.FilterInvocationDefinitionSource;

public class FilterInvocationDefinitionSourceImpl extends
    AbstractDefinitionSource implements FilterInvocationDefinitionSource {

  public boolean supports(Class clazz) {
    if (FilterInvocation.class.isAssignableFrom(clazz)) {
      return true;
    }

    return false;
  }
  
  private static final String ANTPATH_PERMISSION_ROLE_CACHE_NAME_URL = "antPathPermissionRoleCacheNameUrl"; 
  
  private static final String NATIVE_PERMISSION_ROLE_CACHE_NAME_URL = "nativePermissionRoleCacheNameUrl";
  

  protected String parseObject(Object object) {
    FilterInvocation fi = (FilterInvocation) object;
    String url = fi.getRequestUrl();
    // Example: /shop/list.do?page=2 becomes /shop/list.do, so every query variant maps to one
    // permission name.
    int firstQuestionMarkIndex = url.indexOf("?");

    if (firstQuestionMarkIndex != -1) {
      return url.substring(0, firstQuestionMarkIndex);
    }

    return url;
  }

  protected String locateCompanyId(Object object){

    String requestName = this.parseObject(object);
    String companyId = SystemUtil.locateCompanyId(requestName);
    // A null or empty company from SystemUtil makes the URL a system-wide resource.
    if(companyId == null || "".equals(companyId)){
      companyId = Constants.SYSTEM;
    }
    return companyId;
  }

  protected Permission retrievePermission(Object object, String action, String companyId){
    String requestName = this.parseObject(object);
    Permission permission = new UrlPermission(requestName,action);
    permission.setCompanyId(companyId);
    return permission;
  }

  protected String getPermissionRoleCacheName(){
    return ANTPATH_PERMISSION_ROLE_CACHE_NAME_URL;
  }
  
  protected String getNativePermissionRoleCacheName(){
    return NATIVE_PERMISSION_ROLE_CACHE_NAME_URL;
  }

}
