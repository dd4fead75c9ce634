/*
 * A mailbox is built that spans every configured account and is shown in account lists through
 * BaseAccount. Both factories start from a LocalSearch named after the localized description and
 * add each account's UUID to it. The unified inbox also ORs one FOLDER EQUALS condition per
 * account inbox name. The search is built once at creation, so accounts added later are not
 * included.
 */
package com.melletix.k9.search;

import android.content.Context;

import com.melletix.k9.Account;
import com.melletix.k9.BaseAccount;
import com.melletix.k9.Preferences;
import com.melletix.k9.R;
import com.melletix.k9.search.SearchSpecification.Attribute;
import com.melletix.k9.search.SearchSpecification.SearchCondition;
import com.melletix.k9.search.SearchSpecification.Searchfield;

/**
 * A mailbox over all accounts that the account lists show beside the accounts: the inboxes of all
 * accounts, or all their messages.
 */
public class SpecialFolder implements BaseAccount {
    private final String mId;
    private final String mDescription;
    private final LocalSearch mSearch;

    private SpecialFolder(String id, String description) {
        mId = id;
        mDescription = description;
        // The search takes the description as its name, so it is shown under the same label.
        mSearch = new LocalSearch(description);
    }

    /** The inboxes of all accounts. */
    public static SpecialFolder createUnifiedInbox(Context context) {
        // For accounts A and B the tree becomes FOLDER = inbox of A OR FOLDER = inbox of B. With
        // no accounts it stays null.
        SpecialFolder folder = createAllMessages(context, "unified_inbox", R.string.special_mailbox_name_unified_inbox);
        for (Account account : Preferences.getPreferences(context).getAccounts()) {
            folder.mSearch.or(new SearchCondition(Searchfield.FOLDER, Attribute.EQUALS, account.getInboxFolderName()));
        }
        return folder;
    }

    /** The messages of all accounts. */
    public static SpecialFolder createAllMessages(Context context) {
        return createAllMessages(context, "all_messages", R.string.special_mailbox_name_all_messages);
    }

    private static SpecialFolder createAllMessages(Context context, String id, int description) {
        SpecialFolder folder = new SpecialFolder(id, context.getString(description));
        for (Account account : Preferences.getPreferences(context).getAccounts()) {
            // The UUIDs limit the search to these accounts; the all-messages search carries no
            // conditions.
            folder.mSearch.addAccountUuid(account.getUuid());
        }
        return folder;
    }

    public LocalSearch getSearch() {
        return mSearch;
    }

    @Override
    public String getUuid() {
        // The fixed id, "unified_inbox" or "all_messages", stands in the UUID slot so lists can
        // identify this entry.
        return mId;
    }

    @Override
    public String getEmail() {
        // There is no address for a mailbox that spans accounts.
        return null;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }
}
