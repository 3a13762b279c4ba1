/*
 * Declares persistence operations for User. Writes take a CustomService, while reads do not.
 * Lookups go by id, name, staff id, company, role, user group or organization. Most list queries
 * have a matching count method with the same filter, so callers can size pages before fetching.
 */
package com.fenvevia.acegiext.dao;

import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.service.CustomService;
import com.fenvevia.acegiext.sql.Order;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface UserDao {

	/**
	 * Every write here, single or bulk, takes a CustomService alongside the user or users.
	 */
	void add(User user, CustomService service);
	
	void add(Collection users, CustomService service);

	void remove(User user, CustomService service);
	
	void remove(Serializable userId, CustomService service);
	
	/**
	 * delete exists next to remove with the same arguments; the implementation defines how the two
	 * differ.
	 */
	void delete(User user, CustomService service);
	
	void delete(Serializable userId, CustomService service);

	boolean contains(User user);
	
	void update(Collection users, CustomService service);
	
	void update(User user, CustomService service);
	
	void save(User user, CustomService service);
	
	User getUserById(Serializable userId);

	/**
	 * The Order argument is taken by both the count and the list, so both see the same query.
	 */
	int countAllUser(Order order );

	List getAllUser(Order order, int start, int count);

	int countUsersByCompanyId(String companyId);

	List getUsersByCompanyId(String companyId, int start, int count);

	void updateUserRelation(User user);

	User getUserByName(String name, String companyId);
	
	/**
	 * Adds a removed flag to the two-argument lookup; that flag is the only difference.
	 */
	User getUserByName(String name, String companyId, boolean removed);
	
	int countUsersByPartName(String partName, String companyId);
	
	List getUsersByPartName(String partName, String companyId,
			int fromIndex, int maxResultSize);
	
	/**
	 * Takes the ids as a single String, not a collection; setEnabled takes ids the same way.
	 */
	void resetPassword(String ids, String password);
	void setEnabled(String ids, boolean enabled);

	/**
	 * Pairs with getUserProxyBySystemRole, which adds start and count paging to the same role and
	 * company filter.
	 */
	int countUserProxyBySystemRole(Serializable roleId, String companyId);
	List getUserProxyBySystemRole(Serializable id, String companyId,int start, int count);

	int countUsersByRole(Serializable roleId);
	/**
	 * The proxy and full variants share the role id and paging arguments; countUsersByRole sizes
	 * both.
	 */
	List getUserProxyByRole(Serializable id, int start, int count);
	List getUsersByRole(Serializable roleId, int start, int count);

	int countUserByUserGroup(Serializable id);

	List getUserProxyByUserGroup(Serializable id, int start, int count);
	List getUserByUserGroup(Serializable id, int start, int count);
	
	int countUsersByOrganization(Serializable organizationId);

    List getUsersByOrganization(Serializable organizationId, int start, int count);
    List getUserProxysByOrganization(Serializable organizationId, int start, int count);
    
    User getUserByStaffId(String staffId);
}
