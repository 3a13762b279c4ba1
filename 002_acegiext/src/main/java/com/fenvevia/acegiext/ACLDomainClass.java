package com.fenvevia.acegiext;

import java.io.Serializable;

/**
 * 此接口的实现类将被视为可进行ACL操作的领域类，即其资源将会被ACL所管理。
 * 
 */
public interface ACLDomainClass extends Serializable {
    // this interface has no method.
}
