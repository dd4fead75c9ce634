package com.jalnovia.mail.ui.mainpage.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends
        TypeToken < List < String >> {
    final QuickReplyStore store;

    StringListTypeToken(QuickReplyStore store) {
        this.store = store;
    }
}
