/*
 * Wraps a result of type T with a string return code and a description, and defaults to the
 * SUCCESS code and its text, so an empty or data-only response counts as success. Failure
 * responses are built from an McException or an ErrorCode. hasError tells the two kinds apart by
 * comparing the return code with the SUCCESS code. The nested ErrorCode enum pairs each code with
 * a message template.
 */
package com.jalnovia.android.wo.mc.model;

import com.jalnovia.android.mc.exception.McException;

import java.io.Serializable;

public class MCResponse<T> implements Serializable {
    /**
     * The default matches SUCCESS, so hasError stays false until a constructor or setter puts in
     * another code.
     */
    private String returnCode = ErrorCode.SUCCESS.code();

    private String description = "处理成功";

    private T body;

    public MCResponse(){}

    public MCResponse(McException ex) {
        returnCode = ex.getErrorCode();
        description = ex.getMessage();
    }

    /**
     * Copies the template field directly instead of calling message(), so no placeholder is filled
     * in.
     */
    public MCResponse(ErrorCode errorCode) {
        returnCode = errorCode.code;
        description = errorCode.message;
    }

    public MCResponse(T data) {
        this.body = data;
    }

    public MCResponse(T data, String returnCode, String description) {
        this.body = data;
        this.returnCode = returnCode;
        this.description = description;
    }

    public MCResponse(String returnCode, String description) {
        this.returnCode = returnCode;
        this.description = description;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    /**
     * Plain string equality against the SUCCESS code "0": any response carrying "0" counts as
     * success, and every other code counts as an error.
     */
    public boolean hasError() {
        return !returnCode.equals(ErrorCode.SUCCESS.code());
    }

    public enum ErrorCode {
        SUCCESS("0", "处理成功"),
        NETWORK_ERROR("900001", "网络连接异常"),
        ILLEGAL_PARAMETER("900002", "非法参数"),
        UNINITIALIZED("900003", "未开通服务"),
        SYSTEM_ERROR("999999", "%s");

        private String code;
        private String message;

        private ErrorCode(String code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * A null array returns the template untouched; otherwise it goes through String.format, so
         * SYSTEM_ERROR.message("timeout") gives "timeout", while templates without placeholders
         * come back unchanged.
         */
        public String message(Object... args) {
            return args == null ? this.message : String.format(this.message, args);
        }

        public String code() {
            return code;
        }
    }
}
