/*
 * Stores and reads users through iBATIS mapped statements, giving each statement a parameter map
 * that carries the configured table prefix under "tablePrefix". Writes go through
 * executeInTransaction, which runs a callback inside one transaction and turns SQLException into
 * RuntimeException. A write first inserts or updates the user row, then calls the caller's
 * CustomService with the same client, and then rebuilds role and user group link rows if the user
 * flags them as changed. Reads run one statement outside any transaction, and paged reads pass
 * start and end to the statement unchanged. Proxy lookups fetch only ids and wrap each one in a
 * UserProxy.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.dao.SqlMapClientFactory;
import com.fenvevia.acegiext.dao.UserDao;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.domain.UserGroup;
import com.fenvevia.acegiext.service.CustomService;
import com.fenvevia.acegiext.sql.Order;
import com.fenvevia.acegiext.util.ClassUtil;
import com.fenvevia.acegiext.util.PropsUtil;
import com.fenvevia.acegiext.util.QueryMap;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

public class UserDaoImpl implements UserDao{
	private SqlMapClient sqlMapClient;
	/**
	 * Every statement in this class uses the client returned by the SqlMapClientFactory singleton
	 * on each call.
	 */
	private SqlMapClient getSqlMapClient(){
		return SqlMapClientFactory.getInstance().getSqlMapClient();
	}
	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}
	
	/**
	 * A null id means the user has not been stored yet, so it is inserted and given a generated
	 * id; any other id updates the existing row.
	 */
	public void save(User user,CustomService handler) {
		if(user.getId()==null){
			add(user,handler);
		}else{
			update(user,handler);
		}	
	}
	/**
	 * Runs the callback in a transaction with auto-commit off, commits the JDBC connection and
	 * then the iBATIS transaction, and returns the callback's result. Being synchronized, it lets
	 * one transaction run at a time per DAO instance, and insert takes the same lock. A
	 * SQLException triggers a rollback on the connection and is rethrown wrapped, while runtime
	 * exceptions from the callback pass straight through. In every case endTransaction runs in the
	 * finally block.
	 */
	private synchronized Object executeInTransaction(ClientCallback action){
		try {
			try {
				getSqlMapClient().startTransaction();
				getSqlMapClient().getCurrentConnection().setAutoCommit(false);
				Object result = action.doInSqlMapClient();
				getSqlMapClient().getCurrentConnection().commit();
				getSqlMapClient().commitTransaction();
				return result;
			} catch(SQLException se) {
				se.printStackTrace();
				// If the rollback itself fails, the original exception se is still the one that
				// gets wrapped, and the rollback failure is only printed.
				try {
					getSqlMapClient().getCurrentConnection().rollback();
				} catch(SQLException e1) {
					e1.printStackTrace();
					throw new RuntimeException(se);
				}
				throw new RuntimeException(se);
			} 
		} finally {
			try {
				getSqlMapClient().endTransaction();
			} catch(SQLException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}
	/**
	 * Order matters here: insert sets the generated id on the user first, so the handler and the
	 * relation rebuild both see the new id when they write rows that refer to it.
	 */
	public void add(final User user,final CustomService handler) {
		executeInTransaction(new ClientCallback() {
			@Override
			public Object doInSqlMapClient() throws SQLException {
				insert(user);
				handler.execute(getSqlMapClient());
				updateUserRelationInternal(user);
				return null;
			}	
		});
	}
	/**
	 * ClassUtil looks up setId by name with an Integer parameter on User.class. setAccessible lets
	 * the call work even if that setter is not public. The row is built from toMap only after the
	 * id is set, so it carries the new id.
	 */
	private synchronized void insert(User user) throws SQLException{
		Method setId = ClassUtil.getDeclaredMethodInHiarachy(User.class, 
				"setId", Integer.class);
		try {
			setId.setAccessible(true);
			setId.invoke(user, generateSequenceForUser());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} 
		getSqlMapClient().insert("insertUser", user.toMap());
	}
	/**
	 * The next id comes from the GenerateUserSequence statement run with the table prefix; a null
	 * result, as when the query returns no row, starts numbering at 1.
	 */
	private Integer generateSequenceForUser() throws SQLException {
		Integer id = (Integer)
			getSqlMapClient().queryForObject("GenerateUserSequence",
				PropsUtil.get("table.prefix"));
		if(id==null){
			id=1;
		}
		return id;
	}
	/**
	 * Each link set is rebuilt only when the user reports it changed, so an unchanged set keeps
	 * its existing rows.
	 */
	private void updateUserRelationInternal(User user) throws SQLException {
		if(user.isRoleChanged())
			rebuildRoleRelation(user);
		if(user.isUserGroupChanged())
			rebuildUserGroupRelation(user);
	}
	/**
	 * The delete runs first and before the batch starts, so an empty role collection leaves the
	 * user with no role rows at all. The inserts are batched and take consecutive ids from the
	 * generated start: with a start of 7 and three roles, the rows get ids 7, 8 and 9.
	 */
	private void rebuildRoleRelation(User user) throws SQLException {
		deleteAllRoleFromUser(user.getId());
		if(user.getRoles().isEmpty()) return;
		Map map=new QueryMap();
		getSqlMapClient().startBatch();
		Integer id=generateRoleToUserSequence();
		// One map is refilled with the same four keys on every pass before each insert is queued.
		for(Iterator iterator = user.getRoles().iterator(); iterator.hasNext();){
			Role role = (Role)iterator.next();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("id",id++);
			map.put("userId",user.getId());
			map.put("roleId",role.getId());
			getSqlMapClient().insert("addRoleToUser",map);
		}
		getSqlMapClient().executeBatch();	
	}
	private void deleteAllRoleFromUser(Serializable id) throws SQLException {
		Map map=new QueryMap();
		map.put("tablePrefix", PropsUtil.get("table.prefix"));
		map.put("userId",id);
		getSqlMapClient().delete("deleteAllRoleFromUser",map);
	}
	private Integer generateRoleToUserSequence() throws SQLException {
		Integer id = (Integer)getSqlMapClient().
			queryForObject("GenerateRoleToUserSequence",PropsUtil.get("table.prefix"));
		if(id==null){
			id=1;
		}
		return id;
	}
	
	/**
	 * Works like the role rebuild: all group links are deleted first, an empty collection stops
	 * there, and the rest are inserted in one batch with ids counting up from the generated start,
	 * keyed by groupId and userId.
	 */
	private void rebuildUserGroupRelation(User user) throws SQLException {
		deleteAllUserGroupFromUser(user.getId());
		if(user.getUserGroups().isEmpty()) return;
		getSqlMapClient().startBatch();
		Map map=new QueryMap();
		Integer id =generateUserToUserGroup2Sequence();
		for(Iterator iterator = user.getUserGroups().iterator(); iterator.hasNext();){
			UserGroup userGroup = (UserGroup)iterator.next();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("id",id++);
			map.put("groupId",userGroup.getId());
			map.put("userId",user.getId());
			getSqlMapClient().insert("addUserGroupToUser",map);
		}
		getSqlMapClient().executeBatch();
	}
	/**
	 * As with the other sequences, a null result starts the ids at 1.
	 */
	private Integer generateUserToUserGroup2Sequence() throws SQLException {
		Integer id = (Integer)getSqlMapClient().
			queryForObject("GenerateUserToUserGroup2Sequence",PropsUtil.get("table.prefix"));
		if(id==null){
			id=1;
		}
		return id;
	}
	private void deleteAllUserGroupFromUser(Serializable id) throws SQLException {	
		Map map=new QueryMap();
		map.put("tablePrefix", PropsUtil.get("table.prefix"));
		map.put("userId",id);
		getSqlMapClient().delete("deleteAllUserGroupFromUser",map);
	}

	/**
	 * Each user goes through its own add call and so its own transaction; if one fails, the loop
	 * stops and users added before it stay committed.
	 */
	public void add(Collection users, CustomService handler) {
		Iterator iterator = users.iterator();
		while(iterator.hasNext()){
			User user = (User)iterator.next();
			add(user,handler);
		}	
	}

	/**
	 * A user counts as present when getUserById finds a row for its id, judged by id alone and not
	 * by its other fields.
	 */
	public boolean contains(User user) {
		if(getUserById(user.getId())!=null){
			return true;
		}else{
			return false;
		}
	}

	
	/**
	 * Runs outside any transaction. No matching row gives null, and a query failure surfaces as a
	 * RuntimeException wrapping the SQLException.
	 */
	public User getUserById(Serializable userId) {
		try {
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("id",userId);
			return (User)getSqlMapClient().queryForObject("getUserById",map);
		} catch(SQLException se) {
				se.printStackTrace();
				throw new RuntimeException(se);
		}
	}

	public void remove(User user, CustomService handler) {
		remove(user.getId(), handler);
	}

	/**
	 * A null id fails in Assert.notNull with IllegalArgumentException before any transaction
	 * starts. The flag removed=true goes to the removeUser statement with the id, and the handler
	 * gets the same client inside that transaction.
	 */
	public void remove(final Serializable userId,final CustomService handler) {
		Assert.notNull(userId,"the id of user can't be null");
		final Map map=new QueryMap();
		map.put("tablePrefix", PropsUtil.get("table.prefix"));
		map.put("id",userId);
		map.put("removed",true);
		
		executeInTransaction(new ClientCallback(){

			public Object doInSqlMapClient() throws SQLException {
				// soft delete: role and user group relations are kept
				getSqlMapClient().delete("removeUser",map);
				handler.execute(getSqlMapClient());
				return null;
			}
			
		});
	}
	
	public void delete(User user, CustomService handler) {
		delete(user.getId(), handler);
	}
	
	/**
	 * Group links and role links are deleted before the user row, together with the handler call,
	 * in one transaction, so a SQLException part way rolls back the earlier deletes.
	 */
	public void delete(final Serializable userId,final CustomService handler) {
		Assert.notNull(userId,"the id of user can't be null");
		final Map map=new QueryMap();
		map.put("tablePrefix", PropsUtil.get("table.prefix"));
		map.put("id",userId);
		
		executeInTransaction(new ClientCallback(){

			public Object doInSqlMapClient() throws SQLException {
				deleteAllUserGroupFromUser(userId);
				deleteAllRoleFromUser(userId); 
				getSqlMapClient().delete("deleteUser",map);
				handler.execute(getSqlMapClient());
				return null;
			}
			
		});
	}
	
	/**
	 * As with adding a collection, each user is updated in its own transaction, and the loop stops
	 * at the first failure.
	 */
	public void update(Collection users, CustomService handler) {
		Iterator iterator=users.iterator();
		while(iterator.hasNext()){
			User user = (User)iterator.next();
			update(user,handler);
		}	
	}

	/**
	 * A null id is rejected up front. The row is then rewritten from toMap, the handler runs, and
	 * role and group links are rebuilt if flagged, all committing together.
	 */
	public void update(final User user,final CustomService handler) {
		Assert.notNull(user.getId(),"the id of user can't be null");
		executeInTransaction(new ClientCallback(){

			public Object doInSqlMapClient() throws SQLException {
				updateInternal(user);
				handler.execute(getSqlMapClient());
				updateUserRelationInternal(user);
				return null;
			}
		});	
	}

	private void updateInternal(User user) throws SQLException {
		getSqlMapClient().update("updateUser",user.toMap());
	}

	/**
	 * Rebuilds only the flagged link sets, in a transaction of its own, without touching the user
	 * row or calling a handler.
	 */
	public void updateUserRelation(final User user) {
		executeInTransaction(new ClientCallback(){

			public Object doInSqlMapClient() throws SQLException {
				updateUserRelationInternal(user);
				return null;
			}
		});	
	}

	/**
	 * The statement's Integer result is unboxed on return to give the int count.
	 */
	public int countUsersByRole(Serializable roleId) {
		try {
			Assert.notNull(roleId,"the id of user can't be null");
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("roleId",roleId);
			return (Integer)getSqlMapClient().
				queryForObject("countUsersByRole", map);
		} catch(SQLException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
	}

	/**
	 * start and end go to the getUsersByRole statement unchanged, so the mapped SQL decides how
	 * they bound the rows.
	 */
	public List getUsersByRole(Serializable roleId, int start, int end) {
		try {
			Assert.notNull(roleId,"the id of user can't be null");
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("roleId",roleId);
			map.put("start",start);
			map.put("end",end);
			return getSqlMapClient().
				queryForList("getUsersByRole", map);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * The statement returns user ids only; each id is cast to Integer and wrapped in a new
	 * UserProxy, keeping the statement's order.
	 */
	public List getUserProxyByRole(Serializable roleId, int start, int end) {
		try {
			Assert.notNull(roleId,"the id of role can't be null");
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("roleId",roleId);
			map.put("start",start);
			map.put("end",end);
			List userIds=getSqlMapClient().
				queryForList("getUserProxyByRole", map);
			List users=new ArrayList();
			for(Iterator iterator=userIds.iterator();iterator.hasNext();){
				users.add(new UserProxy((Integer)iterator.next()));
			}
			return users;
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only roleId is checked here; companyId is passed on as given, null included.
	 */
	public int countUserProxyBySystemRole(Serializable roleId, String companyId) {
		try {
			Assert.notNull(roleId,"the id of role can't be null");
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("roleId",roleId);
			map.put("companyId",companyId);
			return (Integer)getSqlMapClient().
				queryForObject("countUserProxyBySystemRole", map);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public List getUserProxyBySystemRole(Serializable roleId, String companyId,
			int start, int end) {
		try {
			Assert.notNull(roleId,"the id of role can't be null");
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("roleId",roleId);
			map.put("companyId",companyId);
			map.put("start",start);
			map.put("end",end);
			List userIds=getSqlMapClient().
				queryForList("getUserProxyBySystemRole", map);
			List users=new ArrayList();
			for(Iterator iterator=userIds.iterator();iterator.hasNext();){
				users.add(new UserProxy((Integer)iterator.next()));
			}
			return users;
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public int countAllUser(Order order) {
		try {
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			return (Integer)getSqlMapClient().
				queryForObject("countAllUser",map);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * The sort terms built by orderBy go in under "orderBy" next to the paging bounds; a null
	 * order gives an empty list.
	 */
	public List getAllUser(Order order, int start, int end) {
		try {
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("start",start);
			map.put("end",end);
			map.put("orderBy", orderBy(order));
			return getSqlMapClient().queryForList("getAllUser", map);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * The order's entries as "u.column direction" terms, ahead of the id. Both parts are written
	 * into the statement, so a key must be a plain column name and a value asc or desc.
	 */
	private List orderBy(Order order) {
		List terms = new ArrayList();
		// A missing order, or an order with no map, yields an empty list rather than null.
		if (order == null || order.getOrder() == null)
			return terms;
		// Terms follow the map's iteration order, so a map without a defined order gives terms in
		// no set sequence.
		for (Iterator it = order.getOrder().entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String column = String.valueOf(entry.getKey());
			// Keys and values are turned into strings first, so a null direction becomes "null"
			// and fails the check below.
			String direction = String.valueOf(entry.getValue());
			// On failure the check throws IllegalArgumentException naming the entry. A key of name
			// with a direction matching Order.DESC becomes u.name followed by the direction
			// exactly as the caller wrote it. A key such as u.name fails because the dot is not a
			// word character.
			Assert.isTrue(column.matches("\\w+") && (Order.ASC.equalsIgnoreCase(direction)
					|| Order.DESC.equalsIgnoreCase(direction)), "illegal order: " + entry);
			terms.add("u." + column + " " + direction);
		}
		return terms;
	}

	/**
	 * companyId goes in unchecked here, unlike in the name lookups.
	 */
	public int countUsersByCompanyId(String companyId) {
		try {
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("companyId",companyId);
			return (Integer)getSqlMapClient().
				queryForObject("countUsersByCompanyId", map);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public List getUsersByCompanyId(String companyId, int start, int end) {
		try {
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("companyId",companyId);
			map.put("start",start);
			map.put("end",end);
			return getSqlMapClient().queryForList("getUsersByCompanyId", map);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * The group id is passed under the key "groupId", which is the name the statement reads.
	 */
	public int countUserByUserGroup(Serializable userGroupId) {
		try {
			Assert.notNull(userGroupId,"the id of user can't be null");
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("groupId",userGroupId);
			return (Integer)getSqlMapClient().
				queryForObject("countUserByUserGroup",map);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public List getUserByUserGroup(Serializable userGroupId, int start, int end) {
		try {
			Assert.notNull(userGroupId,"the id of user can't be null");
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("groupId",userGroupId);
			map.put("start",start);
			map.put("end",end);
			return getSqlMapClient().
				queryForList("getUserByUserGroup", map);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public List getUserProxyByUserGroup(Serializable userGroupId, int start,
			int end) {
		try {
			Assert.notNull(userGroupId,"the userGroupId can't be null");
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("groupId",userGroupId);
			map.put("start",start);
			map.put("end",end);
			List userIds=getSqlMapClient().
				queryForList("getUserProxyByUserGroup", map);
			List users=new ArrayList();
			for(Iterator iterator=userIds.iterator();iterator.hasNext();){
				users.add(new UserProxy((Integer)iterator.next()));
			}
			return users;
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public int countUsersByOrganization(Serializable organizationId) {
		try {
			Assert.notNull(organizationId,"the id of organization can't be null");
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("organizationId",organizationId);
			return (Integer)getSqlMapClient().
				queryForObject("countUsersByOrganization",map);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public List getUsersByOrganization(Serializable organizationId, int start,
			int end) {
		try {
			Assert.notNull(organizationId,"the id of organization can't be null");
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("organizationId",organizationId);
			map.put("start",start);
			map.put("end",end);
			return getSqlMapClient().
				queryForList("getUsersByOrganization", map);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Follows the same id-to-UserProxy path as the role-based proxy lookup.
	 */
	public List getUserProxysByOrganization(Serializable organizationId,
			int start, int end) {
		try {
			Assert.notNull(organizationId,"the id of organization can't be null");
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("organizationId",organizationId);
			map.put("start",start);
			map.put("end",end);
			List userIds=getSqlMapClient().
				queryForList("getUserProxysByOrganization", map);
			List users=new ArrayList();
			for(Iterator iterator=userIds.iterator();iterator.hasNext();){
				users.add(new UserProxy((Integer)iterator.next()));
			}
			return users;
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public User getUserByName(String name, String companyId) {
		return getUserByName(name, companyId, false);
	}

	/**
	 * A null or empty companyId is rejected with IllegalArgumentException, which is not a
	 * SQLException and so leaves unwrapped. The removed flag is passed to the statement, and the
	 * two-argument form passes false.
	 */
	public User getUserByName(String name, String companyId, boolean removed) {
		try {
			if(companyId==null||"".equals(companyId))throw new IllegalArgumentException("illegal companyId.");
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("name",name);
			map.put("removed",removed);
			map.put("companyId",companyId);
			return (User)getSqlMapClient().
				queryForObject("getUserByName", map);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * partName goes to the statement unchanged, and the same companyId check as in getUserByName
	 * applies.
	 */
	public int countUsersByPartName(String partName, String companyId) {
		try {
			if(companyId==null||"".equals(companyId))throw new IllegalArgumentException("illegal companyId.");
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("partName",partName);
			map.put("companyId",companyId);
			return (Integer)getSqlMapClient().
				queryForObject("countUsersByPartName", map);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public List getUsersByPartName(String partName,String companyId,int start,int end){
		try {
			if(companyId==null||"".equals(companyId))throw new IllegalArgumentException("illegal companyId.");
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("partName",partName);
			map.put("companyId",companyId);
			map.put("start",start);
			map.put("end",end);
			return getSqlMapClient().queryForList("getUsersByPartName",map);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	/**
	 * Runs one update in its own transaction, with the row chosen by username rather than id and
	 * the password passed to the statement as given.
	 */
	public void resetPassword(final String username, final String password) {
		executeInTransaction(new ClientCallback(){

			public Object doInSqlMapClient() throws SQLException {
				Map map=new QueryMap();
				map.put("tablePrefix", PropsUtil.get("table.prefix"));
				map.put("username", username);
				map.put("password",password);
				getSqlMapClient().update("resetPassword", map);
				return null;
			}
			
		});
	}
	/**
	 * Has the same shape as resetPassword: one update keyed by username, with the flag under
	 * "enabled".
	 */
	public void setEnabled(final String username,final boolean enabled) {
		executeInTransaction(new ClientCallback(){

			public Object doInSqlMapClient() throws SQLException {
				Map map=new QueryMap();
				map.put("tablePrefix", PropsUtil.get("table.prefix"));
				map.put("username", username);
				map.put("enabled",enabled);
				getSqlMapClient().update("setEnabled", map);
				return null;
			}
		});
	}

	/**
	 * staffId is not checked, so a null is passed to the statement as is.
	 */
	public User getUserByStaffId(String staffId) {
		try {
			Map map=new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("staffId",staffId);
			return (User)getSqlMapClient().
				queryForObject("getUserByStaffId",map);
		} catch(SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
