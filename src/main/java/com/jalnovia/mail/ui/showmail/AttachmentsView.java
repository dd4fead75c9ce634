/*
 * Shows one locally stored attachment part as a row with an icon, name, size, and open and save
 * buttons. populateFromPart must run first: it filters out parts and stores the message, account,
 * controller and listener that the click path uses later. If the message is not fully downloaded,
 * a click only calls loadAttachment and returns. Otherwise the part body is copied into the
 * attachment directory and then opened or reported in a toast. A save click goes to the callback's
 * file browser when a callback is set, and to writeFile when it is not.
 */
package com.jalnovia.mail.ui.showmail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.mainpage.activity.EMLDetailActivity;
import com.jalnovia.mail.ui.showmail.detail.AttachmentView;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.helper.Utility;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.store.local.LocalAttachmentBodyPart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 邮件附件视图：图标、名称、大小，以及打开和保存按钮。附件内容未下载时先由 MessagingController 下载，
 * 下载完成后（监听器收到 loadAttachmentFinished，tag 为 {是否保存, 本视图}）再打开或保存。
 */
public class AttachmentsView extends FrameLayout implements View.OnClickListener {

    /**
     * Asked to let the user pick where the attachment goes before it is saved.
     */
    public interface AttachmentFileDownloadCallback {
        /**
         * Called from onClick in place of writeFile when a callback is set, with the clicked row.
         */
        void showFileBrowser(AttachmentsView caller);
    }

    private Context context;
    private Button viewButton;
    private Button downloadButton;
    /**
     * These stay null until populateFromPart returns true, and writeFile and showFile dereference
     * them.
     */
    private LocalAttachmentBodyPart part;
    private Message message;
    private Account account;
    private MessagingController controller;
    private MessagingListener listener;
    private AttachmentFileDownloadCallback callback;
    /**
     * Filled in by populateFromPart. size is the length of the local attachment file.
     */
    public String name;
    public String contentType;
    public long size;

    public AttachmentsView(Context context) {
        super(context);
        this.context = context;
    }

    public AttachmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AttachmentsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setCallback(AttachmentFileDownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the attachment part of the message. Parts that are no stored attachment, and inline
     * pictures that the mail body shows itself, give false and are not shown.
     */
    public boolean populateFromPart(Part inputPart, Message message, Account account, MessagingController controller,
            MessagingListener listener) throws MessagingException {
        // Only a stored attachment part has an attachment id and a local file, so other parts are
        // rejected before any field changes.
        if (!(inputPart instanceof LocalAttachmentBodyPart)) {
            return false;
        }
        part = (LocalAttachmentBodyPart) inputPart;
        this.message = message;
        this.account = account;
        this.controller = controller;
        this.listener = listener;

        contentType = MimeUtility.getMimeType(part.getContentType());
        String disposition = part.getDisposition();
        name = MimeUtility.getPartName(part);
        // A nameless image with a content id is left to the mail body. Any other nameless part is
        // called "noname", which is also the icon key and the saved file name.
        if (name == null) {
            if (part.getContentId() != null && contentType != null && contentType.startsWith("image/")) {
                return false;
            }
            name = "noname";
        }
        // Example: disposition "INLINE; filename=a.png" plus a content id returns false even
        // though the part has a name. Without a content id the part is shown.
        if (disposition != null && disposition.toLowerCase().startsWith("inline") && part.getContentId() != null) {
            return false;
        }
        // If the file does not exist yet, File.length gives 0, so the row shows a size of 0.
        File stored = account.getLocalStore().getAttachmentFile(part.getAttachmentId());
        size = stored.length();

        // The views are looked up among this frame's children, so the row layout must already be
        // inside it.
        TextView nameView = (TextView) findViewById(R.id.attachment_name);
        TextView infoView = (TextView) findViewById(R.id.attachment_info);
        ImageView iconView = (ImageView) findViewById(R.id.attachment_icon);
        viewButton = (Button) findViewById(R.id.view);
        downloadButton = (Button) findViewById(R.id.download);
        nameView.setText(name);
        infoView.setText(ScreenUtil.formatSize(size));
        iconView.setImageResource(MailUtil.iconImageView(name.toLowerCase()));
        viewButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        return true;
    }

    /** The row's save part. */
    public AttachmentView getDownloadPart() {
        return new AttachmentView(downloadButton);
    }

    /** The row's open part. */
    public AttachmentView getOpenPart() {
        return new AttachmentView(viewButton);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id decides which action runs.
        if (v.getId() == R.id.view) {
            if (isDownloaded()) {
                showFile();
            } else {
                // false marks an open request. Nothing opens here; the listener gets the tag when
                // the download completes.
                controller.loadAttachment(account, message, part, new Object[] {false, this}, listener);
            }
        } else if (v.getId() == R.id.download) {
            if (callback != null) {
                callback.showFileBrowser(this);
            } else {
                writeFile();
            }
        }
    }

    /** Whether the content of the attachment is on the device. */
    private boolean isDownloaded() {
        // The flag is read from the whole message, so every part of a fully downloaded message
        // counts as present.
        return message.isSet(Flag.X_DOWNLOADED_FULL);
    }

    /** The attachment as a file of the attachment directory (written from the attachment each time). */
    private File saveToDirectory() throws IOException, MessagingException {
        File file = ScreenUtil.buildFile(K9.getAttachmentDefaultPath(), Utility.sanitizeFilename(name));
        InputStream in = part.getBody().getInputStream();
        OutputStream out = null;
        try {
            // append=false truncates any existing file, so each call rewrites it, and two
            // attachments with the same name overwrite each other.
            out = new FileOutputStream(file, false);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The streams are closed on success and on failure, and any exception still reaches
            // the caller.
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return file;
    }

    /**
     * Saves the attachment to the attachment directory; an attachment not yet downloaded is
     * downloaded first and saved when it arrives.
     */
    public void writeFile() {
        if (!isDownloaded()) {
            // true marks a save request, and the method returns at once without saving anything.
            controller.loadAttachment(account, message, part, new Object[] {true, this}, listener);
            return;
        }
        try {
            File file = saveToDirectory();
            Toast.makeText(context, String.format(context.getString(R.string.message_view_status_attachment_saved),
                    file.toString()), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("AttachmentsView", "Error saving attachment", e);
            Toast.makeText(context, context.getString(R.string.message_view_status_attachment_not_saved),
                    Toast.LENGTH_LONG).show();
        }
    }

    /** Opens the attachment: an .eml inside the app, anything else in the viewer for its type. */
    public void showFile() {
        // The content is not checked here; onClick only calls this after isDownloaded is true.
        try {
            File file = saveToDirectory();
            Uri uri = Uri.parse("file://" + file.toString());
            // The check ignores case, so "Mail.EML" opens in the app's own viewer.
            if (file.getName().toLowerCase().endsWith(".eml")) {
                EMLDetailActivity.start2(context, file.getName(), uri.toString());
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, contentType);
                // Grants the receiving app read access to the URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // A failure here, including no app for the type, gives a toast naming the content
            // type.
            Log.e("AttachmentsView", "Could not display attachment of type " + contentType, e);
            Toast.makeText(context, context.getString(R.string.message_view_no_viewer, contentType), Toast.LENGTH_LONG).show();
        }
    }
}
