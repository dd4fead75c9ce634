package com.melletix.k9;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text sizes of the message list, in sp. FONT_DEFAULT leaves a view at its layout's size.
 */
public class FontSizes {
    public static final int FONT_DEFAULT = -1;

    private int mMessageListSubject = FONT_DEFAULT;
    private int mMessageListDate = FONT_DEFAULT;
    private int mMessageListPreview = FONT_DEFAULT;

    public int getMessageListSubject() {
        return mMessageListSubject;
    }

    public int getMessageListDate() {
        return mMessageListDate;
    }

    public int getMessageListPreview() {
        return mMessageListPreview;
    }

    public void setViewTextSize(TextView view, int size) {
        if (view != null && size != FONT_DEFAULT) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }
}
