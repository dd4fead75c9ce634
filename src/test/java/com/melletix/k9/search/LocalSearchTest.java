/*
 * Builds LocalSearch conditions the way the mail list does, turns them into an SQL WHERE clause
 * with SqlQueryBuilder.buildWhereClause and runs that clause on the messages table of the
 * account's local store. setUp writes two inbox messages and one trash message straight into local
 * folders, with no server started. The tests compare the subjects found, sorted, with the expected
 * ones.
 */
package com.melletix.k9.search;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.melletix.k9.Account;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.TextBody;
import com.melletix.k9.mail.store.local.LocalFolder;
import com.melletix.k9.search.SearchSpecification.Attribute;
import com.melletix.k9.search.SearchSpecification.SearchCondition;
import com.melletix.k9.search.SearchSpecification.Searchfield;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Searches as the mail list builds them, run against the local store. */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchTest {
    private Account account;

    @Before
    public void setUp() throws Exception {
        account = TestAccounts.account("IMAP", 1, 1, TestAccounts.PASSWORD);
        store("INBOX", "bob@example.com", "invoice 42", "please pay");
        store("INBOX", "promo@ads.example", "sale", "buy now, see invoice");
        store("Trash", "bob@example.com", "old invoice", "paid");
    }

    /**
     * Opens the folder read-write on each call, then appends one message with the given sender,
     * subject and plain-text body.
     */
    private void store(String folderName, String from, String subject, String text) throws Exception {
        MimeMessage message = new MimeMessage();
        message.setFrom(new Address(from, null));
        message.setRecipients(Message.RecipientType.TO, new Address[] {new Address(TestAccounts.USER, null)});
        message.setSubject(subject);
        message.setBody(new TextBody(text));
        LocalFolder folder = account.getLocalStore().getFolder(folderName);
        folder.open(LocalFolder.OPEN_MODE_RW);
        folder.appendMessages(Collections.singletonList(message));
    }

    private List<String> subjects(LocalSearch search) throws Exception {
        final StringBuilder where = new StringBuilder();
        final List<String> args = new ArrayList<String>();
        SqlQueryBuilder.buildWhereClause(account, search.getConditions(), where, args);
        return account.getLocalStore().getDatabase().execute(false, db -> {
            List<String> subjects = new ArrayList<String>();
            // The built clause is wrapped in parentheses so its ORs stay inside it and cannot
            // bypass deleted = 0; the collected args fill its ? placeholders in order, and ORDER
            // BY subject makes the list comparable.
            Cursor cursor = db.rawQuery("SELECT subject FROM messages WHERE deleted = 0 AND (" + where
                    + ") ORDER BY subject", args.toArray(new String[args.size()]));
            while (cursor.moveToNext()) {
                subjects.add(cursor.getString(0));
            }
            cursor.close();
            return subjects;
        });
    }

    @Test
    public void typedSearchLooksInEveryFieldOutsideTheTrash() throws Exception {
        LocalSearch search = new LocalSearch();
        // A message matches if any of the six fields contains invoice, and the folder condition is
        // ANDed on. Trace: invoice 42 matches on its subject and sale on its body; old invoice
        // matches too but is in Trash, giving [invoice 42, sale].
        for (Searchfield field : new Searchfield[] {Searchfield.SENDER, Searchfield.SUBJECT,
                Searchfield.MESSAGE_CONTENTS, Searchfield.TO, Searchfield.CC, Searchfield.BCC}) {
            search.or(new SearchCondition(field, Attribute.CONTAINS, "invoice"));
        }
        search.and(new SearchCondition(Searchfield.FOLDER, Attribute.NOT_EQUALS, "Trash"));

        assertEquals(java.util.Arrays.asList("invoice 42", "sale"), subjects(search));
    }

    @Test
    public void inboxSearchLeavesOutMarketSenders() throws Exception {
        LocalSearch search = new LocalSearch("INBOX");
        search.addAllowedFolder("INBOX");
        // The promo message's sender contains this domain, so it drops out; the Trash message is
        // outside the allowed folder, leaving [invoice 42].
        search.and(Searchfield.SENDER, "ads.example", Attribute.NOT_CONTAINS);

        assertEquals(Collections.singletonList("invoice 42"), subjects(search));
        assertEquals(Collections.singletonList("INBOX"), search.getFolderNames());
    }
}
