/*
 * Persists organizations through iBATIS: each operation builds a QueryMap holding the configured
 * table prefix plus its parameters and runs a named mapped statement on the client from
 * SqlMapClientFactory. Writes go through executeInTransaction, which runs a callback inside one
 * transaction, and two calls on the same instance never overlap. Adding and updating rebuild the
 * organization-to-user link rows only when the organization reports that its user set changed, and
 * they pass the caller's CustomService the same client so its work joins the transaction. New ids
 * come from sequence queries and are set on the object before the row is inserted.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.dao.OrganizationDao;
import com.fenvevia.acegiext.dao.SqlMapClientFactory;
import com.fenvevia.acegiext.domain.Organization;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.service.CustomService;
import com.fenvevia.acegiext.util.ClassUtil;
import com.fenvevia.acegiext.util.PropsUtil;
import com.fenvevia.acegiext.util.QueryMap;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

public class OrganizationDaoImpl implements OrganizationDao {
	private SqlMapClient sqlMapClient;

	/**
	 * Fetches the client from SqlMapClientFactory on every call instead of caching it; every
	 * statement and transaction step in this class goes through here.
	 */
	private SqlMapClient getSqlMapClient() {
		return SqlMapClientFactory.getInstance().getSqlMapClient();
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	/**
	 * Runs action between startTransaction and commitTransaction with autocommit switched off on
	 * the current connection, and returns whatever the callback returns. add and update reach the
	 * synchronized insert while holding this lock, and Java's reentrant monitors let that nested
	 * call go ahead.
	 */
	private synchronized Object executeInTransaction(ClientCallback action) {
		try {
			try {
				this.getSqlMapClient().startTransaction();
				this.getSqlMapClient().getCurrentConnection().setAutoCommit(false);

				Object o = action.doInSqlMapClient();

				// The commit goes to the JDBC connection as well as through the client, to match
				// the manual autocommit switch above.
				this.getSqlMapClient().getCurrentConnection().commit();
				this.getSqlMapClient().commitTransaction();
				return o;
			} catch (SQLException e) {
				e.printStackTrace();
				try {
					this.getSqlMapClient().getCurrentConnection().rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
					throw new RuntimeException(e);
				}
				throw new RuntimeException(e);
			}
		} finally {
			// Reached on every path, including when startTransaction itself fails; an SQLException
			// here is wrapped and thrown, replacing any exception already propagating from the try
			// block.
			try {
				this.getSqlMapClient().endTransaction();
			} catch (SQLException e1) {
				e1.printStackTrace();
				throw new RuntimeException(e1);
			}
		}
	}

	/**
	 * Each branch opens its own transaction.
	 */
	@Override
	public void save(final Organization organization, final CustomService handler) {
		if (organization.getId() == null) {
			// 如果组织id没有的话，那么添加组织
			this.add(organization, handler);
		} else {
			this.update(organization, handler);
		}
	}

	/**
	 * Inside one transaction, insert assigns the id and writes the row, then the handler runs on
	 * the same client, then the user links are rebuilt. insert must come first because the link
	 * rows are keyed by organization.getId(), which insert sets.
	 */
	@Override
	public void add(final Organization organization, final CustomService handler) {
		this.executeInTransaction(new ClientCallback() {
			@Override
			public Object doInSqlMapClient() throws SQLException {
				insert(organization);
				handler.execute(getSqlMapClient());
				updateOrganizationRelationInternal(organization);
				return null;
			}
		});
	}

	/**
	 * Assigns a fresh id through a reflective call to setId(Integer), which ClassUtil looks up in
	 * Organization and its superclasses and which is made accessible in case it is not public. It
	 * then inserts the row from organization.toMap(). Any id already on the object is overwritten,
	 * and reflection failures are rethrown unchecked.
	 */
	private synchronized void insert(Organization organization) throws SQLException {
		Method setId = ClassUtil.getDeclaredMethodInHiarachy(Organization.class, "setId",
				new Class[] { Integer.class });
		try {
			setId.setAccessible(true);
			setId.invoke(organization, this.generateSequenceForOrganization());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		this.getSqlMapClient().insert("insertOrganization", organization.toMap());
	}

	/**
	 * Reads the next organization id from GenerateOrganizationSequence, with the table prefix as
	 * its only parameter; a null result falls back to 1.
	 */
	private Integer generateSequenceForOrganization() throws SQLException {
		Integer id = (Integer) this.getSqlMapClient().queryForObject("GenerateOrganizationSequence",
				PropsUtil.get("table.prefix"));
		if (id == null) {
			id = 1;
		}
		return id;
	}

	/**
	 * Replaces all user links of the organization. Existing rows are deleted before the empty
	 * check, so an organization whose user set is now empty ends with no links. Otherwise one row
	 * per user is inserted in a single batch. Ids come from one sequence read and are incremented
	 * locally: a sequence value of 10 with three users gives link ids 10, 11 and 12.
	 */
	private void rebuildUserRelation(Organization organization) throws SQLException {
		deleteAllUserFromOrganization(organization);
		if (organization.getUsers().isEmpty()) {
			return;
		}
		this.getSqlMapClient().startBatch();
		{
			// One map is reused for every user; each put overwrites the previous user's values
			// before the next insert.
			Map map = new QueryMap();
			Integer id = generateSequenceForUserToOrganization();
			for (Iterator iterator = organization.getUsers().iterator(); iterator.hasNext();) {
				User user = (User) iterator.next();
				map.put("tablePrefix", PropsUtil.get("table.prefix"));
				map.put("id", id++);
				map.put("userId", user.getId());
				map.put("organizationId", organization.getId());
				this.getSqlMapClient().insert("addUserToOrganization", map);
			}
		}
		this.getSqlMapClient().executeBatch();
	}

	/**
	 * Same fallback as the organization sequence: null becomes 1, which rebuildUserRelation then
	 * uses as the first of its consecutive ids.
	 */
	private Integer generateSequenceForUserToOrganization() throws SQLException {
		Integer id = (Integer) this.getSqlMapClient().queryForObject("GenerateUserToOrganizationSequence",
				PropsUtil.get("table.prefix"));
		if (id == null) {
			id = 1;
		}
		return id;
	}

	/**
	 * Checks existence by loading the whole organization; true only when getOrganizationById finds
	 * a row.
	 */
	@Override
	public boolean contains(Serializable id) {
		return this.getOrganizationById(id) != null;
	}

	/**
	 * Returns null when the statement finds no row; an SQL error is printed and rethrown
	 * unchecked.
	 */
	@Override
	public Organization getOrganizationById(Serializable id) {
		try {
			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("id", id);
			return (Organization) this.getSqlMapClient().queryForObject("getOrganizationById", map);

		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * A null or empty companyId is rejected before any query runs. The IllegalArgumentException is
	 * not an SQLException, so it leaves the method unwrapped. partName is passed unchanged, and
	 * the mapped statement decides how it matches.
	 */
	@Override
	public int countOrganizationByPartName(String partName, String companyId) {
		try {
			if (companyId == null || "".equals(companyId)) {
				throw new IllegalArgumentException("illegal companyId.");
			}

			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("partName", partName);
			map.put("companyId", companyId);
			return (Integer) this.getSqlMapClient().queryForObject("countOrganizationsByPartName", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * One page of the rows that countOrganizationByPartName counts, with start and end passed to
	 * the statement under those names.
	 */
	@Override
	public List getOrganizationByPartName(String partName, String companyId, int start, int end) {
		try {
			if (companyId == null || "".equals(companyId)) {
				throw new IllegalArgumentException("illegal companyId.");
			}

			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("partName", partName);
			map.put("companyId", companyId);
			map.put("start", start);
			map.put("end", end);
			return this.getSqlMapClient().queryForList("getOrganizationsByPartName", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Looks up by name within companyId, with the same companyId check as the part-name queries.
	 */
	@Override
	public Organization getOrganizationByName(String name, String companyId) {
		try {
			if (companyId == null || "".equals(companyId)) {
				throw new IllegalArgumentException("illegal companyId.");
			}

			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("name", name);
			map.put("companyId", companyId);
			return (Organization) this.getSqlMapClient().queryForObject("getOrganizationByName", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same as getOrganizationByName, but keyed by fullName.
	 */
	@Override
	public Organization getOrganizationByFullName(String fullName, String companyId) {
		try {
			if (companyId == null || "".equals(companyId)) {
				throw new IllegalArgumentException("illegal companyId.");
			}

			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("fullName", fullName);
			map.put("companyId", companyId);
			return (Organization) this.getSqlMapClient().queryForObject("getOrganizationByFullName", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Requires a stored id. In one transaction the user links are deleted before the organization
	 * row, so no link rows are left pointing at the removed id. The handler then runs on the same
	 * client before the commit, so an exception from it stops the commit.
	 */
	@Override
	public void remove(final Organization organization, final CustomService handler) {
		Assert.notNull(organization.getId(), "the id of userGroup can't be null");
		this.executeInTransaction(new ClientCallback() {
			@Override
			public Object doInSqlMapClient() throws SQLException {
				deleteAllUserFromOrganization(organization);

				Map map = new QueryMap();
				map.put("tablePrefix", PropsUtil.get("table.prefix"));
				map.put("id", organization.getId());
				getSqlMapClient().delete("deleteOrganization", map);
				handler.execute(getSqlMapClient());
				return null;
			}
		});
	}

	/**
	 * Deletes every link row for the organization's id; it is used when removing the organization
	 * and at the start of each user-link rebuild.
	 */
	private void deleteAllUserFromOrganization(Organization organization) throws SQLException {
		Map map = new QueryMap();
		map.put("tablePrefix", PropsUtil.get("table.prefix"));
		map.put("organizationId", organization.getId());
		this.getSqlMapClient().delete("deleteAllUserFromOrganization", map);
	}

	/**
	 * Requires an id. Writes the row from toMap, rebuilds the user links if the user set changed,
	 * then calls the handler. Unlike add, the handler here runs after the links are rebuilt.
	 */
	@Override
	public void update(final Organization organization, final CustomService handler) {
		Assert.notNull(organization.getId(), "the id of organization can't be null");
		this.executeInTransaction(new ClientCallback() {
			@Override
			public Object doInSqlMapClient() throws SQLException {
				updateInternal(organization);
				updateOrganizationRelationInternal(organization);
				handler.execute(getSqlMapClient());
				return null;
			}
		});
	}

	/**
	 * Rebuilds the user links alone, in a transaction of its own, without touching the
	 * organization row; as in update, nothing changes unless isUserChanged() is true.
	 */
	public void updateOrganizationRelation(final Organization organization) {
		this.executeInTransaction(new ClientCallback() {
			@Override
			public Object doInSqlMapClient() throws SQLException {
				updateOrganizationRelationInternal(organization);
				return null;
			}
		});
	}

	/**
	 * When isUserChanged() is false the stored links are kept as they are, even if getUsers()
	 * differs from them.
	 */
	private void updateOrganizationRelationInternal(final Organization organization) throws SQLException {
		if (organization.isUserChanged()) {
			this.rebuildUserRelation(organization);
		}
	}

	/**
	 * Writes whatever organization.toMap() supplies; the mapping decides which columns the
	 * statement sets.
	 */
	private void updateInternal(final Organization organization) throws SQLException {
		this.getSqlMapClient().update("updateOrganization", organization.toMap());
	}

	/**
	 * Counts across all companies, with only the table prefix as a parameter.
	 */
	@Override
	public int countAllOrganization() {
		try {
			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));

			return (Integer) this.getSqlMapClient().queryForObject("countAllOrganizations", map);
		} catch (SQLException e) {
			e.printStackTrace();

			throw new RuntimeException(e);
		}
	}

	@Override
	public List getAllOrganization(int start, int end) {
		try {
			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("start", start);
			map.put("end", end);
			return this.getSqlMapClient().queryForList("getAllOrganizations", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Unlike the name and part-name lookups, companyId is not checked here, so a null or empty
	 * value goes to the statement unchanged.
	 */
	@Override
	public int countOrganizationsByCompanyId(String companyId) {
		try {
			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("companyId", companyId);
			return (Integer) this.getSqlMapClient().queryForObject("countOrganizationsByCompanyId", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public List getOrganizationsByCompanyId(String companyId, int start, int end) {
		try {
			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("companyId", companyId);

			map.put("start", start);
			map.put("end", end);
			return this.getSqlMapClient().queryForList("getOrganizationsByCompanyId", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Spring's Assert throws IllegalArgumentException for a null userId, and that passes the
	 * SQLException handler untouched.
	 */
	@Override
	public int countOrganizationByUser(Serializable userId) {
		try {
			Assert.notNull(userId, "the id of user can't be null");

			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("userId", userId);

			return (Integer) this.getSqlMapClient().queryForObject("countOrganizationsByUser", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public List getOrganizationByUser(Serializable userId, int start, int end) {
		try {
			Assert.notNull(userId, "the id of user can't be null");

			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("userId", userId);
			map.put("start", start);
			map.put("end", end);
			return this.getSqlMapClient().queryForList("getOrganizationsByUser", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * The statement returns only organization ids. Each id is cast to Integer for the
	 * OrganizationProxy constructor and wrapped, so no organization row is loaded until one of the
	 * proxy's getters needs it.
	 */
	@Override
	public List getOrganizationProxyByUser(Serializable userId, int start, int end) {
		try {
			Assert.notNull(userId, "the id of role can't be null");
			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("userId", userId);
			map.put("start", start);
			map.put("end", end);
			List organizationIds = this.getSqlMapClient().queryForList("getOrganizationProxyByUser", map);
			List organizations = new ArrayList();
			for (Iterator iterator = organizationIds.iterator(); iterator.hasNext();) {
				organizations.add(new OrganizationProxy((Integer) iterator.next()));
			}
			return organizations;
		} catch (SQLException e) {
			e.printStackTrace();

			throw new RuntimeException(e);
		}
	}

	/**
	 * Same shape as countOrganizationByUser, keyed by roleId.
	 */
	@Override
	public int countOrganizationByRole(Serializable roleId) {
		try {
			Assert.notNull(roleId, "the id of user can't be null");

			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("roleId", roleId);

			return (Integer) this.getSqlMapClient().queryForObject("countOrganizationByRole", map);
		} catch (SQLException e) {
			e.printStackTrace();

			throw new RuntimeException(e);
		}
	}

	@Override
	public List getOrganizationByRole(Serializable roleId, int start, int end) {
		try {
			Assert.notNull(roleId, "the id of user can't be null");

			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("roleId", roleId);
			map.put("start", start);
			map.put("end", end);
			return this.getSqlMapClient().queryForList("getOrganizationByRole", map);
		} catch (SQLException e) {
			e.printStackTrace();

			throw new RuntimeException(e);
		}
	}

	/**
	 * Role counterpart of getOrganizationProxyByUser: it returns only ids, wrapped in proxies that
	 * load lazily.
	 */
	@Override
	public List getOrganizationProxyByRole(Serializable roleId, int start, int end) {
		try {
			Assert.notNull(roleId, "the id of role can't be null");
			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("roleId", roleId);
			map.put("start", start);
			map.put("end", end);
			List organizationIds = this.getSqlMapClient().queryForList("getOrganizationProxyByRole", map);
			List organizations = new ArrayList();
			for (Iterator iterator = organizationIds.iterator(); iterator.hasNext();) {
				organizations.add(new OrganizationProxy((Integer) iterator.next()));
			}
			return organizations;
		} catch (SQLException e) {
			e.printStackTrace();

			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the given organization as a filter. companyId is required; name, fullName, parentId,
	 * description, location and orderNo are passed as they are, nulls included, and its id and
	 * users are not sent. getOrganizations builds the same map plus start and end, so the count
	 * and the pages agree only while the two maps list the same fields.
	 */
	@Override
	public int countOrganizations(Organization organization) {
		try {
			String companyId = organization.getCompanyId();
			if (companyId == null || "".equals(companyId)) {
				throw new IllegalArgumentException("illegal companyId.");
			}

			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("name", organization.getName());
			map.put("fullName", organization.getFullName());
			map.put("parentId", organization.getParentId());
			map.put("description", organization.getDescription());
			map.put("location", organization.getLocation());
			map.put("orderNo", organization.getOrderNo());
			map.put("companyId", companyId);

			return (Integer) this.getSqlMapClient().queryForObject("countOrganizations", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<Organization> getOrganizations(Organization organization, int start, int end) {
		try {
			String companyId = organization.getCompanyId();
			if (companyId == null || "".equals(companyId)) {
				throw new IllegalArgumentException("illegal companyId.");
			}

			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("name", organization.getName());
			map.put("fullName", organization.getFullName());
			map.put("parentId", organization.getParentId());
			map.put("description", organization.getDescription());
			map.put("location", organization.getLocation());
			map.put("orderNo", organization.getOrderNo());
			map.put("companyId", companyId);

			map.put("start", start);
			map.put("end", end);

			return this.getSqlMapClient().queryForList("getOrganizations", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * Takes the child's id and returns what the getParent statement yields for it, or null when
	 * there is no row.
	 */
	@Override
	public Organization getParent(Serializable organizationId) {
		try {
			Assert.notNull(organizationId, "the organizationId can't be null");
			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("id", organizationId);
			return (Organization) this.getSqlMapClient().queryForObject("getParent", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<Organization> getChildren(Serializable organizationId) {
		try {
			Assert.notNull(organizationId, "the organizationId can't be null");
			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("id", organizationId);
			return this.getSqlMapClient().queryForList("getChildren", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * A count of zero or less gives false and any positive count gives true; neither id is checked
	 * for null.
	 */
	@Override
	public boolean hasUserOrganization(Serializable userId, Serializable organizationId) {
		try {
			Map map = new QueryMap();
			map.put("tablePrefix", PropsUtil.get("table.prefix"));
			map.put("userId", userId);
			map.put("organizationId", organizationId);
			Integer count = (Integer) this.getSqlMapClient().queryForObject("hasUserOrganization", map);
			if (count.intValue() <= 0) {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return true;
	}

	/**
	 * Runs one hasUserOrganization query per user and returns the answers in the order of userIds.
	 * Each id is cast to Integer, so an id of another type throws ClassCastException. An empty
	 * array gives an empty list.
	 */
	@Override
	public List<Boolean> hasUsersOrganization(Serializable[] userIds, Serializable organizationId) {
		List<Boolean> results = new ArrayList<Boolean>();
		for (int i = 0; i < userIds.length; i++) {
			Integer userId = (Integer) userIds[i];
			results.add(hasUserOrganization(userId, organizationId));
		}
		return results;
	}

	/**
	 * Role-link ids are read as Long, unlike the Integer organization and user-link sequences; a
	 * null result again falls back to 1.
	 */
	private Long generateSequenceForRoleToOrganization() throws SQLException {
		Long id = (Long) this.getSqlMapClient().queryForObject("GenerateRoleToOrganizationSequence",
				PropsUtil.get("table.prefix"));
		if (id == null) {
			id = 1l;
		}
		return id;
	}

	/**
	 * Both ids are required. Inserts one link row with a freshly generated id inside a
	 * transaction. The SQLException is wrapped inside the callback, so it reaches
	 * executeInTransaction as a runtime exception and passes by its explicit rollback branch.
	 */
	@Override
	public void addRoleOrganization(final Serializable roleId, final Serializable organizationId) {
		Assert.notNull(organizationId, "the id of organization can't be null");
		Assert.notNull(roleId, "the id of roleId can't be null");
		this.executeInTransaction(new ClientCallback() {
			@Override
			public Object doInSqlMapClient() throws SQLException {
				try {
					Long id = generateSequenceForRoleToOrganization();
					Map map = new QueryMap();
					map.put("tablePrefix", PropsUtil.get("table.prefix"));
					map.put("id", id);
					map.put("organizationId", organizationId);
					map.put("roleId", roleId);
					getSqlMapClient().insert("addRoleOrganization", map);
				} catch (SQLException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
				return null;
			}
		});
	}

	/**
	 * Deletes the link rows matching both roleId and organizationId; SQLException is wrapped
	 * inside the callback here too, as in addRoleOrganization.
	 */
	@Override
	public void removeRoleOrganization(final Serializable roleId, final Serializable organizationId) {
		Assert.notNull(organizationId, "the id of organization can't be null");
		Assert.notNull(roleId, "the id of roleId can't be null");
		this.executeInTransaction(new ClientCallback() {
			@Override
			public Object doInSqlMapClient() throws SQLException {
				try {
					Map map = new QueryMap();
					map.put("tablePrefix", PropsUtil.get("table.prefix"));
					map.put("organizationId", organizationId);
					map.put("roleId", roleId);
					getSqlMapClient().delete("removeRoleOrganization", map);
				} catch (SQLException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
				return null;
			}
		});
	}
}
