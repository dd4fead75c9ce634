/*
 * Writes and sends a mail on one screen: onCreate reads the intent's action and extras, picks the
 * account, builds the views, and then either fills a new mail from the extras or asks the
 * messaging controller for the source mail, whose listener brings it back to the UI thread for
 * processSourceMessage2 to fill in per action. Each attachment gets a tile whose view id is its
 * loader id; one loader reads its name and size and then addAttachmentView starts a second loader
 * for its content, while pendingAttachments holds back a send or save recorded in pendingAction
 * until onAttachmentsDone. The static attachments, selectedContacts and attachmentContainer are
 * shared with the choosers and loader callbacks, and onCreate resets the lists. createMessage
 * builds the MIME mail from the fields; sending queues it in the outbox and saving stores a draft,
 * and both delete the draft that was opened for editing.
 */
package com.jalnovia.mail.ui.sendmail;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.webkit.WebView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.Group;
import com.jalnovia.mail.business.data.Member;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.business.data.db.GroupDB;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.attachmanager.AttachmentEntity;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.activity.ContactSelectActivity;
import com.jalnovia.mail.ui.mainpage.adapter.RecipientAdapter;
import com.jalnovia.mail.ui.mainpage.attach.file.FileChooserActivity;
import com.jalnovia.mail.ui.mainpage.attach.file.OtherAttachmentChooserActivity;
import com.jalnovia.mail.ui.mainpage.attach.image.ImageChooserActivity;
import com.jalnovia.mail.ui.mainpage.attach.image.ImageSelection;
import com.jalnovia.mail.ui.mainpage.utils.ListDialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.QuickReplyStore;
import com.jalnovia.mail.ui.mainpage.view.AddressShowView;
import com.jalnovia.task.ui.NewTaskActivity;
import com.melletix.k9.Account;
import com.melletix.k9.Identity;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.InsertableHtmlContent;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.activity.misc.Attachment;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.helper.HtmlConverter;
import com.melletix.k9.helper.Utility;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.BinaryBody;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.internet.TextBody;
import com.melletix.k9.mail.store.local.LocalAttachmentBodyPart;
import com.melletix.k9.mail.store.local.LocalFolder;
import com.melletix.k9.mail.store.local.LocalMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The screen that writes a mail: a new one, a reply, a reply to all, a forward, an edited draft,
 * a share, a mail to a group and the feedback mail. Recipients come from the address fields and
 * the contact pickers, attachments from the file, picture and attachment choosers and the camera.
 * Sending puts the mail in the account's outbox and sends the outbox in the background; an
 * expired token is refreshed and the mail sent again.
 */
public class SendMailActivity extends Activity implements View.OnClickListener, AddressShowView.ChangeListener {

    /**
     * actionOf turns these into a ComposeAction; any other intent action, including a system
     * share, counts as COMPOSE.
     */
    public static final String ACTION_COMPOSE = "com.jalnovia.mail.action.COMPOSE";
    public static final String ACTION_REPLY = "com.jalnovia.mail.action.REPLY";
    public static final String ACTION_REPLY_ALL = "com.jalnovia.mail.action.REPLY_ALL";
    public static final String ACTION_FORWARD = "com.jalnovia.mail.action.FORWARD";
    public static final String ACTION_EDIT_DRAFT = "com.jalnovia.mail.action.EDIT_DRAFT";

    /**
     * Keys the static starters put on the intent and onCreate and initFromIntent read back.
     */
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_MESSAGE_REFERENCE = "message_reference";
    public static final String EXTRA_MESSAGE_BODY = "message_body";
    public static final String EXTRA_ATTACHMENTS = "attachment_uris";
    public static final String EXTRA_SHARE_TEXT = "share_text";
    public static final String EXTRA_CONTACT_NAME = "contact_name";
    public static final String EXTRA_CONTACT_ADDRESS = "contact_addr";
    public static final String EXTRA_GROUP_ID = "group_id";
    /** The extra that the feedback push and startFeedback share. */
    public static final String EXTRA_CLICK_INTENT = "clickIntent";
    public static final String CLICK_FEEDBACK = "clickFeed";

    /**
     * onActivityResult chooses its work by these codes; the three contact codes also choose which
     * address field receives the picked contacts.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_FILE = 3;
    private static final int REQUEST_CONTACT_TO = 4;
    private static final int REQUEST_CONTACT_CC = 5;
    private static final int REQUEST_CONTACT_BCC = 6;
    private static final int REQUEST_OTHER_ATTACHMENTS = 10;
    private static final int REQUEST_BROWSE_ATTACHMENTS = 11;

    /**
     * Ids for showDialog; onCreateDialog builds the matching dialog.
     */
    private static final int DIALOG_SAVE_OR_DISCARD = 1;
    private static final int DIALOG_NO_RECIPIENTS = 2;
    private static final int DIALOG_CONFIRM_DISCARD = 3;

    /**
     * Plain-text quoting wraps the source body to this width minus the quote prefix, so a
     * two-character prefix such as "> " leaves 70 characters of text per line.
     */
    private static final int REPLY_WRAP_LINE_WIDTH = 72;
    /**
     * Extra starting capacity for the quote builders, so the header lines fit without the
     * StringBuilder growing.
     */
    private static final int QUOTE_BUFFER_LENGTH = 512;

    private static final int FIND_INSERTION_POINT_FIRST_GROUP = 1;
    private static final String FIND_INSERTION_POINT_HTML_END = "</html>";
    private static final int FIND_INSERTION_POINT_START_OF_STRING = 0;
    /**
     * Each start pattern matches the whole text, case-insensitive with dot matching newlines,
     * lazily up to the first opening tag; group 1 is that tag, so end(1) is the index just after
     * it.
     */
    private static final Pattern FIND_INSERTION_POINT_HTML_PATTERN = Pattern.compile("(?si:.*?(<html(?:>|\\s+[^>]*>)).*)");
    private static final Pattern FIND_INSERTION_POINT_HEAD_PATTERN = Pattern.compile("(?si:.*?(<head(?:>|\\s+[^>]*>)).*)");
    private static final Pattern FIND_INSERTION_POINT_BODY_PATTERN = Pattern.compile("(?si:.*?(<body(?:>|\\s+[^>]*>)).*)");
    /**
     * The end patterns are greedy before the group, so group 1 is the last closing tag and
     * start(1) is the index just before it.
     */
    private static final Pattern FIND_INSERTION_POINT_HTML_END_PATTERN = Pattern.compile("(?si:.*(</html>).*?)");
    private static final Pattern FIND_INSERTION_POINT_BODY_END_PATTERN = Pattern.compile("(?si:.*(</body>).*?)");

    enum ComposeAction {
        COMPOSE, REPLY, REPLY_ALL, FORWARD, EDIT_DRAFT
    }

    enum QuotedTextMode {
        NONE, SHOW, HIDE
    }

    /** What waits for the attachments that are still loading. */
    enum PendingAction {
        /**
         * onAttachmentsDone runs SEND or SAVE once the last loading attachment is in; NONE means
         * nothing waits.
         */
        NONE, SEND, SAVE
    }

    /** The contacts the pickers chose; the pickers fill it before they return. */
    public static ArrayList<Contact> selectedContacts = new ArrayList<Contact>();
    /** The attachments of the mail being written; the attachment choosers read and change it. */
    public static ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    /** The row of attachment views; each view's tag is its Attachment. */
    static LinearLayout attachmentContainer;

    Context context;
    Account account;
    Identity identity;
    /**
     * Stays COMPOSE unless onCreate reads a reply, reply-all, forward or edit-draft action from
     * the intent.
     */
    ComposeAction action = ComposeAction.COMPOSE;
    /**
     * Names the source mail; deleteSourceDraft sets it to null after it runs, so an edited draft
     * is removed only once.
     */
    MessageReference messageReference;
    /** The body the reader showed for the mail being answered or forwarded. */
    String sourceBody;
    Message sourceMessage;
    /**
     * Carried into the In-Reply-To and References headers by createMessage; both stay null for a
     * new mail.
     */
    String inReplyTo;
    String references;

    ImageView actionBarImage;
    TextView actionBarTitle;
    TextView identityView;
    View fromAccountWrapper;
    ListView fromAccountList;
    AddressShowView toAddressView;
    AddressShowView ccAddressView;
    AddressShowView bccAddressView;
    View ccLayout;
    View bccLayout;
    EditText subjectView;
    EditText messageField;
    TextView signatureView;
    CheckBox quotedTextCheck;
    WebView quotedTextView;
    CheckBox readReceiptCheck;
    View attachmentGallery;
    TextView attachmentCountView;
    View attachmentPlaceholder;

    /**
     * Receives the numbered messages that the attachment, send and error paths post, so their UI
     * work runs on the main thread.
     */
    final Handler uiHandler = new SendMailHandler(this);
    RecipientAdapter recipientAdapter;
    ArrayList<Address> addressList = new ArrayList<Address>();
    HashSet<String> addressSet = new HashSet<String>();

    /**
     * NONE means there is no quote at all; SHOW and HIDE say whether the quote goes along and is
     * shown.
     */
    QuotedTextMode quotedTextMode = QuotedTextMode.NONE;
    InsertableHtmlContent quotedHtmlContent;
    String quotedText;
    Account.MessageFormat messageFormat;
    PendingAction pendingAction = PendingAction.NONE;
    /**
     * Number of attachment loads still running; sendMessage and requestSave wait while it is above
     * zero.
     */
    int pendingAttachments;
    /**
     * Pre-incremented for each attachment, so ids start at 1 and are unique for this screen; the
     * same number is the attachment's loader id and its tile's view id.
     */
    int loaderCounter;

    /** Set while a chooser or picker is starting, so that the screen does not count as left. */
    boolean activityLaunching;
    /**
     * When set, performSend also hands the sent mail to the task screen; the more dialog shows its
     * label from this value.
     */
    boolean forwardToTaskFlag;
    /** Whether the cc and bcc fields show. */
    boolean dirtyFlag;
    boolean sendInProgress;
    boolean closing;
    /** Set once the source mail has filled the screen. */
    boolean pendingSave;
    /**
     * Set by edits, account switches and attachment changes and cleared after the source mail
     * fills the screen; onBackPressed offers to save only when this or forceSave is set.
     */
    boolean draftNeedsSaving;
    boolean forceSave;
    boolean skipDraftSave;
    boolean ccBccVisible;

