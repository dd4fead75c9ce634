/*
 * Mail reading view that fills a header, a body web view and an attachment table for one message.
 * initViews must run once the children exist, since it looks up each child by id and configures
 * the web view, and the other methods use those fields. bindMailHeader adds the sender and the to
 * and cc entries to DetailAddrView rows. setHeaderVisible then shows the to and cc rows only if
 * their views received entries. showMessage picks decrypted PGP text or the message's display
 * text, adds attachment views and loads the body. clearAddresses and clearAttachments empty the
 * header entries, the attachment table and the body.
 */
package com.jalnovia.mail.ui.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.melletix.k9.controller.MessagingController;
import com.jalnovia.mail.wo.view.AttachmentView;
import com.melletix.k9.view.MessageWebView;

import com.melletix.k9.Account;
import com.melletix.k9.mail.store.local.LocalAttachmentBodyPart;
import com.jalnovia.mail.util.DataManager;
import com.melletix.k9.mail.Address;
import com.melletix.k9.helper.HtmlConverter;
import com.melletix.k9.mail.store.local.LocalMessage;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Multipart;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.controller.MessagingListener;
import com.jalnovia.mail.util.PgpData;
import com.melletix.k9.mail.Message.RecipientType;
import com.jalnovia.mail.util.TextWrapper;

public class DetailView extends RelativeLayout {
    private Context context;

    private MessageWebView webView;

    private LayoutInflater inflater;

    private boolean richText;

    private String body;

    private AttachmentCallback attachmentCallback;

    private TableLayout attachments;

    private ScrollView scrollView;

    private DataManager manager;

    private DetailAddrView fromView;

    private TextView timeView;

    private LinearLayout timeLayout;

    private DetailAddrView toView;

    private LinearLayout toLayout;

    private DetailAddrView ccView;

    private LinearLayout ccLayout;

    private Button quickReplyBtn;

    private EditText quickReplyEdit;

    private RelativeLayout replyBottom;

    private CheckBox favorBox;

    /**
     * Static, so the flag is shared by every DetailView instance and can be read through
     * getDownloading without an instance.
     */
    private static Boolean downloading = false; // 标志是否处于下载中

    private TextView showMoreBtn;

    /**
     * True while the header is collapsed. setHeaderVisible always sets it to the inverse of its
     * argument.
     */
    private boolean showMore = true;

    public DetailView(Context context) {
        super(context);
    }

    public DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The constructors do not call this. A caller must invoke it after the layout's children
     * exist; otherwise the other methods meet null fields.
     */
    public void initViews(Context context) {
        this.context = context;
        manager = DataManager.getInstance(this.context);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        webView = (MessageWebView) findViewById(R.id.mail_detail_webview);
        webView.configure();
        scrollView = (ScrollView) findViewById(R.id.mail_detail_scrollview);
        attachments = (TableLayout) findViewById(R.id.attachments);
        fromView = (DetailAddrView) findViewById(R.id.mail_detail_from_view);
        timeLayout = (LinearLayout) findViewById(R.id.mail_detail_time);
        timeView = (TextView) findViewById(R.id.mail_detail_time_view);
        toLayout = (LinearLayout) findViewById(R.id.mail_detail_to);
        toView = (DetailAddrView) findViewById(R.id.mail_detail_to_view);
        ccLayout = (LinearLayout) findViewById(R.id.mail_detail_cc);
        ccView = (DetailAddrView) findViewById(R.id.mail_detail_cc_view);
        favorBox = (CheckBox) findViewById(R.id.btn_favor);
        showMoreBtn = (TextView) findViewById(R.id.mail_detail_header_showmore_btn);
        quickReplyBtn = (Button) findViewById(R.id.mail_detail_quick_reply_btn);
        quickReplyEdit = (EditText) findViewById(R.id.mail_detail_quick_reply_edit);
        replyBottom = (RelativeLayout) findViewById(R.id.email_detail_reply_bottom);
        webView.setOnTouchListener(new WebViewTouchListener(this));
    }

    public void hideQuickReply() {
        replyBottom.setVisibility(View.GONE);
    }

