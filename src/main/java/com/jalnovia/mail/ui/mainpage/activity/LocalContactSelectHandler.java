/*
 * Message handler for LocalContactSelectActivity that rebuilds or refreshes its selectable contact
 * list. Code 24578 reloads contacts then redraws, 24583 reloads and posts 24579, and 24579 redraws
 * from the contacts already loaded. Codes 24580 and 24581 do nothing, and other codes go to the
 * base Handler. Each redraw hides the fast scroller for a null or empty list, creates the
 * ContactAdapter once or feeds it the new list, and reapplies checkedStates so check marks follow
 * the activity's selection map. It then rebuilds the alphabet bar at fastPosition.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnovia.mail.ui.mainpage.adapter.ContactAdapter;

class LocalContactSelectHandler extends Handler {

    final LocalContactSelectActivity localContactSelectActivity;

    LocalContactSelectHandler(LocalContactSelectActivity localContactSelectactivity) {
        localContactSelectActivity = localContactSelectactivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 24578:
            localContactSelectActivity.loadContacts();

            // The fast scroller is only ever hidden here, never shown again.
            if (localContactSelectActivity.contacts == null || localContactSelectActivity.contacts.size() < 1)
                localContactSelectActivity.fastScrollerBar.setVisibility(View.GONE);

            if (localContactSelectActivity.adapter == null) {
                // The adapter is created on the first redraw only, with the application context
                // and the current list.
                localContactSelectActivity.adapter = new ContactAdapter(LocalContactSelectActivity.appContext,
                        localContactSelectActivity.contacts, false, true);
                localContactSelectActivity.listView.setAdapter(localContactSelectActivity.adapter);
                localContactSelectActivity.adapter.setSelectionMap(localContactSelectActivity.checkedStates);
            } else {
                localContactSelectActivity.adapter.setContacts(localContactSelectActivity.contacts);
                // Set before notifyDataSetChanged so the redraw reads the current selection map.
                localContactSelectActivity.adapter.setSelectionMap(localContactSelectActivity.checkedStates);
                localContactSelectActivity.adapter.notifyDataSetChanged();
            }
            localContactSelectActivity.setupAlphaBar(localContactSelectActivity.fastPosition);
            break;
        // 重新加载联系人并刷新列表
        case 24583:
            localContactSelectActivity.loadContacts();
            // The redraw is deferred to a separate 24579 message rather than done in this call.
            localContactSelectActivity.handler.sendEmptyMessage(24579);
            break;
        case 24579:
            if (localContactSelectActivity.contacts == null || localContactSelectActivity.contacts.size() < 1)
                localContactSelectActivity.fastScrollerBar.setVisibility(View.GONE);

            if (localContactSelectActivity.adapter == null) {
                localContactSelectActivity.adapter = new ContactAdapter(LocalContactSelectActivity.appContext,
                        localContactSelectActivity.contacts, false, true);
                localContactSelectActivity.listView.setAdapter(localContactSelectActivity.adapter);
                localContactSelectActivity.adapter.setSelectionMap(localContactSelectActivity.checkedStates);
            } else {
                localContactSelectActivity.adapter.setContacts(localContactSelectActivity.contacts);
                localContactSelectActivity.adapter.setSelectionMap(localContactSelectActivity.checkedStates);
                localContactSelectActivity.adapter.notifyDataSetChanged();
            }
            localContactSelectActivity.setupAlphaBar(localContactSelectActivity.fastPosition);
            break;
        case 24580:
        case 24581:
            break;
        default:
            super.handleMessage(msg);
        }
    }
}
