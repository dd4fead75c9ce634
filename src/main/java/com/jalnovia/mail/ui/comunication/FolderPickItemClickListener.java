/*
 * Handles a tap in the folder picker list by moving the message at the stored position into the
 * chosen folder, then closing the popup.
 */
package com.jalnovia.mail.ui.comunication;

import android.view.View;
import android.widget.AdapterView;

class FolderPickItemClickListener implements AdapterView.OnItemClickListener {
    final MessageListFragment fragment;
    final int position;


    FolderPickItemClickListener(final MessageListFragment fragment, final int position) {
        super();
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The callback's position indexes folderNames, while this.position is the message being
        // moved.
        fragment.moveToFolder(fragment.folderNames.get(position), this.position);
        fragment.popupWindow.dismiss();
    }
}