    /**
     * The info callbacks answer the first loader of an attachment (name and size) and the content
     * callbacks the second; both use the attachment's loader id.
     */
    private final AttachmentLoaderCallbacks attachmentInfoCallbacks = new AttachmentLoaderCallbacks(this);
    private final AttachmentContentLoaderCallbacks attachmentContentCallbacks = new AttachmentContentLoaderCallbacks(this);

    // ---- starters

    /** A new mail from the account. */
    public static void startWithAccount(Context context, Account account) {
        Intent intent = new Intent(context, SendMailActivity.class);
        intent.setAction(ACTION_COMPOSE);
        // Without an account no uuid goes on the intent, and findAccount falls back to the current
        // or default account.
        if (account != null) {
            intent.putExtra(EXTRA_ACCOUNT, account.getUuid());
        }
        context.startActivity(intent);
    }

    /** A new mail to the address, shown under the name. */
    public static void startWithRecipient(Context context, String name, String address) {
        Intent intent = new Intent(context, SendMailActivity.class);
        intent.setAction(ACTION_COMPOSE);
        intent.putExtra(EXTRA_CONTACT_NAME, name);
        intent.putExtra(EXTRA_CONTACT_ADDRESS, address);
        context.startActivity(intent);
    }

    /** A new mail to the members of the contact group. */
    public static void startWithGroup(Context context, long groupId) {
        Intent intent = new Intent(context, SendMailActivity.class);
        intent.setAction(ACTION_COMPOSE);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    /** A new mail with the files of the URIs attached. */
    public static void startWithAttachments(Context context, ArrayList<String> uris) {
        Intent intent = new Intent(context, SendMailActivity.class);
        intent.setAction(ACTION_COMPOSE);
        intent.putStringArrayListExtra(EXTRA_ATTACHMENTS, uris);
        context.startActivity(intent);
    }

    /**
     * A new mail that shares something: the first text is the subject, the others the text; the
     * files of the URIs are attached.
     */
    public static void startShareWithSubject(Context context, ArrayList<String> uris, String[] texts) {
        Intent intent = new Intent(context, SendMailActivity.class);
        intent.setAction(ACTION_COMPOSE);
        intent.putStringArrayListExtra(EXTRA_ATTACHMENTS, uris);
        intent.putExtra(EXTRA_SHARE_TEXT, texts);
        context.startActivity(intent);
    }

    /** The feedback mail. */
    public static void startFeedback(Context context) {
        Intent intent = new Intent(context, SendMailActivity.class);
        intent.setAction(ACTION_COMPOSE);
        intent.putExtra(EXTRA_CLICK_INTENT, CLICK_FEEDBACK);
        context.startActivity(intent);
    }

    /** A reply to the sender of the mail, or to all its people. */
    public static void startReply(Context context, String accountUuid, String folderName, String uid,
                                  boolean replyAll, String body) {
        Intent intent = new Intent(context, SendMailActivity.class);
        intent.setAction(replyAll ? ACTION_REPLY_ALL : ACTION_REPLY);
        // onCreate loads the mail this reference names and fills the reply from it; the reader's
        // body is kept for the quote.
        intent.putExtra(EXTRA_MESSAGE_REFERENCE, reference(accountUuid, folderName, uid));
        intent.putExtra(EXTRA_MESSAGE_BODY, body);
        context.startActivity(intent);
    }

    public static void startForward(Context context, ForwardInfo info) {
        Intent intent = new Intent(context, SendMailActivity.class);
        intent.setAction(ACTION_FORWARD);
        intent.putExtra(EXTRA_MESSAGE_REFERENCE, reference(info.accountUuid, info.folderName, info.uid));
        intent.putExtra(EXTRA_MESSAGE_BODY, info.body);
        context.startActivity(intent);
    }

    /** The draft (or the mail waiting in the outbox) opened again for writing. */
    public static void startEditDraft(Context context, MessageReference reference) {
        Intent intent = new Intent(context, SendMailActivity.class);
        intent.setAction(ACTION_EDIT_DRAFT);
        intent.putExtra(EXTRA_MESSAGE_REFERENCE, reference);
        context.startActivity(intent);
    }

    /**
     * Builds a reference from its three parts; only these fields are set.
     */
    private static MessageReference reference(String accountUuid, String folderName, String uid) {
        MessageReference reference = new MessageReference();
        reference.accountUuid = accountUuid;
        reference.folderName = folderName;
        reference.uid = uid;
        return reference;
    }

    // ---- lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.sendmail_activity);
        // The static lists are replaced before anything adds to them, so contacts and attachments
        // of a previous writing screen do not carry over into this mail.
        attachments = new ArrayList<Attachment>();
        selectedContacts = new ArrayList<Contact>();

        Intent intent = getIntent();
        action = actionOf(intent.getAction());
        messageReference = intent.getParcelableExtra(EXTRA_MESSAGE_REFERENCE);
        sourceBody = intent.getStringExtra(EXTRA_MESSAGE_BODY);
        account = findAccount(intent);
        // Without any account the screen closes before its views are built, so nothing below may
        // run.
        if (account == null) {
            Toast.makeText(this, R.string.sendmail_no_account, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Identity 0 is the account's first identity; switchAccount below fills the sender line
        // from it.
        identity = account.getIdentity(0);
        messageFormat = account.getMessageFormat();

        initActionBar();
        initViews();
        switchAccount(account, identity);
        new Thread(new RefreshRunnable(this)).start();

        // A new mail is filled at once from the extras; the other actions load the source mail
        // asynchronously, and SourceMessageListener brings it back on the UI thread.
        if (action == ComposeAction.COMPOSE) {
            initFromIntent(intent);
        } else if (messageReference != null) {
            MessagingController.getInstance(getApplication()).loadMessageForViewRemote(account,
                    messageReference.folderName, messageReference.uid, new SourceMessageListener(this));
        }
        showSignature();
        // Typing only counts once the screen holds what it was opened with.
        ComposeTextWatcher watcher = new ComposeTextWatcher(this);
        subjectView.addTextChangedListener(watcher);
        messageField.addTextChangedListener(watcher);

        SharedPreferences preferences = WoMailApplication.getDefaultPreferences();
        // A one-shot request: the flag is reset before focusing, so only the first screen opened
        // after it was set puts the cursor in the To field.
        if (preferences.getBoolean("isToAddressRequestFocus", false)) {
            preferences.edit().putBoolean("isToAddressRequestFocus", false).commit();
            toAddressView.addressInput.requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A chooser or picker has returned, so leaving the screen from here on counts again.
        activityLaunching = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static container is cleared only when it still belongs to this screen, so a newer
        // writing screen that already replaced it keeps its own.
        if (attachmentContainer != null && attachmentContainer.getContext() == this) {
            attachmentContainer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Asks about saving only when something changed and the mail holds recipients, subject,
        // text or attachments; otherwise the screen closes at once.
        if ((draftNeedsSaving || forceSave) && !isEmptyMail()) {
            showDialog(DIALOG_SAVE_OR_DISCARD);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation runs whenever the screen finishes, whichever path called finish.
        overridePendingTransition(0, R.anim.activity_from_top_exit);
    }

    private static ComposeAction actionOf(String intentAction) {
        // A null or unknown action falls through to COMPOSE.
        if (ACTION_REPLY.equals(intentAction)) {
            return ComposeAction.REPLY;
        } else if (ACTION_REPLY_ALL.equals(intentAction)) {
            return ComposeAction.REPLY_ALL;
        } else if (ACTION_FORWARD.equals(intentAction)) {
            return ComposeAction.FORWARD;
        } else if (ACTION_EDIT_DRAFT.equals(intentAction)) {
            return ComposeAction.EDIT_DRAFT;
        }
        return ComposeAction.COMPOSE;
    }

    /** The account the intent names, else the one of the mail it names, else the current one. */
    private Account findAccount(Intent intent) {
        // Order of choice: the account extra, then the account of the referenced mail, then the
        // current account; a uuid no account matches falls back to the default account, which may
        // itself be null.
        Preferences preferences = Preferences.getPreferences(this);
        String uuid = intent.getStringExtra(EXTRA_ACCOUNT);
        if (uuid == null && messageReference != null) {
            uuid = messageReference.accountUuid;
        }
        if (uuid == null) {
            uuid = MailAccountService.getInstance().getCurrentUuid();
        }
        Account found = uuid == null ? null : preferences.getAccount(uuid);
        return found != null ? found : preferences.getDefaultAccount();
    }

    private void initActionBar() {
        // The screen has no action bar in some themes; then none of its buttons exist and none are
        // wired.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(R.layout.action_bar_middle_text);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View customView = actionBar.getCustomView();
        // The back image, the send text, the title and the menu image all route to onClick, which
        // tells them apart by view id.
        ImageView leftButton = (ImageView) customView.findViewById(R.id.iv_left_button);
        leftButton.setImageResource(R.drawable.icon_login_back);
        leftButton.setOnClickListener(this);
        TextView rightButton = (TextView) customView.findViewById(R.id.iv_right_button);
        rightButton.setText(R.string.sendmail_send);
        rightButton.setOnClickListener(this);
        actionBarTitle = (TextView) customView.findViewById(R.id.tv_title);
        actionBarTitle.setText(R.string.message_compose);
        actionBarTitle.setOnClickListener(this);
        actionBarImage = (ImageView) customView.findViewById(R.id.action_bar_img);
        actionBarImage.setBackgroundResource(R.drawable.btn_menu_header_showmore);
        actionBarImage.setOnClickListener(this);
    }

    private void initViews() {
        identityView = (TextView) findViewById(R.id.send_mail_from);
        identityView.setOnClickListener(this);
        fromAccountWrapper = findViewById(R.id.send_mail_from_accounts);
        fromAccountList = (ListView) findViewById(R.id.send_mail_from_list);
        fromAccountList.setAdapter(new IdentityAdapter(this));

        // One adapter serves all three address fields; the numbers 1, 2 and 3 are the field types,
        // which openAddressEditor maps back to To, Cc and Bcc.
        recipientAdapter = new RecipientAdapter(addressList, R.layout.recipient_dropdown_item, this);
        toAddressView = addressView(R.id.send_mail_to_container, 1);
        ccAddressView = addressView(R.id.send_mail_cc_container, 2);
        bccAddressView = addressView(R.id.send_mail_bcc_container, 3);
        ccLayout = findViewById(R.id.send_mail_cc_layout);
        bccLayout = findViewById(R.id.send_mail_bcc_layout);
        findViewById(R.id.send_mail_cc_toggle).setOnClickListener(new ToggleClickListener(this));
        findViewById(R.id.send_mail_to_add).setOnClickListener(new ToAddressPickerClickListener(this));
        findViewById(R.id.send_mail_cc_add).setOnClickListener(new CcAddressPickerClickListener(this));
        findViewById(R.id.send_mail_bcc_add).setOnClickListener(new BccAddressPickerClickListener(this));

        subjectView = (EditText) findViewById(R.id.send_mail_subject);
        messageField = (EditText) findViewById(R.id.send_mail_content);
        signatureView = (TextView) findViewById(R.id.send_mail_signature);
        quotedTextCheck = (CheckBox) findViewById(R.id.send_mail_quote_check);
        quotedTextCheck.setOnCheckedChangeListener(new ComposeCheckedListener(this));
        quotedTextView = (WebView) findViewById(R.id.send_mail_quoted_text);
        quotedTextView.setWebViewClient(new BlockUrlWebViewClient(this));
        readReceiptCheck = (CheckBox) findViewById(R.id.send_mail_read_receipt);
        readReceiptCheck.setOnClickListener(new ReadReceiptCheckListener(this));
        readReceiptCheck.setOnCheckedChangeListener(new ComposeCheckedListener(this));

        attachmentGallery = findViewById(R.id.send_mail_attachment_gallery);
        attachmentContainer = (LinearLayout) findViewById(R.id.send_mail_attachments);
        attachmentContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // A row that leaves the screen takes its attachment out of the mail.
                if (child.getTag() instanceof Attachment) {
                    attachments.remove(child.getTag());
                }
                // The count follows every removal, whether or not the removed view carried an
                // attachment.
                updateAttachmentCount();
            }
        });
        attachmentCountView = (TextView) findViewById(R.id.send_mail_attachment_count);
        findViewById(R.id.send_mail_attachment_button).setOnClickListener(new SoftInputToggleClickListener(this));
        findViewById(R.id.send_mail_quick_reply).setOnClickListener(this);
        // The container starts with only the add tile, which addAttachment takes out when the
        // first real tile arrives.
        addAttachmentPlaceholder();
    }

    private AddressShowView addressView(int containerId, int type) {
        // Each field is built in code and put into its container from the layout; the screen is
        // its change listener.
        AddressShowView view = new AddressShowView(this, type);
        view.setListener(this);
        view.setShowViewAdapter(recipientAdapter);
        ((FrameLayout) findViewById(containerId)).addView(view);
        return view;
    }

    /** Fills a new mail from what its starter passed. */
    private void initFromIntent(Intent intent) {
        // Runs only for COMPOSE; each step may add to or overwrite what the earlier ones set, so a
        // share text replaces a feedback subject.
        String contactAddress = intent.getStringExtra(EXTRA_CONTACT_ADDRESS);
        if (!TextUtils.isEmpty(contactAddress)) {
            addRecipient(toAddressView, intent.getStringExtra(EXTRA_CONTACT_NAME), contactAddress);
        }
        // -1 is the default when the extra is missing, meaning no group.
        long groupId = intent.getLongExtra(EXTRA_GROUP_ID, -1L);
        if (groupId != -1L) {
            addGroup(groupId);
        }
        if (CLICK_FEEDBACK.equals(intent.getStringExtra(EXTRA_CLICK_INTENT))) {
            addRecipient(toAddressView, null, getString(R.string.sendmail_feedback_address));
            subjectView.setText(R.string.sendmail_feedback_subject);
        }
        // Only a system share keeps its own action on the intent; actionOf still treats it as
        // COMPOSE.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            subjectView.setText(intent.getStringExtra(Intent.EXTRA_SUBJECT));
            messageField.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
        }
        String[] shareText = intent.getStringArrayExtra(EXTRA_SHARE_TEXT);
        // Example: {"Title", "a", "", "b"} gives the subject "Title" and the text "a\nb"; empty
        // entries are skipped and the trailing newline is trimmed.
        if (shareText != null && shareText.length > 0) {
            subjectView.setText(shareText[0]);
            StringBuilder text = new StringBuilder();
            for (int i = 1; i < shareText.length; i++) {
                if (!TextUtils.isEmpty(shareText[i])) {
                    text.append(shareText[i]).append('\n');
                }
            }
            messageField.setText(text.toString().trim());
        }
        // Each URI string gets its own tile and loader through addAttachment.
        ArrayList<String> uris = intent.getStringArrayListExtra(EXTRA_ATTACHMENTS);
        if (uris != null) {
            for (String uri : uris) {
                addAttachment(Uri.parse(uri));
            }
        }
    }

    private void addGroup(long groupId) {
        Group group = GroupDB.getInstance().getGroupById(groupId);
        // A missing group or member list adds nobody.
        if (group == null || group.getMemberList() == null) {
            return;
        }
        for (Member member : group.getMemberList()) {
            Contact contact = ContactDB.getInstance().getContactById(member.getContactId());
            // A member without a stored contact is added by address alone, with no name.
            addRecipient(toAddressView, contact == null ? null : contact.getShowName(), member.getAddress());
        }
    }

    /** Adds each address of the text (a contact's addresses are separated by commas). */
    void addRecipient(AddressShowView view, String name, String addresses) {
        if (TextUtils.isEmpty(addresses)) {
            return;
        }
        for (String address : addresses.split(",")) {
            address = address.trim();
            if (address.contains("@")) {
                view.addAddress(name, address + ",");
            }
        }
    }

    // ---- account and identity

    /** Sends from the account as the identity. */
    void switchAccount(Account newAccount, Identity newIdentity) {
        // Only a real change of account marks the draft changed; the call from onCreate passes the
        // same account and leaves the flag alone.
        if (!newAccount.equals(account)) {
            draftNeedsSaving = true;
        }
        account = newAccount;
        identity = newIdentity != null ? newIdentity : newAccount.getIdentity(0);
        messageFormat = account.getMessageFormat();
        identityView.setText(getString(R.string.sendmail_from, fromAddress().getAddress()));
    }

    /**
     * The sender: the identity, or for an alias address of the operator's mail the number it
     * stands for, at the operator's domain.
     */
    Address fromAddress() {
        MailAccountService service = MailAccountService.getInstance();
        String email = identity.getEmail();
        // The alias lookup is made twice, once to test it and once to use it; the sender then
        // shows the number as its name.
        if (service.isAliasMail(email) && !TextUtils.isEmpty(service.getAliasByPhone(email))) {
            String phone = service.getAliasByPhone(email);
            return new Address(phone + "@wo.cn", phone);
        }
        return new Address(email, identity.getName());
    }

    /** The signature of the settings, or the identity's; null when signatures are off. */
    String getSignature() {
        // With signatures off in the settings, neither the screen nor a sent mail carries one.
        if (!MailAccountService.getInstance().isSignatureOn()) {
            return null;
        }
        String signature = WoMailApplication.getDefaultPreferences().getString("signature", "");
        // The settings' signature wins; the identity's is used only when that is empty and the
        // identity has its signature turned on.
        if (TextUtils.isEmpty(signature) && identity.getSignatureUse()) {
            signature = identity.getSignature();
        }
        return TextUtils.isEmpty(signature) ? null : signature;
    }

    private void showSignature() {
        String signature = getSignature();
        signatureView.setVisibility(signature == null ? View.GONE : View.VISIBLE);
        signatureView.setText(signature);
    }

    // ---- recipients

    void showCcBcc() {
        ccLayout.setVisibility(View.VISIBLE);
        bccLayout.setVisibility(View.VISIBLE);
    }

    void hideCcBcc() {
        ccLayout.setVisibility(View.GONE);
        bccLayout.setVisibility(View.GONE);
    }

    /** Opens the contact picker for one address field; the request code names the field. */
    void startContactSelect(String addresses, int requestCode) {
        // Set before starting so that the screen does not count as left; onResume and
        // onActivityResult clear it again.
        activityLaunching = true;
        Intent intent = new Intent(this, ContactSelectActivity.class);
        intent.putExtra("addresses", addresses);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_from_bottom_enter, 0);
    }

