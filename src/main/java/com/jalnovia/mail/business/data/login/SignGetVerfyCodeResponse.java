package com.jalnovia.mail.business.data.login;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The token server's error reply (sign-in, verify codes): its code.
 */
public class SignGetVerfyCodeResponse {

    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * The reply parsed from content; null for a null or empty body, or for one that is not this
     * JSON (a proxy's error page).
     */
    public static SignGetVerfyCodeResponse parse(String content) {
        try {
            return new Gson().fromJson(content, SignGetVerfyCodeResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
