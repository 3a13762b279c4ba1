/*
 * Reads and writes resource records through an iBatis SqlMapClient, fetched from
 * SqlMapClientFactory on every call, and turns each returned row object into a domain Resource via
 * buildFrom. Each read runs one named statement against a QueryMap whose entries always include
 * the table.prefix property as tablePrefix. The add, update and remove methods run their statement
 * inside executeInTransaction, which wraps one callback in a start, commit and end of a
 * transaction. save picks add or update by whether the id is null, and parents of loaded resources
 * are ResourceProxy placeholders that fetch their data only when read.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.dao.ResourceDao;
import com.fenvevia.acegiext.dao.SqlMapClientFactory;
import com.fenvevia.acegiext.domain.ResourceType;
import com.fenvevia.acegiext.util.PropsUtil;
import com.fenvevia.acegiext.util.QueryMap;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * iBatis-backed resource DAO. Every query map carries the "table.prefix" property as tablePrefix,
 * and every row read is turned into a domain Resource by buildFrom.
 */
public class ResourceDaoImpl implements ResourceDao {
	
	private SqlMapClient sqlMapClient;
	
	public ResourceDaoImpl() {
		super();
	}
	
	private SqlMapClient getSqlMapClient() {
		return SqlMapClientFactory.getInstance().getSqlMapClient();
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}
	
