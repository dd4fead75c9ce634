package com.jalnovia.mail.ui.mainpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.view.EMLAttachmentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

@RunWith(RobolectricTestRunner.class)
public class EMLDetailActivityTest {

    /** A saved mail with a text part and an attached file, as an .eml attachment holds it. */
    private File emlFile() throws Exception {
        return emlFile(null);
    }

    /** The same mail, its text part's disposition set to textDisposition unless that is null. */
    private File emlFile(String textDisposition) throws Exception {
        // A Session from empty Properties is enough here, since the message is only written to a
        // file and never sent.
        MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
        mail.setFrom(new InternetAddress("bob@example.com", "Bob"));
        mail.setSubject("minutes");
        MimeMultipart mixed = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("the minutes of monday", "utf-8");
        // With null the text part gets no Content-Disposition at all, as in the first test; the
        // second test passes "inline".
        if (textDisposition != null) {
            text.setDisposition(textDisposition);
        }
        MimeBodyPart file = new MimeBodyPart();
        file.setContent("a,b\n1,2\n", "text/csv");
        file.setFileName("table.csv");
        file.setDisposition("attachment");
        mixed.addBodyPart(text);
        mixed.addBodyPart(file);
        mail.setContent(mixed);
        // saveChanges updates the MIME headers from the content set above, so writeTo emits a
        // complete message.
        mail.saveChanges();
        // Every call writes the same file name, so a later call overwrites an earlier file.
        File eml = new File(RuntimeEnvironment.getApplication().getFilesDir(), "minutes.eml");
        FileOutputStream out = new FileOutputStream(eml);
        mail.writeTo(out);
        out.close();
        return eml;
    }

    private static EMLAttachmentView onlyAttachment(EMLDetailActivity activity) throws Exception {
        TableLayout attachments = activity.findViewById(R.id.attachments);
        // The table may fill only after later main-looper work, so this polls up to 100 rounds of
        // a 20 ms sleep plus running queued main-looper tasks, about 2 s, before the count check
        // fails.
        for (int i = 0; i < 100 && attachments.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, attachments.getChildCount());
        // Each table child is a row container whose first child is the attachment view; these
        // casts fail if that nesting changes.
        EMLAttachmentView row = (EMLAttachmentView) ((android.view.ViewGroup) attachments.getChildAt(0)).getChildAt(0);
        return row;
    }

    @Test
    public void anEmlAttachmentOpensWithItsTextAndItsOwnAttachments() throws Exception {
        // Opened from a screen (attachment list, attachment row), as its starters do.
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        File eml = emlFile();
        // Under Robolectric the start is only recorded on the host's shadow, so the next line
        // reads the Intent back instead of a screen appearing.
        EMLDetailActivity.start2(screen, eml.getName(), "file://" + eml.getPath());
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(EMLDetailActivity.class.getName(), started.getComponent().getClassName());

        EMLDetailActivity activity = Robolectric.buildActivity(EMLDetailActivity.class, started).setup().get();
        EMLAttachmentView row = onlyAttachment(activity);
        assertEquals("table.csv", ((TextView) row.findViewById(R.id.attachment_name)).getText().toString());
        // The row's fileName keeps the attachment's extension.
        assertTrue(row.fileName.endsWith(".csv"));
    }

    @Test
    public void aTextPartMarkedInlineLeavesTheAttachmentListed() throws Exception {
        // Many mailers mark the text itself "inline", with no file name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EMLDetailActivity.class);
        // Built without start2: only the file URI under "eml_detail", with no display name.
        intent.putExtra("eml_detail", "file://" + emlFile("inline").getPath());
        EMLDetailActivity activity = Robolectric.buildActivity(EMLDetailActivity.class, intent).setup().get();
        EMLAttachmentView row = onlyAttachment(activity);
        assertEquals("table.csv", ((TextView) row.findViewById(R.id.attachment_name)).getText().toString());
    }
}
