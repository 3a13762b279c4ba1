/*
 * Wraps an authentication and adds per-table where clauses. The table-name to clause map is loaded
 * lazily from a model query loader on the first request and cached until refresh() marks it stale.
 * getWhereClause reads through getWhereClauses, so a single-table lookup also triggers the load.
 */
package com.fenvevia.acegiext.authentication;

import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.sql.DefaultModelQueryLoader;
import com.fenvevia.acegiext.sql.ModelQueryLoader;

import java.util.HashMap;
import java.util.Map;

import org.springframework.security.Authentication;

public class AuthenticationWithModelQueryImpl extends
        AuthenticationSimpleWrapper implements AuthenticationWithModelQuery {
	
	/**
	 * Holds the cached map; the empty starting map is replaced by the loader's result on the first
	 * getWhereClauses call.
	 */
	private Map<String, String> tableName2Where = new HashMap<String, String>();
	/**
	 * False until a load has happened, and set back to false by refresh().
	 */
	private boolean init = false;
    /**
     * Field initializers run after the super constructor call, so the loader receives this object
     * only once authentication and user have been passed up.
     */
    private ModelQueryLoader loader = new DefaultModelQueryLoader(this);

    public AuthenticationWithModelQueryImpl(Authentication authentication, User user) {
		super(authentication, user);
	}
    
    public Map getWhereClauses() {
        // Example: the first call loads and sets init, a second call returns the cached map, and
        // after refresh() the next call loads again.
        if (!init) {
            tableName2Where = loader.load();
            init = true;
        }
        return tableName2Where;
    }

	public String getWhereClause(String table) {
		// Returns null when the loaded map has no entry for the given table name.
		return (String) getWhereClauses().get(table);
	}
	
	public void refresh() {
		// Only clears the flag; the old map stays in place until the next getWhereClauses call
		// replaces it.
		init = false;
	}
}