	/**
	 * Runs the callback in one transaction: autocommit is turned off on the current connection,
	 * and after the callback returns, the connection is committed and then the iBatis transaction.
	 * On SQLException the connection is rolled back and the error is rethrown wrapped in
	 * RuntimeException. If the rollback itself fails, the original exception is still the one
	 * wrapped. endTransaction runs in finally, so it is attempted on every path, and the
	 * callback's return value is passed back.
	 */
	private Object executeInTransaction(final ClientCallback action) {
		Object returnValue;
		try {
			getSqlMapClient().startTransaction();
			getSqlMapClient().getCurrentConnection().setAutoCommit(false);
			returnValue = action.doInSqlMapClient();
			getSqlMapClient().getCurrentConnection().commit();
			getSqlMapClient().commitTransaction();
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				getSqlMapClient().getCurrentConnection().rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
				throw new RuntimeException(e);
			}
			throw new RuntimeException(e);
		} finally {
			try {
				getSqlMapClient().endTransaction();
			} catch (SQLException e1) {
				e1.printStackTrace();
				throw new RuntimeException(e1);
			}
		}
		return returnValue;
	}
	
	/**
	 * synchronized, so on this instance one add's sequence read and insert finish before another
	 * add starts; the callback copies the domain object into the package's row type before
	 * inserting.
	 */
	public synchronized void add(final com.fenvevia.acegiext.domain.Resource resource) {
		executeInTransaction(new ClientCallback() {
			public Object doInSqlMapClient() throws SQLException {
				Resource res = new Resource(resource);
				// Any id already on the domain object is ignored; the sequence value always wins and
				// is written back onto the caller's object.
				res.setId(generateResourceSequence());
				getSqlMapClient().insert("insertResource", res);
				resource.setId(res.getId());
				return null;
			}
		});
	}

	/**
	 * Asks GenerateResourceSequence for the next id, passing the raw table prefix string rather
	 * than a map; a null answer falls back to 1.
	 */
	private Integer generateResourceSequence() throws SQLException {
		Integer id = (Integer)getSqlMapClient().queryForObject("GenerateResourceSequence", PropsUtil.get("table.prefix"));
		if(id == null) {
			id = 1;
		}
		return id;
	}

	/**
	 * Existence is decided by fully loading the resource by id, buildFrom included; any row with
	 * that id counts, whatever the passed object's other fields hold.
	 */
	public boolean contains(com.fenvevia.acegiext.domain.Resource resource) {
		if(getResourceById(resource.getId()) != null) {
			return true;
		} else {
			return false;
		}
	}

	public int countChildResources(Serializable id) {
		try {
			Map map = new QueryMap();
			map.put("tablePrefix",PropsUtil.get("table.prefix"));
			map.put("id", id);
			return (Integer)getSqlMapClient().queryForObject("countChildResources", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each child row under parent id is converted with buildFrom; start and end go to the
	 * statement unchanged, so their meaning as bounds is set by the SQL map.
	 */
	public List getChildResources(Serializable id,int start,int end) {
		try {
			Map map = new QueryMap();
			map.put("tablePrefix",PropsUtil.get("table.prefix"));
			map.put("id", id);
			map.put("start", start);
			map.put("end", end);
			List result = new ArrayList();
			List resources = getSqlMapClient().queryForList("getChildResources", map);
			for(Iterator iterator = resources.iterator(); iterator.hasNext(); ) {
				Resource resource = (Resource)iterator.next();
				result.add(buildFrom(resource));
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public int countResourceByType(ResourceType type,String companyId) {
		try {
			// A null or empty companyId is refused with IllegalArgumentException before any query;
			// the catch below does not take it, because it handles only SQLException.
			if(companyId == null || "".equals(companyId)) {
				throw new IllegalArgumentException("illegal companyId.");
			}
			Map map = new QueryMap();
			map.put("tablePrefix",PropsUtil.get("table.prefix"));
			// The type is passed as its name string, the same form buildFrom later turns back into
			// a ResourceType.
			map.put("type", type.getTypeName());
			map.put("companyId",companyId);
			return (Integer)getSqlMapClient().queryForObject("countResourceByType", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public List getResourceByType(ResourceType type,String companyId,int start,int end) {
		try {
			if(companyId == null || "".equals(companyId)) {
				throw new IllegalArgumentException("illegal companyId.");
			}
			Map map = new QueryMap();
			map.put("tablePrefix",PropsUtil.get("table.prefix"));
			map.put("type", type.getTypeName());
			map.put("companyId", companyId);
			map.put("start", start);
			map.put("end", end);
			List result = new ArrayList();
			List resources = getSqlMapClient().queryForList("getResourceByType",map);
			for(Iterator iterator = resources.iterator(); iterator.hasNext(); ) {
				Resource resource = (Resource)iterator.next();
				result.add(buildFrom(resource));
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null when no row matches instead of throwing; contains relies on this.
	 */
	public com.fenvevia.acegiext.domain.Resource getResourceById(Serializable id) {
		try {
			Map map = new QueryMap();
			map.put("tablePrefix",PropsUtil.get("table.prefix"));
			map.put("id", id);
			Resource resource = (Resource)getSqlMapClient().queryForObject("getResourceById", map);
			if(resource == null) {
				return null;
			} else {
				return buildFrom(resource);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The name lookup is scoped to one company and uses the same companyId check as the type
	 * queries.
	 */
	public com.fenvevia.acegiext.domain.Resource getResourceByName(String name,String companyId) {
		try {
			if(companyId == null || "".equals(companyId)) {
				throw new IllegalArgumentException("illegal companyId.");
			}
			Map map = new QueryMap();
			map.put("tablePrefix",PropsUtil.get("table.prefix"));
			map.put("name", name);
			map.put("companyId", companyId);
			Resource resource = (Resource)getSqlMapClient().queryForObject("getResourceByName", map);
			if(resource == null) {
				return null;
			} else {
				return buildFrom(resource);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public void remove(final com.fenvevia.acegiext.domain.Resource resource) {
		// The id check runs before any transaction opens, so a null id fails with
		// IllegalArgumentException from Spring's Assert and touches no connection.
		Assert.notNull(resource.getId(), "the id of resource can't be null");
		executeInTransaction(new ClientCallback() {
			public Object doInSqlMapClient() throws SQLException {
				Map map = new QueryMap();
				map.put("tablePrefix",PropsUtil.get("table.prefix"));
				map.put("id", resource.getId());
				// The delete statement gets only the prefix and id, so the other fields of the
				// passed resource are ignored.
				getSqlMapClient().delete("deleteResource",map);
				return null;
			}
		});
	}

	public void update(final com.fenvevia.acegiext.domain.Resource resource) {
		Assert.notNull(resource.getId(),"the id of resource can't be null");
		executeInTransaction(new ClientCallback() {
			public Object doInSqlMapClient() throws SQLException {
				// The statement receives the full copied object built from the caller's current
				// values, not just changed fields.
				Resource res = new Resource(resource);
				getSqlMapClient().update("updateResource", res);
				return null;
			}
		});

	}

	/**
	 * A null id marks a resource never stored: add assigns a sequence id and inserts it, while any
	 * non-null id goes to update.
	 */
	public void save(com.fenvevia.acegiext.domain.Resource resource) {
		if(resource.getId() == null) {
			add(resource);
		} else {
			update(resource);
		}
	}

	public int countAllResources() {
		try {
			Map map = new QueryMap();
			map.put("tablePrefix",PropsUtil.get("table.prefix"));
			return (Integer)getSqlMapClient().queryForObject("countAllResources", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public List getAllResources(int start, int end) {
		try {
			Map map = new QueryMap();
			map.put("tablePrefix",PropsUtil.get("table.prefix"));
			map.put("start", start);
			map.put("end", end);
			List result = new ArrayList();
			List resources = getSqlMapClient().queryForList("getAllResources", map);
			for(Iterator iterator = resources.iterator(); iterator.hasNext(); ) {
				Resource resource = (Resource)iterator.next();
				result.add(buildFrom(resource));
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Unlike the type and name queries, this one does not check companyId, so a null or empty
	 * value goes to the statement as is.
	 */
	public int countResourcesByCompanyId(String companyId) {
		try {
			Map map = new QueryMap();
			map.put("tablePrefix",PropsUtil.get("table.prefix"));
			map.put("companyId",companyId);
			return (Integer)getSqlMapClient().queryForObject("countResourcesByCompanyId",map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public List getResourcesByCompanyId(String companyId,int start,int end) {
		try {
			Map map = new QueryMap();
			map.put("tablePrefix",PropsUtil.get("table.prefix"));
			map.put("companyId", companyId);
			map.put("start", start);
			map.put("end", end);
			List result = new ArrayList();
			List resources = getSqlMapClient().queryForList("getResourcesByCompanyId",map);
			for(Iterator iterator = resources.iterator(); iterator.hasNext(); ) {
				Resource resource = (Resource)iterator.next();
				result.add(buildFrom(resource));
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * type here is a plain string put into the map directly, not a ResourceType reduced to its
	 * name.
	 */
	public int countResourcesByTypeAndPartName(String type, String partName,
			String companyId) {
		try {
			if(companyId == null || "".equals(companyId)) {
				throw new IllegalArgumentException("illegal companyId.");
			}
			Map map = new QueryMap();
			map.put("tablePrefix",PropsUtil.get("table.prefix"));
			map.put("type", type);
			map.put("partName", partName);
			map.put("companyId", companyId);
			return (Integer)getSqlMapClient().queryForObject("countResourcesByTypeAndPartName", map);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public List getResourcesByTypeAndPartName(String type, String partName,
			String companyId,int start,int end) {
		try {
			if(companyId == null || "".equals(companyId)) {
				throw new IllegalArgumentException("illegal companyId.");
			}
			Map map = new QueryMap();
			map.put("tablePrefix",PropsUtil.get("table.prefix"));
			map.put("type", type);
			map.put("partName", partName);
			map.put("companyId", companyId);
			map.put("start", start);
			map.put("end", end);
			List result = new ArrayList();
			List resources = getSqlMapClient().queryForList("getResourcesByTypeAndPartName", map);
			for(Iterator iterator = resources.iterator(); iterator.hasNext(); ) {
				Resource resource = (Resource)iterator.next();
				result.add(buildFrom(resource));
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	// converts the persisted row into a domain resource whose parent is loaded lazily
	private com.fenvevia.acegiext.domain.Resource buildFrom(Resource resource) {
		// The parent is not fetched here: only its id is wrapped in a ResourceProxy, which loads
		// the parent on the first read of its name, type, description or parent, so building a
		// page of resources issues no parent queries.
		com.fenvevia.acegiext.domain.Resource res = new com.fenvevia.acegiext.domain.Resource(resource.getId(),
				                    resource.getName(),
				                    ResourceType.buildFromName(resource.getType()),
				                    new ResourceProxy(resource.getParentId()),
				                    resource.getDescription());
		// companyId is set separately because the five-argument constructor used here takes no
		// company.
		res.setCompanyId(resource.getCompanyId());
		return res;
	}
}
