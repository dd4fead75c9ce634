/*
 * An empty base class, so the web screen gets K9Activity's behavior with nothing added.
 */
package com.jalnovia.mail.ui.discover.app;

import com.melletix.k9.activity.K9Activity;

public class WoMailActivity extends K9Activity {

}
