/*
 * Pairs a Permission with the role definition it requires. It serves as the map value in the
 * per-company role tables and in the result cache, where the definition may be null when no roles
 * apply.
 */
package com.fenvevia.acegiext.definition;

import com.fenvevia.acegiext.domain.Permission;

import java.io.Serializable;

import org.springframework.security.ConfigAttributeDefinition;

public class EntryHolder implements Serializable {

  private Permission permission;

  private ConfigAttributeDefinition cad;

  public Permission getPermission() {
    return permission;
  }

  public EntryHolder(){}

  public EntryHolder(Permission permission, ConfigAttributeDefinition cad){
    this.permission = permission;
    this.cad = cad;
  }

  public void setPermission(Permission permission) {
    this.permission = permission;
  }

  public ConfigAttributeDefinition getCad() {
    return cad;
  }

  public void setCad(ConfigAttributeDefinition cad) {
    this.cad = cad;
  }


}
