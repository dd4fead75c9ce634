package com.jalnovia.mail.ui.showmail.detail;

import android.view.View;

/**
 * One part of an attachment row (its download part or its open part) that is shown or hidden.
 */
public class AttachmentView {
    private final View view;

    public AttachmentView(View view) {
        this.view = view;
    }

    public void setVisible() {
        view.setVisibility(View.VISIBLE);
    }

    public void setGone() {
        view.setVisibility(View.GONE);
    }
}
