/*
 * Supplies the built-in role names and the company mappings, each read once through PropsUtil,
 * defaulted from Constants, and cached in the singleton's fields. The role checks feed
 * isRoleNameAvailable, which refuses any name already taken by the system admin role, a system
 * role or a company admin role. locateCompanyId maps a URL to a company by prefix, using a map
 * built lazily from company_resource.* keys. The setters overwrite the caches, so a value set
 * before the first get replaces what the properties would give.
 */
package com.fenvevia.acegiext.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class SystemUtil {

	private SystemUtil() {
		
	}
	
	private String[] systemRoles;
	private String systemRoleAdmin;
	private Map companyRoleAdmins;
	private volatile Map resourceCompanyIdMap;
	/**
	 * Guards only the resource map build; getInstance locks on the class instead.
	 */
	private static Object lock = new Object(); 
	private static volatile SystemUtil instance;
	
	public static SystemUtil getInstance(){
		if ( instance==null ) {
			synchronized (SystemUtil.class) {
				if ( instance==null ) {
					instance = new SystemUtil();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 设定systemRoles
	 * @param systemRoles
	 */
	public static void setSystemRoles(String[] systemRoles){
		getInstance().systemRoles=systemRoles;
	}
	
	/**
	 * 获取系统中的系统角色。
	 * @return System Roles
	 */
	public static String[] getSystemRoles(){
		// Cached roles win. Otherwise the configured list is split on commas with no trimming, and
		// every default role not already present is appended. For example, system_roles=ROLE_X
		// gives {ROLE_X, ROLE_ANONYMOUS}, while an unset or empty value gives just the defaults.
		if (getInstance().systemRoles!=null)
			return getInstance().systemRoles;
		
		String systemRoles = PropsUtil.get(Constants.SYSTEM_ROLES);
		if (systemRoles == null || "".equals(systemRoles)){
			setSystemRoles(Constants.SYSTEM_ROLES_DEFAULT_ARRAY);
			return Constants.SYSTEM_ROLES_DEFAULT_ARRAY;
		}
		
		String[] roles = systemRoles.split(Constants.COMMA);
		List list = new ArrayList(Arrays.asList(roles));
		String[] rolesDefault = Constants.SYSTEM_ROLES_DEFAULT_ARRAY;
		for (int i = 0; i < rolesDefault.length; i++) {
			if(!list.contains(rolesDefault[i])){
				list.add(rolesDefault[i]);
			}
		}
		// The cached array and the returned array are two separate copies made from the same list.
		setSystemRoles((String[])list.toArray(new String[0]));
		return (String[])list.toArray(new String[0]);
	}
	
	/**
	 * 设定系统中的系统管理员角色。
	 * @param systemRoleAdmin System Role Administrator
	 */
	public static void setSystemRoleAdmin(String systemRoleAdmin){
		getInstance().systemRoleAdmin = systemRoleAdmin;
	}
	
	/**
	 * 获取系统中的系统管理员角色。
	 * @return System Role Administrator
	 */
	public static String getSystemRoleAdmin(){
		// An unset or empty property falls back to ROLE_ADMIN, and the result is cached either
		// way.
		if (getInstance().systemRoleAdmin!=null)
			return getInstance().systemRoleAdmin;
		
		String systemRoleAdmin = PropsUtil.get(Constants.SYSTEM_ROLE_ADMIN);
		if (systemRoleAdmin == null || "".equals(systemRoleAdmin)){
			setSystemRoleAdmin(Constants.SYSTEM_ROLE_ADMIN_DEFAULT);
			systemRoleAdmin=Constants.SYSTEM_ROLE_ADMIN_DEFAULT;
		}
		setSystemRoleAdmin(systemRoleAdmin);
		return systemRoleAdmin;
	}
	
	/**
	 * 设定公司公司角色管理员map
	 * @param companyRoleAdmins
	 */
	public static void setCompanyRoleAdmins(Map companyRoleAdmins){
		getInstance().companyRoleAdmins = companyRoleAdmins;
	}
	
	/**
	 * 获取公司角色管理员
	 * @return Company Role Administrator
	 */
	public static Map getCompanyRoleAdmins(){
		if (getInstance().companyRoleAdmins!=null)
			return getInstance().companyRoleAdmins;
		
		//key = company_id, value = role_name
		Map map = new HashMap(); 
		
		// Each key company_role_admin.<companyId> becomes an entry; for example,
		// company_role_admin.acme=ROLE_ACME_ADMIN maps acme to ROLE_ACME_ADMIN. Every key with
		// this prefix must go on with a dot and an id, since a key equal to the bare prefix is
		// shorter than the substring start and makes substring throw.
		Properties properties = PropsUtil.getProperties();
		Set keySet = properties.keySet();
		Iterator it = keySet.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (key.startsWith(Constants.COMPANY_ROLE_ADMIN)) {
				String companyId = key.substring((Constants.COMPANY_ROLE_ADMIN+".").length());
				map.put(companyId, properties.getProperty(key));
			}
		}
		
		// With no such keys, the default company maps to the role name company_role_admin_default.
		if (map.size()==0){
			map.put(Constants.COMPANY_DEFAULT, Constants.COMPANY_ROLE_ADMIN_DEFAULT);
		}
		
		setCompanyRoleAdmins(map);
		return map;
	}
	
	/**
	 * 获取公司管理员角色
	 * @return
	 */
	public static String getCompanyRoleAdmin(String companyId){
		Map companyRoleAdmins = getCompanyRoleAdmins();
		return (String) companyRoleAdmins.get(companyId);
	}
	
	/**
	 * 判断是否可以使用该角色名称，0系统管理员，1系统角色，2公司管理员，3就是可以创建
	 * @param roleName
	 * @return
	 */
	public static boolean isRoleNameAvailable(String roleName){
		// Null is never available. Otherwise the three reserved checks run in order, and any match
		// rejects the name.
		if(roleName==null){
			return false;
		}
		//判断0
		if(SystemUtil.isSystemRoleAdmin(roleName)){
			return false;
		}
		//判断1
		if(SystemUtil.isSystemRole(roleName)){
			return false;
		}
		//2
		if(SystemUtil.isCompanyRoleAdmin(roleName)){
			return false;
		}
		return true;
	}
	
	/**
	 * 是否系统Role
	 * @param roleName 
	 * @return true 或 false
	 */
	public static boolean isSystemRole(String roleName){
		if(roleName==null){
			return false;
		}
		String[] systemRoles = getSystemRoles();
		for (int i=0; i<systemRoles.length; i++) {
			if(systemRoles[i].equalsIgnoreCase(roleName)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否系统Role Administrator
	 * @param roleName 
	 * @return true 或false
	 */
	public static boolean isSystemRoleAdmin(String roleName){
		// equalsIgnoreCase returns false for null, so a null name is not treated as the admin
		// role.
		if(getSystemRoleAdmin().equalsIgnoreCase(roleName)){
			return true;
		}
		return false;
	}
	
	/**
	 * 是否公司Role Administrator
	 * @param roleName 
	 * @return true或false
	 */
	public static boolean isCompanyRoleAdmin(String roleName){
		Map companyRoleAdmins = getCompanyRoleAdmins();
		// Unlike the two checks above, this match is exact and case-sensitive.
		if(companyRoleAdmins.containsValue(roleName)){
			return true;
		}
		return false;
	}
	
	/**
	 * 根据URL查找companyId
	 * @param url
	 * @return
	 */
	public static String locateCompanyId(String url) {
		initResourceCompanyIdMap() ;
		// Returns the company of the first stored prefix that url starts with. HashMap order
		// decides between overlapping prefixes such as /s and /ss. No match gives "system".
		Iterator iterator = getInstance().resourceCompanyIdMap.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry entry=(Map.Entry)iterator.next();
			String startUrl=(String)entry.getKey();
			if(url.startsWith(startUrl)) {
				return (String)entry.getValue();
			}
		}
		return Constants.SYSTEM;
	}
	
	/**
	 * Built once under lock, and published only when full. For example,
	 * company_resource.default=/ss,/mc gives /ss → default and /mc → default. A prefix listed for
	 * two companies keeps whichever is put last.
	 */
	private static void initResourceCompanyIdMap() {
		// The unlocked check skips locking once the map is built, and the volatile field lets
		// other threads see the finished map.
		if (getInstance().resourceCompanyIdMap==null){
			synchronized (lock) {
				if (getInstance().resourceCompanyIdMap==null){
					Map map = new HashMap();
					
					Properties properties = PropsUtil.getProperties();
					Set keySet = properties.keySet();
					Iterator it = keySet.iterator();
					while (it.hasNext()) {
						String key = (String) it.next();
						if (key.startsWith(Constants.COMPANY_RESOURCE)) {
							String companyId = key.substring((Constants.COMPANY_RESOURCE+".").length());
							List startUrls=getUrls(properties.getProperty(key));
							Iterator iterator=startUrls.iterator();
							while(iterator.hasNext()) {
								String startUrl=(String)iterator.next();
								map.put(startUrl, companyId);
							}
						}
					}
					getInstance().resourceCompanyIdMap = map;
				}
			}
		}
	}
	
	private static List getUrls(String startUrlsWithComma) {
		// No trimming is done: "/ss, /mc" yields " /mc", which a URL starting with a slash never
		// matches.
		return Arrays.asList(startUrlsWithComma.split(Constants.COMMA));
	}
	
	
	
}
