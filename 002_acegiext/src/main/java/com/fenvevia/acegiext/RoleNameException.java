package com.fenvevia.acegiext;

/**
 * A <code>RoleNameException</code> is thrown to indicate either a
 * <code>null</code> pointer or duplicate(s) occur in a certain role name
 * property.
 * 
 * @see com.fenvevia.acegiext.domain.BaseRole#getName()
 * @see com.fenvevia.acegiext.domain.BaseRole#setName(String)
 * @see com.fenvevia.acegiext.domain.BaseRole#getDisplayName()
 * @see com.fenvevia.acegiext.domain.BaseRole#setDisplayName(String)
 */
public class RoleNameException extends ApplicationException {

    /**
     * @param message the detail message.
     * @param cause the original cause of this exception.
     */
    public RoleNameException(String message, Throwable cause) {
        // Keeps the underlying failure as cause so it shows in the stack trace.
        super(message, cause);
    }

    /**
     * @param message the detail message.
     */
    public RoleNameException(String message) {
        // Used for a null or duplicate role name; unchecked through ApplicationException.
        super(message);
    }
}
