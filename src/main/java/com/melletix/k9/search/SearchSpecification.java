/*
 * A search is described by the accounts it covers and a condition tree, and it can be passed in a
 * Parcel. SearchCondition is the leaf test: a field, a comparison and a string value.
 * SqlQueryBuilder turns the four comparisons into SQL.
 */
package com.melletix.k9.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A search over the local store: the accounts it covers and a tree of conditions.
 */
public interface SearchSpecification extends Parcelable {

    String[] getAccountUuids();

    ConditionsTreeNode getConditions();

    /**
     * The NOT_ forms are the negations of CONTAINS and EQUALS, and SqlQueryBuilder maps each one
     * back to its positive form where it places the NOT itself.
     */
    enum Attribute {
        CONTAINS, NOT_CONTAINS, EQUALS, NOT_EQUALS
    }

    enum Searchfield {
        SUBJECT, SENDER, TO, CC, BCC, FOLDER, FLAGGED, MESSAGE_CONTENTS, THREAD_ID
    }

    /** One test: the field, how it is compared, and the value compared with. */
    class SearchCondition implements Parcelable {
        /**
         * The fields are final, so a condition never changes after it is built and can be shared
         * between trees.
         */
        public final Searchfield field;
        public final Attribute attribute;
        public final String value;

        public SearchCondition(Searchfield field, Attribute attribute, String value) {
            this.field = field;
            this.attribute = attribute;
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Enums are written by constant name, so a reader must have constants with the same
            // names.
            dest.writeString(field.name());
            dest.writeString(attribute.name());
            dest.writeString(value);
        }

        public static final Creator<SearchCondition> CREATOR = new Creator<SearchCondition>() {
            @Override
            public SearchCondition createFromParcel(Parcel source) {
                // Java evaluates the arguments from left to right, so the three reads consume
                // field, attribute and value in the order they were written.
                return new SearchCondition(Searchfield.valueOf(source.readString()),
                        Attribute.valueOf(source.readString()), source.readString());
            }

            @Override
            public SearchCondition[] newArray(int size) {
                return new SearchCondition[size];
            }
        };
    }
}
