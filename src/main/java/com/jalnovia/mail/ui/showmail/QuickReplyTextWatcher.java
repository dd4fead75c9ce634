/*
 * Keeps the adapter's quick reply text and the row's mail in step with the edit box. Each change
 * redraws the row, so the send icon switches between its active and dark images.
 */
package com.jalnovia.mail.ui.showmail;

import android.text.Editable;
import android.text.TextWatcher;

class QuickReplyTextWatcher implements TextWatcher {

    QuickReplyTextWatcher(SimpleMailAdapter adapter, int position) {
    	this.adapter=adapter;
    	this.position=position;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        adapter.quickText = s.toString().trim();
        // trim() never returns null. Blank input is not written to the mail, so clearing the box
        // leaves the earlier text on it.
        if (adapter.quickText != null && adapter.quickText.length() > 0)
            adapter.mLists.get(position).setQuickText(adapter.quickText);
        adapter.updateView(position);
    }

    final SimpleMailAdapter adapter;

    final int position;
}
