/*
 * Runs the SMS-mail program's mail jobs end to end on a fresh SmsMailDevice per test, started and
 * logged in before each one and stopped after it. Each test drives screens as a user would: grid
 * clicks, menu items, list clicks and dialog buttons. device.next opens whichever screen the
 * program started, and device.until pumps the loopers, services and SMS until a condition holds.
 * Results are checked in three places: the GreenMail server, the program's store read through
 * ConfigManager, and the dialogs and notifications shown.
 */
package com.jalnovia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovia.android.compose.MessageComposeActivity;
import com.jalnovia.android.mailbox.AttachmentKeepActivity;
import com.jalnovia.android.mailbox.AttachmentListActivity;
import com.jalnovia.android.mailbox.MailInfoActivity;
import com.jalnovia.android.mailbox.MailboxActivity;
import com.jalnovia.android.mailbox.MailboxReceiverActivity;
import com.jalnovia.data.EmailInfo;
import com.jalnovia.data.MailMessage;
import com.jalnovia.data.MailSession;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.smsmail.mobile.model.FileItem;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;
import com.jalnovia.smsmail.mobile.service.StarMailboxReceiverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

/**
 * The SMS-mail program's mail jobs, each from its start: receiving into the inbox, sending the
 * outbox, reading a mail and downloading its attachment, writing a mail with an attachment, the old
 * mails deleted for a new SIM, and the new-mail and reset SMS of the gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceUtilApplication.class)
public class SmsMailMailTest {
    /**
     * A new device per test, so each test starts with its own mail server and program state.
     */
    private SmsMailDevice device;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        device = new SmsMailDevice();
        main = device.start();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /** Opens a function of the main screen's grid. */
    private void grid(int position) {
        GridView grid = (GridView) main.findViewById(R.id.gride);
        // Clicks with a null view and the position as id. In these tests position 0 opens compose,
        // 1 the inbox and 2 the outbox.
        grid.performItemClick(null, position, position);
    }

    private static String latestTitle() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    private MailboxReceiverActivity receive() throws Exception {
        grid(1);
        MailboxReceiverActivity inbox = device.next(MailboxReceiverActivity.class);
        // Menu item 0 of the inbox starts receiving. The wait below ends only when a dialog with
        // the new-mail title is the latest one.
        shadowOf(inbox).clickMenuItem(0);
        device.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "收到新邮件".equals(latestTitle()));
        return inbox;
    }

    @Test
    public void inboxReceivesTheNewMailsAndSearchesThem() throws Exception {
        device.deliver(device.message("周报", "本周工作"));
        device.deliver(device.message("午餐", "十二点见"));
        MailboxReceiverActivity inbox = receive();
        // The dialog reports the total found and the number fetched, 2 of 2 here.
        assertEquals("一共2封邮件，成功收取2封邮件",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ListView list = (ListView) inbox.findViewById(R.id.MailBox);
        assertEquals(2, list.getAdapter().getCount());
        // Two mails fit on one page, so the page info reads 1 of 1.
        assertEquals("(1/1)", ((TextView) inbox.findViewById(R.id.pageInfo)).getText().toString());

        // The query arrives as an ACTION_SEARCH intent. It matches only the second mail's body
        // text, so one row is left.
        device.search(inbox, "十二点");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("午餐", ((EmailInfo) list.getAdapter().getItem(0)).getSubject());
    }

    @Test
    public void outboxSendsItsMailsIntoTheSentFolder() throws Exception {
        MailSession header = new MailSession();
        header.setTo("alice@example.com");
        header.setSubject("待发邮件");
        MailMessage waiting = new MailMessage(header, "正文");
        // Folder 2 is the one the outbox screen lists, so the mail shows there.
        waiting.setFolderId(2);
        ConfigManager store = new ConfigManager(device.app);
        store.insertMail(waiting);

        grid(2);
        MailboxActivity outbox = device.next(MailboxActivity.class);
        assertEquals(1, ((ListView) outbox.findViewById(R.id.MailBox)).getAdapter().getCount());
        shadowOf(outbox).clickMenuItem(0);
        // Two waits: the server receives the mail first, and only after that does the outbox list
        // empty.
        device.until(() -> device.mail.getReceivedMessages().length == 1);
        device.until(() -> ((ListView) outbox.findViewById(R.id.MailBox)).getAdapter().getCount() == 0);
        assertEquals("待发邮件", device.mail.getReceivedMessages()[0].getSubject());
        // Folder 3 then holds the sent mail.
        assertEquals(1, store.queryFolderMails(3, 0).size());
        store.close();
        assertEquals(" 共发送 1 封,成功发送 1 封。",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void readMailDownloadsAndOpensItsAttachment() throws Exception {
        // The trailing arguments form one name, content pair, so the mail has one text attachment.
        device.deliver(device.message("合同", "见附件", "notes.txt", "attached words"));
        MailboxReceiverActivity inbox = receive();
        ((ListView) inbox.findViewById(R.id.MailBox)).performItemClick(null, 0, 0);
        MailInfoActivity reader = device.next(MailInfoActivity.class);
        assertEquals("合同", ((TextView) reader.findViewById(R.id.subject)).getText().toString());
        assertEquals("Bob <bob@example.com>", ((TextView) reader.findViewById(R.id.from)).getText().toString());
        // One pump lets the reader load its attachment list before it is read below.
        device.pump();

        for (File dir : new File[] {Environment.getDataDirectory(), Environment.getDownloadCacheDirectory()}) {
            // Registers block counts for both directories, so a free-space query on them finds
            // room for the download.
            ShadowStatFs.registerStats(dir, 100000, 50000, 50000);
        }
        ListView attachments = (ListView) reader.findViewById(R.id.attach_list);
        assertEquals(1, attachments.getAdapter().getCount());
        attachments.performItemClick(null, 0, 0);
        // A one-element array lets the lambda store the intent it found; a local variable captured
        // by a lambda cannot be assigned.
        Intent[] view = new Intent[1];
        device.until(() -> (view[0] = shadowOf(device.app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        // The file at the intent's path holds the attachment's content, so the download wrote it
        // completely.
        assertEquals("attached words", new String(Files.readAllBytes(new File(view[0].getData().getPath()).toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void writtenMailGoesOutWithItsAttachment() throws Exception {
        // The device mounted external storage, so the browser can list the file written here.
        File file = new File(Environment.getExternalStorageDirectory(), "report.txt");
        Files.write(file.toPath(), "quarter figures".getBytes(StandardCharsets.UTF_8));
        grid(0);
        MessageComposeActivity compose = device.next(MessageComposeActivity.class);
        ((EditText) compose.findViewById(R.id.compose_to_input)).setText("alice@example.com");
        ((EditText) compose.findViewById(R.id.compose_subject_input)).setText("报表");
        ((EditText) compose.findViewById(R.id.compose_content_input)).setText("请查收");

        shadowOf(compose).clickMenuItem(R.id.compose_menu_add_attachment);
        AttachmentListActivity list = device.next(AttachmentListActivity.class);
        shadowOf(list).clickMenuItem(android.view.Menu.FIRST);
        AttachmentKeepActivity browser = device.next(AttachmentKeepActivity.class);
        ListView files = browser.getListView();
        int row = 0;
        // Scans rows until the path matches. If the file is not listed, getItem runs past the end
        // and the test fails.
        while (!file.getPath().equals(((FileItem) files.getAdapter().getItem(row)).getPath())) {
            row++;
        }
        shadowOf(files).performItemClick(row);
        // Picks the dialog's first item for the chosen file. The program then starts the
        // attachment list again, which now holds one entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        list = device.next(AttachmentListActivity.class);
        assertEquals(1, list.getListView().getAdapter().getCount());

        shadowOf(compose).clickMenuItem(R.id.compose_menu_send);
        device.until(() -> device.mail.getReceivedMessages().length == 1);
        MimeMessage sent = device.mail.getReceivedMessages()[0];
        assertEquals("报表", sent.getSubject());
        Multipart parts = (Multipart) sent.getContent();
        // Body part 0 is the text, so part 1 is the attachment.
        assertEquals("report.txt", parts.getBodyPart(1).getFileName());
        // The title is read only after the mail has reached the server, since the dialog follows
        // the send.
        device.until(() -> "Mail sent".equals(latestTitle()));
        assertEquals(" 共发送 1 封,成功发送 1 封。",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void newMailSmsReceivesAndShowsTheNewMailDialog() throws Exception {
        device.deliver(device.message("通知", "明天开会"));
        // gateway.newMail() builds the SMS broadcast, and system delivers it to each receiver the
        // manifest declares for it.
        device.system(device.gateway.newMail());
        Intent[] started = new Intent[1];
        device.until(() -> (started[0] = shadowOf(device.app).getNextStartedActivity()) != null);
        NotificationManager notifications = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // While the new mails are handled, a notification with id -100 is posted.
        assertNotNull(shadowOf(notifications).getNotification(-100));

        StarMailboxReceiverActivity star = device.open(StarMailboxReceiverActivity.class, started[0]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("一共1封邮件，成功收取1封邮件", String.valueOf(shadowOf(dialog).getMessage()));
        // The positive button finishes the dialog's screen and opens the inbox. The notification
        // is gone afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.pump();
        assertTrue(star.isFinishing());
        MailboxReceiverActivity inbox = device.next(MailboxReceiverActivity.class);
        assertEquals(1, ((ListView) inbox.findViewById(R.id.MailBox)).getAdapter().getCount());
        assertNull(shadowOf(notifications).getNotification(-100));
    }

    @Test
    public void newSimWithTheHistoryDeletedLogsInWithoutTheOldMails() throws Exception {
        device.deliver(device.message("周报", "本周工作"));
        device.deliver(device.message("午餐", "十二点见"));
        device.close(receive());
        // Both screens are closed, so newSim starts the program afresh.
        device.close(main);
        ConfigManager store = new ConfigManager(device.app);
        // Folder 1 holds the two received mails before the SIM changes.
        assertEquals(2, store.queryFolderMails(1, 0).size());
        MainActivity next = device.newSim("460019999999999");
        // Selects the menu item with id -300. Then the dialog's negative button is taken, after
        // which the test expects folder 1 to be empty once login succeeds.
        next.onMenuItemSelected(0, SmsMailStartTest.menu(next).findItem(-300));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        device.until(() -> next.authSucceeded);
        assertEquals(0, store.queryFolderMails(1, 0).size());
        store.close();
    }

    @Test
    public void resetSmsWipesTheMailsAndClosesTheProgram() throws Exception {
        device.deliver(device.message("旧邮件", "内容"));
        receive();
        ConfigManager store = new ConfigManager(device.app);
        // A query with folder -1 finds the one received mail.
        assertEquals(1, store.queryFolderMails(-1, 0).size());
        store.close();
        // The gateway's close SMS for the device's number finishes the main screen. Afterwards the
        // store is unregistered and the folder -1 query returns no mails.
        device.system(device.gateway.close(SmsMailDevice.NUMBER));
        device.until(main::isFinishing);
        assertFalse(store.isRegistered());
        assertEquals(0, store.queryFolderMails(-1, 0).size());
        store.close();
    }
}
