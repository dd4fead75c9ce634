/*
 * Turns every stored contact into an address of its main account and display name and hands the
 * whole list to the field's adapter.
 */
package com.jalnovia.mail.ui.sendmail;

import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.melletix.k9.mail.Address;

import java.util.ArrayList;

/**
 * Loads the stored contacts into the address adapter of the view.
 */
class ContactLoadRunnable implements Runnable {
    final SEAutoCompleteTextView view;

    ContactLoadRunnable(SEAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ArrayList<Contact> infos = ContactDB.getInstance().getContactList(false);
        // A null or empty contact list leaves the adapter's current addresses untouched.
        if (infos != null && infos.size() >= 1) {
            ArrayList<Address> list = new ArrayList<Address>();
            for (int i = 0; i < infos.size(); i++) {
                String personal = infos.get(i).getShowName();
                String mail = infos.get(i).getMainAccount();
                Address address = new Address(mail, personal);
                list.add(address);
            }
            // With no adapter the built list is dropped; otherwise it replaces the adapter's
            // addresses outright, and the adapter is then told to refresh.
            if (view.addressAdapter != null) {
                view.addressAdapter.setAddresses(list);
                view.addressAdapter.notifyDataSetChanged();
            }
        }
    }
}
