/*
 * Applies the shared role resolution to web resource objects of any class. The object's toString()
 * is the resource name, and WebResourcePermission is the permission type. A resource's company
 * comes from querying stored permissions of that type across all companies.
 */
package com.fenvevia.acegiext.definition;

import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.WebResourcePermission;
import com.fenvevia.acegiext.util.Constants;

import java.util.List;

public class WebResDefinitionSourceImpl extends AbstractDefinitionSource
    implements WebResDefinitionSource {
  
  private static final String ANTPATH_PERMISSION_ROLE_CACHE_NAME_WEBRES = "antPathPermissionRoleCacheNameWebRes";
  
  private static final String NATIVE_PERMISSION_ROLE_CACHE_NAME_WEBRES = "nativePermissionRoleCacheNameWebRes";

  public boolean supports(Class clazz) {
    return true;
  }

  protected String parseObject(Object object) {
    // getAttributes rejects a null object before this is reached.
    return object.toString();
  }

  protected Permission retrievePermission(Object object,
      String action,String companyId) {
    String requestName = parseObject(object);
    Permission permission = new WebResourcePermission(requestName,
        action);
    permission.setCompanyId(companyId);
    return permission;
  }

  protected String locateCompanyId(Object object) {
    String resourceName = parseObject(object);
    // Uses the company of the first stored permission returned for this name. When none is found,
    // the resource is treated as system-wide.
    List permissions = this.permissionService.getPermissions(
        WebResourcePermission.class.getName(), resourceName, Constants.ALL_COMPANY, 0, -1);
    if (permissions != null && permissions.size() > 0) {
      return ((Permission) permissions.get(0)).getCompanyId();
    }
    return Constants.SYSTEM;
  }

  protected String getPermissionRoleCacheName(){
    return ANTPATH_PERMISSION_ROLE_CACHE_NAME_WEBRES;
  }
  
  protected String getNativePermissionRoleCacheName(){
    return NATIVE_PERMISSION_ROLE_CACHE_NAME_WEBRES;
  }
}
