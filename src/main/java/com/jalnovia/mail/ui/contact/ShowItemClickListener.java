/*
 * Opens the mail composer addressed to the tapped contact, taking it from whichever list the
 * screen's chosen tab shows, so the tab check and the list view's current adapter must agree.
 */
package com.jalnovia.mail.ui.contact;

import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.mail.entity.ContactEntity;
import com.jalnovia.mail.entity.MailContactEntity;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;

/**
 * A tap on a contact of the contact screen writes a mail to it.
 */
public class ShowItemClickListener implements AdapterView.OnItemClickListener {
    private final ContactShowActivity activity;

    public ShowItemClickListener(ContactShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes the list of the tab now shown, so the lookup has to pick
        // that same list.
        if (ContactShowActivity.isMailTabSelected(activity)) {
            MailContactEntity contact = (MailContactEntity) ContactShowActivity.getMailContacts(activity).get(position);
            SendMailActivity.startWithRecipient(activity, contact.getContactName(), contact.getMailAddr());
        } else {
            ContactEntity contact = (ContactEntity) ContactShowActivity.getPhoneContacts(activity).get(position);
            // Both branches pass a name and an address to startWithRecipient; only the getters
            // differ between the two entity types.
            SendMailActivity.startWithRecipient(activity, contact.getDisplayName(), contact.getMail());
        }
    }
}
