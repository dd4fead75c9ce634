/*
 * Removes the attachment at the swiped row's position from the static attachments list, rebinds
 * the adapter to that list and redraws it. Because browse mode assigns that field the list held in
 * SendMailActivity.attachments, the removal also changes that list.
 */
package com.jalnovia.mail.ui.mainpage.attach.file;

import com.melletix.k9.activity.misc.Attachment;
import com.swipelistview.SwipeMenu;
import com.swipelistview.SwipeMenuListView;

class MenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

    final OtherAttachmentChooserActivity activity;

    MenuItemClickListener(OtherAttachmentChooserActivity chooseActivity) {
        activity = chooseActivity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        Attachment attachment = OtherAttachmentChooserActivity.attachments.get(position);
        OtherAttachmentChooserActivity.attachments.remove(attachment);
        activity.adapter.setAttachments(OtherAttachmentChooserActivity.attachments);
        activity.adapter.notifyDataSetChanged();
        return false;

    }

}
