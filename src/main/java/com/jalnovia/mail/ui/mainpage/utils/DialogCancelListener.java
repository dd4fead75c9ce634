/*
 * Click listener that cancels the dialog it was built with; the stored manager reference is never
 * read by its click handler.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements android.view.View.OnClickListener {
    final MissedCallManager manager;
    final Dialog mGuideDialog;

    @Override
    public void onClick(View v)
    {
        mGuideDialog.cancel();
    }

    DialogCancelListener(MissedCallManager manager, Dialog mGuideDialog)
    {
        this.manager = manager;
        this.mGuideDialog = mGuideDialog;
    }
}
