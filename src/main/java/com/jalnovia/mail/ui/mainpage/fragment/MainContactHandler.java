/*
 * Main-thread dispatcher for ContactPulseFragment that turns each numeric code into one refresh
 * step, reading and writing the fragment's lists, adapter and views directly. Codes 24577 and
 * 24579 both show mergedContacts in adapter2 and rebuild the alphabet bar. 24577 reloads from the
 * database first, and 24579 dismisses progress and assumes the lists are already loaded. Other
 * codes dismiss progress, handle server or auth errors, start a web sync, or open contact search.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.ContactManager;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.activity.SearchContactActivity;
import com.jalnovia.mail.ui.mainpage.adapter.ContactListAdapter;

/**
 * UI handler
 *
 */
class MainContactHandler extends Handler {

    final ContactPulseFragment fragment;

    MainContactHandler(ContactPulseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

        // There is no break, so after dismissing progress control falls into the 24577 reload.
        case 24578:
            DialogUtils.dismissProgress();
        // Hides the quick-scroll bar for an empty list. It creates adapter2 only once and
        // afterwards swaps the contacts and notifies it.
        case 24577:
            fragment.loadLocalContacts();
            if (fragment.mergedContacts.size() == 0) {
                fragment.fastScrollerBar.setVisibility(View.GONE);
            }

            if (fragment.adapter2 == null) {
                fragment.adapter2 = new ContactListAdapter(fragment.context, fragment.mergedContacts, false,
                        false);
                fragment.contactListView.setAdapter(fragment.adapter2);
            } else {
                fragment.adapter2.setContacts(fragment.mergedContacts);
                fragment.adapter2.notifyDataSetChanged();
            }

            fragment.updateAlphaBar(fragment.fastPositionView);

            break;
        // Senders post this only after loading contacts themselves, as processMailSenders and code
        // 24583 do.
        case 24579:
            DialogUtils.dismissProgress();
            if (fragment.mergedContacts.size() == 0) {
                fragment.fastScrollerBar.setVisibility(View.GONE);
            }

            if (fragment.adapter2 == null) {
                fragment.adapter2 = new ContactListAdapter(fragment.context, fragment.mergedContacts, false,
                        false);
                fragment.contactListView.setAdapter(fragment.adapter2);
            } else {
                fragment.adapter2.setContacts(fragment.mergedContacts);
                fragment.adapter2.notifyDataSetChanged();
            }

            fragment.updateAlphaBar(fragment.fastPositionView);

            break;

        // The bundle's "msg" string selects the action: "0" shows a server error, and "1"
        // refreshes the current account's auth with the fragment's authListener. Other values only
        // dismiss progress.
        case 24580:
            DialogUtils.dismissProgress();
            Bundle bundle = msg.getData();
            if (bundle != null) {
                Integer deformed = Integer.valueOf(bundle.getString("msg"));
                switch (deformed) {
                case 0:
                    DialogUtils.showMessage("服务器异常");
                    break;
                case 1:
                    AccountAuthManager.getInstance().refreshAccount(
                            MailAccountService.getInstance().getCurrentMail(), fragment.authListener);
                    break;

                default:
                    break;
                }
            }

            break;
        case 24581:
            DialogUtils.dismissProgress();
            break;
        // With an account address it shows progress and syncs. The listener's later 24578 or 24581
        // post dismisses that progress. Without an address it only tells the user the contacts are
        // current.
        case 24582:
            if (fragment.userAccount != null) {
                DialogUtils.showProgress(fragment.getActivity());
                ContactManager.getInstance(fragment.context).syncWebContactsWithListener(
                        fragment.new ContactSyncListener());// 请求刷新联系人
                break;
            }
            DialogUtils.showMessage("联系人已更新为最新联系人!");
            break;
        // Reloads synchronously and then queues 24579 to update the view.
        case 24583:
            fragment.loadLocalContacts();
            fragment.uiHandler.sendEmptyMessage(24579);
            break;
        // Request code 5 brings the result back through the fragment's onActivityResult.
        case 24584:
            Intent intent = new Intent(fragment.context, SearchContactActivity.class);
            fragment.startActivityForResult(intent, 5);
            break;
         default:
            super.handleMessage(msg);
            break;
     }
    }

}
