package com.jalnovia.mail.business.data.login;

/**
 * One provider choice of the add-mailbox grid: its name and icon.
 */
public class OtherMailBean {

    private final String name;
    private final int resId;

    public OtherMailBean(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
