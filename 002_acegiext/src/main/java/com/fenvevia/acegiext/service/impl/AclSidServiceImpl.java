/*
 * Looks up ACL sid records by id and by the role or user they are mapped to, counts them, and
 * turns a user's mapped where clauses into a nested map keyed by lowercase table name and then by
 * mask. All calls go through one static DAO shared by every instance, and the constructor
 * registers each instance with ServiceUtil.
 */
package com.fenvevia.acegiext.service.impl;

import com.fenvevia.acegiext.dao.AclSidDao;
import com.fenvevia.acegiext.dao.impl.ibatis.AclSidDaoImpl;
import com.fenvevia.acegiext.domain.po.AclSid;
import com.fenvevia.acegiext.service.AclSidService;
import com.fenvevia.acegiext.service.util.ServiceUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AclSidServiceImpl implements AclSidService {
	/**
	 * Static, so setAclSidDao swaps the DAO for all instances at once, not just the one it is
	 * called on.
	 */
	private static AclSidDao aclSidDao = new AclSidDaoImpl();

	public AclSidServiceImpl() {
		ServiceUtil.register(this);
	}

	public AclSidDao getAclSidDao() {
		return aclSidDao;
	}

	public void setAclSidDao(AclSidDao aclSidDao) {
		AclSidServiceImpl.aclSidDao = aclSidDao;
	}

	public AclSid getAclSidById(int sidId) throws SQLException {
		return aclSidDao.getAclSidById(sidId);
	}

	public int countAclSidsByRoleName(String roleName) throws SQLException {
		return aclSidDao.countMappedAclSidsByRoleName(roleName);
	}

	public List<AclSid> getAclSidsByRoleName(String roleName, int start, int end)
			throws SQLException {
		return aclSidDao.getMappedAclSidsByRoleName(roleName, start, end);
	}

	public int countAclSidsByUserName(String userName) throws SQLException {
		return aclSidDao.countMappedAclSidsByUserName(userName);
	}

	public List<AclSid> getAclSidsByUserName(String userName, int start, int end)
			throws SQLException {
		return aclSidDao.getMappedAclSidsByUserName(userName, start, end);
	}

	public Map<String, Map<String, String>> getAllWhereClauseMapByUserName(
			String userName, int start, int end) throws SQLException {
		// Each row is a map with TABLENAME, WHERECLAUSE and MASK keys, and null values become
		// empty strings. Rows must arrive grouped by table and then by mask, because a group is
		// closed only when the next row differs, and a table or mask seen again later replaces its
		// earlier entry.
		List rows = aclSidDao.getAllMappedWhereClausesByUserName(userName,
				start, end);
		if ((rows == null) || (rows.isEmpty())) {
			return null;
		}
		Map<String, Map<String, String>> tableMap = new HashMap<String, Map<String, String>>();

		Map<String, String> operMap = new HashMap<String, String>();
		String lastTableName = null;
		String lastMask = null;
		StringBuffer exp = new StringBuffer();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Map mapi = (Map) iter.next();

			String tableNamei = mapi.get("TABLENAME") == null ? "" : mapi.get(
					"TABLENAME").toString().toLowerCase();
			String clausei = mapi.get("WHERECLAUSE") == null ? "" : mapi.get(
					"WHERECLAUSE").toString();
			String maski = mapi.get("MASK") == null ? "" : mapi.get("MASK")
					.toString();

			if (tableNamei.equals(lastTableName)) {
				if (maski.equals(lastMask)) {
					exp.append(new StringBuilder(" and ").append(
							clausei).append(" ").toString());
				} else {
					// substring(4) drops the leading " and" of the first clause, so rows
					// (T,1,a),(T,1,b),(T,2,c),(U,1,d) give {t={1=" a  and b ", 2=" c "}, u={1=" d
					// "}}.
					operMap.put(lastMask, exp.toString().substring(4));

					exp.delete(0, exp.length());
					exp.append(new StringBuilder(" and ").append(
							clausei).append(" ").toString());
					lastMask = maski;
				}
			} else if (!(tableMap.isEmpty())) {
				operMap.put(lastMask, exp.toString().substring(4));

				operMap = new HashMap<String, String>();
				exp.delete(0, exp.length());
				exp.append(new StringBuilder(" and ").append(
						clausei).append(" ").toString());
				lastTableName = tableNamei;
				lastMask = maski;
				tableMap.put(tableNamei, operMap);
			} else {
				lastTableName = tableNamei;
				lastMask = maski;
				exp.append(new StringBuilder(" and ").append(
						clausei).append(" ").toString());
				tableMap.put(tableNamei, operMap);
			}

		}

		// Closes the last open group, which the loop never stores itself.
		operMap.put(lastMask, exp.toString().substring(4));

		return tableMap;
	}
}
