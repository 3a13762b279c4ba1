package com.fenvevia.acegiext;

/**
 * A <code>PermissionException</code> is thrown to indicate some unexpected
 * things about a certain permission throughout the web app. For example, you
 * want to add a permission with duplicate <code>perm</code> property to the
 * system, etc.
 * <p>
 * <b>Note:</b> this class must be an <b>unchecked</b> exception and the
 * subclasses must named ending with <code>Exception</code> postfix.
 */
public class PermissionException extends ApplicationException {

    /**
     * @param message the detail message.
     * @param cause the original cause of this exception.
     */
    public PermissionException(String message, Throwable cause) {
        // Keeps the underlying failure as cause so it shows in the stack trace.
        super(message, cause);
    }

    /**
     * @param message the detail message.
     */
    public PermissionException(String message) {
        // Stays unchecked through ApplicationException, so service methods can throw it without
        // declaring it.
        super(message);
    }
}
