package com.fenvevia.acegiext;

/**
 * 当用户指定的权限在系统中不存在时，将会抛出此异常。
 */
public class ActionNameException extends ApplicationException {

    /**
     * @param message the detail message.
     * @param cause the root cause.
     */
    public ActionNameException(String message, Throwable cause) {
        // Keeps the cause so it shows in the nested message and stack trace.
        super(message, cause);
    }

    /**
     * @param message the detail message.
     */
    public ActionNameException(String message) {
        super(message);
    }

}
