package com.welverex.push.error;

import com.welverex.push.util.format.JsonUtils;

/**
 * An error of the SDK: its code and message; a flagged one goes to the SDK's error log.
 */
public class ErrorInfo {
    private int code;
    private String message;
    private boolean flagged;

    public ErrorInfo(int code, String message, boolean flagged) {
        this.code = code;
        this.message = message;
        this.flagged = flagged;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }
}
