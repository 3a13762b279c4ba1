/*
 * Holds one organization's fields and its user membership, which it hands to a UserHolderSupport
 * built around this instance. The holder reads the organization's id when asked. When it needs the
 * stored members, it calls back into getRelationUsers, which fetches user proxies from the user
 * service found through ServiceUtil. toMap flattens the fields into a map keyed by field name,
 * adding a table prefix property and the company id from BaseModel. Equality and hashing rest on
 * the id when it is set, otherwise on the name.
 */
package com.fenvevia.acegiext.domain;

import com.fenvevia.acegiext.service.UserService;
import com.fenvevia.acegiext.service.impl.UserServiceImpl;
import com.fenvevia.acegiext.service.util.ServiceUtil;
import com.fenvevia.acegiext.util.PropsUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Organization extends BaseModel {

	/**
	 * The anonymous holder keeps a reference to this organization, so getIdentity reads the id at
	 * call time and sees one set after construction. getLazy reads the users_by_usergroup.lazy
	 * property, passing true as the default.
	 */
	private UserHolder userHolder = new UserHolderSupport(this) {
		protected boolean getLazy() {
			return PropsUtil.getBoolean("users_by_usergroup.lazy", true);
		}

		protected Integer getIdentity() {
			return Organization.this.getId();
		}

		protected List getRelationUsers() {
			return Organization.this.getRelationUsers();
		}
	};

	private Integer id;

	private String name;

	private String fullName;

	private Integer parentId;

	private String description;

	private String location;

	private Integer orderNo;

	/**
	 * Only this no-argument constructor calls addInitListener; the field constructors below set
	 * values without it.
	 */
	public Organization() {
		addInitListener();
	}

	public Organization(Integer id, String name, String fullName,
			Integer parentId, String description, String location,
			Integer orderNo) {
		this.id = id;
		this.name = name;
		this.fullName = fullName;
		this.parentId = parentId;
		this.description = description;
		this.location = location;
		this.orderNo = orderNo;
	}

	public Organization(String name, String fullName, Integer parentId,
			String description, String location, Integer orderNo) {
		// Leaves the id null, so equals and hashCode go by the name until setId is called.
		this(null, name, fullName, parentId, description, location, orderNo);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLocation() {
		return this.location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	public void addUser(Serializable userId) {
		userHolder.addUser(userId);
	}

	public void addUser(User user) {
		userHolder.addUser(user);
	}

	public void addUsers(List<User> users) {
		userHolder.addUsers(users);
	}

	public void addUsers(Serializable[] users) {
		userHolder.addUsers(users);
	}

	/**
	 * The list comes from userHolder, which may call getRelationUsers below to load the stored
	 * members.
	 */
	public List getUsers() {
		return userHolder.getUsers();
	}

	public boolean isUserChanged() {
		return userHolder.isUserChanged();
	}

	public void removeAllUsers() {

		userHolder.removeAllUsers();
	}

	public void removeUser(Serializable userId) {
		userHolder.removeUser(userId);
	}

	public void removeUser(User user) {
		userHolder.removeUser(user);
	}

	public void removeUsers(List<User> users) {
		userHolder.removeUsers(users);
	}

	public void removeUsers(Serializable[] users) {
		userHolder.removeUsers(users);
	}

	/**
	 * Looks the service up by the UserServiceImpl class on every call, then asks for this id's
	 * user proxies with 0 as start and -1 as size; a null id is passed on as null.
	 */
	protected List getRelationUsers() {
		UserService service = (UserService) ServiceUtil
				.getService(UserServiceImpl.class);
		return service.getUserProxysByOrganization(id, 0, -1);
	}

	/**
	 * tablePrefix is read from the table.prefix property on each call and sits beside the fields.
	 * Keys match the field names, and companyId comes from BaseModel.
	 */
	public Map toMap() {
		Map map = new HashMap();
		map.put("tablePrefix", PropsUtil.get("table.prefix"));

		map.put("id", id);
		map.put("name", name);
		map.put("fullName", fullName);
		map.put("description", description);
		map.put("parentId", parentId);
		map.put("orderNo", orderNo);
		map.put("location", location);
		map.put("companyId", getCompanyId());
		return map;
	}

	/**
	 * The id's hash when there is an id, as equals compares ids alone; else the name's, 0 for null.
	 */
	public int hashCode() {
		return this.id != null ? this.id.hashCode()
				: (this.name == null ? 0 : this.name.hashCode());
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Organization)) {
			return false;
		}
		Organization other = (Organization) obj;
		// With an id, only ids decide, so an other with a null id is unequal. Without one, names
		// decide and the other's id is not looked at: id null with name A equals id 5 with name A.
		if (this.id != null)
			return this.id.equals(other.id);
		else if (this.name == null ? other.name != null : !this.name
				.equals(other.name))
			return false;
		return true;
	}

	public String toString() {
		return "id: " + this.id + ",name: " + this.name + ",fullName: "
				+ this.fullName + " ,description: " + this.description
				+ ",parentId: " + this.parentId + ",orderNo: " + this.orderNo
				+ ",location: " + this.location + ",companyId: "
				+ this.getCompanyId();
	}
}
