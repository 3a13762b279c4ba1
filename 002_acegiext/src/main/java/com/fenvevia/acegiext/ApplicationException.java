package com.fenvevia.acegiext;

import org.springframework.core.NestedRuntimeException;

/**
 * The root exception of all application exceptions. <b>Note:</b> any subclass
 * of this class should end with <code>Exception</code> postfix.
 * 
 */
public class ApplicationException extends NestedRuntimeException {

    /**
     * 
     * @param message exception message.
     */
    public ApplicationException(String message) {
        super(message);
    }

    /**
     * No message of its own; the detail text comes from the wrapped cause.
     */
    public ApplicationException(Throwable ex) {
        super("", ex);
    }

    /**
     * Unchecked, so callers do not need to declare or catch it.
     */
    public ApplicationException(String msg, Throwable ex) {
        super(msg, ex);
    }
}
