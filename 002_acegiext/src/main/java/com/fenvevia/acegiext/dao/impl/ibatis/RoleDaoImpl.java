/*
 * Stores roles and their links to users and permissions through iBATIS mapped statements. Each
 * call fetches the client from SqlMapClientFactory, and most statements receive a QueryMap
 * carrying the configured table prefix. add, update, updateRoleRelation, remove and
 * resaveAllUserIdsMappedToRoleSelected run their steps inside executeInTransaction, so a
 * SQLException in any step rolls the group back. Link tables are rebuilt by deleting every row for
 * the role and then batch-inserting one row per linked user or permission, with ids counted up
 * from a value read before the loop. Reads wrap SQLException in RuntimeException, and two
 * protected hooks run after each rebuild and in remove so subclasses can do extra work.
 */
package com.fenvevia.acegiext.dao.impl.ibatis;

import com.fenvevia.acegiext.dao.RoleDao;
import com.fenvevia.acegiext.dao.SqlMapClientFactory;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.hierarchy.CompositeRole;
import com.fenvevia.acegiext.service.PostRebuildUserRelationHandle;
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
 * executeInTransaction and insert are synchronized methods, so transactional writes through one
 * instance run one at a time.
 */
public class RoleDaoImpl
    implements RoleDao {

  private PostRebuildUserRelationHandle postRebuildUserRelationHandle;

  /**
   * Looks up the client from the factory singleton on every call, and every statement in this
   * class goes through that client.
   */
  private SqlMapClient getSqlMapClient() {
    return SqlMapClientFactory.getInstance().getSqlMapClient();
  }

  public void setSqlMapClient(SqlMapClient sqlMapClient) {
    this.sqlMapClient = sqlMapClient;
  }

  /**
   * implements transaction of sqlmap using ibatis api
   *
   * @param action an instance of ClientCallback to exec some queries in one transaction
   * @return result
   */
  private synchronized Object executeInTransaction(ClientCallback action) {
    // The order matters. The transaction opens before auto-commit is switched off on its
    // connection, and the connection commits before commitTransaction. endTransaction in finally
    // closes the transaction on every path.
    try {
      Object result = null;
      getSqlMapClient().startTransaction();
      getSqlMapClient().getCurrentConnection().setAutoCommit(false);
      result = action.doInSqlMapClient();
      getSqlMapClient().getCurrentConnection().commit();
      getSqlMapClient().commitTransaction();
      return result;
    }
    catch (SQLException e) {
      e.printStackTrace();
      // Only SQLException reaches this explicit rollback. A RuntimeException from the callback
      // skips this block and runs only the finally.
      try {
        getSqlMapClient().getCurrentConnection().rollback();
      }
      catch (SQLException e1) {
        e1.printStackTrace();
        // If the rollback itself fails, the original exception, not the rollback one, is still
        // wrapped and thrown.
        throw new RuntimeException(e);
      }
      throw new RuntimeException(e);
    }
    finally {
      try {
        // An exception thrown here replaces whatever the try or catch was throwing, because a
        // throw in finally wins in Java.
        getSqlMapClient().endTransaction();
      }
      catch (SQLException e) {
        e.printStackTrace();
        throw new RuntimeException(e);
      }
    }

  }

  public void add(final Role role) {
    executeInTransaction(new ClientCallback() {
      public Object doInSqlMapClient() throws SQLException {
        // insert must come first because it assigns the role's id, which the relation rebuild then
        // writes into every link row.
        insert(role);
        updateRoleRelationInternal(role);
        return null;
      }
    });
  }

  /**
   * Reads the next id and sets it on the passed role before inserting, so the caller's object
   * carries the new id afterwards.
   */
  private synchronized void insert(Role role) throws SQLException {
    role.setId(generateSequenceForRole());
    getSqlMapClient().insert("insertRole", role.toMap());
  }

  private Integer generateSequenceForRole() throws SQLException {
    Integer id = (Integer) getSqlMapClient().queryForObject("GenerateRoleSequence", PropsUtil.get("table.prefix"));
    // A null result from the sequence statement becomes id 1.
    if (id == null) {
      id = 1;
    }
    return id;
  }

  private void rebuildUserRelation(Role role) throws SQLException {
    //first, remove relations from the role,
    deleteAllUserFromRole(role);

    // The delete runs even for an empty user set, so a role saved with no users ends with no user
    // link rows.
    if (role.getUsers().isEmpty()) {
      return;
    }
    Map map = new QueryMap();

    // Statements between startBatch and executeBatch are queued and sent together. One map is
    // reused, and each pass overwrites the same keys before its insert.
    getSqlMapClient().startBatch();
    Integer id = generateUserRole2Sequence();
    for (Iterator iter = role.getUsers().iterator(); iter.hasNext(); ) {
      User user = (User) iter.next();

      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      // Ids run on from the generated start, so a start of 7 with three users gives rows 7, 8 and
      // 9.
      map.put("id", id++);
      map.put("userId", user.getId());
      map.put("roleId", role.getId());

      getSqlMapClient().insert("addUserToRole", map);
    } //@end for
    getSqlMapClient().executeBatch();
  }

  private Integer generateUserRole2Sequence() throws SQLException {
    Integer id = (Integer) getSqlMapClient().queryForObject("GenerateUserRole2Sequence", PropsUtil.get("table.prefix"));
    if (id == null) {
      id = 1;
    }
    return id;
  }

  /**
   * Uses the same delete-then-batch-insert scheme as rebuildUserRelation, numbering permission
   * link rows upward from generateRolePermissionSequence.
   */
  private void rebuildPermissionRelation(Role role) throws SQLException {
    deleteAllPermissionFromRole(role);

    if (role.getPermissions().isEmpty()) {
      return;
    }

    getSqlMapClient().startBatch();
    Map map = new QueryMap();
    Integer id = generateRolePermissionSequence();
    for (Iterator iter = role.getPermissions().iterator(); iter.hasNext(); ) {
      Permission permission = (Permission) iter.next();

      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("id", id++);
      map.put("permissionId", permission.getId());
      map.put("roleId", role.getId());

      getSqlMapClient().insert("addPermissionToRole", map);
    }
    getSqlMapClient().executeBatch();
  }

  private Integer generateRolePermissionSequence() throws SQLException {
    Integer id = (Integer) getSqlMapClient().queryForObject("GenerateRolePermissionSequence", PropsUtil.get("table.prefix"));
    // Returns 1 when the statement yields null, like the other two sequence helpers.
    if (id == null) {
      id = 1;
    }
    return id;
  }


  private void deleteAllUserFromRole(Role role) throws SQLException {
    Map map = new QueryMap();
    map.put("tablePrefix", PropsUtil.get("table.prefix"));
    map.put("roleId", role.getId());

    getSqlMapClient().delete("deleteAllUserFromRole", map);
  }

  private void deleteAllUserFromSystemRole(Role role, String companyId) throws SQLException {
    // Refuses any role whose isSystem is false before touching the database, then passes companyId
    // to the delete along with the role id.
    if (!role.isSystem()) {
      throw new RuntimeException("role: " + role.getName() + " is not a system role.");
    }

    Map map = new QueryMap();
    map.put("tablePrefix", PropsUtil.get("table.prefix"));
    map.put("roleId", role.getId());
    map.put("companyId", companyId);

    getSqlMapClient().delete("deleteAllUserFromSystemRole", map);
  }

  private void deleteAllPermissionFromRole(Role role) throws SQLException {
    Map map = new QueryMap();

    map.put("tablePrefix", PropsUtil.get("table.prefix"));
    map.put("roleId", role.getId());
    getSqlMapClient().delete("deleteAllPermissionFromRole", map);
  }

  /**
   * Returns true exactly when getRoleById returns a role, so each check costs one full role query.
   */
  public boolean contains(java.io.Serializable id) {
    if (getRoleById(id) != null) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Every count method here casts the statement result to Integer and unboxes it.
   */
  public int countAllRole() {
    try {
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      Integer count = (Integer) getSqlMapClient().queryForObject("countAllRole", map);
      return count.intValue();
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public List getAllRole(int start, int end) {
    try {
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      // start and end are handed to the statement unchanged, and the mapped SQL decides how they
      // bound the page.
      map.put("start", start);
      map.put("end", end);

      return getSqlMapClient().queryForList("getAllRole", map);
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public int countRolesByCompanyId(String companyId) {
    try {
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("companyId", companyId);

      Integer count = (Integer) getSqlMapClient().queryForObject("countRolesByCompanyId", map);
      return count.intValue();
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public List getRolesByCompanyId(String companyId, int start, int end) {
    try {
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("companyId", companyId);
      map.put("start", start);
      map.put("end", end);

      return getSqlMapClient().queryForList("getRolesByCompanyId", map);
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  private Role decorateRole(Role tempRole) {
    // Returns its argument unchanged.
    return tempRole;
  }

  public Role getRoleById(java.io.Serializable id) {
    try {
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("id", id);
      // queryForObject yields null when no row matches, and contains relies on that.
      return (Role) getSqlMapClient().queryForObject("getRoleById", map);
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public Role getRoleByName(String name, String companyId) {
    try {
      // The companyId check throws IllegalArgumentException before any query. It is not a
      // SQLException, so it passes the catch untouched.
      if ((companyId == null) || ("".equals(companyId))) {
        throw new IllegalArgumentException("illegal companyId.");
      }
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("name", name);
      map.put("companyId", companyId);
      return (Role) getSqlMapClient().queryForObject("getRoleByName", map);
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public int countRolesByNames(String[] names, String companyId) {
    try {
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      // The names array is put into the map whole, for the mapped statement to use.
      map.put("roleNames", names);
      map.put("companyId", companyId);
      Integer count = (Integer) getSqlMapClient().queryForObject("countRolesByNames", map);
      return count.intValue();
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public List getRolesByNames(String[] names, String companyId, int start, int end) {
    try {
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("roleNames", names);
      map.put("companyId", companyId);
      map.put("start", start);
      map.put("end", end);
      return getSqlMapClient().queryForList("getRolesByNames", map);
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public void remove(final Role role) {
    // The id is checked and the delete map is built before the transaction starts. The map is
    // final so the callback can read it.
    Assert.notNull(role.getId(), "the id of role can't be null");
    final Map map = new QueryMap();
    map.put("tablePrefix", PropsUtil.get("table.prefix"));
    map.put("id", role.getId());

    executeInTransaction(new ClientCallback() {
      public Object doInSqlMapClient() throws SQLException {
        // Link rows are deleted before the role row, so none is left referring to the removed id.
        // Both hooks then run even though no rebuild took place.
        deleteAllPermissionFromRole(role);
        deleteAllUserFromRole(role);
        getSqlMapClient().delete("deleteRole", map);
        doPostRebuildUser(role);
        doPostRebuildPermission(role);
        return null;
      }
    });
  }

  public void update(final Role role) {
    Assert.notNull(role.getId(), "the id of role can't be null");
    executeInTransaction(new ClientCallback() {
      public Object doInSqlMapClient() throws SQLException {
        // Row fields are updated first. Then only the relation sides whose changed flags are set
        // are rebuilt.
        updateInternal(role);
        updateRoleRelationInternal(role);
        return null;
      }
    });
  }

  private void updateInternal(Role role) throws SQLException {
    getSqlMapClient().update("updateRole", role.toMap());
  }

  public void updateRoleRelation(final Role role) {
    executeInTransaction(new ClientCallback() {
      public Object doInSqlMapClient() throws SQLException {
        updateRoleRelationInternal(role);
        return null;
      }
    });
  }

  private void updateRoleRelationInternal(Role role) throws SQLException {
    // Each side is rebuilt only when its flag is set, and its hook runs right after that rebuild,
    // still inside the caller's transaction.
    if (role.isUserChanged()) {
      rebuildUserRelation(role);
      doPostRebuildUser(role);
    }
    if (role.isPermissionChanged()) {
      rebuildPermissionRelation(role);
      doPostRebuildPermission(role);
    }
  }

  public int countRoleByUser(Serializable userId) {
    try {
      Assert.notNull(userId, "the id of user can't be null");
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("userId", userId);

      Integer count = (Integer) getSqlMapClient().queryForObject("countRolesByUser", map);
      return count.intValue();
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public List getRoleByUser(Serializable userId, int start, int end) {
    try {
      Assert.notNull(userId, "the id of user can't be null");
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("userId", userId);
      map.put("start", start);
      map.put("end", end);

      return getSqlMapClient().queryForList("getRolesByUser", map);
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public List getRoleProxyByUser(Serializable userId, int start, int end) {
    try {
      Assert.notNull(userId, "the id of role can't be null");
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("userId", userId);
      map.put("start", start);
      map.put("end", end);
      // The statement must yield Integer ids. Each id is wrapped in a RoleProxy that loads its
      // name and description only when first asked.
      List roleIds = getSqlMapClient().queryForList("getRoleProxyByUser", map);
      List roles = new ArrayList();
      for (Iterator iter = roleIds.iterator(); iter.hasNext(); ) {
        roles.add(new RoleProxy((Integer) iter.next()));
      }
      return roles;
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public int countRolesByPermission(Serializable permissionId) {
    try {
      Assert.notNull(permissionId, "the id of permission can't be null");
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("permissionId", permissionId);

      Integer count = (Integer) getSqlMapClient().queryForObject("countRolesByPermission", map);
      return count.intValue();
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public List getRolesByPermission(Serializable permissionId, int start, int end) {
    try {
      Assert.notNull(permissionId, "the id of permission can't be null");
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("permissionId", permissionId);
      map.put("start", start);
      map.put("end", end);
      return getSqlMapClient().queryForList("getRolesByPermission", map);
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public List getRoleProxysByPermission(Serializable permissionId, int start, int end) {
    try {
      Assert.notNull(permissionId, "the id of permission can't be null");
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("permissionId", permissionId);
      map.put("start", start);
      map.put("end", end);

      // Unlike getRoleProxyByUser, this returns the statement's rows without wrapping them, so
      // their type is whatever the mapping produces.
      return getSqlMapClient().queryForList("getRoleProxysByPermission", map);
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public int countRolesByOrganization(Serializable organizationId) {
    try {
      Assert.notNull(organizationId, "the id of organization can't be null");
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("organizationId", organizationId);

      Integer count = (Integer) getSqlMapClient().queryForObject("countRolesByOrganization", map);
      return count.intValue();
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public List getRolesByOrganization(Serializable organizationId, int start, int end) {
    try {
      Assert.notNull(organizationId, "the id of Organization can't be null");
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("OrganizationId", organizationId);
      map.put("start", start);
      map.put("end", end);

      return getSqlMapClient().queryForList("getRolesByOrganization", map);
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public List getRoleProxysByOrganization(Serializable organizationId, int start, int end) {
    try {
      Assert.notNull(organizationId, "the id of Organization can't be null");
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("OrganizationId", organizationId);
      map.put("start", start);
      map.put("end", end);

      List roleIds = getSqlMapClient().queryForList("getRoleProxysByOrganization", map);
      List roles = new ArrayList();
      for (Iterator iter = roleIds.iterator(); iter.hasNext(); ) {
        roles.add(new RoleProxy((Integer) iter.next()));
      }
      return roles;
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public void resaveAllUserIdsMappedToRoleSelected(final Serializable roleId, final List<Integer> userIdList) {
    // Replaces the role's user set within one transaction. It deletes every mapping for roleId,
    // then adds one per listed user.
    Assert.notNull(roleId, "id of role can't be null");
    Assert.notNull(userIdList, "list of userids can't be null");
    executeInTransaction(new ClientCallback() {
      public Object doInSqlMapClient() throws SQLException {
        Map map = new QueryMap();
        map.put("tablePrefix", PropsUtil.get("table.prefix"));
        // roleId becomes an Integer through its string form, so "12" gives 12. A non-numeric value
        // throws NumberFormatException inside the transaction.
        map.put("roleId", Integer.valueOf(String.valueOf(roleId)));
        getSqlMapClient().delete("deleteAllUserIdsMappedToRole", map);
        for (Integer userId : userIdList) {
          // The map is cleared on each pass, so the lookup and insert see only the table prefix,
          // userid and roleid, and roleid holds roleId as passed in.
          map.clear();
          map.put("tablePrefix", PropsUtil.get("table.prefix"));
          map.put("userid", userId);
          map.put("roleid", roleId);
          List mappingInfo = getSqlMapClient().queryForList("getMappingInfoByUserAndRole", map);
          // A pair already present is not inserted again. So a user id listed twice yields one
          // mapping, as long as the lookup sees the row added on the earlier pass.
          if (mappingInfo == null || mappingInfo.isEmpty()) {
            getSqlMapClient().insert("addUserRoleMappingInfo", map);
          }
        }

        return null;
      }
    });
  }

  public int countRolesByPartName(String partName, String companyId) {
    try {
      // Uses the same companyId rule as getRoleByName: a null or empty value is refused before any
      // query runs.
      if ((companyId == null) || ("".equals(companyId))) {
        throw new IllegalArgumentException("illegal companyId.");
      }
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("partName", partName);
      map.put("companyId", companyId);

      Integer count = (Integer) getSqlMapClient().queryForObject("countRolesByPartName", map);
      return count.intValue();
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public List getRolesByPartName(String partName, String companyId, int start, int end) {
    try {
      if ((companyId == null) || ("".equals(companyId))) {
        throw new IllegalArgumentException("illegal companyId.");
      }
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("partName", partName);
      map.put("companyId", companyId);
      map.put("start", start);
      map.put("end", end);

      return getSqlMapClient().queryForList("getRolesByPartName", map);
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * this method do nothing in superclass,
   * subclass may override it to process extra jobs.
   *
   * @param role the user-relation has been rebuilded role
   */
  protected void doPostRebuildUser(Role role) {
  }

  /**
   * this method do nothing in superclass,
   * subclass may override it to process extra jobs.
   *
   * @param role the permission-relation has been rebuilded role
   */
  protected void doPostRebuildPermission(Role role) {
  }

  public int countNativeRoleHierarchys() {
    Map queryMap = new QueryMap();
    queryMap.put("tablePrefix", PropsUtil.get("table.prefix"));
    try {
      // The Integer result is auto-unboxed to int.
      return (Integer) getSqlMapClient().queryForObject("countRoleHierarchys", queryMap);
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public List getNativeRoleHierarchys(int start, int end) {
    Map queryMap = new QueryMap();
    queryMap.put("tablePrefix", PropsUtil.get("table.prefix"));
    queryMap.put("start", start);
    queryMap.put("end", end);
    try {
      List compositeRoles = new ArrayList();
      // Each row comes back as a Map and is turned into a CompositeRole by build, keeping the
      // statement's order.
      List roleHierarchyRows = getSqlMapClient().queryForList("getRoleHierarchys", queryMap);
      for (Iterator iter = roleHierarchyRows.iterator(); iter.hasNext(); ) {
        Map map = (Map) iter.next();

        compositeRoles.add(build(map));
      }

      return compositeRoles;
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  private CompositeRole build(Map roleHierarchyMap) {
    // Ids go through toString and then Integer.valueOf, so any numeric type whose text is a plain
    // integer works; a Long 5, for example, gives 5. A missing key throws NullPointerException.
    Role role = new Role(Integer.valueOf(roleHierarchyMap.get("roleId").toString()), (String) roleHierarchyMap.get("roleName"), (String) roleHierarchyMap.get("roleDescription"));
    role.setCompanyId((String) roleHierarchyMap.get("roleCompanyId"));

    // The Role built from the parent columns becomes CompositeRole's second argument, after the
    // child role.
    Role parentRole = new Role(Integer.valueOf(roleHierarchyMap.get("parentRoleId").toString()), (String) roleHierarchyMap.get("parentRoleName"), (String) roleHierarchyMap.get("parentRoleDescription"));
    parentRole.setCompanyId((String) roleHierarchyMap.get("parentRoleCompanyId"));
    return new CompositeRole(role, parentRole);
  }

  public boolean hasUserRole(Serializable userId, Serializable roleId) {
    try {
      Map map = new QueryMap();
      map.put("tablePrefix", PropsUtil.get("table.prefix"));
      map.put("userId", userId);
      map.put("roleId", roleId);
      Integer count = (Integer) getSqlMapClient().queryForObject("hasUserRole", map);
      // Any count above zero means the user holds the role.
      if (count.intValue() > 0) {
        return true;
      }
      else {
        return false;
      }
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public List<Boolean> hasUsersRole(Serializable[] userIds, Serializable roleId) {
    List<Boolean> results = new ArrayList<Boolean>();
    for (int i = 0; i < userIds.length; i++) {
      // Each id must be an Integer, or the cast throws ClassCastException. Results keep the input
      // order with one query per id, and an empty array gives an empty list.
      Integer userId = (Integer) userIds[i];
      results.add(hasUserRole(userId, roleId));
    }

    return results;
  }

  /**
   * Set by setSqlMapClient.
   */
  private SqlMapClient sqlMapClient;

}
