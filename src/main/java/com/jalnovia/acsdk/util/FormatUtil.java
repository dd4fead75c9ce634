package com.jalnovia.acsdk.util;

import com.jalnovia.acsdk.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

import at.bitfire.contacts.Contact2;

/** Turns vCard contacts into the plain ContactInfo items handed to the app. */
public class FormatUtil {

    public static List<ContactInfo> convertContactList2SerializableList(List<Contact2> contacts) {
        List<ContactInfo> list = new ArrayList<ContactInfo>();
        if (contacts != null) {
            for (Contact2 contact : contacts) {
                list.add(new ContactInfo(contact));
            }
        }
        return list;
    }
}
