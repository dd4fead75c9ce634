package com.melletix.k9.mail;

import com.melletix.k9.mail.internet.MimeUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * A mailbox: an address with an optional personal name (kept decoded).
 *
 * The local store keeps sender lists "packed": each address as "address;personal" (the personal
 * part left out when absent), addresses separated by U+0001. The list screens split the first
 * entry at ';' (address first, personal second).
 */
public class Address {
    private static final String PACK_SEPARATOR = "\u0001";

    private String mAddress;
    private String mPersonal;

    public Address(String address, String personal) {
        mAddress = address;
        mPersonal = (personal == null || personal.trim().length() == 0) ? null : personal.trim();
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPersonal() {
        return mPersonal;
    }

    /** The domain part, or null when the address has none. */
    public String getHostname() {
        if (mAddress == null) {
            return null;
        }
        int at = mAddress.lastIndexOf('@');
        return at < 0 ? null : mAddress.substring(at + 1);
    }

    /** Parses an RFC 822 address list whose personal names may be MIME encoded words. */
    public static Address[] parse(String addressList) {
        return parse(addressList, true);
    }

    /** Parses an address list typed by the user; personal names are taken as they stand. */
    public static Address[] parseUnencoded(String addressList) {
        return parse(addressList, false);
    }

    private static Address[] parse(String addressList, boolean decode) {
        List<Address> addresses = new ArrayList<Address>();
        if (addressList == null || addressList.trim().length() == 0) {
            return new Address[0];
        }
        try {
            for (InternetAddress ia : InternetAddress.parseHeader(MimeUtility.unfold(addressList), false)) {
                if (ia.getAddress() == null || ia.getAddress().length() == 0) {
                    continue;
                }
                String personal = ia.getPersonal();
                if (!decode && personal != null) {
                    personal = MimeUtility.unfold(personal);
                }
                addresses.add(new Address(ia.getAddress(), personal));
            }
        } catch (AddressException e) {
            // An unparsable list yields the addresses read before the error.
        }
        return addresses.toArray(new Address[addresses.size()]);
    }

    /** "personal <address>" with the personal name quoted when needed, or just the address. */
    @Override
    public String toString() {
        if (mPersonal == null) {
            return mAddress;
        }
        return quote(mPersonal) + " <" + mAddress + ">";
    }

    /** As toString, with a non-ASCII personal name MIME encoded, for header fields. */
    public String toEncodedString() {
        if (mPersonal == null) {
            return mAddress;
        }
        try {
            return new InternetAddress(mAddress, mPersonal, "utf-8").toString();
        } catch (UnsupportedEncodingException e) {
            return toString();
        }
    }

    private static String quote(String personal) {
        for (int i = 0; i < personal.length(); i++) {
            if ("()<>@,;:\\\".[]".indexOf(personal.charAt(i)) >= 0) {
                return "\"" + personal.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            }
        }
        return personal;
    }

    public static String toString(Address[] addresses) {
        return join(addresses, false);
    }

    public static String toEncodedString(Address[] addresses) {
        return join(addresses, true);
    }

    private static String join(Address[] addresses, boolean encoded) {
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(encoded ? address.toEncodedString() : address.toString());
        }
        return sb.toString();
    }

    public static String pack(Address[] addresses) {
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(PACK_SEPARATOR);
            }
            sb.append(address.getAddress());
            if (address.getPersonal() != null) {
                sb.append(';').append(address.getPersonal());
            }
        }
        return sb.toString();
    }

    public static Address[] unpack(String packed) {
        if (packed == null || packed.length() == 0) {
            return new Address[0];
        }
        List<Address> addresses = new ArrayList<Address>();
        for (String entry : packed.split(PACK_SEPARATOR)) {
            int semicolon = entry.indexOf(';');
            if (semicolon < 0) {
                addresses.add(new Address(entry, null));
            } else {
                addresses.add(new Address(entry.substring(0, semicolon), entry.substring(semicolon + 1)));
            }
        }
        return addresses.toArray(new Address[addresses.size()]);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Address && mAddress != null
                && mAddress.equalsIgnoreCase(((Address) o).mAddress);
    }

    @Override
    public int hashCode() {
        return mAddress == null ? 0 : mAddress.toLowerCase().hashCode();
    }
}
