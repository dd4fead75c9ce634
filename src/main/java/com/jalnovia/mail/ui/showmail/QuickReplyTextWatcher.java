package com.jalnovia.mail.ui.showmail;

import android.text.Editable;
import android.text.TextWatcher;

class QuickReplyTextWatcher implements TextWatcher {

    QuickReplyTextWatcher(SimpleMailAdapter simplemailadapter, int i) {
    	adapter=simplemailadapter;
    	position=i;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Only non-empty trimmed text is stored on the mail, so clearing the box keeps the mail's
        // earlier quick text. updateView switches the send icon.
        adapter.quickText = charsequence.toString().trim();
        if (adapter.quickText != null && adapter.quickText.length() > 0)
            ((SimpleMail)adapter.mLists.get(position)).setQuickText(adapter.quickText);
        adapter.updateView(position);
    }

    final SimpleMailAdapter adapter;

    final int position;
}
