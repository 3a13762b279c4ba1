package com.fenvevia.acegiext;

/**
 * A <code>RoleOperationException</code> is thrown to indicate that some
 * invalid operations occure when you need to persist a domain role or assign
 * one from one to another.
 * 
 */
public class RoleOperationException extends ApplicationException {

    /**
     * @param message the detail message.
     * @param cause the original cause of this exception.
     */
    public RoleOperationException(String message, Throwable cause) {
        // Keeps the persistence failure as cause so it shows in the stack trace.
        super(message, cause);
    }

    /**
     * @param message the detail message.
     */
    public RoleOperationException(String message) {
        // Message-only form for operations that are rejected before reaching storage.
        super(message);
    }

}
