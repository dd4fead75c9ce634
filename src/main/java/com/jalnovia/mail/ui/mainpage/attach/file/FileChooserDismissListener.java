/*
 * Flips the activity's menuOpen flag whenever the popup menu is dismissed; it toggles rather than
 * clears, so the result depends on the flag's value before dismissal.
 */
package com.jalnovia.mail.ui.mainpage.attach.file;

import android.widget.PopupMenu;

class  FileChooserDismissListener implements PopupMenu.OnDismissListener{
    final FileChooserActivity activity;

    FileChooserDismissListener(FileChooserActivity fileChooserActivity) {
        activity = fileChooserActivity;
    }
    @Override
    public void onDismiss(PopupMenu arg0) {
        activity.menuOpen = !activity.menuOpen;
    }
}
