package com.fenvevia.acegiext;

/**
 * A <code>NotRoleFoundException</code> is thrown to indicate that the 
 * system can not find the expected role from its persistent storage.
 * Specifically, when attempts to
 * <ul><li>query for a role.</li>
 * <p>
 * or
 * <li>assign a user to a certain role.</li>
 * <p>
 * or
 * <li>assign a group to a certain role.</li>
 * </ul>
 * Can not find the role in the storage, a <code>NotRoleFoundException</code> will
 * be thrown.
 * 
 */
public class NotRoleFoundException extends ApplicationException {

    /**
     * @param message the detail message.
     * @param cause the original cause of this exception.
     */
    public NotRoleFoundException(String message, Throwable cause) {
        // Keeps the storage failure as cause so it shows in the stack trace.
        super(message, cause);
    }

    /**
     * @param message the detail message.
     */
    public NotRoleFoundException(String message) {
        // Unchecked like every ApplicationException, so no throws clause is needed.
        super(message);
    }

}
