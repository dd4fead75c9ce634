/*
 * Page item with type code 103, carrying a title and a summary string, both fixed at construction.
 */
package com.jalnovia.mail.ui.mainpage.item;

public class MailPageItem extends SecretPageItem {
    private String title;
    private String summary;

    public MailPageItem(String title, String summary) {
        this.type = 103;
        this.title = title;
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
