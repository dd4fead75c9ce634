/*
 * Reply bean read through Gson, holding a result code and a phone number. Unlike the
 * SimpleResponse subclasses, it has no description field and no setters.
 */
package com.jalnovia.mail.business.data.collect;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class GetPhoneResponse implements Serializable {
    private static final long serialVersionUID = -5500666402170143951L;

    @Expose
    private String res_code;
    @Expose
    private String phoneNum;

    public String getRes_code() {
        return res_code;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