    /** The contacts of the store as addresses, for the address suggestions. */
    void loadContactAddresses() {
        // Only contacts with a main account become suggestions; a null list from the store leaves
        // the list empty.
        ArrayList<Address> list = new ArrayList<Address>();
        ArrayList<Contact> contacts = ContactDB.getInstance().getContactList(false);
        if (contacts != null) {
            for (Contact contact : contacts) {
                if (!TextUtils.isEmpty(contact.getMainAccount())) {
                    list.add(new Address(contact.getMainAccount(), contact.getShowName()));
                }
            }
        }
        // The field points at the new list; the adapter built in initViews keeps the list it was
        // given then.
        addressList = list;
    }

    /** A tap on an address of a field: edit, remove or copy it. */
    @Override
    public void onChanged(TextView view, int type, String addString) {
        // The tapped item's tag holds its address; a missing tag gives "" for the dialog title,
        // but the edit action receives null so the editor starts empty.
        String address = view.getTag() == null ? "" : view.getTag().toString();
        address = AddressShowView.stripSeparators(address);
        Dialog dialog = new Dialog(this, R.style.senderReceiverDialogStyle);
        View content = LayoutInflater.from(this).inflate(R.layout.sendmail_address_dialog, null);
        dialog.setContentView(content);
        ((TextView) content.findViewById(R.id.sendmail_address_title)).setText(address);
        content.findViewById(R.id.sendmail_address_edit).setOnClickListener(new AddressActionClickListener(this,
                view.getText().toString(), view, type, view.getTag() == null ? null : view.getTag().toString(), dialog));
        content.findViewById(R.id.sendmail_address_delete).setOnClickListener(
                new RecipientFieldClickListener(this, type, address, dialog));
        content.findViewById(R.id.sendmail_address_copy).setOnClickListener(
                new ContactSelectClickListener(this, address, dialog));
        content.findViewById(R.id.sendmail_address_cancel).setOnClickListener(
                new RecipientItemClickListener(this, 0, view, dialog));
        dialog.show();
    }

