/*
 * Write-only request body holding one phone number; it has only a setter and exists to be
 * serialized through Gson.
 */
package com.jalnovia.mail.business.data.collect;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class BatchPhoneNum implements Serializable {
    private static final long serialVersionUID = -1186441597939901420L;

    @Expose
    private String phoneNum;

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
