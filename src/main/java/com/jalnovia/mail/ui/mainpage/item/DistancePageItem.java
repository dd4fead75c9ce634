/*
 * Page item with type code 102, carrying a text and a detail string, both fixed at construction.
 */
package com.jalnovia.mail.ui.mainpage.item;

public class DistancePageItem extends SecretPageItem {
    private String text;
    private String detail;

    public DistancePageItem(String text, String detail) {
        this.type = 102;
        this.text = text;
        this.detail = detail;
    }

    public String getText() {
        return text;
    }

    public String getDetail() {
        return detail;
    }
}
