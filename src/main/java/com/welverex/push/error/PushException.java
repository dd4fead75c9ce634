/*
 * Wraps an ErrorInfo as a checked exception that carries the same message, so handlers can get the
 * whole error back.
 */
package com.welverex.push.error;

public class PushException extends Exception {
    private final ErrorInfo errorInfo;

    public PushException(ErrorInfo errorInfo) {
        super(errorInfo.getMessage());
        this.errorInfo = errorInfo;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
