package com.jalnovia.mail.wo.activity;

import android.app.ListActivity;

/**
 * The base of the mail screens that show a list (the list screens' WoMailActivity).
 */
public class WoMailListActivity extends ListActivity {
}
