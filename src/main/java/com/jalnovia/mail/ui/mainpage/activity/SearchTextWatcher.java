/*
 * Ties the search field of SearchContactActivity to its search method; only afterTextChanged does
 * any work.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the contacts again each time the search text changes.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchContactActivity activity;

    SearchTextWatcher(SearchContactActivity searchContactActivity) {
        this.activity = searchContactActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole current text is passed, not the changed range, so each typed or deleted
        // character runs a full search.
        activity.search(s.toString());
    }
}
