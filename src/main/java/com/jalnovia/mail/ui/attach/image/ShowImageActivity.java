/*
 * An empty Activity subclass that adds nothing to Activity.
 */
package com.jalnovia.mail.ui.attach.image;

import android.app.Activity;

public class ShowImageActivity extends Activity {
}
