package com.jalnovia.mail.ui.attachmanager;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Follows the search box of the attachment folder: its text is the keyword, and clearing it shows
 * every attachment again.
 */
class SearchTextWatcher implements TextWatcher {
    final AttachmentFragment fragment;

    SearchTextWatcher(AttachmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.keyword = s.toString();
        if (TextUtils.isEmpty(fragment.keyword) && fragment.adapter != null) {
            fragment.adapter.updateData(fragment.allAttachments);
        }
    }
}