    public void clearAddresses() {
        fromView.clearItems();
        timeView.setText("");
        toView.clearItems();
        ccView.clearItems();
    }

    /**
     * 绑定邮件头（发件人、时间、收件人、抄送、收藏状态）
     */
    public void bindMailHeader(Message message, Account account) {
        // Does nothing for a null message or one with no sender. Only the first sender is shown.
        if (message != null && message.getFrom().length > 0) {
            // A missing sent date gives an empty time string rather than a formatted date.
            String str_time = message.getSentDate() == null ? "" : DateUtils.formatDateTime(context, message.getSentDate().getTime(), DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);

            Address[] from = message.getFrom();
            // Both the sender's name and address are unfolded and decoded.
            fromView.addAddress(MimeUtility.unfoldAndDecode(from[0].getPersonal()), MimeUtility.unfoldAndDecode(from[0].getAddress()));
            timeView.setText(str_time);
            // A MessagingException while reading recipients is only printed. The sender and time
            // already set remain, and the favourite box is still updated.
            try {
                CharSequence tostr = Address.toString(message.getRecipients(RecipientType.TO));
                CharSequence carbonToStr = Address.toString(message.getRecipients(RecipientType.CC));
                Log.e("", "抄送=" + carbonToStr + "收件人=" + tostr);

                // For TO and CC recipients only the personal name is decoded, not the address.
                Address[] recipients = message.getRecipients(RecipientType.TO);
                Log.e("", "抄送2=" + MimeUtility.unfoldAndDecode(carbonToStr.toString()) + "收件人=" + tostr);
                for (Address addr : recipients) {
                    toView.addAddress(MimeUtility.unfoldAndDecode(addr.getPersonal()), addr.getAddress());
                }

                Address[] carbonCopyRecipients = message.getRecipients(RecipientType.CC);
                for (Address addr : carbonCopyRecipients) {
                    ccView.addAddress(MimeUtility.unfoldAndDecode(addr.getPersonal()), addr.getAddress());
                }
            } catch (MessagingException e) {
                e.printStackTrace();
            }

            // The favourite box mirrors the message's FLAGGED flag.
            favorBox.setChecked(message.isSet(Flag.FLAGGED));
        }
    }

    public void setHeaderVisible(boolean visible) {
        // When shown, the time row is always visible, while the to and cc rows appear only if
        // their DetailAddrView reports an entry through getStatus. When hidden, to, cc and time
        // rows are hidden but the show-more layout is left as it is.
        if (visible) {
            findViewById(R.id.mail_detail_header_showmore_layout).setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            if (!ccView.getStatus()) {
                ccLayout.setVisibility(View.GONE);
            } else {
                ccLayout.setVisibility(View.VISIBLE);
            }
            if (!toView.getStatus()) {
                toLayout.setVisibility(View.GONE);
            } else {
                toLayout.setVisibility(View.VISIBLE);
            }
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            ccLayout.setVisibility(View.GONE);
            toLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
        }
        showMore = visible ? false : true;
    }

    public void setDownloading(Message message2) {
        // Any message without X_DOWNLOADED_FULL marks the shared flag as downloading.
        if (message2.isSet(Flag.X_DOWNLOADED_FULL)) {
            downloading = false;
        } else {
            downloading = true;
        }
    }

    public static Boolean getDownloading() {
        return downloading;
    }

    public boolean getShowMore() {
        return showMore;
    }

