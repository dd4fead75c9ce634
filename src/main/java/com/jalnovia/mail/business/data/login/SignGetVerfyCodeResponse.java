package com.jalnovia.mail.business.data.login;

/**
 * The token server's error reply (sign-in, verify codes): its code.
 */
public class SignGetVerfyCodeResponse {

    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
