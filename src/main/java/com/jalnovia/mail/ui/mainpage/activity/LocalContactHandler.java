/*
 * Message handler for LocalContactActivity that rebuilds or refreshes the contact list view from
 * the activity's contacts field. Codes 24578 and 24583 reload contacts first, and 24579 only
 * redraws from the list already loaded. Codes 24580 and 24581 are consumed with no action, and any
 * other code goes to the base Handler. A redraw creates the ContactListAdapter once, later swaps
 * its data and calls notifyDataSetChanged, then rebuilds the alphabet bar at fastPosition.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnovia.mail.ui.mainpage.adapter.ContactListAdapter;

class LocalContactHandler extends Handler {

    final LocalContactActivity localContactActivity;

    LocalContactHandler(LocalContactActivity localcontactActivity) {
        localContactActivity = localcontactActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 24578:
            localContactActivity.loadContacts();

            // Hides the fast scroller when the list is null or empty; nothing in this handler
            // makes it visible again.
            if (localContactActivity.contacts == null || localContactActivity.contacts.size() < 1)
                localContactActivity.fastScrollerBar.setVisibility(View.GONE);
            if (localContactActivity.adapter == null) {
                localContactActivity.adapter = new ContactListAdapter(LocalContactActivity.appContext,
                        localContactActivity.contacts, true, false);
                localContactActivity.listView.setAdapter(localContactActivity.adapter);
            } else {
                localContactActivity.adapter.setContacts(localContactActivity.contacts);
                localContactActivity.adapter.notifyDataSetChanged();
            }
            localContactActivity.setupAlphaBar(localContactActivity.fastPosition);
            break;
        // 刷新联系人列表
        case 24579:
            // Unlike 24578, a null list does not hide the scroller here; only a non-null empty
            // list does.
            if (localContactActivity.contacts != null && localContactActivity.contacts.size() < 1) {
                localContactActivity.fastScrollerBar.setVisibility(View.GONE);
            }

            if (localContactActivity.adapter == null) {
                localContactActivity.adapter = new ContactListAdapter(LocalContactActivity.appContext,
                        localContactActivity.contacts, true, false);
                localContactActivity.listView.setAdapter(localContactActivity.adapter);
            } else {
                localContactActivity.adapter.setContacts(localContactActivity.contacts);
                localContactActivity.adapter.notifyDataSetChanged();
            }
            localContactActivity.setupAlphaBar(localContactActivity.fastPosition);
            break;
        // 重新加载联系人并刷新列表
        case 24583:
            // Reloads, then redraws through a separate 24579 message instead of inline.
            localContactActivity.loadContacts();
            localContactActivity.handler.sendEmptyMessage(24579);
            break;
        case 24580:
        case 24581:
            break;
        default:
            super.handleMessage(msg);
        }
    }
}
