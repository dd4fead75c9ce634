/*
 * Tests that mails from marketing senders collapse into one row of the main screen's mail list.
 * The back end lists one sender as marketing; a POP3 mailbox receives two mails from it and one
 * from someone else, and is synced before the main screen starts. The test waits until the senders
 * are stored under market_mail_address and the list shows rows, then pulls the inbox again and
 * expects exactly two rows. MailScreens provides the mail servers, delivery, sync and polling.
 */
package com.jalnovia.mail.ui.mainpage;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.comunication.MailScreens;
import com.jalnovia.mail.ui.comunication.MessageListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import standin.BackendServer;

/**
 * Marketing mail: the main screen asks the back end for the marketing senders (AdMailListHandler),
 * and the mail list then shows their mails as one "广告邮件" row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class MarketMailTest {
    private MailScreens mail;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The back end is started first and stopped last, around the mail servers' lifetime.
        backend = MailScreens.startBackend();
        mail = new MailScreens("POP3", "smtp", "pop3");
    }

    @After
    public void tearDown() {
        mail.stop();
        backend.stop();
    }

    /**
     * saveChanges after setFrom makes the message's headers current before it is handed to
     * deliver.
     */
    private void deliverFrom(String from, String subject, long date) throws Exception {
        MimeMessage m = mail.mail("<" + subject + "@x>", subject, null, date);
        m.setFrom(new InternetAddress(from));
        m.saveChanges();
        mail.deliver(m);
    }

    @Test
    public void mailsOfMarketingSendersShowAsOneRow() throws Exception {
        // The sender is registered before any mail arrives; the dates 1,000,000, 2,000,000 and
        // 3,000,000 ms put the two marketing mails around the plain one.
        backend.addMarketSender("ads@shop.example");
        deliverFrom("ads@shop.example", "sale", 1000000L);
        deliverFrom("bob@example.com", "hello", 2000000L);
        deliverFrom("ads@shop.example", "more sale", 3000000L);
        mail.sync();

        mail.signedIn();
        final MainActivity main = mail.start(MainActivity.class, null);
        // The senders arrive from the back end (AdMailListHandler, then the main screen's handler).
        mail.until(() -> WoMailApplication.getDefaultPreferences().getStringSet("market_mail_address", null) != null
                && rows(main) >= 2);
        final MessageListFragment list = (MessageListFragment) main.currentFragment;
        // The next check of the inbox (a pull) lists them as one row.
        list.onRefresh(null);
        mail.until(() -> rows(main) == 2);
        // Position 0 is the marketing group's row; column 5 holds its label, while the second row
        // is the plain mail whose column 3 holds the subject.
        Cursor first = row(main, 0);
        assertEquals("广告邮件", first.getString(5));
        assertEquals("hello", row(main, 1).getString(3));
    }

    private static int rows(MainActivity main) {
        android.widget.ListView list = ((MessageListFragment) main.currentFragment).getView()
                .findViewById(android.R.id.list);
        // Returns -1 while the list has no adapter yet; otherwise footers are subtracted, so only
        // mail rows are counted.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static Cursor row(MainActivity main, int position) {
        android.widget.ListView list = ((MessageListFragment) main.currentFragment).getView()
                .findViewById(android.R.id.list);
        return (Cursor) list.getAdapter().getItem(position);
    }
}
