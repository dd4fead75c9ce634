/*
 * Shows ContactEntity rows with the display name on the first line and the mail address on the
 * second, handing the given list to the base adapter, which keeps it by reference.
 */
package com.jalnovia.mail.ui.contact;

import android.content.Context;

import com.jalnovia.mail.entity.ContactEntity;

import java.util.ArrayList;

/**
 * The phone's contacts that have a mail address.
 */
public class PhoneContactAdapter extends ContactRowAdapter<ContactEntity> {

    public PhoneContactAdapter(Context context, ArrayList<ContactEntity> contacts, boolean selectable) {
        super(context, contacts);
    }

    @Override
    protected String nameOf(ContactEntity contact) {
        return contact.getDisplayName();
    }

    @Override
    protected String addressOf(ContactEntity contact) {
        return contact.getMail();
    }
}