    /**
     * Lets the address be typed again: the field keeps the address in its place under the new
     * text.
     */
    void openAddressEditor(final String text, final TextView view, final int type, final String address) {
        // Types 2 and 3 are the Cc and Bcc fields; any other type edits the To field.
        final AddressShowView field = type == 2 ? ccAddressView : type == 3 ? bccAddressView : toAddressView;
        final EditText input = new EditText(this);
        final String oldAddress = address == null ? "" : AddressShowView.stripSeparators(address);
        input.setText(oldAddress);
        new AlertDialog.Builder(this).setTitle(text).setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newAddress = AddressShowView.stripSeparators(input.getText().toString());
                        // An empty or unchanged entry only closes the dialog and leaves the draft
                        // untouched.
                        if (!TextUtils.isEmpty(newAddress) && !newAddress.equals(oldAddress)) {
                            // The field's text is a run of comma-terminated addresses, so swapping
                            // "old," for "new," keeps the rest: "a@x,b@y," with a@x edited to c@z
                            // becomes "c@z,b@y,". Every occurrence of the old address is replaced.
                            field.setAddresses(field.getAddresses().replace(oldAddress + ",", newAddress + ","));
                            field.updateItem(null, newAddress + ",", (LinearLayout) view.getParent(), view,
                                    address, false);
                            draftNeedsSaving = true;
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new CancelDialogListener(this)).show();
    }

    /** Turns text still typed in the fields into addresses. */
    private void takeTypedAddresses() {
        // Called before sending and saving, so an address still half typed in a field counts as a
        // recipient.
        takeTypedAddress(toAddressView);
        takeTypedAddress(ccAddressView);
        takeTypedAddress(bccAddressView);
    }

    private void takeTypedAddress(AddressShowView view) {
        String typed = view.addressInput.getText().toString().trim();
        if (typed.length() > 0) {
            // An empty name and a trailing comma give the same form as addresses picked from
            // contacts.
            view.addAddress("", typed + ",");
            view.addressInput.setText("");
        }
    }

    private static Address[] addresses(AddressShowView view) {
        // The field text is parsed as it stands, with no decoding; an empty field gives an empty
        // array.
        return Address.parseUnencoded(view.getAddresses());
    }

    // ---- attachments

