package com.jalnovia.android.util;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/** Mail addresses as the screens show them: names decoded, "Name <address>". */
public class AddressUtil {

    /** A list "a, b" as shown: each decoded, joined by ",". */
    public static String getDisplayNames(String addresses) {
        try {
            StringBuilder shown = new StringBuilder();
            for (InternetAddress each : InternetAddress.parse(addresses, false)) {
                if (shown.length() > 0) {
                    shown.append(',');
                }
                shown.append(each.toUnicodeString());
            }
            return shown.toString();
        } catch (AddressException e) {
            return addresses;
        }
    }

    public static String getDisplayName(String address) {
        return getDisplayNames(address);
    }

    /** The bare address of "Name <address>". */
    public static String parseAddress(String address) {
        try {
            InternetAddress[] parsed = InternetAddress.parse(address, false);
            return parsed.length == 0 ? address.trim() : parsed[0].getAddress();
        } catch (AddressException e) {
            return address.trim();
        }
    }
}
