package com.jalnovia.android.mc.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts by number and by name, read once by load; the missed-call pages use it to
 * name callers. Reading needs the contacts permission.
 */
public class ContactsCache {
    private static final Map<String, ContactEntry> byNumber = new HashMap<String, ContactEntry>();
    private static final Map<String, ContactEntry> byName = new HashMap<String, ContactEntry>();

    public static class ContactEntry {
        private final String name;
        private final List<String> numbers = new ArrayList<String>();

        ContactEntry(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<String> getNumbers() {
            return numbers;
        }
    }

    public static void load(Context context) {
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        Map<String, ContactEntry> numbers = new HashMap<String, ContactEntry>();
        Map<String, ContactEntry> names = new HashMap<String, ContactEntry>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String number = normalize(cursor.getString(1));
                    if (name == null || number.length() == 0) {
                        continue;
                    }
                    ContactEntry entry = names.get(name);
                    if (entry == null) {
                        entry = new ContactEntry(name);
                        names.put(name, entry);
                    }
                    entry.numbers.add(number);
                    numbers.put(number, entry);
                }
            } finally {
                cursor.close();
            }
        }
        synchronized (ContactsCache.class) {
            byNumber.clear();
            byNumber.putAll(numbers);
            byName.clear();
            byName.putAll(names);
        }
    }

    public static synchronized ContactEntry getByNumber(String number) {
        return number == null ? null : byNumber.get(normalize(number));
    }

    public static synchronized ContactEntry getByName(String name) {
        return byName.get(name);
    }

    /**
     * Digits only, without the country prefix: "+86 138-0000-0000" gives "13800000000".
     */
    static String normalize(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        return digits;
    }
}
