/*
 * Contract for building a company's permission-to-EntryHolder role table.
 */
package com.fenvevia.acegiext.definition;

import java.util.Map;

public interface DefinitionSourceImpl {

  public String getPermissionClassName();

  public Map generateEntryHolderList(String [] companyId);
}
