package com.jalnovia.android.util;

/** The contact address chosen in the contact list, which the compose screen takes up. */
public class ContactSelection {
    private static String selected;

    public static String getSelected() {
        return selected;
    }

    public static void setSelected(String address) {
        selected = address;
    }

    public static void clear() {
        selected = null;
    }
}
