/*
 * Shows one message opened by reference, or every message of a thread found through a search, as
 * SimpleMailAdapter rows under a shared action panel and quick reply bar. A reference start seeds
 * one placeholder SimpleMail and posts its load; a search start runs a CursorLoader over the
 * thread and builds one SimpleMail per row. MessagingController reports to the static Listener,
 * which posts view work to mHandler and sets mMessage when the loaded message belongs to the
 * current mail. Rows call back through the implemented interfaces, which move mMultiMail and
 * mItemIndex to the expanded mail.
 */
package com.jalnovia.mail.ui.showmail;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.operation.MessageSelectionHelper;
import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.melletix.k9.Account;
import com.melletix.k9.Identity;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.helper.Utility;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.internet.TextBody;
import com.melletix.k9.mail.store.local.LocalFolder;
import com.melletix.k9.mail.store.local.LocalMessage;
import com.melletix.k9.provider.EmailProvider;
import com.melletix.k9.search.LocalSearch;
import com.melletix.k9.search.SqlQueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 读邮件：一封邮件（按引用打开），或一个会话的全部邮件（按线程搜索打开）。每封邮件可以展开、回复、
 * 转发、标星、删除、拉黑发件人、转待办；底部可以快速回复。
 */
public class ReadMailActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>,
        OnItemClickChangerListener, OnMailFlagClickChangerListener, HasAttachmentsListener, View.OnClickListener {

    private static final String TAG = "ReadMailActivity";
    /**
     * Each key names both the intent extra and the parcelable stored inside that extra's bundle.
     */
    static final String EXTRA_REFERENCE = "reference";
    static final String EXTRA_SEARCH = "localsearch";
    /** Request of the directory picker that a saved attachment goes to. */
    static final int REQUEST_SAVE_ATTACHMENT = 3;

    /**
     * Opens the reader: the message of the reference (byReference), else the thread that the
     * search names.
     */
    public static void actionDisplayMeailDetail(Context context, MessageReference ref, LocalSearch search,
            boolean byReference) {
        Intent intent = new Intent(context, ReadMailActivity.class);
        // NEW_TASK lets callers start the reader from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // Only one of the two extras is set, and onCreate picks the mode from which one is
        // present.
        if (byReference) {
            bundle.putParcelable(EXTRA_REFERENCE, ref);
            intent.putExtra(EXTRA_REFERENCE, bundle);
        } else {
            bundle.putParcelable(EXTRA_SEARCH, search);
            intent.putExtra(EXTRA_SEARCH, bundle);
        }
        context.startActivity(intent);
    }

    MessagingController mController;
    Listener mListener;
    Account mAccount;
    MessageReference messageReference;
    LocalSearch mSearch;
    /** The message that delete, block and quick reply act on. */
    Message mMessage;
    /** The mail of a reader opened by reference. */
    SimpleMail mail = new SimpleMail();
    List<SimpleMail> simpleMails = new ArrayList<SimpleMail>();
    SimpleMailAdapter adapter;
    OnMailLoadAttachListener mailLoadAttachListener;
    /** The expanded mail of a thread, and its position. */
    SimpleMail mMultiMail;
    int mItemIndex;
    /**
     * Starts empty, so updateView leaves the send button unclickable until text arrives.
     */
    String mMulquickText = "";
    boolean downFall;
    /**
     * Attachment waiting on the directory picker; onActivityResult writes it only after a
     * successful pick.
     */
    AttachmentsView attachmentTmpStore;
    /**
     * Default preferences; the singleMailFun key here decides whether the panel starts shown for a
     * single mail.
     */
    SharedPreferences sp = WoMailApplication.getDefaultPreferences();
    /**
     * Built with the activity on the main thread, so every post to it runs there.
     */
    final ReadMailHandler mHandler = new ReadMailHandler();
    /**
     * Registered in onCreate and unregistered in onDestroy, so registry messages reach it only
     * while the screen exists.
     */
    private final Handler mailHandler = new ReadMailEventHandler(this);

    TextView tvMailDetail;
    ImageView iv_mail_flag;
    CustomerListview lv_mail_list;
    RelativeLayout functionLayout;
    RelativeLayout functionRelativeLayout;
    ImageView functionImageView;
    EditText quickReplayText;
    ImageView quickReplayImage;
    TextView tvMialFunFlag;
    TextView hideAllMail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_mail_activity);
        mController = MessagingController.getInstance(getApplication());
        // The same listener goes to every controller call; onDestroy removes it from the
        // controller.
        mListener = new Listener(this);

        tvMailDetail = (TextView) findViewById(R.id.read_mail_subject);
        iv_mail_flag = (ImageView) findViewById(R.id.read_mail_flag);
        lv_mail_list = (CustomerListview) findViewById(R.id.read_mail_list);
        functionLayout = (RelativeLayout) findViewById(R.id.read_mail_function_panel);
        functionRelativeLayout = (RelativeLayout) findViewById(R.id.read_mail_quick_bar);
        functionImageView = (ImageView) findViewById(R.id.read_mail_more);
        quickReplayText = (EditText) findViewById(R.id.read_mail_quick_text);
        quickReplayImage = (ImageView) findViewById(R.id.read_mail_quick_send);
        tvMialFunFlag = (TextView) findViewById(R.id.read_mail_fun_flag);
        hideAllMail = (TextView) findViewById(R.id.read_mail_hide_all);

        findViewById(R.id.read_mail_back).setOnClickListener(this);
        iv_mail_flag.setOnClickListener(this);
        functionImageView.setOnClickListener(this);
        quickReplayImage.setOnClickListener(this);
        // Send stays unclickable until updateView sees text.
        quickReplayImage.setClickable(false);
        hideAllMail.setOnClickListener(this);
        findViewById(R.id.read_mail_reply).setOnClickListener(this);
        findViewById(R.id.read_mail_reply_all).setOnClickListener(this);
        findViewById(R.id.read_mail_forward).setOnClickListener(this);
        findViewById(R.id.read_mail_task).setOnClickListener(this);
        tvMialFunFlag.setOnClickListener(this);
        findViewById(R.id.read_mail_delete).setOnClickListener(this);
        findViewById(R.id.read_mail_refuse).setOnClickListener(this);
        quickReplayText.addTextChangedListener(new ReadMailQuickReplyButtonWatcher(this));
        // Both watchers sit on the same box and are called in the order they were added.
        quickReplayText.addTextChangedListener(new ReadMailQuickTextWatcher(this));
        lv_mail_list.setOnScrollListener(new ReadMailListScrollListener(this));
        ((KeyboardListenRelativeLayout) findViewById(R.id.read_mail_root))
                .setOnKeyboardStateChangedListener(new ReadMailKeyboardStateListener(this));

        // Undone in onDestroy.
        ActivityStateRegistry.handlerRegistry.register(mailHandler);

        Bundle reference = getIntent().getBundleExtra(EXTRA_REFERENCE);
        Bundle search = getIntent().getBundleExtra(EXTRA_SEARCH);
        // The reference extra wins when both are present; with neither, the list stays empty.
        if (reference != null) {
            messageReference = reference.getParcelable(EXTRA_REFERENCE);
            // The placeholder gets empty To and Cc arrays and show type 3, and it is both the only
            // list entry and mMultiMail.
            mail.setToAddresses(new Address[0]);
            mail.setCcAddresses(new Address[0]);
            mail.setShowType(3);
            simpleMails.add(mail);
            mMultiMail = mail;
            // The adapter is built over simpleMails, so the list must hold the placeholder first.
            setAdapter();
            // The first reader shows the action panel until the mail is touched once.
            if (sp.getBoolean("singleMailFun", true)) {
                functionLayout.setVisibility(View.VISIBLE);
                lv_mail_list.setOnTouchListener(new ReadMailPanelFirstTouchListener(this));
            } else {
                lv_mail_list.setOnTouchListener(new ReadMailPanelHideTouchListener(this));
            }
            // Posted rather than run inline, so the load starts after onCreate returns.
            mHandler.post(new ReadMailLoadMessageRunnable(this));
        } else if (search != null) {
            mSearch = search.getParcelable(EXTRA_SEARCH);
            // Only the first account uuid of the search is used; mAccount is also the fallback
            // when a row's own uuid finds no account.
            mAccount = Preferences.getPreferences(this).getAccount(mSearch.getAccountUuids()[0]);
            lv_mail_list.setOnTouchListener(new ReadMailPanelHideTouchListener(this));
            // Loader id 0; its rows arrive in onLoadFinished.
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStateRegistry.handlerRegistry.unregister(mailHandler);
        // Stops controller callbacks from reaching this screen after it is gone.
        mController.removeListener(mListener);
        super.onDestroy();
    }

    private void setAdapter() {
        adapter = new SimpleMailAdapter(simpleMails, this, mHandler, functionLayout);
        adapter.setListView(lv_mail_list);
        adapter.setOnItemClickChangerListener(this);
        adapter.setOnMailFlagClickChangerListener(this);
        adapter.setAttachmentsListener(this);
        adapter.setAttachmentCallback(new ReadMailAttachmentDownloadCallback(this));
        // The adapter also serves as the OnMailLoadAttachListener that collapses all rows, mirrors
        // star changes and shows a loaded thread mail.
        mailLoadAttachListener = adapter;
        lv_mail_list.setAdapter(adapter);
    }

    final void displayMessageSubject(String subject) {
        tvMailDetail.setText(subject);
    }

    /** The quick reply's send button and the expanded mail follow the typed text. */
    final void updateView() {
        // Example: text hi makes the button clickable; an empty or null text does not.
        boolean enabled = mMulquickText != null && mMulquickText.length() > 0;
        quickReplayImage.setClickable(enabled);
        // Only a thread redraws its expanded row here; a single mail has nothing redrawn.
        if (adapter != null && mMultiMail != null && simpleMails.size() > 1) {
            adapter.updateView(mItemIndex);
        }
    }

    /** The mail that the panel and the quick reply act on. */
    private SimpleMail currentMail() {
        // With more than one mail and a set mMultiMail it is the expanded one; otherwise it falls
        // back to the field mail.
        if (simpleMails.size() > 1 && mMultiMail != null) {
            return mMultiMail;
        }
        return mail;
    }

    private MessageReference referenceOf(SimpleMail simpleMail) {
        MessageReference reference = new MessageReference();
        reference.accountUuid = simpleMail.getAccountUuid();
        reference.folderName = simpleMail.getFolderName();
        reference.uid = simpleMail.getUid();
        return reference;
    }

    // ---- the thread

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the provider's thread URI for the search's thread id, filtered by the search's
        // conditions and ordered by date.
        String threadId = MessageSelectionHelper.getInstance().getThreadId(mSearch);
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + mAccount.getUuid() + "/thread/" + threadId);
        StringBuilder query = new StringBuilder();
        List<String> queryArgs = new ArrayList<String>();
        // buildWhereClause fills both the SQL text and its arguments, so their placeholders and
        // values stay in step.
        SqlQueryBuilder.buildWhereClause(mAccount, mSearch.getConditions(), query, queryArgs);
        return new CursorLoader(this, uri, EmailProvider.PROJECTION, query.toString(),
                queryArgs.toArray(new String[queryArgs.size()]), "date");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Once an adapter exists, later cursor deliveries are skipped, so the thread is never
        // appended a second time.
        if (cursor == null || cursor.getCount() == 0 || adapter != null) {
            return;
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        // Example: a date at 9:05 gives 09:05 for the row time and the full year, month, day and
        // time form for the detail.
        SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        while (cursor.moveToNext()) {
            SimpleMail simpleMail = new SimpleMail();
            String subject = cursor.getString(cursor.getColumnIndex("subject"));
            try {
                // A blank subject shows the no-subject string; a decode failure leaves the subject
                // unset but keeps the row.
                simpleMail.setSubject(TextUtils.isEmpty(subject) ? getString(R.string.general_no_subject)
                        : MimeUtility.unfoldAndDecode(subject));
            } catch (MessagingException e) {
                Log.e(TAG, "Bad subject", e);
            }
            simpleMail.setMessageId(cursor.getString(cursor.getColumnIndex("id")));
            // Only the first sender is used, with the address standing in for a missing personal
            // name.
            Address[] from = Address.unpack(cursor.getString(cursor.getColumnIndex("sender_list")));
            if (from != null && from.length > 0) {
                simpleMail.setAddress(from[0].getAddress());
                String name = from[0].getPersonal() != null ? from[0].getPersonal() : from[0].getAddress();
                // Names over 15 characters are cut: a 20-character name shows its first 15
                // followed by three dots.
                simpleMail.setName(name.length() > 15 ? name.substring(0, 15) + "..." : name);
            }
            String preview = cursor.getString(cursor.getColumnIndex("preview"));
            // A null preview becomes empty; a 40-character preview shows its first 30 followed by
            // four dots.
            simpleMail.setSimpleBody(preview == null ? "" : preview.length() > 30 ? preview.substring(0, 30) + "...." : preview);
            simpleMail.setToAddresses(Address.parse(cursor.getString(cursor.getColumnIndex("to_list"))));
            simpleMail.setCcAddresses(Address.parse(cursor.getString(cursor.getColumnIndex("cc_list"))));
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            simpleMail.setSendTime(date);
            simpleMail.setTime(timeFormat.format(new Date(date)));
            simpleMail.setTotalTime(fullFormat.format(new Date(date)));
            // Only the value 1 counts as flagged or read; any attachment_count above zero marks
            // attachments.
            simpleMail.setFlag(cursor.getInt(cursor.getColumnIndex("flagged")) == 1);
            simpleMail.setHasAttachment(cursor.getInt(cursor.getColumnIndex("attachment_count")) > 0);
            simpleMail.setRead(cursor.getInt(cursor.getColumnIndex("read")) == 1);
            simpleMail.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            simpleMail.setAccountUuid(cursor.getString(cursor.getColumnIndex("account_uuid")));
            simpleMail.setFolderName(cursor.getString(cursor.getColumnIndex("name")));
            simpleMails.add(simpleMail);
        }
        // Sorted by SimpleMail's own ordering; the first mail afterwards is the one expanded and
        // whose subject heads the screen.
        Collections.sort(simpleMails);
        mItemIndex = 0;
        mMultiMail = simpleMails.get(0);
        mMultiMail.setShowType(2);
        displayMessageSubject(mMultiMail.getSubject());
        setAdapter();
        // Its body loads after setAdapter, posted to the handler.
        mHandler.post(new ReadMailLoadExpandedMailRunnable(this));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /** Loads the message of the mail, whose body and attachments then show in its row. */
    @Override
    public void mailLoadingAttach(SimpleMail simpleMail) {
        // A null mail, or one without a uid, cannot be loaded and is ignored.
        if (simpleMail == null || simpleMail.getUid() == null) {
            return;
        }
        // The mail's own account is used when found, else mAccount; the result comes back to
        // mListener.
        Account account = Preferences.getPreferences(this).getAccount(simpleMail.getAccountUuid());
        mController.loadMessageForView(account != null ? account : mAccount, simpleMail.getFolderName(),
                simpleMail.getUid(), mListener);
    }

    // ---- the adapter's rows

    @Override
    public void onItemClickChanged(SimpleMail newData, int type) {
        // Every mail drops to type 1 first, so only the chosen one can differ afterwards.
        for (SimpleMail simpleMail : simpleMails) {
            simpleMail.setShowType(1);
        }
        newData.setShowType(type);
    }

    /** Stars or unstars each mail of the list as its row now shows. */
    @Override
    public void onMailFlagClickChanged(List<SimpleMail> selectMails) {
        // Mails without a uid are skipped; each other mail gets its current isFlag value written,
        // not a toggle.
        for (SimpleMail simpleMail : selectMails) {
            if (simpleMail.getUid() != null) {
                mController.setFlag(accountOf(simpleMail), simpleMail.getFolderName(), simpleMail.getUid(), Flag.FLAGGED,
                        simpleMail.isFlag());
            }
        }
    }

    @Override
    public void onMailSingleItemAtSecondThird(SimpleMail newData, SimpleMailAdapter.ViewHolder holder, int position) {
        // SEEN is written only for a mail with a uid that is still unread locally, so the shown
        // callers call setRead(true) after this.
        mMultiMail = newData;
        mItemIndex = position;
        if (newData.getUid() != null && !newData.isRead()) {
            mController.setFlag(accountOf(newData), newData.getFolderName(), newData.getUid(), Flag.SEEN, true);
        }
    }

    @Override
    public void onShowText() {
        // onClick hides the hide-all link again once the rows are collapsed.
        hideAllMail.setVisibility(View.VISIBLE);
        functionRelativeLayout.setVisibility(View.VISIBLE);
    }

    /** Sends the text as reply to the mail's sender, quoting the mail. */
    @Override
    public void onMailQuickReplay(String text, SimpleMail simpleMail) {
        // Blank text, or no loaded message to reply to, does nothing.
        if (text == null || text.trim().length() == 0 || mMessage == null) {
            return;
        }
        try {
            // The service's current account is preferred, with mAccount as the fallback.
            Account account = MailAccountService.getInstance().getAccountByUuid(MailAccountService.getInstance().getCurrentUuid());
            if (account == null) {
                account = mAccount;
            }
            MimeMessage reply = createReply(account, text.trim());
            // False means the reply never reached the outbox, so the failure toast shows and
            // nothing else changes.
            if (!messagingControllerSendMessage(account, reply, mListener, mController, this)) {
                mHandler.sendQuickReplyFailed();
                return;
            }
            // ANSWERED is set once the reply is queued, before the background send finishes.
            mController.setFlag(accountOf(simpleMail), simpleMail.getFolderName(), simpleMail.getUid(), Flag.ANSWERED, true);
            // Clearing the box also fires its text watchers.
            quickReplayText.setText("");
            MailUtil.hideSoftKeyboard(this);
        } catch (MessagingException e) {
            Log.e(TAG, "Can't build the reply", e);
            mHandler.sendQuickReplyFailed();
        }
    }

    private Account accountOf(SimpleMail simpleMail) {
        // A null uuid, or one that matches no account, falls back to mAccount.
        Account account = simpleMail.getAccountUuid() == null ? null
                : Preferences.getPreferences(this).getAccount(simpleMail.getAccountUuid());
        return account != null ? account : mAccount;
    }

    /** The reply: to the sender, "Re:" subject, threaded on the message, the text above a quote. */
    private MimeMessage createReply(Account account, String text) throws MessagingException {
        MimeMessage reply = new MimeMessage();
        reply.addSentDate(new Date());
        // The sender is the account's first identity.
        Identity identity = account.getIdentity(0);
        reply.setFrom(new Address(identity.getEmail(), identity.getName()));
        // Addressed to the message's From only; no Cc is added.
        reply.setRecipients(Message.RecipientType.TO, mMessage.getFrom());
        // Example: subject Lunch gives Re:Lunch, and Re:Lunch gives Re:Re:Lunch.
        reply.setSubject("Re:" + mMessage.getSubject());
        reply.setHeader("User-Agent", getString(R.string.message_header_mua));
        String messageId = mMessage.getMessageId();
        // In-Reply-To and References both carry the message id so clients can thread the reply;
        // both are left out when the id is missing.
        if (messageId != null && messageId.length() > 0) {
            reply.setInReplyTo(messageId);
            reply.setReferences(messageId);
        }
        StringBuilder body = new StringBuilder(text);
        // Only the first text/plain part is quoted, so a message without one gets no quote.
        Part original = MimeUtility.findFirstPartByMimeType(mMessage, "text/plain");
        String quoted = original != null ? MimeUtility.getTextFromPart(original) : null;
        if (quoted != null && quoted.length() > 0) {
            // Layout: a blank line, the reply header naming the sender, then the original wrapped
            // at 70 columns with the quote prefix at the start of each line.
            body.append("\r\n\r\n")
                    .append(String.format(getString(R.string.message_compose_reply_header_fmt), Address.toString(mMessage.getFrom())))
                    .append("\r\n")
                    .append(Utility.wrap(quoted, 70).replaceAll("(?m)^", account.getQuotePrefix()
                            .replaceAll("(\\\\|\\$)", "\\\\$1")));
        }
        reply.setBody(new TextBody(body.toString()));
        return reply;
    }

    /**
     * Puts the message into the account's outbox and sends the outbox in the background
     * (ReadMailSendPendingRunnable; a refused token is refreshed and the send tried again). Returns whether
     * the message was stored in the outbox.
     */
    public boolean messagingControllerSendMessage(Account account, Message message, MessagingListener listener,
            MessagingController controller, Context context) {
        try {
            // Opened read-write so the reply can be appended.
            LocalFolder outbox = account.getLocalStore().getFolder(account.getOutboxFolderName());
            outbox.open(Folder.OPEN_MODE_RW);
            outbox.appendMessages(Collections.singletonList(message));
            // The stored copy is fetched back by the message's uid to mark it fully downloaded.
            Message stored = outbox.getMessage(message.getUid());
            stored.setFlag(Flag.X_DOWNLOADED_FULL, true);
            outbox.close();
            // The send runs in the controller's background queue under the name
            // sendPendingMessages.
            controller.putBackground("sendPendingMessages", listener,
                    new ReadMailSendPendingRunnable(this, account, context, controller, message));
            return true;
        } catch (Exception e) {
            // Any exception is recorded as an account error message and turns into false.
            controller.addErrorMessage(account, null, e);
            return false;
        }
    }

    // ---- the panel

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Resolved once before the branches, so every branch acts on the same mail.
        SimpleMail current = currentMail();
        if (id == R.id.read_mail_back) {
            finish();
        } else if (id == R.id.read_mail_more) {
            MailUtil.hideSoftKeyboard(this);
            // Toggles the panel and relabels its flag item from the current mail's star.
            functionLayout.setVisibility(functionLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            tvMialFunFlag.setText(current.isFlag() ? "取消星标" : "星标");
        } else if (id == R.id.read_mail_quick_send) {
            // Sends the activity's own mMulquickText, not the adapter's quickText.
            onMailQuickReplay(mMulquickText, current);
        } else if (id == R.id.read_mail_hide_all) {
            if (mailLoadAttachListener != null) {
                // The adapter collapses its rows, so the link hides because nothing stays
                // expanded.
                mailLoadAttachListener.onAllMailHide();
            }
            hideAllMail.setVisibility(View.GONE);
        } else if (id == R.id.read_mail_flag || id == R.id.read_mail_fun_flag) {
            // The top star and the panel flag share this branch: toggle, write to the store,
            // redraw both, then tell the adapter so its rows can match.
            current.setFlag(!current.isFlag());
            onMailFlagClickChanged(Collections.singletonList(current));
            showFlag(current.isFlag());
            if (mailLoadAttachListener != null) {
                mailLoadAttachListener.onMailSubjectFlagChange(current.isFlag());
            }
        } else if (id == R.id.read_mail_reply || id == R.id.read_mail_reply_all || id == R.id.read_mail_forward
                || id == R.id.read_mail_task) {
            // The row buttons' own actions, on the shown mail (a single mail's row has no buttons).
            functionLayout.setVisibility(View.GONE);
            // The row listeners are reused with the current mail; mItemIndex is the row whose
            // panel flag the task listener toggles.
            View.OnClickListener action = id == R.id.read_mail_reply ? new ReplyClickListener(adapter, current)
                    : id == R.id.read_mail_reply_all ? new ReplyAllClickListener(adapter, current)
                    : id == R.id.read_mail_forward ? new ForwardClickListener(adapter, current)
                    : new MailToTaskClickListener(adapter, mItemIndex, current);
            // Skipped while no adapter exists, since each of these listeners reads adapter fields.
            if (adapter != null) {
                action.onClick(v);
            }
        } else if (id == R.id.read_mail_delete) {
            // Delete needs a loaded message; the confirmation's listener does the rest.
            if (mMessage != null) {
                DialogUtils.showConfirmDialog(this, getString(R.string.dialog_confirm_delete_message),
                        getString(R.string.confirm_delete), new ReadMailDeleteClickListener(this), null, false);
            }
        } else if (id == R.id.read_mail_refuse) {
            // Block needs a loaded message and the current mail's sender, which is formatted into
            // the prompt; a thread and a single mail get different confirm listeners.
            String sender = current.getAddress();
            if (mMessage == null || TextUtils.isEmpty(sender)) {
                return;
            }
            String text = String.format(getString(R.string.dialog_confirm_refuse_messages), sender);
            if (simpleMails.size() > 1) {
                DialogUtils.showConfirmDialog(this, text, null, new ReadMailThreadBlackListClickListener(this, sender), null, false);
            } else {
                DialogUtils.showConfirmDialog(this, text, null, new ReadMailBlackListClickListener(this, sender), null, false);
            }
        }
    }

    private void showFlag(boolean flagged) {
        // Keeps the top star icon and the panel label in step.
        iv_mail_flag.setImageResource(flagged ? R.drawable.mail_click_flag : R.drawable.mail_unclick_flag);
        tvMialFunFlag.setText(flagged ? "取消星标" : "星标");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the save request writes the file, and only when the picker returned RESULT_OK.
        if (requestCode == REQUEST_SAVE_ATTACHMENT && resultCode == RESULT_OK && attachmentTmpStore != null) {
            attachmentTmpStore.writeFile();
        }
    }

    /**
     * Runs the loading callbacks' view work on the screen's thread.
     */
    class ReadMailHandler extends Handler {

        void networkError() {
            // Shared by body-load and attachment failures.
            DialogUtils.showToast(getString(R.string.read_mail_load_failed));
        }

        final void sendQuickReplyFailed() {
            // Shared by a failed outbox store, a reply build error and a failed background send.
            DialogUtils.showToast("回复失败");
        }
    }

    /**
     * Hears the loading of the shown messages and the sending of replies; the work is posted to
     * the screen's handler.
     */
    static class Listener extends MessagingListener {
        /**
         * Holds the activity until onDestroy removes this listener from the controller.
         */
        final ReadMailActivity activity;

        Listener(ReadMailActivity activity) {
            this.activity = activity;
        }

        private boolean isReference(Account account, String folder, String uid) {
            MessageReference reference = activity.messageReference;
            // Compares uid, folder and account uuid against messageReference; false when there is
            // none.
            return reference != null && reference.uid.equals(uid) && reference.folderName.equals(folder)
                    && reference.accountUuid.equals(account.getUuid());
        }

        @Override
        public void loadMessageForViewHeadersAvailable(Account account, String folder, String uid, Message message) {
            // Headers of other messages are ignored; the runnable gets the message and a clone of
            // it.
            if (isReference(account, folder, uid)) {
                activity.mHandler.post(new ReadMailShowHeadersRunnable(this, message, message.clone(), uid, account, folder));
            }
        }

        @Override
        public void loadMessageForViewBodyAvailable(final Account account, final String folder, final String uid,
                final Message message) {
            // Posted so showBody, which touches views and the shared lists, runs on mHandler's
            // thread.
            activity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showBody(account, folder, uid, message);
                }
            });
        }

        private void showBody(Account account, String folder, String uid, Message message) {
            SimpleMail shown = null;
            // The reference message maps to the placeholder mail; otherwise the first list mail
            // with the same uid is used.
            if (isReference(account, folder, uid)) {
                shown = activity.mail;
            } else {
                for (SimpleMail simpleMail : activity.simpleMails) {
                    if (uid.equals(simpleMail.getUid())) {
                        shown = simpleMail;
                        break;
                    }
                }
            }
            // Only LocalMessage results are shown, since the body text and attachments are read
            // from that type.
            if (shown == null || !(message instanceof LocalMessage)) {
                return;
            }
            // mMessage follows only the current mail, so delete, block and quick reply act on what
            // is expanded.
            if (shown == activity.currentMail()) {
                activity.mMessage = message;
            }
            activity.adapter.setAttachments(account, (LocalMessage) message, activity.mController, this);
            // A single mail gets its body formatted here; a thread mail is handed to the adapter's
            // onMailLoadAttach instead.
            if (activity.simpleMails.size() == 1) {
                try {
                    String text = MimeUtility.unfoldAndDecode(((LocalMessage) message).getTextForDisplay());
                    // An empty body shows a grey centered placeholder line from resources.
                    shown.setTotalBody(text.length() > 0 ? MailUtil.formatMailBody(text)
                            : "<div style=\"text-align:center; color: grey;\">"
                                    + activity.getString(R.string.webview_empty_message) + "</div>");
                } catch (MessagingException e) {
                    Log.e(TAG, "Can't read the body", e);
                }
                activity.adapter.notifyDataSetChanged();
                // SEEN is written when the stored copy lacks it; a partial download starts a
                // remote load whose body comes back through this same listener and runs showBody
                // again.
                if (!message.isSet(Flag.SEEN)) {
                    activity.mController.setFlag(account, folder, uid, Flag.SEEN, true);
                }
                if (!message.isSet(Flag.X_DOWNLOADED_FULL)) {
                    activity.mController.loadMessageForViewRemote(account, folder, uid, this);
                }
            } else {
                activity.mailLoadAttachListener.onMailLoadAttach(shown);
            }
        }

        @Override
        public void loadMessageForViewFailed(Account account, String folder, String uid, final Throwable t) {
            activity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An authentication failure refreshes the current account through
                    // AccountAuthManager; any other failure shows the load-failed toast.
                    if (t instanceof AuthenticationFailedException) {
                        AccountAuthManager.getInstance().refreshAccount(MailAccountService.getInstance().getCurrentMail(),
                                new ReadMailLoadAuthCallback(activity));
                    } else {
                        activity.mHandler.networkError();
                    }
                }
            });
        }

        @Override
        public void loadAttachmentFinished(Account account, Message message, Part part, final Object tag) {
            activity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The tag is an array of a Boolean and an AttachmentsView: true writes the
                    // file out, false opens it.
                    Object[] objects = (Object[]) tag;
                    AttachmentsView attachment = (AttachmentsView) objects[1];
                    if ((Boolean) objects[0]) {
                        attachment.writeFile();
                    } else {
                        attachment.showFile();
                    }
                }
            });
        }

        @Override
        public void loadAttachmentFailed(Account account, Message message, Part part, Object tag, String reason) {
            activity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.mHandler.networkError();
                }
            });
        }

        /** A sent reply is announced by the quick reply hint (DialogReceiver). */
        @Override
        public void sendPendingMessagesCompleted(Account account) {
            Intent hint = new Intent("com.jalnovia.mail.broadcast.AlertDialog");
            // The package is set so only this app receives the broadcast.
            hint.setPackage(activity.getPackageName());
            hint.putExtra("QUICK_REPLY", new Bundle());
            activity.sendBroadcast(hint);
        }

        @Override
        public void sendPendingMessagesFailed(Account account) {
            // A failed background send reuses the quick reply failure toast.
            activity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.mHandler.sendQuickReplyFailed();
                }
            });
        }
    }
}