    public void showMessage(Account account, LocalMessage message, PgpData pgpData, MessagingController controller,
            MessagingListener listener) {
        String text = null;
        // Decrypted PGP text takes priority and is converted from plain text to HTML. With no PGP
        // data or no decrypted text, the message's display text is used, and a MessagingException
        // there leaves text null.
        if (pgpData != null) {
            text = pgpData.getDecryptedData();

            if (text != null) {
                text = HtmlConverter.textToHtml(text);
            }
        }
        if (text == null) {
            try {
                text = message.getTextForDisplay();
            } catch (MessagingException e) {
                text = null;
            }
        }
        body = text;
        // Attachments are walked only when the message reports having some, starting at depth 0
        // with the message itself as the root part.
        richText = message.hasAttachments();
        if (richText) {
            addAttachmentPart(message, 0, message, account, controller, listener);
        }
        // For text containing remote content, blockNetworkData(true) is called on the web view
        // before the HTML is loaded.
        if (text != null && TextWrapper.containsRemoteContent(text)) {
            webView.blockNetworkData(true);
        }
        if (text != null) {
            loadHtml(text);
        } else {
            // Null text from both sources shows a grey centred placeholder instead of an empty
            // body.
            showCenteredMessage(getContext().getString(R.string.webview_empty_message));
        }
    }

    public void showCenteredMessage(String message) {
        loadHtml("<div style=\"text-align:center; color: grey;\">" + message + "</div>");
    }

    private void loadHtml(String text) {
        webView.setText(text);
    }

    /**
     * Walks the multipart tree depth-first. Only leaf parts that are LocalAttachmentBodyPart become
     * views.
     */
    public void addAttachmentPart(Part part, int depth, Message message, Account account,
            MessagingController controller, MessagingListener listener) {
        // Example: a multipart holding a text part and a LocalAttachmentBodyPart recurses at depth
        // 1 into both. The text part matches neither branch and is skipped, and the attachment
        // gets one view.
        if (part.getBody() instanceof Multipart) {
            Multipart mp = (Multipart) part.getBody();

            for (int i = 0; i < mp.getCount(); i++) {
                Part bp = mp.getBodyPart(i);
                addAttachmentPart(bp, depth + 1, message, account, controller, listener);
            }

        } else if (part instanceof LocalAttachmentBodyPart) {
            AttachmentView view = (AttachmentView) inflater.inflate(R.layout.mail_detail_attachment_item, null);
            // Each view receives the callback current at this moment, so setAttachmentCallback has
            // to run before showMessage to reach these views.
            view.setCallback(attachmentCallback);
            try {
                // populateFromPart decides inclusion: true appends a table row, and false goes to
                // onAttachmentRejected, which does nothing here. Any exception is logged, that
                // attachment is skipped and the walk continues.
                boolean attachmentAdded = view.populateFromPart(part, message, account, controller, listener);
                if (attachmentAdded) {
                    addAttachmentView(view);
                } else {
                    onAttachmentRejected(view);
                }
            } catch (Exception e) {
                Log.e("WoMail", "Error adding attachment view", e);
            }
        }
    }

    public void setAttachmentsEnabled(boolean enabled) {
        int childCount = attachments.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Relies on every table row holding one AttachmentView at index 0, as
            // addAttachmentView builds it.
            AttachmentView attachmentView = (AttachmentView) ((TableRow) attachments.getChildAt(i)).getChildAt(0);
            attachmentView.viewButton.setEnabled(enabled);
            attachmentView.downloadButton.setEnabled(enabled);
        }
    }

    public AttachmentCallback getAttachmentCallback() {
        return attachmentCallback;
    }

    public void setAttachmentCallback(AttachmentCallback attachmentCallback) {
        this.attachmentCallback = attachmentCallback;
    }

    public void addAttachmentView(View v) {
        attachments.setStretchAllColumns(true);
        // Each view gets its own TableRow, which is the shape setAttachmentsEnabled expects.
        TableRow attachmentRow = new TableRow(context);
        attachmentRow.addView(v);
        attachments.addView(attachmentRow, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    public void onAttachmentRejected(View v) {
    }

    public CheckBox getFavorBtn() {
        return favorBox;
    }

    public TextView getShowMoreBtn() {
        return showMoreBtn;
    }

    public Button getQuickReplyButton() {
        return quickReplyBtn;
    }

    public EditText getQuickReplyEdit() {
        return quickReplyEdit;
    }

    public RelativeLayout getQuickReplyLayout() {
        return replyBottom;
    }

    public void clearAttachments() {
        // Also loads an empty string into the web view, so the body is cleared together with the
        // attachment rows.
        attachments.removeAllViews();
        loadHtml("");
    }
}
