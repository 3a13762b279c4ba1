/*
 * Decides which roles Spring Security's interceptors should demand for a secured object. It turns
 * the object into a Permission scoped to a company and matches that against role tables kept per
 * company. getAttributes asks the subclass hooks for the resource's company and returns early for
 * system and same-company admins. It then checks a result cache before calling combineRoles.
 * combineRoles reads the per-company permission-to-role tables that getNativePermissionRoles
 * builds when first needed through the DefinitionSourceImpl. Both caches live in authorityCache,
 * so authorityCache and definitionSourceImpl must be set before the first call.
 */
package com.fenvevia.acegiext.definition;

import com.fenvevia.acegiext.authentication.AuthenticationWrapper;
import com.fenvevia.acegiext.domain.Action;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.service.PermissionService;
import com.fenvevia.acegiext.util.AuthenticationUtil;
import com.fenvevia.acegiext.util.Constants;
import com.fenvevia.acegiext.util.SystemUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationTrustResolver;
import org.springframework.security.AuthenticationTrustResolverImpl;
import org.springframework.security.ConfigAttribute;
import org.springframework.security.ConfigAttributeDefinition;
import org.springframework.security.SecurityConfig;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.intercept.ObjectDefinitionSource;

public abstract class AbstractDefinitionSource implements ObjectDefinitionSource {

  private static final Log logger = LogFactory
      .getLog(AbstractDefinitionSource.class);



  public AbstractDefinitionSource() {
  }

  /**
   * Holds both cache elements, named by the subclass hooks: the computed result per permission,
   * and the role table per company.
   */
  protected Ehcache authorityCache;

  /**
   * When true, a resource with no matching roles still requires ROLE_USER. When false,
   * getAttributes returns null for such a resource.
   */
  private boolean loginRequired = true;

  public DefinitionSourceImpl getDefinitionSourceImpl() {
    return definitionSourceImpl;
  }

  public void setDefinitionSourceImpl(DefinitionSourceImpl definitionSourceImpl) {
    this.definitionSourceImpl = definitionSourceImpl;
  }

  protected PermissionService permissionService;

  private DefinitionSourceImpl definitionSourceImpl;

  public PermissionService getPermissionService() {
    return permissionService;
  }

  public void setPermissionService(PermissionService permissionService) {
    this.permissionService = permissionService;
  }


  public Ehcache getAuthorityCache() {
    return authorityCache;
  }

  public void setAuthorityCache(Ehcache authorityCache) {
    this.authorityCache = authorityCache;
  }

  public boolean isLoginRequired() {
    return loginRequired;
  }

  public void setLoginRequired(boolean loginRequired) {
    this.loginRequired = loginRequired;
  }

