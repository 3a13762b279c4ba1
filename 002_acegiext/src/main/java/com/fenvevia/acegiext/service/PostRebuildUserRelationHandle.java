package com.fenvevia.acegiext.service;

/**
 * RebuildUserRelationService重建用户关系后执行的方法
 */
public interface PostRebuildUserRelationHandle {
	
	/**
	 * 重建用户关系后执行相应操作
	 * @param rebuildUserRelationService RebuildUserRelationService对象
	 */
	public void doPostRebuild(Object rebuildUserRelationService);
}
