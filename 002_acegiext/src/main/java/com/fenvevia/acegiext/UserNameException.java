package com.fenvevia.acegiext;

/**
 * A <code>UserNameException</code> is thrown to indicate that a user name
 * is duplicated.
 * 
 * @see com.fenvevia.acegiext.domain.User#getName()
 */
public class UserNameException extends ApplicationException {

    /**
     * @param message the detail message.
     * @param cause the original cause of this exception.
     */
    public UserNameException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param message the detail message.
     */
    public UserNameException(String message) {
        super(message);
    }
}