  public ConfigAttributeDefinition getAttributes(Object object)
      throws IllegalArgumentException {
    if (object == null || !this.supports(object.getClass())) {
      throw new IllegalArgumentException(
          "object is not a type of FilterInvocation");
    }

    String resourceCompanyId = Constants.SYSTEM;
    String accessObject = parseObject(object);

    if(logger.isDebugEnabled()){
      logger.debug("accessing " + accessObject);
    }

    List roles = AuthenticationUtil.getRoles();

    // A system administrator gets ROLE_USER for any object, before any company, cache or role
    // lookup.
    if(roles.contains(SystemUtil.getSystemRoleAdmin())){
      return ROLE_USER;
    }

    // Replaces the SYSTEM default set above with the owner that the subclass reports for this
    // object.
    resourceCompanyId = this.locateCompanyId(object);

    boolean isAnonymous = isAnonymous();
    String userCompanyId = "";
    if(!isAnonymous){
      Authentication authentication = AuthenticationUtil.getAuthentication();
      // A non-anonymous authentication must be an AuthenticationWrapper; for any other type the
      // cast fails with ClassCastException.
      User user = ((AuthenticationWrapper)authentication).getUser();
      userCompanyId = user.getCompanyId();

      // A company administrator is let through early only on resources of their own company. On
      // other resources the normal role checks apply.
      if (userCompanyId.equals(resourceCompanyId)){
        if (roles.contains(SystemUtil.getCompanyRoleAdmin(userCompanyId))){
          return ROLE_USER;
        }
      }
    }

    // Picks whose role table is checked. A system resource always uses SYSTEM. Otherwise anonymous
    // callers use the resource's company and logged-in users use their own. Example: a user of
    // company A requesting a resource of company B has A's table checked.
    String companyId = Constants.SYSTEM;
    if (isAnonymous) {
    	if (!Constants.SYSTEM.equals(resourceCompanyId)){
    		companyId = resourceCompanyId;
    	}
    	else{
    		companyId = Constants.SYSTEM;
    	}
    } else {
      Authentication authentication = AuthenticationUtil.getAuthentication();
      User user = ((AuthenticationWrapper)authentication).getUser();
      userCompanyId = user.getCompanyId();
      if(Constants.SYSTEM.equals(resourceCompanyId)){
    	  companyId = Constants.SYSTEM;
      }
      else {
    	  companyId = userCompanyId;
      }
    }

    // The permission always asks for the View action. If the subclass returns null, the
    // loginRequired rule decides the result.
    Permission permission = this.retrievePermission(object,Action.View.getName(),companyId);
    if(permission == null){
      if(loginRequired){
        return ROLE_USER;
      }
      else{
        return null;
      }
    }

    // The result map is created lazily, lives inside the cache element and is keyed by the
    // Permission itself, so Permission equality decides cache hits. Requests share it, so it is
    // synchronized.
    Element element = authorityCache.get(getPermissionRoleCacheName());
    if (element == null) {
      element = new Element(getPermissionRoleCacheName(),Collections.synchronizedMap(new HashMap()));
      authorityCache.put(element);
    }
    Map antPathPermissionRoles = (Map) element.getValue();
    EntryHolder eHolder;
    if ((eHolder = (EntryHolder) antPathPermissionRoles.get(permission)) != null) {
      return eHolder.getCad();
    }

    ConfigAttributeDefinition cad = null;

    boolean anonymousInLocalCompany = false;
    // A second permission, scoped to the resource's own company. It is used only to ask whether
    // anonymous access is granted there.
    Permission localPermission = this.retrievePermission(object,Action.View.getName(),resourceCompanyId);
    // Skipped for system resources, because isAnonymousInLocalCompany throws on a SYSTEM-scoped
    // permission.
    if(!Constants.SYSTEM.equals(resourceCompanyId)){
      anonymousInLocalCompany = isAnonymousInLocalCompany(localPermission);
    }


    // 如果匿名用户在局部公司都有权限则直接可以匿名访问
    if (anonymousInLocalCompany) {
      cad = ROLE_ANONYMOUS;
    }
    else{
      // The roles the chosen company grants for this permission or for any permission implying it;
      // null when nothing matches.
      cad = combineRoles(permission, new String[]{companyId});
      // When no roles match: anonymous callers, same-company users and any caller of a system
      // resource get ROLE_USER if loginRequired is set, and null otherwise. A logged-in user from
      // another company gets ROLE_NEVER_ACCESS.
      if (isAnonymous) { // 分析匿名用户
        if (cad == null && loginRequired) {
          cad = ROLE_USER;
        }
      }
      else{  //非匿名用户
        if (userCompanyId.equals(resourceCompanyId)){
        if (cad == null && loginRequired) {
            cad = ROLE_USER;
          }
        }
        else if (Constants.SYSTEM.equals(resourceCompanyId)) {
          if (cad == null && loginRequired) {
          		cad = ROLE_USER;
          }
        }
        else if (cad == null) {
          cad = ROLE_NEVER_ACCESS;
        }
      }
    }

    if (logger.isDebugEnabled()) {
      logger.debug("roles:" + cad + " is required");
    }

    // A null result is cached too, wrapped in an EntryHolder. Later hits therefore return null
    // from getCad without recomputing.
    antPathPermissionRoles.put(permission , new EntryHolder(permission,cad));
    return cad;
  }

  /**
   * True when the permission's own company grants ROLE_ANONYMOUS, or grants nothing while
   * loginRequired is false. The caller must not pass a SYSTEM-scoped permission.
   */
  private boolean isAnonymousInLocalCompany(Permission permission){
    if(Constants.SYSTEM.equals(permission.getCompanyId())){
      throw new RuntimeException("a system permission do not have a local company.");
    }
    ConfigAttributeDefinition cad = this.combineRoles(permission, new String []{permission.getCompanyId()});
    if(cad == null){
      if(!loginRequired){
        return true;
      }
      else{
        return false;
      }
    }
    if(cad.contains(ROLE_ANONYMOUS_CONFIGATTRIBUTE)){
      return true;
    }
    return false;
  }

