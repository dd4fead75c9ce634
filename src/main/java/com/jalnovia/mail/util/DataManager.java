package com.jalnovia.mail.util;

import android.content.Context;

import com.melletix.k9.Preferences;

/**
 * The legacy screens' one handle on the app's mail data: the mail core's preferences (its
 * accounts).
 */
public class DataManager {
    private static DataManager instance;
    private final Preferences preferences;

    private DataManager(Context context) {
        preferences = Preferences.getPreferences(context);
    }

    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }
}
