package com.jalnovia.mail.ui.showmail.detail;

/**
 * A row of the sender and receiver dialog: the group title (sender, receiver, copy; empty after a
 * group's first row), the date shown beside it and the address.
 */
public class TitleAddress {
    public String title;
    public String date;
    public String address;

    public TitleAddress(String title, String date, String address) {
        this.title = title;
        this.date = date;
        this.address = address;
    }
}
