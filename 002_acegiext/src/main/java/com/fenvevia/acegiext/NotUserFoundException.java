package com.fenvevia.acegiext;

/**
 * A <code>NotUserFoundException</code> is thrown to indicate that the
 * expected user can not be found in system.
 * 
 * @see com.fenvevia.acegiext.domain.User
 */
public class NotUserFoundException extends ApplicationException {

    /**
     * @param message the detail message.
     * @param cause the original cause of this exception.
     */
    public NotUserFoundException(String message, Throwable cause) {
        // Keeps the lookup failure as cause so it shows in the stack trace.
        super(message, cause);
    }

    /**
     * @param message the detail message.
     */
    public NotUserFoundException(String message) {
        // Message-only form for cases where the user is simply absent.
        super(message);
    }

}
