/*
 * Identifies one message by account uuid, folder name and uid. Equality and hashing use those
 * three fields, so references can serve as map keys, and parcelling writes the same three strings
 * so a reference can be passed between components.
 */
package com.melletix.k9.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names a message: its account, folder and uid.
 */
public class MessageReference implements Parcelable {
    public String accountUuid;
    public String folderName;
    public String uid;
    /** The flag the legacy reader sets on the mail it opens (not kept in a parcel). */
    public com.melletix.k9.mail.Flag flag;

    public MessageReference() {
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MessageReference)) {
            return false;
        }
        MessageReference other = (MessageReference) o;
        // Compares field by field, and two nulls count as equal.
        return equal(accountUuid, other.accountUuid) && equal(folderName, other.folderName) && equal(uid, other.uid);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Null fields join as the text "null", so references that are equal by equals also get the
        // same hash.
        return (accountUuid + "/" + folderName + "/" + uid).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, or the fields come back
        // swapped.
        dest.writeString(accountUuid);
        dest.writeString(folderName);
        dest.writeString(uid);
    }

    public static final Creator<MessageReference> CREATOR = new Creator<MessageReference>() {
        @Override
        public MessageReference createFromParcel(Parcel source) {
            MessageReference reference = new MessageReference();
            reference.accountUuid = source.readString();
            reference.folderName = source.readString();
            reference.uid = source.readString();
            return reference;
        }

        @Override
        public MessageReference[] newArray(int size) {
            return new MessageReference[size];
        }
    };
}
