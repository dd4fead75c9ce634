/*
 * Click handler that, besides its keyboard and gallery work, discards the activity's collected
 * address set on every press.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.HashSet;

/**
 * Hides the soft keyboard and toggles the attachment gallery.
 */
class SoftInputToggleClickListener implements View.OnClickListener {
    final SendMailActivity activity;

    SoftInputToggleClickListener(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A new empty set replaces the old one, so any addresses gathered before the click are
        // dropped.
        activity.addressSet = new HashSet<>();

        InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        inputmanger.hideSoftInputFromWindow(view.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // Only VISIBLE counts as shown, so a gallery that is INVISIBLE or GONE becomes VISIBLE.
        if (activity.attachmentGallery.getVisibility() == View.VISIBLE) {
            activity.attachmentGallery.setVisibility(View.GONE);
        } else {
            activity.attachmentGallery.setVisibility(View.VISIBLE);
        }
    }
}
