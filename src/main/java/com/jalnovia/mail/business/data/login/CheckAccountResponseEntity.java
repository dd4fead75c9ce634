/*
 * Response entity with two Gson @Expose string fields, ifRegisteredCode and mbid; each is null
 * when absent from the JSON, and toString prints both.
 */
package com.jalnovia.mail.business.data.login;

import com.google.gson.annotations.Expose;

public class CheckAccountResponseEntity extends JsonEntity {


    private static final long serialVersionUID = 4087772270466249262L;

    @Expose
    private String ifRegisteredCode;

    @Expose
    private String mbid;

    public String getMbid() {
        return mbid;
    }

    public void setMbid(String mbid) {
        this.mbid = mbid;
    }

    public String getIfRegisteredCode() {
        return ifRegisteredCode;
    }

    public void setIfRegisteredCode(String ifRegisteredCode) {
        this.ifRegisteredCode = ifRegisteredCode;
    }

    @Override
    public String toString() {
        return "CheckAccountResponseEntity [ifRegisteredCode="
                + ifRegisteredCode + ", mbid=" + mbid + "]";
    }






}