  private  boolean isAnonymous() {
    return this.authenticationTrustResolver
        .isAnonymous(SecurityContextHolder.getContext().getAuthentication());
  }

  /**
   * Collects the config attributes of every table entry whose key equals or implies the
   * permission. Entries with a null holder are skipped. Returns null rather than an empty
   * definition when nothing matches.
   */
  protected ConfigAttributeDefinition combineRoles(Permission permission,
      String [] companyId) {
    Map map = getNativePermissionRoles(companyId);
    Iterator it = map.entrySet().iterator();
    List configAttributes = new ArrayList();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      Permission perm = (Permission) entry.getKey();
      if (perm.equals(permission) || perm.implies(permission)) {
        EntryHolder entryHolder = (EntryHolder) entry.getValue();
        if (entryHolder != null)
          configAttributes.addAll(entryHolder.getCad()
              .getConfigAttributes());

      }
    }
    if(configAttributes.size() == 0) return null;
    return new ConfigAttributeDefinition(
        configAttributes);
  }

  /**
   * Synchronized, because requests share the cached map and each company's table is built once.
   */
  protected synchronized Map getNativePermissionRoles (String [] companyId) {
    // Tables are cached under companyId[0] only, while the whole array is passed to
    // generateEntryHolderList.
    Element element = authorityCache.get(getNativePermissionRoleCacheName());
    if (element == null) {
      element = new Element(getNativePermissionRoleCacheName(),new HashMap());
      authorityCache.put(element);
    }
    Map companies = (Map) element.getValue();
    Map permissionRolesMap = (Map) companies.get(companyId[0]);
    if(permissionRolesMap == null){
      permissionRolesMap = this.definitionSourceImpl.generateEntryHolderList(companyId);
      companies.put(companyId[0],permissionRolesMap);
    }
    return permissionRolesMap;
  }

  /**
   * Gives the resource name. Here it is only logged, but subclasses also build permissions and
   * company lookups from it.
   */
  protected abstract String parseObject(Object object);

   
  /**
   * Builds the company-scoped permission for the object and action. getAttributes uses it as the
   * key of the result cache.
   */
  protected abstract Permission retrievePermission(Object object, String actionName,String companyId);

  private static String getKey(String type, String name) {
    return type + "#" + name;
  }

  /**
   * Name of the cache element holding computed results. Each subclass returns its own name, so
   * their result maps stay apart.
   */
  protected abstract String getPermissionRoleCacheName();

  protected abstract String getNativePermissionRoleCacheName();

  /**
   * The company that owns the resource; Constants.SYSTEM marks a system-wide resource.
   */
  protected abstract String locateCompanyId(Object object);

  /**
   * Builds a fresh ALL_COMPANY table on every call without using the cache, and gathers its
   * definitions into a set.
   */
  public Collection getConfigAttributeDefinitions() {
    Set set = new HashSet();
    Iterator iter = this.definitionSourceImpl.generateEntryHolderList(new String[]{Constants.ALL_COMPANY}).values().iterator();
    while(iter.hasNext()){
      EntryHolder entryHolder = (EntryHolder)iter.next();
      set.add(entryHolder.getCad());
    }
    return set;
  }

  public static ConfigAttributeDefinition ROLE_USER = new ConfigAttributeDefinition(Constants.ROLE_USER);

  public static ConfigAttributeDefinition ROLE_NEVER_ACCESS = new ConfigAttributeDefinition(Constants.ROLE_NEVER_ACCESS);

  public static ConfigAttributeDefinition ROLE_ANONYMOUS = new ConfigAttributeDefinition(Constants.ROLE_ANONYMOUS);
  
  /**
   * A single attribute, used to test whether a combined definition grants anonymous access.
   */
  public static ConfigAttribute ROLE_ANONYMOUS_CONFIGATTRIBUTE = new SecurityConfig(Constants.ROLE_ANONYMOUS);

  /**
   * The implementation of <code>AuthenticationTrustResolver</code> used by
   * this definition source to detect anonymous users.
   */
  private AuthenticationTrustResolver authenticationTrustResolver = new AuthenticationTrustResolverImpl();

}
