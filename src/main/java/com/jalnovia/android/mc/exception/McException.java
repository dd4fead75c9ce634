package com.jalnovia.android.mc.exception;

import com.jalnovia.android.wo.mc.model.MCResponse;

/**
 * A failure of the missed-call service or SDK, with the service's error code.
 */
public class McException extends Exception {
    private final String errorCode;

    public McException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public McException(MCResponse.ErrorCode code, Object... args) {
        this(code.code(), code.message(args));
    }

    public String getErrorCode() {
        return errorCode;
    }
}