    /** Shows the ways to add an attachment. */
    void showAttachmentDialog() {
        Dialog dialog = new Dialog(this, R.style.senderReceiverDialogStyle);
        View content = LayoutInflater.from(this).inflate(R.layout.sendmail_attachment_dialog, null);
        dialog.setContentView(content);
        content.findViewById(R.id.sendmail_pick_file).setOnClickListener(new OpenFileChooserListener(this, dialog));
        content.findViewById(R.id.sendmail_pick_camera).setOnClickListener(new CameraOptionListener(this, dialog));
        content.findViewById(R.id.sendmail_pick_other).setOnClickListener(new OpenOtherAttachmentsListener(this, dialog));
        content.findViewById(R.id.sendmail_browse_attachments).setOnClickListener(
                new OpenOtherAttachmentListener(this, dialog));
        content.findViewById(R.id.sendmail_pick_cancel).setOnClickListener(new CancelDialogClickListener(this, dialog));
        final Dialog shown = dialog;
        content.findViewById(R.id.sendmail_pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked before the chooser starts, and the dialog is cancelled only after the
                // start.
                activityLaunching = true;
                ImageChooserActivity.start(SendMailActivity.this, REQUEST_IMAGE);
                shown.cancel();
            }
        });
        dialog.show();
    }

    /** The tile that opens the ways to add an attachment; it shows while there is none. */
    void addAttachmentPlaceholder() {
        // The add tile is created once and reused; the parent check keeps it from being added
        // twice, since adding a view that already has a parent throws.
        if (attachmentPlaceholder == null) {
            ImageView placeholder = new ImageView(this);
            placeholder.setImageResource(R.drawable.img_addaction);
            placeholder.setContentDescription(getString(R.string.attachment_add));
            placeholder.setOnClickListener(this);
            attachmentPlaceholder = placeholder;
        }
        if (attachmentPlaceholder.getParent() == null) {
            attachmentContainer.addView(attachmentPlaceholder);
        }
    }

    boolean hasCamera() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    void addAttachment(Uri uri) {
        addAttachment(uri, null, null);
    }

    /** Adds a tile for the file and reads its name and size; the name and type may be given. */
    void addAttachment(Uri uri, String name, String contentType) {
        // A null URI adds no tile; it only posts message 3 to the handler.
        if (uri == null) {
            uiHandler.sendEmptyMessage(3);
            return;
        }
        Attachment attachment = new Attachment();
        attachment.state = Attachment.LoadingState.URI_ONLY;
        attachment.uri = uri;
        attachment.name = name;
        attachment.contentType = contentType;
        // The tile's id is the loader id, which is how findAttachmentView finds the tile when a
        // loader finishes.
        attachment.loaderId = ++loaderCounter;

        final View row = LayoutInflater.from(this).inflate(R.layout.sendmail_attachment_item, attachmentContainer, false);
        row.setId(attachment.loaderId);
        row.setTag(attachment);
        final View remove = row.findViewById(R.id.attachment_delete);
        // The remove button carries its tile as tag, so the removal listener knows which tile to
        // take away.
        remove.setTag(row);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SendMailActivity.this).setMessage(R.string.sendmail_remove_attachment)
                        .setPositiveButton(R.string.sendmail_remove, new RemoveAttachmentClickListener(SendMailActivity.this, remove))
                        .setNegativeButton(R.string.sendmail_cancel, new DismissOnlyListener(SendMailActivity.this)).show();
            }
        });
        // The add tile leaves while real tiles are shown.
        if (attachmentPlaceholder != null) {
            attachmentContainer.removeView(attachmentPlaceholder);
        }
        attachmentContainer.addView(row);
        attachmentGallery.setVisibility(View.VISIBLE);
        draftNeedsSaving = true;

        Bundle args = new Bundle();
        args.putParcelable("attachment", attachment);
        uiHandler.sendEmptyMessage(1);
        // The first loader reads the name and size of the URI-only attachment parcelled in args.
        getLoaderManager().initLoader(attachment.loaderId, args, attachmentInfoCallbacks);
    }

    /**
     * A linear search by view id; null when the tile was removed while its loader ran.
     */
    View findAttachmentView(int id) {
        for (int i = 0; i < attachmentContainer.getChildCount(); i++) {
            View child = attachmentContainer.getChildAt(i);
            if (child.getId() == id) {
                return child;
            }
        }
        return null;
    }

    /** Whether a file of the same URI is attached already. */
    boolean isDuplicateAttachment(Attachment attachment) {
        for (Attachment other : attachments) {
            // The identity check skips the attachment itself; attachments without a URI never
            // count as duplicates.
            if (other != attachment && other.uri != null && other.uri.equals(attachment.uri)) {
                return true;
            }
        }
        return false;
    }

    /** Joins the attachment, whose name and size are known now, to the mail and copies its content. */
    void addAttachmentView(Attachment attachment) {
        // A second copy of the same URI is not added to the mail; the load still counts as
        // finished so a waiting send or save is not held up.
        if (isDuplicateAttachment(attachment)) {
            notifyAttachmentLoaded();
            return;
        }
        View row = null;
        // The tile is found by its tag being this very attachment; with no match the attachment
        // was removed meanwhile and the load just counts as finished.
        for (int i = 0; i < attachmentContainer.getChildCount(); i++) {
            if (attachmentContainer.getChildAt(i).getTag() == attachment) {
                row = attachmentContainer.getChildAt(i);
            }
        }
        if (row == null) {
            notifyAttachmentLoaded();
            return;
        }
        row.setId(attachment.loaderId);
        attachments.add(attachment);
        updateAttachmentCount();
        Bundle args = new Bundle();
        args.putParcelable("attachment", attachment);
        // The second loader, under the same id, copies the content; its callbacks hide the tile's
        // spinner or remove the tile.
        getLoaderManager().initLoader(attachment.loaderId, args, attachmentContentCallbacks);
    }

    void incrementPendingAttachments() {
        pendingAttachments++;
    }

    void notifyAttachmentLoaded() {
        // Clamped at zero so surplus calls, such as from onLoaderReset, cannot leave the count
        // negative; reaching zero posts messages 2 and 6 to the handler.
        pendingAttachments--;
        if (pendingAttachments <= 0) {
            pendingAttachments = 0;
            uiHandler.sendEmptyMessage(2);
            uiHandler.sendEmptyMessage(6);
        }
    }

    /** Every attachment is loaded: what waited for them goes on. */
    void onAttachmentsDone() {
        // Still waiting on a load leaves the recorded action in place for a later call.
        if (pendingAttachments > 0) {
            return;
        }
        PendingAction waiting = pendingAction;
        // The action is cleared before it runs so it runs only once; case 1 sends, case 2 saves,
        // and any other case does nothing.
        pendingAction = PendingAction.NONE;
        switch (EnumSwitchMaps.PENDING_ACTION_MAP[waiting.ordinal()]) {
            case 1:
                performSend();
                break;
            case 2:
                performSave();
                break;
            default:
                break;
        }
    }

    /** The extension of the file name, for the statistics. */
    String getDomainSuffix(String name) {
        // Example: "Report.PDF" gives "pdf" and "README" gives ""; only the part after the last
        // dot is kept.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private void updateAttachmentCount() {
        int count = attachments.size();
        // No attachments shows no count text at all.
        attachmentCountView.setText(count == 0 ? "" : getString(R.string.sendmail_attachment_count, count));
    }

    /** Takes away the tiles whose attachment a chooser took out of the mail. */
    private void dropRemovedAttachments() {
        // Walks from the end because removing a child shifts the later indices; the hierarchy
        // listener then updates the count.
        for (int i = attachmentContainer.getChildCount() - 1; i >= 0; i--) {
            Object tag = attachmentContainer.getChildAt(i).getTag();
            // Only finished tiles the chooser dropped from the list go; tiles still loading are
            // kept.
            if (tag instanceof Attachment && !attachments.contains(tag)
                    && ((Attachment) tag).state == Attachment.LoadingState.COMPLETE) {
                attachmentContainer.removeViewAt(i);
            }
        }
        // With no tile left the add tile comes back.
        if (attachmentContainer.getChildCount() < 1) {
            addAttachmentPlaceholder();
        }
    }

    /** Saves the camera's picture as a file of the app. */
    private Uri savePicture(Bitmap picture) {
        try {
            // The picture is stored in the app's cache directory under a timestamp name as JPEG at
            // quality 90.
            File file = new File(getCacheDir(), "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            // A failed write gives null, which the camera case passes on.
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every result, even a cancelled one, before the result code is checked.
        activityLaunching = false;
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera may return a URI, or only a small picture in the "data" extra, which
                // is then saved to a file first.
                Uri picture = data == null ? null : data.getData();
                if (picture == null && data != null && data.getExtras() != null
                        && data.getExtras().get("data") instanceof Bitmap) {
                    picture = savePicture((Bitmap) data.getExtras().get("data"));
                }
                uiHandler.post(new ImageUriRunnable(this, picture));
                break;
            case REQUEST_IMAGE:
                // Iterates over a copy of the static selection, so changes to it while attaching
                // cannot break the loop.
                for (Uri uri : new ArrayList<Uri>(ImageSelection.selectedUris)) {
                    addAttachment(uri);
                }
                break;
            case REQUEST_FILE:
                if (FileChooserActivity.selectedUris != null) {
                    for (Uri uri : FileChooserActivity.selectedUris) {
                        addAttachment(uri);
                    }
                }
                break;
            case REQUEST_OTHER_ATTACHMENTS:
                if (OtherAttachmentChooserActivity.selectedFiles != null) {
                    for (AttachmentEntity entity : OtherAttachmentChooserActivity.selectedFiles) {
                        addAttachment(Uri.parse(entity.getUri()), entity.getName(), null);
                    }
                }
                break;
            case REQUEST_BROWSE_ATTACHMENTS:
                dropRemovedAttachments();
                break;
            case REQUEST_CONTACT_TO:
            case REQUEST_CONTACT_CC:
            case REQUEST_CONTACT_BCC:
                AddressShowView field = requestCode == REQUEST_CONTACT_TO ? toAddressView
                        : requestCode == REQUEST_CONTACT_CC ? ccAddressView : bccAddressView;
                // The picker leaves its choice in the static list; clearing it after use keeps the
                // next picker from repeating these contacts.
                for (Contact contact : selectedContacts) {
                    addRecipient(field, contact.getShowName(), contact.getMainAccount());
                }
                selectedContacts.clear();
                draftNeedsSaving = true;
                break;
            default:
                break;
        }
    }

    // ---- the source mail

    /** Hears the mail being answered, forwarded or edited. */
    class SourceMessageListener extends MessagingListener {
        final SendMailActivity activity;

        SourceMessageListener(SendMailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void loadMessageForViewBodyAvailable(Account account, String folder, String uid, Message message) {
            // The controller reports from its own thread, so filling the views is moved to the UI
            // thread.
            activity.runOnUiThread(new ProcessSourceMessageRunnable(this, message));
        }

        @Override
        public void loadMessageForViewFailed(Account account, String folder, String uid, Throwable t) {
            // A failed load only shows a message; the screen stays open with whatever it already
            // holds.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.sendmail_load_failed, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /** Fills the screen from the mail being answered, forwarded or edited. */
    void processSourceMessage2(Message message) {
        sourceMessage = message;
        try {
            // Cases 1 and 2 fill a reply, 3 a forward and 5 a draft; any other case leaves the
            // screen as it is.
            switch (EnumSwitchMaps.COMPOSE_ACTION_MAP[action.ordinal()]) {
                case 1:
                case 2:
                    processReply(message);
                    break;
                case 3:
                    processForward(message);
                    break;
                case 5:
                    processDraft(message);
                    break;
                default:
                    break;
            }
        } catch (MessagingException e) {
            Toast.makeText(this, R.string.sendmail_load_failed, Toast.LENGTH_LONG).show();
        }
        // Cleared after filling, so the text put in from the source mail does not count as a
        // change to save; updateBodyFormat inside the fill had set it.
        draftNeedsSaving = false;
        forceSave = false;
    }

    private void processReply(Message message) throws MessagingException {
        String subject = message.getSubject() == null ? "" : message.getSubject();
        // The prefix check ignores case: "RE: hi" stays as it is, "hi" becomes "Re: hi".
        subjectView.setText(subject.toLowerCase(Locale.US).startsWith("re:") ? subject : "Re: " + subject);

        Address[] replyTo = Address.parse(joinHeader(message.getHeader("Reply-To")));
        // Reply-To, when present, replaces From as the address to answer.
        Address[] to = replyTo.length > 0 ? replyTo : message.getFrom();
        for (Address address : to) {
            toAddressView.setAddress(address);
        }
        if (action == ComposeAction.REPLY_ALL) {
            for (Address address : message.getRecipients(Message.RecipientType.TO)) {
                // Reply-all adds the other To and Cc people, skipping the user's own addresses and
                // those already chosen from Reply-To or From.
                if (!isOwnAddress(address) && !contains(to, address)) {
                    toAddressView.setAddress(address);
                }
            }
            Address[] cc = message.getRecipients(Message.RecipientType.CC);
            for (Address address : cc) {
                if (!isOwnAddress(address) && !contains(to, address)) {
                    ccAddressView.setAddress(address);
                }
            }
            if (cc.length > 0) {
                showCcBcc();
                dirtyFlag = true;
            }
        }

        String messageId = message.getMessageId();
        if (!TextUtils.isEmpty(messageId)) {
            inReplyTo = messageId;
            String[] previous = message.getHeader("References");
            // The thread chain grows by this mail's id: an earlier References value "<a>" and id
            // "<b>" give "<a> <b>"; only the first References header is read.
            references = previous.length > 0 ? previous[0] + " " + messageId : messageId;
        }
        loadSourceBody(true);
        updateBodyFormat();
    }

    private void processForward(Message message) throws MessagingException {
        String subject = message.getSubject() == null ? "" : message.getSubject();
        subjectView.setText(subject.toLowerCase(Locale.US).startsWith("fwd:") ? subject : "Fwd: " + subject);
        loadSourceBody(true);
        updateBodyFormat();
        addSourceAttachments(message);
    }

    private void processDraft(Message message) throws MessagingException {
        // A draft is restored field by field: headers, read receipt, plain text body and
        // attachments, without a quote.
        subjectView.setText(message.getSubject());
        for (Address address : message.getRecipients(Message.RecipientType.TO)) {
            toAddressView.setAddress(address);
        }
        Address[] cc = message.getRecipients(Message.RecipientType.CC);
        Address[] bcc = message.getRecipients(Message.RecipientType.BCC);
        for (Address address : cc) {
            ccAddressView.setAddress(address);
        }
        for (Address address : bcc) {
            bccAddressView.setAddress(address);
        }
        if (cc.length > 0 || bcc.length > 0) {
            showCcBcc();
            dirtyFlag = true;
        }
        String[] replyId = message.getHeader("In-Reply-To");
        // A missing header gives an empty array, and then null, so no header is written on
        // sending.
        inReplyTo = replyId.length > 0 ? replyId[0] : null;
        String[] previous = message.getHeader("References");
        references = previous.length > 0 ? previous[0] : null;
        readReceiptCheck.setChecked(message.getHeader("Disposition-Notification-To").length > 0);
        // The draft body is read back as plain text; an HTML-only draft is converted to text.
        messageField.setText(getBodyTextFromMessage(message, Account.MessageFormat.TEXT));
        setQuotedTextMode(QuotedTextMode.NONE);
        addSourceAttachments(message);
    }

    /** Attaches the files of the mail as stored on the device. */
    private void addSourceAttachments(Message message) throws MessagingException {
        List<Part> parts = new ArrayList<Part>();
        if (message.getBody() != null) {
            // Only a mail with a body is searched for attachment parts.
            MimeUtility.collectAttachments(message, parts);
        }
        for (Part part : parts) {
            // Only parts held as files in the local store are re-attached, by file URI with the
            // part's name and MIME type.
            if (part instanceof LocalAttachmentBodyPart) {
                File file = account.getLocalStore().getAttachmentFile(((LocalAttachmentBodyPart) part).getAttachmentId());
                addAttachment(Uri.fromFile(file), MimeUtility.getPartName(part), part.getMimeType());
            }
        }
    }

    /**
     * Builds the quoted text of the source mail: as the reader showed it when that body was
     * passed, else from its parts; shown or not.
     */
    void loadSourceBody(boolean show) throws MessagingException {
        if (sourceMessage == null) {
            return;
        }
        // A forward always uses the header block style; replies use the account's style.
        Account.QuoteStyle style = action == ComposeAction.FORWARD ? Account.QuoteStyle.HEADER : account.getQuoteStyle();
        // The body the reader showed wins; without it the source mail's HTML part, or its text
        // part converted, is used.
        String html = !TextUtils.isEmpty(sourceBody) ? sourceBody
                : getBodyTextFromMessage(sourceMessage, Account.MessageFormat.HTML);
        quotedHtmlContent = quoteOriginalHtmlMessage(sourceMessage, html, style);
        quotedText = quoteOriginalTextMessage(sourceMessage,
                getBodyTextFromMessage(sourceMessage, Account.MessageFormat.TEXT), style);
        // The quote is shown from the prepared HTML with no base URL.
        quotedTextView.loadDataWithBaseURL(null, quotedHtmlContent.getQuotedContent(), "text/html", "utf-8", null);
        quotedTextCheck.setVisibility(View.VISIBLE);
        quotedTextCheck.setChecked(show);
        setQuotedTextMode(show ? QuotedTextMode.SHOW : QuotedTextMode.HIDE);
    }

    /**
     * Case 1 drops the quoted content and hides both the quote and its check box, case 2 only
     * hides the quote view and case 3 shows it.
     */
    void setQuotedTextMode(QuotedTextMode mode) {
        quotedTextMode = mode;
        switch (EnumSwitchMaps.QUOTED_TEXT_MODE_MAP[mode.ordinal()]) {
            case 1:
                quotedHtmlContent = null;
                quotedText = null;
                quotedTextView.setVisibility(View.GONE);
                quotedTextCheck.setVisibility(View.GONE);
                break;
            case 2:
                quotedTextView.setVisibility(View.GONE);
                break;
            case 3:
                quotedTextView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Follows the switches: the quote shows when it is to be sent, and a mail that quotes HTML is
     * sent as HTML.
     */
    void updateBodyFormat() {
        // Only an existing quote follows the check box; with no quote the mode stays NONE.
        if (quotedTextMode != QuotedTextMode.NONE) {
            setQuotedTextMode(quotedTextCheck.isChecked() ? QuotedTextMode.SHOW : QuotedTextMode.HIDE);
        }
        // Example: an account that writes plain text, with an HTML quote shown, sends HTML;
        // unchecking the quote returns to the account's format.
        messageFormat = quotedTextMode == QuotedTextMode.SHOW && quotedHtmlContent != null ? Account.MessageFormat.HTML
                : account.getMessageFormat();
        draftNeedsSaving = true;
    }

    private boolean isOwnAddress(Address address) {
        // Compares case-insensitively with the account's address and the sender address, which
        // differs for an alias address.
        return address.getAddress() != null && (address.getAddress().equalsIgnoreCase(account.getEmail())
                || address.getAddress().equalsIgnoreCase(fromAddress().getAddress()));
    }

    private static boolean contains(Address[] addresses, Address address) {
        for (Address a : addresses) {
            // Relies on Address.equals, so the same address written differently may not match.
            if (a.equals(address)) {
                return true;
            }
        }
        return false;
    }

    private static String joinHeader(String[] values) {
        // An absent header gives null; several values are joined with ", ".
        return values.length == 0 ? null : TextUtils.join(", ", values);
    }

    /**
     * The text of the mail in the format asked for: its part of that type, else its other text
     * part converted; "" when it has none.
     */
    private String getBodyTextFromMessage(Message message, Account.MessageFormat format) {
        Part part;
        // Prefers the part of the asked type and converts the other type only when that is
        // missing.
        if (format == Account.MessageFormat.HTML) {
            part = MimeUtility.findFirstPartByMimeType(message, "text/html");
            if (part != null) {
                return MimeUtility.getTextFromPart(part);
            }
            part = MimeUtility.findFirstPartByMimeType(message, "text/plain");
            if (part != null) {
                return HtmlConverter.textToHtml(MimeUtility.getTextFromPart(part));
            }
        } else {
            part = MimeUtility.findFirstPartByMimeType(message, "text/plain");
            if (part != null) {
                return MimeUtility.getTextFromPart(part);
            }
            part = MimeUtility.findFirstPartByMimeType(message, "text/html");
            if (part != null) {
                return HtmlConverter.htmlToText(MimeUtility.getTextFromPart(part));
            }
        }
        return "";
    }

    private String quoteOriginalTextMessage(Message originalMessage, String messageBody, Account.QuoteStyle quoteStyle)
            throws MessagingException {
        if (messageBody == null) {
            messageBody = "";
        }
        String sentDate = getSentDateText(originalMessage);
        // Prefix style puts one "wrote" line first, then the wrapped body with the account's
        // prefix at the start of every line.
        if (quoteStyle == Account.QuoteStyle.PREFIX) {
            StringBuilder quoted = new StringBuilder(messageBody.length() + QUOTE_BUFFER_LENGTH);
            if (sentDate.length() != 0) {
                quoted.append(String.format(getString(R.string.message_compose_reply_header_fmt_with_date) + "\r\n",
                        sentDate, Address.toString(originalMessage.getFrom())));
            } else {
                quoted.append(String.format(getString(R.string.message_compose_reply_header_fmt) + "\r\n",
                        Address.toString(originalMessage.getFrom())));
            }
            String quotePrefix = account.getQuotePrefix();
            String wrapped = Utility.wrap(messageBody, REPLY_WRAP_LINE_WIDTH - quotePrefix.length());
            // Backslashes and dollar signs in the prefix are escaped because replaceAll treats
            // them as special in its replacement text.
            quoted.append(wrapped.replaceAll("(?m)^", quotePrefix.replaceAll("(\\\\|\\$)", "\\\\$1")));
            // The carriage returns added above are stripped again from the prefixed quote.
            return quoted.toString().replaceAll("\\\r", "");
        }
        // Header style writes a separator and From, sent date, To, Cc and Subject lines, each only
        // when present, then a blank line and the body.
        StringBuilder quoted = new StringBuilder(messageBody.length() + QUOTE_BUFFER_LENGTH);
        quoted.append("\r\n").append(getString(R.string.message_compose_quote_header_separator)).append("\r\n");
        if (originalMessage.getFrom() != null && Address.toString(originalMessage.getFrom()).length() != 0) {
            quoted.append(getString(R.string.message_compose_quote_header_from)).append(" ")
                    .append(Address.toString(originalMessage.getFrom())).append("\r\n");
        }
        if (sentDate.length() != 0) {
            quoted.append(getString(R.string.message_compose_quote_header_send_date)).append(" ").append(sentDate)
                    .append("\r\n");
        }
        Address[] to = originalMessage.getRecipients(Message.RecipientType.TO);
        if (to.length != 0) {
            quoted.append(getString(R.string.message_compose_quote_header_to)).append(" ")
                    .append(Address.toString(to)).append("\r\n");
        }
        Address[] cc = originalMessage.getRecipients(Message.RecipientType.CC);
        if (cc.length != 0) {
            quoted.append(getString(R.string.message_compose_quote_header_cc)).append(" ")
                    .append(Address.toString(cc)).append("\r\n");
        }
        if (originalMessage.getSubject() != null) {
            quoted.append(getString(R.string.message_compose_quote_header_subject)).append(" ")
                    .append(originalMessage.getSubject()).append("\r\n");
        }
        quoted.append("\r\n").append(messageBody);
        return quoted.toString();
    }

    private InsertableHtmlContent quoteOriginalHtmlMessage(Message originalMessage, String messageBody,
                                                           Account.QuoteStyle quoteStyle) throws MessagingException {
        InsertableHtmlContent insertable = findInsertionPoints(messageBody);
        String sentDate = getSentDateText(originalMessage);
        // Prefix style wraps the source HTML in a div and a bordered blockquote, so it needs both
        // a header and a closing footer.
        if (quoteStyle == Account.QuoteStyle.PREFIX) {
            StringBuilder header = new StringBuilder(QUOTE_BUFFER_LENGTH);
            header.append("<div class=\"gmail_quote\">");
            if (sentDate.length() != 0) {
                header.append(HtmlConverter.textToHtmlFragment(String.format(
                        getString(R.string.message_compose_reply_header_fmt_with_date), sentDate,
                        Address.toString(originalMessage.getFrom()))));
            } else {
                header.append(HtmlConverter.textToHtmlFragment(String.format(
                        getString(R.string.message_compose_reply_header_fmt), Address.toString(originalMessage.getFrom()))));
            }
            header.append("<blockquote class=\"gmail_quote\" style=\"margin: 0pt 0pt 0pt 0.8ex; "
                    + "border-left: 1px solid rgb(204, 204, 204); padding-left: 1ex;\">\r\n");
            insertable.insertIntoQuotedHeader(header.toString());
            insertable.insertIntoQuotedFooter("</blockquote></div>");
        } else {
            // Header style adds only a top block of escaped fields over a grey line and no footer,
            // since the block is closed within the header.
            StringBuilder header = new StringBuilder();
            header.append("<div style='font-size:10.0pt;font-family:\"Tahoma\",\"sans-serif\";padding:3.0pt 0in 0in 0in'>\r\n");
            header.append("<hr style='border:none;border-top:solid #E1E1E1 1.0pt'>\r\n");
            if (originalMessage.getFrom() != null && Address.toString(originalMessage.getFrom()).length() != 0) {
                header.append("<b>").append(getString(R.string.message_compose_quote_header_from)).append("</b> ")
                        .append(HtmlConverter.textToHtmlFragment(Address.toString(originalMessage.getFrom())))
                        .append("<br>\r\n");
            }
            if (sentDate.length() != 0) {
                header.append("<b>").append(getString(R.string.message_compose_quote_header_send_date)).append("</b> ")
                        .append(sentDate).append("<br>\r\n");
            }
            Address[] to = originalMessage.getRecipients(Message.RecipientType.TO);
            if (to.length != 0) {
                header.append("<b>").append(getString(R.string.message_compose_quote_header_to)).append("</b> ")
                        .append(HtmlConverter.textToHtmlFragment(Address.toString(to))).append("<br>\r\n");
            }
            Address[] cc = originalMessage.getRecipients(Message.RecipientType.CC);
            if (cc.length != 0) {
                header.append("<b>").append(getString(R.string.message_compose_quote_header_cc)).append("</b> ")
                        .append(HtmlConverter.textToHtmlFragment(Address.toString(cc))).append("<br>\r\n");
            }
            if (originalMessage.getSubject() != null) {
                header.append("<b>").append(getString(R.string.message_compose_quote_header_subject)).append("</b> ")
                        .append(HtmlConverter.textToHtmlFragment(originalMessage.getSubject())).append("<br>\r\n");
            }
            header.append("</div>\r\n<br>\r\n");
            insertable.insertIntoQuotedHeader(header.toString());
        }
        return insertable;
    }

    /** Where the header and the footer of a quote go in the HTML of the source mail. */
    private InsertableHtmlContent findInsertionPoints(String html) {
        InsertableHtmlContent insertable = new InsertableHtmlContent();
        // An empty or null body gives content with no text and no insertion points set.
        if (html == null || html.equals("")) {
            return insertable;
        }
        Matcher htmlMatcher = FIND_INSERTION_POINT_HTML_PATTERN.matcher(html);
        Matcher headMatcher = FIND_INSERTION_POINT_HEAD_PATTERN.matcher(html);
        Matcher bodyMatcher = FIND_INSERTION_POINT_BODY_PATTERN.matcher(html);
        String headerInsert = "<head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\"></head>";
        // A body tag takes the header right after it; failing that a head tag; failing that a head
        // element is inserted after the html tag and the header goes after it.
        if (bodyMatcher.matches()) {
            insertable.setQuotedContent(new StringBuilder(html));
            insertable.setHeaderInsertionPoint(bodyMatcher.end(FIND_INSERTION_POINT_FIRST_GROUP));
        } else if (headMatcher.matches()) {
            insertable.setQuotedContent(new StringBuilder(html));
            insertable.setHeaderInsertionPoint(headMatcher.end(FIND_INSERTION_POINT_FIRST_GROUP));
        } else if (htmlMatcher.matches()) {
            StringBuilder newHtml = new StringBuilder(html);
            newHtml.insert(htmlMatcher.end(FIND_INSERTION_POINT_FIRST_GROUP), headerInsert);
            insertable.setQuotedContent(newHtml);
            insertable.setHeaderInsertionPoint(htmlMatcher.end(FIND_INSERTION_POINT_FIRST_GROUP) + headerInsert.length());
        } else {
            // Plain text or fragments are wrapped whole: "<p>hi</p>" becomes a doctype, "<html>",
            // the head block, "<p>hi</p>" and "</html>", with the header point just after the head
            // block.
            String doctypeInsert = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\r\n<html>";
            StringBuilder newHtml = new StringBuilder(html);
            newHtml.insert(FIND_INSERTION_POINT_START_OF_STRING, headerInsert);
            newHtml.insert(FIND_INSERTION_POINT_START_OF_STRING, doctypeInsert);
            newHtml.append(FIND_INSERTION_POINT_HTML_END);
            insertable.setQuotedContent(newHtml);
            insertable.setHeaderInsertionPoint(doctypeInsert.length() + headerInsert.length());
        }
        Matcher htmlEndMatcher = FIND_INSERTION_POINT_HTML_END_PATTERN.matcher(insertable.getQuotedContent());
        Matcher bodyEndMatcher = FIND_INSERTION_POINT_BODY_END_PATTERN.matcher(insertable.getQuotedContent());
        // The footer goes before the last </body>, else before the last </html>, else at the very
        // end.
        if (bodyEndMatcher.matches()) {
            insertable.setFooterInsertionPoint(bodyEndMatcher.start(FIND_INSERTION_POINT_FIRST_GROUP));
        } else if (htmlEndMatcher.matches()) {
            insertable.setFooterInsertionPoint(htmlEndMatcher.start(FIND_INSERTION_POINT_FIRST_GROUP));
        } else {
            insertable.setFooterInsertionPoint(insertable.getQuotedContent().length());
        }
        return insertable;
    }

    /** The sent date as "yyyy-MM-dd HH:mm:ss", or "" when the mail has none. */
    private String getSentDateText(Message message) {
        Date sentDate = message.getSentDate();
        // A fixed pattern with no time zone given, so the device's zone is used.
        return sentDate == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE).format(sentDate);
    }

    // ---- building the mail

    /** The mail as written; a draft goes without the signature, which is added when it is sent. */
    MimeMessage createMessage(boolean isDraft) throws MessagingException {
        MimeMessage message = new MimeMessage();
        message.addSentDate(new Date());
        Address from = fromAddress();
        message.setFrom(from);
        message.setRecipients(Message.RecipientType.TO, addresses(toAddressView));
        message.setRecipients(Message.RecipientType.CC, addresses(ccAddressView));
        message.setRecipients(Message.RecipientType.BCC, addresses(bccAddressView));
        message.setSubject(subjectView.getText().toString());
        // A read receipt asks for notification at the sender's own address.
        if (readReceiptCheck.isChecked()) {
            message.setHeader("Disposition-Notification-To", from.toEncodedString());
        }
        message.setHeader("User-Agent", getString(R.string.message_header_mua));
        if (inReplyTo != null) {
            message.setInReplyTo(inReplyTo);
        }
        if (references != null) {
            message.setReferences(references);
        }

        MimeBodyPart textPart;
        // HTML mails carry both an HTML and a plain alternative, built from the same typed text.
        if (messageFormat == Account.MessageFormat.HTML) {
            MimeMultipart alternative = new MimeMultipart();
            alternative.setSubType("alternative");
            alternative.addBodyPart(new MimeBodyPart(buildText(isDraft, Account.MessageFormat.HTML), "text/html"));
            alternative.addBodyPart(new MimeBodyPart(buildText(isDraft, Account.MessageFormat.TEXT), "text/plain"));
            textPart = new MimeBodyPart(alternative, null);
        } else {
            textPart = new MimeBodyPart(buildText(isDraft, Account.MessageFormat.TEXT), "text/plain");
        }

        List<Attachment> loaded = new ArrayList<Attachment>();
        for (Attachment attachment : attachments) {
            // Only attachments whose content copy finished and left a file are sent; ones still
            // loading are left out.
            if (attachment.state == Attachment.LoadingState.COMPLETE && attachment.filename != null) {
                loaded.add(attachment);
            }
        }
        if (loaded.isEmpty()) {
            // Without attachments the text, or the alternative multipart, becomes the whole body.
            message.setBody(textPart.getBody());
        } else {
            MimeMultipart mixed = new MimeMultipart();
            mixed.addBodyPart(textPart);
            for (Attachment attachment : loaded) {
                mixed.addBodyPart(attachmentPart(attachment));
            }
            message.setBody(mixed);
        }
        if (isDraft) {
            // Marks the draft as fully present so it is not treated as partly downloaded.
            message.setFlag(Flag.X_DOWNLOADED_FULL, true);
        }
        return message;
    }

    private static MimeBodyPart attachmentPart(Attachment attachment) throws MessagingException {
        String name = attachment.name == null ? "attachment" : attachment.name;
        try {
            // The file name is RFC 2047 B-encoded in UTF-8 so non-ASCII names survive in the
            // headers.
            name = javax.mail.internet.MimeUtility.encodeText(name, "utf-8", "B");
        } catch (UnsupportedEncodingException e) {
            // The name stays as it is.
        }
        // An unknown type is sent as octet-stream, and the size parameter repeats the loaded size.
        String contentType = attachment.contentType == null ? "application/octet-stream" : attachment.contentType;
        MimeBodyPart part = new MimeBodyPart(new BinaryBody(new File(attachment.filename)),
                contentType + "; name=\"" + name + "\"");
        part.setHeader("Content-Disposition", "attachment; filename=\"" + name + "\"; size=" + attachment.size);
        return part;
    }

    /** The text typed, with the signature when sending, and the quote when it is to go along. */
    private TextBody buildText(boolean isDraft, Account.MessageFormat format) {
        String text = messageField.getText().toString();
        // Drafts are saved without the signature, which is only added when sending.
        String signature = isDraft ? null : getSignature();
        if (signature != null) {
            text = text + "\r\n\r\n" + signature;
        }
        int composedMessageLength;
        boolean quote = quotedTextMode == QuotedTextMode.SHOW;
        if (format == Account.MessageFormat.HTML) {
            String html = HtmlConverter.textToHtmlFragment(text);
            if (quote && quotedHtmlContent != null) {
                html += "<br><br>";
                // The composed length counts only the user's part, including signature and the two
                // breaks, so the quote that follows is known apart.
                composedMessageLength = html.length();
                quotedHtmlContent.setInsertionLocation(InsertableHtmlContent.InsertionLocation.BEFORE_QUOTE);
                quotedHtmlContent.setUserContent(html);
                text = quotedHtmlContent.toString();
            } else {
                composedMessageLength = html.length();
                text = html;
            }
        } else {
            // Example: "Hi" with signature "S" gives "Hi\r\n\r\nS", length 7, before the quote is
            // appended.
            composedMessageLength = text.length();
            if (quote && quotedText != null && quotedText.length() > 0) {
                text = text + "\r\n\r\n" + quotedText;
            }
        }
        TextBody body = new TextBody(text);
        body.setComposedMessageLength(composedMessageLength);
        body.setComposedMessageOffset(0);
        return body;
    }

    private boolean isEmptyMail() {
        // Empty means no addresses in any field, no subject, no text and no attachments.
        return toAddressView.getAddresses().length() == 0 && ccAddressView.getAddresses().length() == 0
                && bccAddressView.getAddresses().length() == 0 && subjectView.length() == 0
                && messageField.length() == 0 && attachments.isEmpty();
    }

    // ---- sending

    /** Checks the recipients, asks about a mail without subject or text, then sends. */
    void onSend() {
        // Order of checks: typed addresses become recipients, then at least one recipient, every
        // address valid, a subject, and some content; any failure shows a dialog and returns.
        takeTypedAddresses();
        List<Address> all = new ArrayList<Address>();
        Collections.addAll(all, addresses(toAddressView));
        Collections.addAll(all, addresses(ccAddressView));
        Collections.addAll(all, addresses(bccAddressView));
        if (all.isEmpty()) {
            showDialog(DIALOG_NO_RECIPIENTS);
            return;
        }
        for (Address address : all) {
            if (!AddressShowView.isValidAddress(address.getAddress())) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.compose_error_to_addr, address.getAddress()))
                        .setPositiveButton(android.R.string.ok, new DismissOnlyListener(this)).show();
                return;
            }
        }
        if (subjectView.getText().toString().trim().length() == 0) {
            new AlertDialog.Builder(this).setMessage(R.string.sendmail_no_subject)
                    .setPositiveButton(R.string.sendmail_send, new ResetAndDismissListener(this))
                    .setNegativeButton(R.string.sendmail_cancel, new DismissOnlyListener(this)).show();
            return;
        }
        // A text left empty still counts as content when the quote goes along or a file is
        // attached.
        if (messageField.getText().toString().trim().length() == 0 && quotedTextMode != QuotedTextMode.SHOW
                && attachments.isEmpty()) {
            new AlertDialog.Builder(this).setMessage(R.string.sendmail_no_content)
                    .setPositiveButton(R.string.sendmail_send, new ResetAndDismissListener(this))
                    .setNegativeButton(R.string.sendmail_cancel, new DismissOnlyListener(this)).show();
            return;
        }
        sendMessage();
    }

    /** Sends now, or once the attachments still loading are in. */
    void sendMessage() {
        // While loads run the send is only recorded; onAttachmentsDone performs it when the last
        // one is in.
        if (pendingAttachments > 0) {
            pendingAction = PendingAction.SEND;
            uiHandler.sendEmptyMessage(1);
            return;
        }
        performSend();
    }

    private void performSend() {
        MimeMessage message;
        try {
            message = createMessage(false);
        } catch (MessagingException e) {
            // A mail that cannot be built posts 28677, the failure code, and the screen stays
            // open.
            uiHandler.sendEmptyMessage(28677);
            return;
        }
        MessagingController controller = MessagingController.getInstance(getApplication());
        if (!queueOutgoingMessage(account, message, new SendListener(this), controller, getApplication())) {
            uiHandler.sendEmptyMessage(28677);
            return;
        }
        new Thread(new ContactSaveRunnable(this)).start();
        if (forwardToTaskFlag) {
            ArrayList<String> people = new ArrayList<String>();
            // Joining the two field texts works because each address there ends with a comma.
            for (Address address : Address.parseUnencoded(toAddressView.getAddresses() + ccAddressView.getAddresses())) {
                people.add(address.getAddress());
            }
            NewTaskActivity.actionForwardToTask(this, message.getMessageId(), subjectView.getText().toString(),
                    messageField.getText().toString(), false, people);
        }
        // Cleared before finish so leaving does not offer to save the sent mail.
        draftNeedsSaving = false;
        finish();
    }

    /**
     * Puts the mail in the account's outbox and sends the outbox in the background. The listener
     * hears the sending. Returns false when the mail could not be put in the outbox.
     */
    boolean queueOutgoingMessage(Account account, Message message, MessagingListener listener,
                                 MessagingController controller, Context context) {
        try {
            // The mail is stored in the outbox with the full flag, then the edited draft is
            // deleted, then the outbox is sent in the background.
            LocalFolder outbox = account.getLocalStore().getFolder(account.getOutboxFolderName());
            outbox.open(LocalFolder.OPEN_MODE_RW);
            outbox.appendMessages(Collections.singletonList(message));
            LocalMessage stored = outbox.getMessage(message.getUid());
            stored.setFlag(Flag.X_DOWNLOADED_FULL, true);
            outbox.close();
            deleteSourceDraft(controller);
            controller.putBackground("sendPendingMessages", listener,
                    new PendingSendRunnable(this, account, context, controller, message));
            return true;
        } catch (Exception e) {
            controller.addErrorMessage(account, null, e);
            return false;
        }
    }

    /** Tells the screens how the sending went: 28675 started, 28676 sent, 28677 failed. */
    static class SendListener extends MessagingListener {
        final SendMailActivity activity;

        SendListener(SendMailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void sendPendingMessagesStarted(Account account) {
            ActivityStateRegistry.handlerRegistry.sendEvent(28675, account);
        }

        @Override
        public void sendPendingMessagesCompleted(Account account) {
            ActivityStateRegistry.handlerRegistry.sendEvent(28676, account);
            activity.uiHandler.sendEmptyMessage(28676);
        }

        @Override
        public void sendPendingMessagesFailed(Account account) {
            ActivityStateRegistry.handlerRegistry.sendEvent(28677, account);
            activity.uiHandler.sendEmptyMessage(28677);
        }
    }

    // ---- drafts

    /** Saves the draft now, or once the attachments still loading are in. */
    void requestSave() {
        // Saving waits on running loads the same way as sending does.
        if (pendingAttachments > 0) {
            pendingAction = PendingAction.SAVE;
            uiHandler.sendEmptyMessage(1);
            return;
        }
        performSave();
    }

    private void performSave() {
        // Typed addresses are kept, and the screen closes after the save whether or not it worked.
        takeTypedAddresses();
        try {
            MessagingController controller = MessagingController.getInstance(getApplication());
            MimeMessage draft = createMessage(true);
            deleteSourceDraft(controller);
            controller.saveDraft(account, draft);
            Toast.makeText(this, R.string.compose_save_notice, Toast.LENGTH_SHORT).show();
        } catch (MessagingException e) {
            // A failed save is logged against the drafts folder.
            MessagingController.getInstance(getApplication()).addErrorMessage(account, account.getDraftsFolderName(), e);
        }
        draftNeedsSaving = false;
        finish();
    }

    /** The draft that was opened goes away when its new version is saved or sent. */
    private void deleteSourceDraft(MessagingController controller) {
        // Only an edited draft with its reference still set is removed.
        if (action != ComposeAction.EDIT_DRAFT || messageReference == null) {
            return;
        }
        try {
            LocalFolder folder = account.getLocalStore().getFolder(messageReference.folderName);
            LocalMessage old = folder.getMessage(messageReference.uid);
            if (old != null) {
                // Mails that only exist locally are destroyed directly; others are also flagged
                // deleted through the controller so the server copy goes too.
                if (!messageReference.uid.startsWith(LocalFolder.LOCAL_UID_PREFIX)) {
                    controller.setFlag(account, messageReference.folderName, messageReference.uid, Flag.DELETED, true);
                }
                old.destroy();
            }
        } catch (MessagingException e) {
            controller.addErrorMessage(account, messageReference.folderName, e);
        }
        // Cleared even after a failure, so the removal is never tried twice.
        messageReference = null;
    }

    /** Leaves without saving. */
    void discardDraft() {
        // Both flags are cleared first, so finish leaves without asking again.
        draftNeedsSaving = false;
        forceSave = false;
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The activity keeps each built dialog for its id, so these are created once and reused.
        switch (id) {
            case DIALOG_SAVE_OR_DISCARD:
                return new AlertDialog.Builder(this).setMessage(R.string.sendmail_save_draft_confirm)
                        .setPositiveButton(R.string.compose_save_yes, new SendConfirmListener(this))
                        .setNegativeButton(R.string.sendmail_dont_save, new ClearAllConfirmListener(this)).create();
            case DIALOG_NO_RECIPIENTS:
                return new AlertDialog.Builder(this).setMessage(R.string.compose_error_to_empty)
                        .setPositiveButton(android.R.string.ok, new DialogTwoDismissListener(this)).create();
            case DIALOG_CONFIRM_DISCARD:
                return new AlertDialog.Builder(this).setMessage(R.string.sendmail_discard_confirm)
                        .setPositiveButton(R.string.sendmail_discard, new DiscardConfirmListener(this))
                        .setNegativeButton(R.string.sendmail_cancel, new DiscardCancelListener(this)).create();
            default:
                return super.onCreateDialog(id);
        }
    }

    // ---- menus

    /** The choices of the title: writing to tasks, the web mail and discarding. */
    private void showMoreDialog() {
        // The menu image shows the close state while the dialog is open.
        actionBarImage.setBackgroundResource(R.drawable.btn_menu_header_close);
        final Dialog dialog = new Dialog(this, R.style.senderReceiverDialogStyle);
        View content = LayoutInflater.from(this).inflate(R.layout.sendmail_more_dialog, null);
        dialog.setContentView(content);
        dialog.setOnCancelListener(new DialogCancelListener(this));
        TextView task = (TextView) content.findViewById(R.id.sendmail_more_task);
        // The entry shows the mode it switches to: with the task flag on it offers the plain mail.
        task.setText(forwardToTaskFlag ? R.string.message_compose : R.string.send_mail_to_task);
        task.setOnClickListener(new ModeToggleListener(this, task, dialog));
        content.findViewById(R.id.sendmail_more_web_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                new WebLoginClickListener(SendMailActivity.this).onClick(v);
            }
        });
        content.findViewById(R.id.sendmail_more_discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                showDialog(DIALOG_CONFIRM_DISCARD);
            }
        });
        dialog.show();
    }

    /** The quick replies of the settings; the one picked becomes the text. */
    private void showQuickReplies() {
        // Replies come from the settings' store; the listener gets the same list to look up the
        // picked entry.
        List<String> replies = new QuickReplyStore(this).loadList();
        ListDialogUtils.showListDialog(this, getString(R.string.reply_list_name), replies,
                new SelectItemListener(this, replies), "", 0);
    }

    @Override
    public void onClick(View v) {
        // Checked first because the add tile is built in code with no id, so the switch below
        // cannot match it.
        if (v == attachmentPlaceholder) {
            showAttachmentDialog();
            return;
        }
        switch (v.getId()) {
            case R.id.iv_left_button:
                onBackPressed();
                break;
            case R.id.iv_right_button:
                onSend();
                break;
            case R.id.tv_title:
            case R.id.action_bar_img:
                showMoreDialog();
                break;
            case R.id.send_mail_from:
                // Tapping the sender line shows or hides the account list.
                fromAccountWrapper.setVisibility(fromAccountWrapper.getVisibility() == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
                break;
            case R.id.send_mail_quick_reply:
                showQuickReplies();
                break;
            default:
                break;
        }
    }

    // ---- identities

    /** An account with the identity to send as. */
    static class IdentityAccount {
        final Account account;
        final Identity identity;

        IdentityAccount(Account account, Identity identity) {
            this.account = account;
            this.identity = identity;
        }
    }

    /** The accounts of the device to send from; a tap switches to one. */
    static class IdentityAdapter extends BaseAdapter {
        final SendMailActivity activity;
        private final List<IdentityAccount> items = new ArrayList<IdentityAccount>();

        IdentityAdapter(SendMailActivity activity) {
            this.activity = activity;
            // One row per account on the device, each with its first identity.
            for (Account account : Preferences.getPreferences(activity).getAccounts()) {
                items.add(new IdentityAccount(account, account.getIdentity(0)));
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView row; otherwise a standard one-line list row is inflated.
            TextView row = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
            IdentityAccount item = items.get(position);
            row.setText(item.identity.getEmail());
            // A new listener is set on every bind, holding the item shown in this row.
            row.setOnClickListener(new QuotedTextClickListener(this, item));
            return row;
        }
    }
}
