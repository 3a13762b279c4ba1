package com.fenvevia.acegiext.dao;

import com.fenvevia.acegiext.domain.Resource;
import com.fenvevia.acegiext.domain.ResourceType;

import java.io.Serializable;
import java.util.List;

/**
 * 数据操作接口.
 * 
 * @see Resource
 */
public interface ResourceDao {
	/**
	 * 向数据库中添加资源信息.
	 * 
	 * @param resource 需要添加的资源信息
	 */
	void add(Resource resource);

	/**
	 * 向数据库中删除资源信息.
	 * 
	 * @param resource 需要删除的资源信息
	 */
	void remove(Resource resource);

	/**
	 * 判断指定的资源是否存在.
	 * 
	 * @param resource
	 * @return 如果资源存在返回true, 否则返回false
	 */
	boolean contains(Resource resource);

	/**
	 * 更新资源到数据库.
	 * 
	 * @param resource 需要更新资源信息
	 */
	void update(Resource resource);

	/**
	 * 向数据库中保存资源信息.
	 * 
	 * @param resource 需要保存的资源信息
	 */
	void save(Resource resource);

	/**
	 * 根据资源的标识获取资源的信息.
	 * @param id 标识
	 * 
	 * @return 资源的信息
	 */
	Resource getResourceById(Serializable id);

	/**
	 * 根据资源的名称和公司的Id获取资源的信息.
	 * @param name 资源的名称
	 * @param companyId 所属的公司Id
	 * 
	 * @return 资源的信息
	 */
	Resource getResourceByName(String name, String companyId);

	/**
	 * 获取指定类型的资源个数.
	 * @param type 资源的类型
	 * 
	 * @return 指定类型的资源个数
	 */
	int countResourceByType(ResourceType type, String companyId);

	/**
	 * 分页获取指定类型的资源信息.
	 * @param type 资源的类型
	 * @param start 开始记录
	 * @param count 每页显示记录数
	 * 
	 * @return 指定类型的资源信息
	 */
	List getResourceByType(ResourceType type, String companyId, int start, int count);

	/**
	 * 获取指定资源下的子孙资源个数（包含资源本身）.
	 * @param id 父资源的标识
	 * 
	 * @return 指定资源下的子孙资源个数
	 */
	int countChildResources(Serializable id);

	/**
	 * 分页获取指定资源下的子孙资源信息（包含资源本身）.
	 * @param id 父资源的标识
	 * @param start 开始记录
	 * @param count 每页显示记录数
	 * 
	 * @return 指定资源下的子孙资源信息
	 */
	List getChildResources(Serializable id, int start, int count);

	/**
	 * 获取所有的资源个数.
	 * @return 所有的资源个数
	 */
	int countAllResources();

	/**
	 * 分页获取所有的资源信息.
	 * @param start 开始记录
	 * @param count 每页显示记录数
	 * 
	 * @return 所有的资源信息
	 */
	List getAllResources(int start, int count);

	/**
	 * 获取指定公司的所有的资源个数.
	 * @param companyId 所属的公司Id
	 * 
	 * @return 所有的资源个数
	 */
	int countResourcesByCompanyId(String companyId);

	/**
	 * 分页获取指定公司的所有的资源信息.
	 * @param companyId 所属的公司Id
	 * @param start 开始记录
	 * @param count 每页显示记录数
	 * 
	 * @return 所有的资源信息
	 */
	List getResourcesByCompanyId(String companyId, int start, int count);
	
	/**
	 * 获取指定类型的资源个数.
	 * @param type 资源的类型
	 * 
	 * @return 指定类型的资源个数
	 */
	int countResourcesByTypeAndPartName(String type,String partName, String companyId);

	/**
	 * 分页获取指定类型的资源信息.
	 * @param type 资源的类型
	 * @param start 开始记录
	 * @param count 每页显示记录数
	 * 
	 * @return 指定类型的资源信息
	 */
	List getResourcesByTypeAndPartName(String type,String partName, String companyId, int start, int count);
}
