package com.jalnovia.mail.ui.app;

import android.app.Activity;

/**
 * The legacy apps screen. syncing tells it that its app and ad lists must be fetched anew (the
 * login sets it after an upgrade of the app).
 */
public class AppActivity extends Activity {
	public static boolean syncing = false;
}
