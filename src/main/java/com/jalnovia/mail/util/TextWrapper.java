package com.jalnovia.mail.util;

import android.widget.TextView;

import com.melletix.k9.helper.Utility;

/**
 * The legacy reader's text helpers: quoting wraps lines, and a body that loads remote content has
 * it blocked.
 */
public class TextWrapper {

    public static String wrap(String text, int lineLength) {
        return Utility.wrap(text, lineLength);
    }

    /** Whether the HTML loads images or other content from the network. */
    public static boolean containsRemoteContent(String html) {
        return Utility.hasExternalImages(html);
    }

    public static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }

    /** Whether the field holds more than blanks. */
    public static boolean hasText(TextView field) {
        return hasText(field.getText().toString());
    }
}
