package com.fenvevia.acegiext;

/**
 * 当用户指定的perm在系统中不存在时，将会抛出此异常。
 */
public class NotPermissionFoundException extends ApplicationException {

    /**
     * @param message the detail message.
     * @param cause the root cause.
     */
    public NotPermissionFoundException(String message, Throwable cause) {
        // Keeps the cause so it shows in the nested message and stack trace.
        super(message, cause);
    }

    /**
     * @param message the detail message.
     */
    public NotPermissionFoundException(String message) {
        super(message);
    }

}
