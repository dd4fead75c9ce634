package com.jalnovia.mail.business.data.userme;

/**
 * Reply of the bill query: the result code ("0" when the user has a bill page) and the page's URL.
 */
public class WoBillResponse {

    private String code;

    private String url;

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
