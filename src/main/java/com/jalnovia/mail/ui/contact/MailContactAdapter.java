/*
 * Shows MailContactEntity rows with the contact name on the first line and the mail address on the
 * second, handing the given list to the base adapter, which keeps it by reference.
 */
package com.jalnovia.mail.ui.contact;

import android.content.Context;

import com.jalnovia.mail.entity.MailContactEntity;

import java.util.ArrayList;

/**
 * The mail contacts, from the mail address book.
 */
public class MailContactAdapter extends ContactRowAdapter<MailContactEntity> {

    public MailContactAdapter(Context context, ArrayList<MailContactEntity> contacts, boolean selectable) {
        super(context, contacts);
    }

    @Override
    protected String nameOf(MailContactEntity contact) {
        return contact.getContactName();
    }

    @Override
    protected String addressOf(MailContactEntity contact) {
        return contact.getMailAddr();
    }
}
