package com.jalnovia.mail.business.data.login;

import com.google.gson.annotations.Expose;
import com.jalnovia.mail.business.data.SimpleResponse;

/**
 * Reply of getmobileinfobyimsi: the number of the SIM.
 */
public class GetMdnResponseEntity extends SimpleResponse {
    private static final long serialVersionUID = -2997496228117378840L;

    @Expose
    private String mdn;

    public String getMdn() {
        return mdn;
    }
}
