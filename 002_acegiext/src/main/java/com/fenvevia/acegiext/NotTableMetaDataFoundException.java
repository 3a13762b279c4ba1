/*
 * Unchecked application exception for table metadata that cannot be found, built from a message
 * and optionally a root cause.
 */
package com.fenvevia.acegiext;

public class NotTableMetaDataFoundException extends ApplicationException {

    public NotTableMetaDataFoundException(String msg, Throwable t) {
        super(msg, t);
    }

    public NotTableMetaDataFoundException(String msg) {
        super(msg);
    }
}
