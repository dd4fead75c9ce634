/*
 * A search accumulates conditions one at a time into a ConditionsTreeNode and keeps a set of
 * account UUIDs beside them. Each call wraps the existing root and the new leaf, so the tree only
 * grows toward the left. Folder restrictions are stored as ordinary FOLDER EQUALS leaves, and
 * getFolderNames reads them back out of the tree. Parceling writes the name, the manual flag, the
 * UUIDs and an optional tree in a fixed order, and CREATOR reads them back in that order.
 */
package com.melletix.k9.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A named search of the local store. Each and/or combines the whole tree built so far with the
 * new condition: or(a), or(b), and(c) reads (a OR b) AND c.
 */
public class LocalSearch implements SearchSpecification {
    private String mName;
    private boolean mManualSearch;
    /**
     * Duplicate UUIDs are dropped and insertion order is kept.
     */
    private final Set<String> mAccountUuids = new LinkedHashSet<String>();
    /**
     * Null until the first and() or or() call.
     */
    private ConditionsTreeNode mConditions;

    public LocalSearch() {
    }

    public LocalSearch(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /** Whether the search was typed by the user, not made for a folder. */
    public void setManualSearch(boolean manualSearch) {
        mManualSearch = manualSearch;
    }

    public boolean isManualSearch() {
        return mManualSearch;
    }

    public void addAccountUuid(String uuid) {
        mAccountUuids.add(uuid);
    }

    @Override
    public String[] getAccountUuids() {
        // Builds a new array in insertion order, so callers can change it without touching the
        // set.
        return mAccountUuids.toArray(new String[mAccountUuids.size()]);
    }

    /** Limits the search to the folder. */
    public void addAllowedFolder(String name) {
        // The folder is ANDed with everything added so far, so two calls give (FOLDER = a) AND
        // (FOLDER = b).
        and(new SearchCondition(Searchfield.FOLDER, Attribute.EQUALS, name));
    }

    /** The folders that the search is limited to. */
    public List<String> getFolderNames() {
        List<String> names = new ArrayList<String>();
        // Takes every FOLDER EQUALS leaf, whether it sits under AND or OR, in left-to-right order.
        for (ConditionsTreeNode leaf : getLeafSet()) {
            if (leaf.mCondition.field == Searchfield.FOLDER && leaf.mCondition.attribute == Attribute.EQUALS) {
                names.add(leaf.mCondition.value);
            }
        }
        return names;
    }

    public void and(Searchfield field, String value, Attribute attribute) {
        and(new SearchCondition(field, attribute, value));
    }

    public void and(SearchCondition condition) {
        ConditionsTreeNode leaf = new ConditionsTreeNode(condition);
        // The first condition becomes the root by itself; later ones wrap the whole tree, so
        // or(a), or(b), and(c) gives ((a OR b) AND c).
        mConditions = mConditions == null ? leaf : mConditions.and(leaf);
    }

    public void or(SearchCondition condition) {
        ConditionsTreeNode leaf = new ConditionsTreeNode(condition);
        mConditions = mConditions == null ? leaf : mConditions.or(leaf);
    }

    @Override
    public ConditionsTreeNode getConditions() {
        return mConditions;
    }

    public Set<ConditionsTreeNode> getLeafSet() {
        // Returns an empty set rather than null when there are no conditions, so callers can loop
        // without a check.
        return mConditions == null ? new LinkedHashSet<ConditionsTreeNode>() : mConditions.getLeafSet();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        // The boolean is written as 1 or 0, and CREATOR reads back true only for 1.
        dest.writeInt(mManualSearch ? 1 : 0);
        dest.writeStringList(new ArrayList<String>(mAccountUuids));
        // The 0 or 1 marker tells the reader whether a tree follows, because a null tree is not
        // written at all.
        dest.writeInt(mConditions == null ? 0 : 1);
        if (mConditions != null) {
            mConditions.writeToParcel(dest, flags);
        }
    }

    public static final Parcelable.Creator<LocalSearch> CREATOR = new Parcelable.Creator<LocalSearch>() {
        @Override
        public LocalSearch createFromParcel(Parcel source) {
            // Reads in the order writeToParcel wrote: name, manual flag, UUID list, then the
            // marker and the tree.
            LocalSearch search = new LocalSearch(source.readString());
            search.mManualSearch = source.readInt() == 1;
            List<String> uuids = new ArrayList<String>();
            source.readStringList(uuids);
            search.mAccountUuids.addAll(uuids);
            if (source.readInt() == 1) {
                search.mConditions = ConditionsTreeNode.CREATOR.createFromParcel(source);
            }
            return search;
        }

        @Override
        public LocalSearch[] newArray(int size) {
            return new LocalSearch[size];
        }
    };
}
