/*
 * Editor action listener that consumes every action without acting on it.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchContactActivity activity;

    SearchEditorActionListener(SearchContactActivity searchContactActivity) {
        this.activity = searchContactActivity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true marks each action as handled, so TextView's default behaviour, such as
        // hiding the keyboard on Done, does not run.
        return true;
    }
}
