package com.jalnovia.mail.business.data.userme;

import com.jalnovia.mail.business.data.SimpleResponse;
import com.google.gson.annotations.Expose;

/**
 * Reply of the bill query: the result code and the address of the user's bill page.
 */
public class WoBillResponse extends SimpleResponse {
    private static final long serialVersionUID = -3309167212358203117L;

    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
