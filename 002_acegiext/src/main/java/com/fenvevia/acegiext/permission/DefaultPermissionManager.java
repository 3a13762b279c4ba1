package com.fenvevia.acegiext.permission;

import com.fenvevia.acegiext.domain.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的基于角色的权限管理<br>
 * 内置的权限管理类。当配置文件中
 * 没有配置权限管理器时将作为缺省的
 * PermissionManager
 */
public class DefaultPermissionManager extends PermissionManager {

    /**
     * 返回默认的permission
     *
     * @param companyId 公司Id
     * @param type 权限类型
     * @param name 权限名(通常为资源名)
     * @param action 操作名
     */
    @Override
    protected List<Permission> getPermissions(String companyId, String type,
            String name, String action) {
        // Always holds exactly one entry, the lookup result for this type, name and action.
        // companyId goes last to match getPermission's parameter order.
        List<Permission> permissions = new ArrayList<Permission>();
        permissions.add(permissionService.getPermission(type, name, action,
                companyId));
        return permissions;
    }

    // 不定位公司Id，始终返回null
    @Override
    protected String locateCompanyId(Object object) {
        return null;
    }

}
