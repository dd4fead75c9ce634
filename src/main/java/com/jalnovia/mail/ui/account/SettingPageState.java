package com.jalnovia.mail.ui.account;

/**
 * The settings page (MailSettingActivity's SettingID) that the app is on or about to open;
 * -1 when none.
 */
public class SettingPageState {

    private static final SettingPageState INSTANCE = new SettingPageState();

    private int currentPage = -1;

    public static SettingPageState getInstance() {
        return INSTANCE;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }
}
