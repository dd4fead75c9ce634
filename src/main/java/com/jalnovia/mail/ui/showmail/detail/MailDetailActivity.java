/*
 * Shows either one mail or a whole conversation thread as a list, and lets the user reply,
 * quick-reply, forward, flag, delete, refuse a sender or turn a mail into a task. When the intent
 * carries a "localsearch" bundle, a cursor loader reads the thread's rows, onLoadFinished turns
 * each row into a MailModel in mList, and setData builds the adapter and starts a local and a
 * remote load for every item. When it carries a "reference" bundle instead, initData starts those
 * two loads for one message directly. MessagingDetailListener receives loaded messages on
 * controller threads, attaches each to the list item with the same uid and posts
 * MESSAGE_NOTIFY_DATASET_CHANGED to DetailHandler, which refreshes the list on the main thread.
 * Click handlers read the shared mList, mCheckPosition and mMessage to choose their target, and
 * quick replies are built off the main thread, with the original quoted, then put in the local
 * outbox for background sending.
 */
package com.jalnovia.mail.ui.showmail.detail;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.iosdialog.IosAlertDialog;
import com.jalnovia.iosdialog.IosAlignLeftAlertDialog;
import com.jalnovia.mail.business.operation.MessageSelectionHelper;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.manager.MailQueryManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.utils.ListDialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.QuickReplyStore;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.mail.ui.sendmail.ForwardInfo;
import com.jalnovia.mail.ui.showmail.AttachmentsView;
import com.jalnovia.mail.ui.showmail.MailUtil;
import com.jalnovia.mail.ui.showmail.SimpleMail;
import com.jalnovia.task.core.BusinessFactory;
import com.jalnovia.task.core.IWoMailBusiness;
import com.jalnovia.task.ui.NewTaskActivity;
import com.jalnovia.task.ui.TaskInfoActivity;
import com.melletix.k9.Account;
import com.melletix.k9.Identity;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.InsertableHtmlContent;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.helper.HtmlConverter;
import com.melletix.k9.helper.Utility;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.internet.TextBody;
import com.melletix.k9.mail.store.local.LocalFolder;
import com.melletix.k9.provider.EmailProvider;
import com.melletix.k9.search.LocalSearch;
import com.melletix.k9.search.SqlQueryBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailDetailActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, OnItemReplyClickListener, OnLoadHistoryListener {

    /*邮件界面的Start*/
    private ListView lv_mail_detail;
    /**
     * Resolved once in initData, from the search's first account uuid or from the message
     * reference, and passed to every controller load, flag and delete call.
     */
    private Account mAccount;
    /**
     * The shared MessagingController from getInstance; initView sets it before initData uses it to
     * start loads.
     */
    MessagingController mController;
    /**
     * Receives every load callback: it is passed to each loadMessageForView and
     * loadMessageForViewRemote call and handed to each item through setListener.
     */
    private MessagingDetailListener mListener;
    /**
     * Replaced by a new adapter on every setData call, so it is null until the first setData has
     * run.
     */
    MailAdapter mMailAdapter;
    /**
     * One entry per mail on screen. Thread mode fills it from cursor rows; single mode fills it
     * from load callbacks. setData sorts it with Collections.sort, so which mail sits at index 0
     * depends on MailModel's ordering, and mCheckPosition indexes this sorted order.
     */
    List<MailModel> mList = new ArrayList<MailModel>();
    Context mContext;
    Activity mActivity;
    /**
     * Created during field initialisation, which runs on the thread that constructs the activity,
     * so posted messages and runnables are handled on that thread's looper.
     */
    DetailHandler mHandler = new DetailHandler();
    /**
     * The message that flag and quick reply act on. It is set by checkLastMailItems,
     * onItemReplyClick and the flag action, and also by every load callback in
     * MessagingDetailListener. It therefore follows the most recently loaded message until a
     * selection sets it again.
     */
    Message mMessage;
    private boolean mIsAdapterNotified = false;
    private LocalSearch mSearch;
    private int callBackCount = 0;
    private TextView tv_date_time, tv_subject, tv_sender;
    private ImageView iv_back, iv_task, iv_star, iv_mail_single_funtion;
    private RelativeLayout rl_mail_click_function;

    /**
     * 快速回复
     */
    private EditText et_mail_quick_replay;
    ImageView iv_mail_quick_replay;

    /**
     * 回复、转发、待办
     */
    private ImageView iv_lighting_reply, iv_mail_answer, iv_mail_answer_all, iv_mail_turn, iv_mail_turn_task,iv_fun_mail_flag,iv_mail_delete,iv_mail_refuse;

    private TextView tv_mail_turn_task,tv_mail_flag;

    /**
     * True while rl_mail_click_function is shown; openOrCloseReplyDialog flips it and the close
     * helpers reset it, so it must change together with that view's visibility.
     */
    private boolean isReplyDialogVisible;

    private LinearLayout ll_sender;

    private LinearLayout layout_mail_more_refuse;

    private int mIndex4LoadTotal;

    private SimpleMail mMail4Adapter;

    /*邮件界面的End*/

    private static final int REPLY_WRAP_LINE_WIDTH = 72;

    private static final int QUOTE_BUFFER_LENGTH = 512; // amount of extra buffer to allocate to accommodate quoting headers or prefixes

    /**
     * Offset 0 in a StringBuilder; findInsertionPoints inserts the constructed head and then the
     * html prefix here, so the html prefix ends up first.
     */
    private static final int FIND_INSERTION_POINT_START_OF_STRING = 0;
    // after match, skip '<tag ...>' length by itself, then beginning of string has index 1
    private static final int FIND_INSERTION_POINT_FIRST_GROUP = 1;
    /**
     * Case-insensitive and dot-matches-newline. The lazy prefix makes group 1 the first <html> or
     * <html ...> tag, and the trailing .* lets matches() consume the rest. For "<p>a</p><HTML
     * lang=x>..." group 1 is "<HTML lang=x>", and end(1) is the index just past its '>'.
     */
    private static final Pattern FIND_INSERTION_POINT_HTML =
            Pattern.compile("(?si:.*?(<html(?:>|\\s+[^>]*>)).*)");
    private static final Pattern FIND_INSERTION_POINT_HEAD =
            Pattern.compile("(?si:.*?(<head(?:>|\\s+[^>]*>)).*)");
    private static final Pattern FIND_INSERTION_POINT_BODY =
            Pattern.compile("(?si:.*?(<body(?:>|\\s+[^>]*>)).*)");
    /**
     * The greedy .* in front of the group makes group 1 the last </html> rather than the first,
     * and start(1) is the index of its '<'. The body-end pattern below works the same way for
     * </body>.
     */
    private static final Pattern FIND_INSERTION_POINT_HTML_END =
            Pattern.compile("(?si:.*(</html>).*?)");
    private static final Pattern FIND_INSERTION_POINT_BODY_END =
            Pattern.compile("(?si:.*(</body>).*?)");

    /**
     * Inserted right after an <html> tag, or at the start of the content, when the quoted HTML has
     * neither a <body> nor a <head> tag, so that the quote header has a fixed place after it.
     */
    private static final String FIND_INSERTION_POINT_HEAD_CONTENT =
            "<head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\"></head>";
    /**
     * Prepended, together with the head content, only when the quoted content has no html, head or
     * body start tag; the matching end tag is appended.
     */
    private static final String FIND_INSERTION_POINT_HTML_CONTENT =
            "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\r\n<html>";
    private static final String FIND_INSERTION_POINT_HTML_END_CONTENT =
            "</html>";

    /**
     * Index of the first list item; the header star icon follows the flag of this item only.
     */
    private static final int LIST_VIEW_ITEM_INDEX_0 = 0;
    private static final int LIST_VIEW_ITEM_INDEX_1 = 1;

    /*
     * 当前列表最后选中条目的下表
     * 默认值是-1
     */
    private static int LIST_VIEW_ITEM_INDEX_LAST = -1;

    /* *
     * list 条目选中的默认值
     */
    private static final int LIST_VIEW_ITEM_INDEX_DEFAULT = -1;

    /**
     * Index into mList of the mail that panel actions target, with -1 meaning none. Every reader
     * checks that it is above -1 and below mList.size() before calling get.
     */
    int mCheckPosition = -1;

    /**
     * The what code DetailHandler reacts to; listener callbacks send it with the updated MailModel
     * as obj.
     */
    private static final int MESSAGE_NOTIFY_DATASET_CHANGED = 10001;

    /**
     * Set by initData for this instance: true in single-message mode.
     */
    private boolean isOneMail=false;

    /**
     * The two body formats a reply can be built in; setQuickMessageFormat maps the account's
     * message format onto it.
     */
    enum EnumFormat {
        TEXT, HTML
    }

    /**
     * Latest text of the quick-reply box, refreshed by the text watcher, the focus listener and
     * the send click.
     */
    String quickText = "";

    private Account.MessageFormat mMessageFormat;
    /**
     * Set only by setQuickMessageFormat, for TEXT and HTML accounts; for any other format it keeps
     * its previous value, which is null before the first HTML or TEXT reply.
     */
    private EnumFormat mQuickMessageFormat;

    /**
     * Sender address and name chosen in createMessage, from the current account's first identity
     * or its alias.
     */
    private String phoneEmail;
    private String phoneName;

    /**
     * Registered with the controller by SendMessageTask after each send is queued, and removed in
     * onDestroy.
     */
    SendMessagingListener sendMessagingListener = new SendMessagingListener();

    /**
     * Cached result of existTaskAsMail. The iv_task click and openOrCloseReplyDialog refresh it,
     * and the iv_mail_turn_task branch uses the value cached by the last panel opening.
     */
    private boolean isTaskAlready;

    /**
     * 判断从哪里过来的（Application）
     */
    private int mCome = -1;

    private OnMessageDownloadedFullListener messageDownloadedFullListener; // 用于下载邮件

    AttachmentsView attachmentTmpStore;

    /**
     * initView has to run before initData, because initData starts loads with mController and
     * mListener, which initView creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_detail);
        mContext = this;
        mActivity = this;
        initView();
        initData();
    }

    /**
     * Binds the header, panel and quick-reply views, creates the controller and load listener, and
     * routes all button clicks to onClick.
     */
    private void initView() {
        lv_mail_detail = (ListView) findViewById(R.id.lv_mail_detail);


        mController = MessagingController.getInstance(getApplication());
        mListener = new MessagingDetailListener();

        tv_date_time = (TextView) findViewById(R.id.tv_date_time);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_sender = (TextView) findViewById(R.id.tv_sender);
        ll_sender = (LinearLayout) findViewById(R.id.ll_sender);

        //拒收
        layout_mail_more_refuse = (LinearLayout) findViewById(R.id.layout_mail_more_refuse);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_task = (ImageView) findViewById(R.id.iv_task);
        iv_star = (ImageView) findViewById(R.id.iv_star);
        iv_mail_single_funtion = (ImageView) findViewById(R.id.iv_mail_single_funtion);
        rl_mail_click_function = (RelativeLayout) findViewById(R.id.rl_mail_click_function);

        iv_mail_quick_replay = (ImageView) findViewById(R.id.iv_mail_quick_replay);
        iv_lighting_reply = (ImageView) findViewById(R.id.iv_lighting_reply);
        et_mail_quick_replay = (EditText) findViewById(R.id.et_mail_quick_replay);


        iv_mail_answer = (ImageView) findViewById(R.id.iv_mail_answer);
        iv_mail_answer_all = (ImageView) findViewById(R.id.iv_mail_answer_all);
        iv_mail_turn = (ImageView) findViewById(R.id.iv_mail_turn);
        iv_mail_turn_task = (ImageView) findViewById(R.id.iv_mail_turn_task);
        iv_fun_mail_flag = (ImageView) findViewById(R.id.iv_fun_mail_flag);
        iv_mail_delete = (ImageView) findViewById(R.id.iv_mail_delete);
        iv_mail_refuse = (ImageView) findViewById(R.id.iv_mail_refuse);
        tv_mail_turn_task = (TextView) findViewById(R.id.tv_mail_turn_task);
        tv_mail_flag = (TextView) findViewById(R.id.tv_mail_flag);

        iv_back.setOnClickListener(this);
        ll_sender.setOnClickListener(this);
        iv_lighting_reply.setOnClickListener(this);

        iv_task.setOnClickListener(this);
        iv_star.setOnClickListener(this);
        iv_fun_mail_flag.setOnClickListener(this);
        iv_mail_single_funtion.setOnClickListener(this);

        iv_mail_quick_replay.setOnClickListener(this);

        iv_mail_answer.setOnClickListener(this);
        iv_mail_answer_all.setOnClickListener(this);
        iv_mail_turn.setOnClickListener(this);
        iv_mail_turn_task.setOnClickListener(this);
        iv_mail_delete.setOnClickListener(this);

        iv_mail_refuse.setOnClickListener(this);

        // Keeps the send icon visible only while the reply box holds text; clearing the box after
        // a send hides it again.
        et_mail_quick_replay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                quickText = et_mail_quick_replay.getText().toString();
                if (!TextUtils.isEmpty(quickText)) {
                    iv_mail_quick_replay.setVisibility(View.VISIBLE);
                } else {
                    iv_mail_quick_replay.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the reply box hides the action panel and resets its flag, so the next tap on the
        // three-point button opens the panel instead of closing it.
        et_mail_quick_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_mail_click_function.setVisibility(View.GONE);
                isReplyDialogVisible = false;
            }
        });

        // On focus the send icon shows only if text is already present; losing focus always hides
        // it.
        et_mail_quick_replay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                quickText = et_mail_quick_replay.getText().toString();
                if (hasFocus && !TextUtils.isEmpty(quickText)) {
                    iv_mail_quick_replay.setVisibility(View.VISIBLE);
                } else {
                    iv_mail_quick_replay.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Thread mode needs a LocalSearch in the "localsearch" bundle; otherwise single-message mode
     * reads a MessageReference from the "reference" bundle. Only thread mode starts the cursor
     * loader.
     */
    private void initData() {
        Bundle bundle0 = getIntent().getBundleExtra("localsearch");
        if (bundle0 != null) {
            isOneMail = false;
            mSearch = (LocalSearch) bundle0.getParcelable("localsearch");
            // Only the first account uuid of the search is used, so the account and the thread
            // query both come from that one account.
            mAccount = Preferences.getPreferences(mContext).getAccount(mSearch.getAccountUuids()[0]);
            /*立即绑定 该 activity cursorloader */
            getLoaderManager().initLoader(0, null, this);
        } else {
            // Single-message mode needs a "reference" bundle. The message is loaded from its
            // folder locally, then remotely from the same folder.
            isOneMail = true;
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle1 = intent.getBundleExtra("reference");
                MessageReference mMessageReference = (MessageReference) bundle1.getParcelable("reference");

                mAccount = Preferences.getPreferences(mContext).getAccount(mMessageReference.accountUuid);
                // Stays -1 when the extra is absent; back handling compares it with 10001 to
                // decide whether MainActivity is started before finishing.
                mCome = intent.getIntExtra("application_2_detail_activity", -1);
                Log.d("mCome", "mCome -> " + mCome);
                // Single-message mode never starts the loader, so this search holds only the
                // account uuid.
                mSearch = new LocalSearch();
                mSearch.addAccountUuid(mAccount.getUuid());
                (mController).loadMessageForView(mAccount, mMessageReference.folderName, mMessageReference.uid, mListener);
                (mController).loadMessageForViewRemote(mAccount, mMessageReference.folderName, mMessageReference.uid, mListener);
            }
        }
    }

    /**
     * Builds a thread URI of the form account/<uuid>/thread/<threadId>, with the thread id taken
     * from MessageSelectionHelper for the current search, and narrows it with a WHERE clause built
     * from the search conditions. Rows come back sorted by the "date" column.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        String threadId = MessageSelectionHelper.getInstance().getThreadId(mSearch);
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + mAccount.getUuid() + "/thread/" + threadId);
        String[] projection = EmailProvider.PROJECTION;
        StringBuilder query = new StringBuilder();
        List<String> queryArgs = new ArrayList<String>();
        DataBaseCursorLoader loader = null;
        if (null != mSearch && null != mAccount) {
            // buildWhereClause fills query and queryArgs together, so each placeholder in the
            // selection lines up with an entry of selectionArgs.
            SqlQueryBuilder.buildWhereClause(mAccount, mSearch.getConditions(), query, queryArgs);
            String selection = query.toString();
            String[] selectionArgs = queryArgs.toArray(new String[0]);
            loader = new DataBaseCursorLoader(mContext, uri, projection, selection, selectionArgs, "date");
        }
        return loader;
    }

    /**
     * Turns every row into a MailModel, appends it to mList and, when rows were found, calls
     * setData. A null or empty cursor leaves the screen unchanged.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (null != cursor && cursor.getCount() > 0) {
            /**
             * 邮件概要信息默认显示开始位置
             */
            final int CONSTANT_MAIL_PREVIEW_FIRST_LINE_START_INDEX = 0;
            /**
             * 邮件概要信息默认显示结束位置
             */
            final int CONSTANT_MAIL_PREVIEW_FIRST_LINE_END_INDEX = 30;

            // The short form is the time of day for list items; the long form, with year, month
            // and day, fills the header and the total time.
            String earlyTimeFormat = "HH:mm";
            String lateTimeFormat = "yyyy年MM月dd日 HH:mm";
            DateFormat later_sdf = new SimpleDateFormat(lateTimeFormat);
            DateFormat early_sdf = new SimpleDateFormat(earlyTimeFormat);

            MailModel mMail;

            cursor.moveToFirst();
            for (int j = 0; j < cursor.getCount(); j++) {
                mMail = new MailModel();
                String subject = cursor.getString(cursor.getColumnIndex("subject"));
                int type = cursor.getType(cursor.getColumnIndex("subject"));
                try {
                    if (null != subject && !subject.equals("")) {
                        mMail.setSubject(MimeUtility.unfoldAndDecode(subject));
                    } else {
                        mMail.setSubject(getString(com.jalnovia.task.R.string.general_no_subject));
                    }
                } catch (MessagingException e) {
                    e.printStackTrace();
                }

                mMail.setMessageId(cursor.getString(cursor.getColumnIndex("id")));

                String sender = cursor.getString(cursor.getColumnIndex("sender_list"));
                /*邮箱地址*/

                String name = "";
                if (sender.length() > 0) {
                    if (sender.contains(";")) {
                        name = sender.split(";")[0];
                        sender = sender.split(";")[1];
                    } else {
                        name = sender;
                    }
                    mMail.setAddress(MimeUtility.unfoldAndDecode(name));
                    /*发件人*/
                    String senderName = MimeUtility.unfoldAndDecode(sender);
                    // Names longer than 15 characters are cut to 15 plus "...", so a 20-character
                    // name shows as 15 characters and three dots.
                    if (senderName.length() > 15) {
                        senderName = senderName.substring(0, 15) + "...";
                    }
                    mMail.setName(senderName);

                    // A first part that reads literally "null" is replaced as address by the
                    // second part.
                    if (name.equals("null")) {
                        mMail.setAddress(MimeUtility.unfoldAndDecode(sender));
                    }
                }

                /*备注名*/
                String addressList = StringPairUtils.pickSegment(cursor.getString(5), -1);
                String nickName = Html.fromHtml(ScreenUtil.getRemarkName
                        (MailQueryManager.getInstance().getCurrentFolder(), MimeUtility.unfoldAndDecode(addressList))).toString();
                if (!TextUtils.isEmpty(nickName)) {
                    mMail.nickName = nickName;
                }

                /*预览信息*/
                String preview = cursor.getString(cursor.getColumnIndex("preview"));
                // A missing preview is replaced by a centred grey HTML placeholder built from the
                // empty-message string.
                if (preview != null) {
                    int previewEndIndex = CONSTANT_MAIL_PREVIEW_FIRST_LINE_END_INDEX;
                    if (preview.length() <= CONSTANT_MAIL_PREVIEW_FIRST_LINE_END_INDEX) {
                        previewEndIndex = preview.length();
                    }
                    String mailPreview = preview.substring(CONSTANT_MAIL_PREVIEW_FIRST_LINE_START_INDEX, previewEndIndex);
                    /*拼接*/
                    String simpleBody = "";
                    if (preview.length() > CONSTANT_MAIL_PREVIEW_FIRST_LINE_END_INDEX) {
                        simpleBody = mailPreview + "....";
                    } else {
                        simpleBody = mailPreview;
                    }
                    mMail.setSimpleBody(MimeUtility.unfoldAndDecode(simpleBody));
                } else {
                    String emptyString = mContext.getString(com.jalnovia.task.R.string.webview_empty_message);
                    String message = "<div style=\"text-align:center; color: grey;\">" + emptyString + "</div>";
                    mMail.setSimpleBody(MimeUtility.unfoldAndDecode(message));
                }

                /*收件人、抄送*/
                mMail.setToAddresses(Address.parse(cursor.getString(cursor.getColumnIndex("to_list"))));
                mMail.setCcAddresses(Address.parse(cursor.getString(cursor.getColumnIndex("cc_list"))));

                /*发送时间*/
                String mailSendTime = cursor.getString(cursor.getColumnIndex("date"));
                /*转换*/
                mMail.setSendTime(Long.parseLong(mailSendTime));
                String earilier = early_sdf.format(new Date(Long.parseLong(mailSendTime)));
                String later = later_sdf.format(new Date(Long.parseLong(mailSendTime)));
                mMail.setTime(MimeUtility.unfoldAndDecode(earilier));
                mMail.setTotalTime(MimeUtility.unfoldAndDecode(later));
                /*显示是否标记*/
                String flag = cursor.getString(cursor.getColumnIndex("flagged"));
                // Only the string "1" counts as flagged; "0", any other value or null shows the
                // mail unflagged.
                if ("1".equals(flag)) {
                    mMail.setFlag(true);
                } else {
                    mMail.setFlag(false);
                }
                /*有没有附件*/
                int attachment = Integer.parseInt(cursor.getString(cursor.getColumnIndex("attachment_count")));
                if (attachment > 0) {
                    mMail.setHasAttachment(true);
                } else {
                    mMail.setHasAttachment(false);
                }
                /*是否有红点*/
                int read = Integer.parseInt(cursor.getString(cursor.getColumnIndex("read")));
                if (read == 0) {
                    mMail.setRead(false);
                } else {
                    mMail.setRead(true);
                }
                // uid, account uuid and folder name are kept so that later loads, replies,
                // forwards and flag changes can address this message in its own folder.
                mMail.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                mMail.setAccountUuid(cursor.getString(cursor.getColumnIndex("account_uuid")));
                mMail.setFolderName(cursor.getString(cursor.getColumnIndex("name")));
                mList.add(mMail);
                cursor.moveToNext();
            }
            if (mList.size() > 0) {
                setData();
            }
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Rebuilds the header and a new adapter from mList every time it is called, which in
     * single-message mode is on each notify. Listeners are wired before setList and setAdapter,
     * and in thread mode a local and a remote load are started for every item.
     */
    private void setData() {
        setHeaderViewData();
        mMailAdapter = new MailAdapter(mContext);
        mMailAdapter.setHistoryListener(this);
        mMailAdapter.setReplyClickListener(this);
        // Records the item whose fold control was tapped; the adapter reports its position in
        // mList.
        mMailAdapter.setFoldClickListener(new MailOnFoldClickListener() {
            @Override
            public void onFoldClick(int position) {
                mMail4Adapter = mList.get(position);
            }
        });

        mMailAdapter.setSenderReceiverClickListener(new MailOnSenderReceiverClickListener() {
            @Override
            public void onReceiverClick(MailModel receiver) {
                showSenderReceiverDialog(receiver);
            }
        });
        messageDownloadedFullListener = mMailAdapter;
        // Sorting happens before setList, so the adapter receives mList in its final order and the
        // positions it later reports match mList indexes.
        Collections.sort(mList);
        mMailAdapter.setList(mList);
        mMailAdapter.setAttachmentCallback(new Activity_Attachment_Callback() {
            @Override
            public void showAttachmentView(AttachmentView viewContainer, AttachmentView viewView) {
                viewContainer.setGone();
                viewView.setVisible();
            }
        });
        lv_mail_detail.setAdapter(mMailAdapter);

        for (int i = 0; i < mList.size(); i++) {
            SimpleMail item = mList.get(i);
            // In thread mode every item is loaded locally from its own folder, then remotely from
            // the same folder. Single-message mode already started its loads in initData.
            if (!isOneMail) {
                (mController).loadMessageForView(mAccount, item.folderName, item.uid, mListener);
                (mController).loadMessageForViewRemote(mAccount, item.folderName, item.getUid(), mListener);
            }
        }
    }

    /**
     * Fills the header from item 0: full time, subject, and the remark name or else the address.
     * LIST_VIEW_ITEM_INDEX_LAST becomes size - 1, so three items give 2, and the star reflects
     * that last item's flag.
     */
    private void setHeaderViewData() {
        if (mList.size() > 0) {
            SimpleMail headViewData = mList.get(0);
            if (!TextUtils.isEmpty(headViewData.getTotalTime())) {
                tv_date_time.setText(headViewData.getTotalTime());
            }
            if (!TextUtils.isEmpty(headViewData.getSubject())) {
                tv_subject.setText(headViewData.getSubject());
            }
            if (!TextUtils.isEmpty(headViewData.nickName)) {
                tv_sender.setText(headViewData.nickName);
            } else if (!TextUtils.isEmpty(headViewData.getAddress())) {
                tv_sender.setText(headViewData.getAddress());
            }

            LIST_VIEW_ITEM_INDEX_LAST = mList.size() - 1;
            SimpleMail lastIndexMail=mList.get(LIST_VIEW_ITEM_INDEX_LAST);

            // The star and the panel's flag label follow the last item's flag, while the title and
            // sender above come from item 0.
            if(lastIndexMail.isFlag()){
                iv_star.setImageResource(R.drawable.detail_star_checked);
                tv_mail_flag.setText("取消星标");
            }else{
                iv_star.setImageResource(R.drawable.detail_star_unchecked);
                tv_mail_flag.setText("星标");
            }

            // Refuse-button visibility is decided from item 0's folder name.
            setRefuseLayoutShow(headViewData.getFolderName());
        }
    }

    /**
     * 显示发件人、收件人对话框
     * @param mailModel
     */
    final void showSenderReceiverDialog(SimpleMail mailModel){
        // The action panel is closed first so it does not stay open behind the dialog.
        closeReplyDialog();

        SenderReceiverDialog senderReceiverDialog=new SenderReceiverDialog(mContext);
        // The dialog is 80% of the screen width, rounded to nearest by adding 0.5 before the cast:
        // a 1080-pixel screen gives (int) 864.5 = 864.
        int w = (int) (ScreenUtil.getScreenWidth(mContext) * 0.8 + 0.5);
        senderReceiverDialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        senderReceiverDialog.setContent(mailModel);
        // A final copy lets the anonymous listeners below dismiss this dialog.
        final SenderReceiverDialog finalSenderReceiverDialog=senderReceiverDialog;
        senderReceiverDialog.setSenderCheckedListener(new SenderCheckedListener() {
            @Override
            public void onSenderChecked(SimpleMail mailModel) {
                finalSenderReceiverDialog.dismiss();
            }
        });

        senderReceiverDialog.setReceiverCheckedListener(new ReceiverCheckedListener() {
            @Override
            public void onReceiverChecked(SimpleMail mailModel) {
                finalSenderReceiverDialog.dismiss();
            }
        });

        // Copying puts the item's address on the clipboard, closes the dialog and shows a
        // confirmation toast.
        senderReceiverDialog.setCopyClickListener(new OnCopyClickListener() {
            @Override
            public void onCopyClick(SimpleMail mailModel) {
                finalSenderReceiverDialog.dismiss();
                /*复制*/
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(mailModel.getAddress());
                Toast.makeText(mContext, mContext.getResources().getString(R.string.contact_copy), Toast.LENGTH_SHORT).show();
            }
        });

        senderReceiverDialog.setCloseClickListener(new OnCloseListener() {
            @Override
            public void onClose() {
                finalSenderReceiverDialog.dismiss();
            }
        });

        senderReceiverDialog.show();
    }

    /**
     * Dispatches on the clicked view's id. Panel actions target mList[mCheckPosition] after a
     * range check, while header actions first call checkLastMailItems and so target item 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the keyboard and panel; when the launching intent carried 10001, MainActivity
            // is started before this screen finishes.
            case R.id.iv_back:
                closeSoftKeyboardAndReplyDialog();
                if (mCome == 10001) {
                    goToMainActivity();
                }
                finish();
                break;
            case R.id.iv_mail_single_funtion:
                threePointClick();
                break;
            // Item 0 becomes the target before the list of stored replies is shown.
            case R.id.iv_lighting_reply:
                checkLastMailItems();
                showLightingReplyDialog();
                break;
            // checkLastMailItems runs before the range check, so a quick reply always goes to item
            // 0 whatever was selected before. The box is cleared only when a reply was actually
            // started.
            case R.id.iv_mail_quick_replay:
                quickText = et_mail_quick_replay.getText().toString();
                checkLastMailItems();
                if (!TextUtils.isEmpty(quickText)) {
                    if (mList.size() > 0 &&
                            mCheckPosition > LIST_VIEW_ITEM_INDEX_DEFAULT
                            && mCheckPosition < mList.size()) {
                        SimpleMail mailModel = mList.get(mCheckPosition);
                        onMailQuickReplay(quickText, mailModel);
                        et_mail_quick_replay.setText("");
                    }
                }
                break;
            case R.id.iv_mail_answer:
                replyByClick(false);
                break;
            case R.id.iv_mail_answer_all:
                replyByClick(true);
                break;
            // Forwarding passes the item's account, folder, uid and total body to
            // SendMailActivity, records statistics from item 0 through mark, and then toggles the
            // action panel.
            case R.id.iv_mail_turn:
                /**
                 * 转发功能
                 */
                if (mList.size() > 0 &&
                        mCheckPosition > LIST_VIEW_ITEM_INDEX_DEFAULT
                        && mCheckPosition < mList.size()) {
                    SimpleMail mailModel = mList.get(mCheckPosition);
                    if (mailModel != null) {
                        SendMailActivity.startForward(this, new ForwardInfo(
                                mailModel.accountUuid, mailModel.folderName, mailModel.uid,mailModel.getTotalBody()));
                        StatisticsHelper.recordSimpleEvent(getApplicationContext(), "redirect", "转发");
                        mark("redirect","转发");
                        openOrCloseReplyDialog();
                    }
                }
                break;
            // Uses the isTaskAlready value cached by the last openOrCloseReplyDialog. An existing
            // task is opened by mail message id, with a toast when that id is empty; otherwise a
            // new task is started with the To addresses. Statistics are recorded even when no item
            // is selected.
            case R.id.iv_mail_turn_task:
                if (mList.size() > 0 &&
                        mCheckPosition > LIST_VIEW_ITEM_INDEX_DEFAULT
                        && mCheckPosition < mList.size()) {
                    SimpleMail mailModel = mList.get(mCheckPosition);
                    if (mailModel != null) {
                        if (isTaskAlready) {
                            if (mailModel.getMailMessageId() == null || mailModel.getMailMessageId().length() <= 0) {
                                DialogUtils.showToast("打开任务失败");
                                break;
                            }
                            TaskInfoActivity.actionTaskInfoFormMail(this, mailModel.getMailMessageId());
                        } else {
                            // parseAddresses returns one map per recipient, and only each map's
                            // "address" entry is passed on to the task.
                            ArrayList<HashMap<String, String>> to = ScreenUtil.parseAddresses(true, mailModel.getToAddresses());

                            ArrayList<String> userNamaList = new ArrayList<String>();
                            if (to != null && to.size() > 0) {
                                for (HashMap<String, String> item : to) {
                                    userNamaList.add(item.get("address"));
                                }
                            }
                            NewTaskActivity.actionForwardToTask(this, mailModel.getMailMessageId(), mailModel.getSubject(), mailModel.getTotalBody(), mailModel.isFlag(), userNamaList);
                        }
                        openOrCloseReplyDialog();
                    }
                }
                StatisticsHelper.recordSimpleEvent(this, "todo", "邮件详情-待办");
                break;
            // The selected item's message becomes the target when the index is valid; otherwise
            // the current mMessage is used, and nothing happens if it is null. The new state is
            // the inverse of the current FLAGGED flag.
            case R.id.iv_fun_mail_flag:
                if (mCheckPosition > LIST_VIEW_ITEM_INDEX_DEFAULT && mCheckPosition < mList.size()) {
                    mMessage = mList.get(mCheckPosition).getMessage();
                }
                if (mMessage == null) {
                    break;
                }
                boolean flag=!mMessage.isSet(Flag.FLAGGED);
                // The controller stores the flag, and setFlags also updates the in-memory message
                // so later isSet checks see the new state without a reload.
                mController.setFlag(mAccount, mMessage.getFolder().getName(),Collections.singletonList(mMessage),Flag.FLAGGED,flag);
                starToast(flag);
                try {
                    mMessage.setFlags(Collections.singleton(Flag.FLAGGED), flag);
                } catch (MessagingException e) {
                    e.printStackTrace();
                }

                // The header star mirrors item 0 only, so it changes only when that item was the
                // one flagged.
                if(mCheckPosition==LIST_VIEW_ITEM_INDEX_0) {
                    if(flag){
                        iv_star.setImageResource(R.drawable.detail_star_checked);
                    }else {
                        iv_star.setImageResource(R.drawable.detail_star_unchecked);
                    }
                }
                closeReplyDialog();
                break;
            // The selection is read when the user confirms, not when the dialog opens. Deletion
            // uses the message's own folder and happens only once that item's message has loaded;
            // the screen then finishes.
            case R.id.iv_mail_delete:
                IosAlignLeftAlertDialog deleteAlignLeftAlertDialog = new IosAlignLeftAlertDialog(mActivity).create();
                deleteAlignLeftAlertDialog.setTitle(mActivity.getString(R.string.confirm_delete));
                deleteAlignLeftAlertDialog.setPositiveButton(mActivity.getString(R.string.main_page_botton_options_msg_mark_delete), new AlignLeftAlertInterface() {
                    @Override
                    public void onComplete() {

                        // Deletes the selected item's message from its own folder and closes the
                        // screen once the user confirms.
                        if (mCheckPosition > LIST_VIEW_ITEM_INDEX_DEFAULT
                                && mCheckPosition < mList.size()) {
                            Message selected = mList.get(mCheckPosition).getMessage();
                            if (selected != null) {
                                mController.deleteMessage(mAccount,selected.getFolder().getName(),selected,null);
                                finish();
                            }
                        }

                    }


                });
                deleteAlignLeftAlertDialog.setNegativeButton(mActivity.getString(R.string.contact_cancel), new AlignLeftAlertInterface() {
                    @Override
                    public void onComplete() {

                    }
                });
                deleteAlignLeftAlertDialog.show();
                break;
            // The confirmation text is the refuse template formatted with the sender's address. An
            // empty address shows a toast and returns from onClick; confirming passes the address
            // to rejectReceipt.
            case R.id.iv_mail_refuse:
                String msg = getResources().getString(R.string.dialog_confirm_refuse_messages);
                if (mList.size() > 0 &&
                        mCheckPosition > LIST_VIEW_ITEM_INDEX_DEFAULT
                        && mCheckPosition < mList.size()) {
                    SimpleMail mailModel = mList.get(mCheckPosition);
                    if (mailModel != null) {
                        final String fromAdress = mailModel.getAddress();
                        String message = String.format(msg, fromAdress);
                        if (TextUtils.isEmpty(fromAdress)) {
                            DialogUtils.showToast("邮件地址为空,拒收失败！");
                            return;
                        }
                        IosAlertDialog alertDialog1 = new IosAlertDialog(mActivity).create();
                        alertDialog1.setMessage(message);
                        alertDialog1.setPositiveButton("确定", new AlertInterface() {
                            @Override
                            public void onComplete() {
                                MailAccountService.getInstance().rejectReceipt(fromAdress);
                            }
                        });
                        alertDialog1.setNegativeButton("取消", new AlertInterface() {
                            @Override
                            public void onComplete() {
                            }
                        });
                        alertDialog1.show();
                    }
                }
            break;
            // The header star always acts on item 0. Its icon and label are set to the opposite of
            // the current flag before the flag is toggled, and nothing happens while item 0's
            // message has not loaded.
            case R.id.iv_star:
                //标星；
                checkLastMailItems();
                closeReplyDialog();
                if(mMessage!=null) {
                    if(mMessage.isSet(Flag.FLAGGED)){
                        iv_star.setImageResource(R.drawable.detail_star_unchecked);
                        tv_mail_flag.setText("星标");
                    }else {
                        iv_star.setImageResource(R.drawable.detail_star_checked);
                        tv_mail_flag.setText("取消星标");
                    }
                    boolean isFlag=!mMessage.isSet(Flag.FLAGGED);
                    mController.setFlag(mAccount, mMessage.getFolder().getName(),
                            Collections.singletonList(mMessage),
                            Flag.FLAGGED,
                            isFlag);
                    starToast(isFlag);
                    try {
                        mMessage.setFlags(Collections.singleton(Flag.FLAGGED), isFlag);
                    } catch (MessagingException e) {
                        e.printStackTrace();
                    }
                }
            break;
            // Unlike the panel's task button, this queries existTaskAsMail on every click, so it
            // also refreshes the cached isTaskAlready.
            case R.id.iv_task:
                checkLastMailItems();
                if (mCheckPosition > LIST_VIEW_ITEM_INDEX_DEFAULT
                        && mCheckPosition < mList.size()) {
                    SimpleMail mailModel = mList.get(mCheckPosition);
                    if (mailModel != null) {
                        isTaskAlready = ((IWoMailBusiness) BusinessFactory.getProxy(IWoMailBusiness.class))
                                .existTaskAsMail(mailModel.getMailMessageId());
                        if (isTaskAlready) {
                            if (mailModel.getMailMessageId() == null || mailModel.getMailMessageId().length() <= 0) {
                                DialogUtils.showToast(R.string.open_waitting_handle_fail);
                                break;
                            }
                            TaskInfoActivity.actionTaskInfoFormMail(this, mailModel.getMailMessageId());
                        } else {
                            ArrayList<HashMap<String, String>> to = ScreenUtil.parseAddresses(true, mailModel.getToAddresses());

                            ArrayList<String> userNamaList = new ArrayList<String>();
                            if (to != null && to.size() > 0) {
                                for (HashMap<String, String> item : to) {
                                    userNamaList.add(item.get("address"));
                                }
                            }
                            NewTaskActivity.actionForwardToTask(this, mailModel.getMailMessageId(), mailModel.getSubject(),mailModel.getTotalBody(), mailModel.isFlag(), userNamaList);

                        }
                    }
                }
                StatisticsHelper.recordSimpleEvent(this, "todo", "邮件详情-待办");
                break;
            // Opens the sender and receiver dialog for item 0.
            case R.id.ll_sender:
                checkLastMailItems();
                if (mCheckPosition > LIST_VIEW_ITEM_INDEX_DEFAULT
                        && mCheckPosition < mList.size()) {
                    SimpleMail mailModel = mList.get(mCheckPosition);
                    if (mailModel != null) {
                        showSenderReceiverDialog(mailModel);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 列表不为空时选中第一个条目，并将其邮件赋值给当前邮件。
     */
    final void checkLastMailItems() {
        // Despite its name, this selects index 0 whenever the list is non-empty. With an empty
        // list mCheckPosition takes whatever LIST_VIEW_ITEM_INDEX_LAST already holds, and mMessage
        // is left as it was. mMessage becomes null if item 0 has not loaded yet.
        if (mList.size() > 0) {
            LIST_VIEW_ITEM_INDEX_LAST = LIST_VIEW_ITEM_INDEX_0;
        }
        mCheckPosition = LIST_VIEW_ITEM_INDEX_LAST;
        if (mList.size() > 0) {
            mMessage = mList.get(LIST_VIEW_ITEM_INDEX_LAST).getMessage();
        }
    }

    /**
     * The three-point button always selects item 0 before toggling the panel.
     */
    private void threePointClick() {
        checkLastMailItems();
        openOrCloseReplyDialog();
    }

    /**
     * Toggles the action panel. When opening, it refreshes the task label with existTaskAsMail and
     * the flag icon and label from mMessage, then hides the keyboard. The visibility flag flips at
     * the end in both branches.
     */
    final void openOrCloseReplyDialog(){
        if (isReplyDialogVisible) {
            rl_mail_click_function.setVisibility(View.GONE);
        } else {
            if (mList.size() > 0 &&
                    mCheckPosition > LIST_VIEW_ITEM_INDEX_DEFAULT
                    && mCheckPosition < mList.size()) {
                SimpleMail taskMail = mList.get(mCheckPosition);
                if (taskMail != null) {
                    isTaskAlready = ((IWoMailBusiness) BusinessFactory.getProxy(IWoMailBusiness.class))
                            .existTaskAsMail(taskMail.getMailMessageId());
                    tv_mail_turn_task.setText(isTaskAlready ? getString(R.string.open_waitting_handle) : getString(R.string.chage_to_waitting_handle));
                    if (mMessage != null) {
                        // mMessage is whatever onItemReplyClick or checkLastMailItems set just
                        // before, unless a load callback has replaced it since.
                        if (mMessage.isSet(Flag.FLAGGED)) {
                            iv_fun_mail_flag.setImageResource(R.drawable.mail_function_flag_checked);
                            tv_mail_flag.setText("取消星标");
                            if (mCheckPosition == LIST_VIEW_ITEM_INDEX_0) {
                                iv_star.setImageResource(R.drawable.detail_star_checked);
                            }
                        } else {
                            iv_fun_mail_flag.setImageResource(R.drawable.mail_function_flag);
                            tv_mail_flag.setText("星标");
                            if (mCheckPosition == LIST_VIEW_ITEM_INDEX_0) {
                                iv_star.setImageResource(R.drawable.detail_star_unchecked);
                            }
                        }
                    }
                }
            }
            rl_mail_click_function.setVisibility(View.VISIBLE);
            MailUtil.hideSoftKeyboard(mContext);
        }
        isReplyDialogVisible = !isReplyDialogVisible;
    }

    /**
     * Closes the panel only; closeSoftKeyboardAndReplyDialog below does the same and also hides
     * the keyboard.
     */
    final void closeReplyDialog() {
        rl_mail_click_function.setVisibility(View.GONE);
        isReplyDialogVisible = false;
    }

    private void closeSoftKeyboardAndReplyDialog() {
        MailUtil.hideSoftKeyboard(mContext);
        rl_mail_click_function.setVisibility(View.GONE);
        isReplyDialogVisible = false;
    }

    /**
     * The adapter reports the tapped item's index and model; both become the current selection and
     * the panel is toggled.
     */
    @Override
    public void onItemReplyClick(int Index, MailModel mail) {
        mCheckPosition = Index;
        mMessage = mail.getMessage();
        openOrCloseReplyDialog();
    }

    /**
     * Reloads one item from the server; the result arrives through mListener and updates the list
     * like any other load.
     */
    @Override
    public void onDownloadHistory(SimpleMail mail) {
        (mController).loadMessageForViewRemote(mAccount, mail.getFolderName(), mail.getUid(), mListener);
    }

    /**
     * SendMessageTask builds the reply from mMessage as it is when doInBackground runs; the
     * message argument only supplies the uid and folder used to mark the original ANSWERED.
     */
    public void onMailQuickReplay(final String content, SimpleMail message) {
        new SendMessageTask().execute(content);
        String uid = message.getUid();

        // The original is marked ANSWERED by uid in the folder it was loaded from.
        MessagingController.getInstance(getApplication()).setFlag(mAccount, message.getFolderName(), uid, Flag.ANSWERED, true);
        StatisticsHelper.recordSimpleEvent(mContext,"reply_express","快速回复");
        closeSoftKeyboardAndReplyDialog();
    }

    /**
     * Builds the reply MimeMessage from mMessage, with text as the user's reply. It returns null
     * when mMessage is null. The save argument does not change what is built.
     */
    private MimeMessage createMessage(boolean save, String text) throws MessagingException {
        MimeMessage message = null;
        if (mMessage != null) {
            /**
             * 通过 邮件 Message 组装一份 MimeMessage
             */
            message = new MimeMessage();
            // The Date header is set to the moment the reply is built.
            message.addSentDate(new Date());


            // The sender comes from the first identity of the account MailAccountService reports
            // as current, not from mAccount. For an alias mail with a non-empty phone alias, the
            // alias becomes the name and, joined with a fixed domain suffix, the address;
            // otherwise the identity's own email and name are used.
            Identity identity = MailAccountService.getInstance().getAccountByUuid(MailAccountService.getInstance().
                    getCurrentUuid()).getIdentity(0);
            if (MailAccountService.getInstance().isAliasMail(identity.getEmail())) {
                if (!TextUtils.isEmpty(MailAccountService.getInstance().getAliasByPhone(identity.getEmail()))) {
                    phoneEmail = MailAccountService.getInstance().getAliasByPhone(identity.getEmail()) + "@wo.cn";
                    phoneName = MailAccountService.getInstance().getAliasByPhone(identity.getEmail());
                } else {
                    phoneEmail = identity.getEmail();
                    phoneName = identity.getName();
                }
            } else {
                phoneEmail = identity.getEmail();
                phoneName = identity.getName();
            }

            message.setFrom(new Address(phoneEmail, phoneName));
            // The reply goes only to the original's From addresses; To and CC recipients of the
            // original are not copied.
            Address[] from = mMessage.getFrom();
            message.setRecipients(Message.RecipientType.TO, from);

            // The prefix is always added, so "Hi" becomes "Re:Hi" and "Re:Hi" becomes "Re:Re:Hi".
            message.setSubject("Re:" + mMessage.getSubject());


            message.setHeader("User-Agent", getString(com.jalnovia.task.R.string.message_header_mua));


            String mReferenceMessageId = null;
            String mReferenceUids = null;

            // In-Reply-To and References are both set to the original's Message-ID when it is
            // non-empty; without one neither header is written.
            if (mMessage.getMessageId() != null && mMessage.getMessageId().length() > 0) {
                mReferenceMessageId = mMessage.getMessageId();
                mReferenceUids = mReferenceMessageId;
            } else {
                mReferenceMessageId = null;
            }

            if (mReferenceMessageId != null) {
                message.setInReplyTo(mReferenceMessageId);
            }
            if (mReferenceUids != null) {
                message.setReferences(mReferenceUids);
            }

            // The account's format decides both the body layout below and, through
            // setQuickMessageFormat, the format of the main text body.
            mMessageFormat = mAccount.getMessageFormat();

            setQuickMessageFormat(mMessageFormat);

            // Built once in the format mapped from the account; HTML accounts also get a
            // separately built plain-text copy below.
            TextBody body = buildText(mQuickMessageFormat, text);
            // HTML accounts get a multipart/alternative with the HTML part added before the
            // plain-text part, both built from the same text. Accounts whose format is
            // neither HTML nor TEXT get no body set here.
            if (mMessageFormat == Account.MessageFormat.HTML) {
                // HTML message (with alternative text part)

                // Create the alternative part and add it to the mime message
                MimeMultipart alternativePart = new MimeMultipart();
                alternativePart.setSubType("alternative");
                alternativePart.addBodyPart(new MimeBodyPart(body, "text/html"));
                TextBody bodyPlain = buildText(EnumFormat.TEXT, text);
                alternativePart.addBodyPart(new MimeBodyPart(bodyPlain, "text/plain"));

                message.setBody(alternativePart);


            } else if (mMessageFormat == Account.MessageFormat.TEXT) {
                // Text-only message
                message.setBody(body);

            }

        }
        return message;
    }


    /**
     * Formats other than TEXT and HTML leave mQuickMessageFormat unchanged.
     */
    private void setQuickMessageFormat(Account.MessageFormat format) {
        if (format == Account.MessageFormat.TEXT) {
            mQuickMessageFormat = EnumFormat.TEXT;
        } else if (format == Account.MessageFormat.HTML) {
            mQuickMessageFormat = EnumFormat.HTML;
        }
    }


    /**
     * Builds a body that puts the user's text before the quoted original. Both the HTML and the
     * text quote are computed on every call; if either throws, the exception is printed and that
     * quote stays null.
     */
    private TextBody buildText(EnumFormat format, String text) {
        // The reply text is the text argument, with leading and trailing whitespace dropped.
        String content = text.trim();
        String originalQuickMessage = null;


        InsertableHtmlContent originalHtmlContent = null;

        try {
            originalHtmlContent = quoteOriginalHtmlMessage(mMessage,
                    getBodyTextFromMessage(mMessage, EnumFormat.HTML),mAccount.getQuoteStyle());

            originalQuickMessage = quoteOriginalTextMessage(mMessage,
                    getBodyTextFromMessage(mMessage, EnumFormat.TEXT), mAccount.getQuoteStyle()
            );
        }catch (Exception e){
            e.printStackTrace();
        }

        // composedMessageLength counts only the user's part. For text "OK" it is 2, and the
        // content becomes "OK\r\n\r\n" followed by the quote; the offset is always 0 because the
        // user's part comes first.
        int composedMessageLength = 0;
        if (format == EnumFormat.HTML) {

            // For HTML the user text is escaped into an HTML fragment, two line breaks are added,
            // and the length is taken from that fragment. When no HTML quote could be built, the
            // content stays the trimmed plain text and the length stays 0.
            if (originalHtmlContent != null) {
                content = HtmlConverter.textToHtmlFragment(content);
                content += "<br><br>";
                composedMessageLength = content.length();
                // Insert the user content before the quoted original.

                originalHtmlContent.setInsertionLocation(InsertableHtmlContent.InsertionLocation.BEFORE_QUOTE);
                originalHtmlContent.setUserContent(content);
                content = originalHtmlContent.toString();

            }

        } else {

            composedMessageLength = content.length();

            if (originalQuickMessage != null && originalQuickMessage.length() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(content).append("\r\n\r\n").append(originalQuickMessage.toString());
                content=stringBuilder.toString();
            }


        }

        TextBody body = new TextBody(content);
        body.setComposedMessageLength(composedMessageLength);
        body.setComposedMessageOffset(0);
        return body;

    }

    /**
     * Appends the message to the account's local outbox, marks the stored copy X_DOWNLOADED_FULL,
     * closes the folder and queues a "sendPendingMessages" job that calls messageSendCallBack. Any
     * exception on the way goes to addErrorMessage and nothing is queued.
     */
    public void messagingControllerSendMessage(final Account account, final Message message, MessagingListener listener, final MessagingController messagingController, final Context context) {
        try {
            LocalFolder localFolder = account.getLocalStore().getFolder(account.getOutboxFolderName());
            localFolder.open(Folder.OPEN_MODE_RW);

            localFolder.appendMessages(Collections.singletonList(message));

            // The appended copy is fetched back by the message's uid, and the flag is set on that
            // copy.
            Message outboxMessage = localFolder.getMessage(message.getUid());
            outboxMessage.setFlag(Flag.X_DOWNLOADED_FULL, true);

            localFolder.close();

            messagingController.putBackground("sendPendingMessages", listener, new Runnable() {
                @Override
                public void run() {
                    messagingController.messageSendCallBack(account, context, message);
                }
            });
        } catch (Exception e) {
            messagingController.addErrorMessage(account, null, e);
        }
    }

    /**
     * Add the given original message to the given message as a quoted reply.
     *
     * @param originalMessage           The original message to use for building the quoted text.
     * @param content                   The body text of the original message.
     * @param quoteStyle                The style used for formatting/adding the quoted text.
     * @throws MessagingException
     */
    private InsertableHtmlContent quoteOriginalHtmlMessage(Message originalMessage, String content,
                                            Account.QuoteStyle quoteStyle) throws MessagingException {

        // Finds the insertion points first, then adds a quote header for PREFIX or HEADER style.
        // PREFIX also adds a footer closing the blockquote and div it opened; HEADER adds no
        // footer, and any other style gets no header at all.
        InsertableHtmlContent quotedHtmlContent;

        // Find the insertion points

        quotedHtmlContent = findInsertionPoints(content);

        String sentDate = getSentDateText(originalMessage);
        Address[] from = originalMessage.getFrom();

        if (quoteStyle == Account.QuoteStyle.PREFIX) {

            // The header opens a div and a left-bordered blockquote; the footer below closes both
            // in the same order.
            StringBuilder header = new StringBuilder(512);
            header.append("<div class=\"gmail_quote\">");

            if (sentDate.length() != 0) {
                // With a sent date the header uses the with-date format and the date plus From
                // addresses; without one it uses the plain format and From only.
                // textToHtmlFragment escapes the result for HTML.
                header.append(HtmlConverter.textToHtmlFragment(
                        String.format(getString(com.jalnovia.task.R.string.message_compose_reply_header_fmt_with_date),
                                sentDate,
                                Address.toString(from))));
            } else {
                header.append(HtmlConverter.textToHtmlFragment(
                        String.format(getString(com.jalnovia.task.R.string.message_compose_reply_header_fmt),
                                Address.toString(from))));
            }

            header.append("<blockquote class=\"gmail_quote\" style=\"margin: 0pt 0pt 0pt 0.8ex; border-left: 1px solid rgb(204, 204, 204); padding-left: 1ex;\">\r\n");
            quotedHtmlContent.insertIntoQuotedHeader(header.toString());

            quotedHtmlContent.insertIntoQuotedFooter("</blockquote></div>");


        } else if (quoteStyle == Account.QuoteStyle.HEADER) {
            // The header block lists From, Sent, To, Cc and Subject, each only when present, below
            // a thin rule, and ends with a line break.
            StringBuilder header = new StringBuilder();
            header.append("<div style='font-size:10.0pt;font-family:\"Tahoma\",\"sans-serif\";padding:3.0pt 0in 0in 0in'>\r\n");
            header.append("<hr style='border:none;border-top:solid #E1E1E1 1.0pt'>\r\n");

            if (from != null && Address.toString(from).length() != 0) {
                header.append("<b>").append(getString(com.jalnovia.task.R.string.message_compose_quote_header_from)).append("</b> ").append(HtmlConverter.textToHtmlFragment(Address.toString(from))).append("<br>\r\n");
            }

            if (sentDate.length() != 0) {
                header.append("<b>").append(getString(com.jalnovia.task.R.string.message_compose_quote_header_send_date)).append("</b> ").append(sentDate).append("<br>\r\n");
            }

            if (originalMessage.getRecipients(Message.RecipientType.TO) != null && originalMessage.getRecipients(Message.RecipientType.TO).length != 0) {
                header.append("<b>").append(getString(com.jalnovia.task.R.string.message_compose_quote_header_to)).append("</b> ").append(HtmlConverter.textToHtmlFragment(Address.toString(originalMessage.getRecipients(Message.RecipientType.TO)))).append("<br>\r\n");
            }
            if (originalMessage.getRecipients(Message.RecipientType.CC) != null && originalMessage.getRecipients(Message.RecipientType.CC).length != 0) {
                header.append("<b>").append(getString(com.jalnovia.task.R.string.message_compose_quote_header_cc)).append("</b> ").append(HtmlConverter.textToHtmlFragment(Address.toString(originalMessage.getRecipients(Message.RecipientType.CC)))).append("<br>\r\n");
            }
            if (originalMessage.getSubject() != null) {
                header.append("<b>").append(getString(com.jalnovia.task.R.string.message_compose_quote_header_subject)).append("</b> ").append(HtmlConverter.textToHtmlFragment(originalMessage.getSubject())).append("<br>\r\n");
            }
            header.append("</div>\r\n").append("<br>\r\n");
            quotedHtmlContent.insertIntoQuotedHeader(header.toString());
        }


        return quotedHtmlContent;
    }

    /**
     * Helper method to find the important insertion points in the content of an HTML message.
     * The header insertion point is placed after the BODY, HEAD or HTML start tag; if there are
     * no such tags, HTML and HEAD tags are constructed around the content.
     * The footer insertion point is placed before the BODY or HTML end tag, or at the end of
     * the content if there is neither.
     *
     * @param content The content of the HTML message..
     * @return An InsertableHtmlContent holding the quoted content and its insertion points.
     */
    private InsertableHtmlContent findInsertionPoints(final String content) {

        // Null or empty content returns a fresh InsertableHtmlContent with no points set.
        // Otherwise the header point goes after the first body tag, else the first head tag, else
        // a head block inserted after the html tag, else a full html prefix. For "<body>x</body>"
        // the header point is 6 and the footer point is 7.
        InsertableHtmlContent insertable = new InsertableHtmlContent();

        if (content!=null&&!content.equals("")) {
            Matcher htmlMatch = FIND_INSERTION_POINT_HTML.matcher(content);
            boolean hasHtmlTag = htmlMatch.matches();

            Matcher headMatch = FIND_INSERTION_POINT_HEAD.matcher(content);
            boolean hasHeadTag = headMatch.matches();

            Matcher bodyMatch = FIND_INSERTION_POINT_BODY.matcher(content);
            boolean hasBodyTag = bodyMatch.matches();

            if (hasBodyTag) {
                insertable.setQuotedContent(new StringBuilder(content));
                insertable.setHeaderInsertionPoint(bodyMatch.end(FIND_INSERTION_POINT_FIRST_GROUP));
            } else if (hasHeadTag) {
                insertable.setQuotedContent(new StringBuilder(content));
                insertable.setHeaderInsertionPoint(headMatch.end(FIND_INSERTION_POINT_FIRST_GROUP));
            } else {
                if (hasHtmlTag) {
                    StringBuilder newContent = new StringBuilder(content);
                    newContent.insert(htmlMatch.end(FIND_INSERTION_POINT_FIRST_GROUP), FIND_INSERTION_POINT_HEAD_CONTENT);
                    insertable.setQuotedContent(newContent);
                    insertable.setHeaderInsertionPoint(htmlMatch.end(FIND_INSERTION_POINT_FIRST_GROUP) + FIND_INSERTION_POINT_HEAD_CONTENT.length());
                } else {
                    // With no tags, "<p>Hi</p>" becomes the html prefix, the head block,
                    // "<p>Hi</p>" and "</html>", and the header point lands right after the head
                    // block.
                    StringBuilder newContent = new StringBuilder(content);
                    newContent.insert(FIND_INSERTION_POINT_START_OF_STRING, FIND_INSERTION_POINT_HEAD_CONTENT);
                    newContent.insert(FIND_INSERTION_POINT_START_OF_STRING, FIND_INSERTION_POINT_HTML_CONTENT);
                    newContent.append(FIND_INSERTION_POINT_HTML_END_CONTENT);
                    insertable.setQuotedContent(newContent);
                    insertable.setHeaderInsertionPoint(FIND_INSERTION_POINT_HTML_CONTENT.length() + FIND_INSERTION_POINT_HEAD_CONTENT.length());
                }
            }

            // The end tags are searched in the quoted content after any insertions, so the footer
            // index already accounts for the added text. Without end tags the footer goes at the
            // very end.
            final Matcher htmlEndMatch = FIND_INSERTION_POINT_HTML_END.matcher(insertable.getQuotedContent());
            boolean hasHtmlEndTag = htmlEndMatch.matches();
            final Matcher bodyEndMatch = FIND_INSERTION_POINT_BODY_END.matcher(insertable.getQuotedContent());
            boolean hasBodyEndTag = bodyEndMatch.matches();

            if (hasBodyEndTag) {

                insertable.setFooterInsertionPoint(bodyEndMatch.start(FIND_INSERTION_POINT_FIRST_GROUP));
            } else {
                if (hasHtmlEndTag) {
                    insertable.setFooterInsertionPoint(htmlEndMatch.start(FIND_INSERTION_POINT_FIRST_GROUP));
                } else {
                    insertable.setFooterInsertionPoint(insertable.getQuotedContent().length());
                }
            }
        }

        return insertable;
    }

    /**
     * Get the sent date of a Message formatted for display within a reply.
     *
     * @param message The message from which to extract the date.
     * @return The formatted date, or an empty string if it cannot be formatted.
     */
    private String getSentDateText(Message message) {

        // The date is formatted as yyyy-MM-dd HH:mm:ss with a Simplified Chinese locale; any
        // exception while reading or formatting it leaves the empty string, which callers treat as
        // having no date.
        String sentDate = "";
        try {
            //get the date of message ，date format

            Date sendMailDate=message.getSentDate();
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
            sentDate=sdf.format(sendMailDate);
        } catch(Exception e){

        }
        return sentDate;
    }

    /**
     * For HTML, a text/html part is returned as is, else text/plain is converted to HTML. For TEXT
     * the order is reversed, converting HTML to text. A message with neither part gives "".
     */
    private String getBodyTextFromMessage(final Message message, EnumFormat format) throws MessagingException {
        if (format == EnumFormat.HTML) {
            // HTML takes precedence, then text.
            Part part = MimeUtility.findFirstPartByMimeType(message, "text/html");
            if (part != null) {
                return MimeUtility.getTextFromPart(part);

            }
            part = MimeUtility.findFirstPartByMimeType(message, "text/plain");
            if (part != null) {
                return HtmlConverter.textToHtml(MimeUtility.getTextFromPart(part));

            }
        }else if (format == EnumFormat.TEXT) {
            Part part = MimeUtility.findFirstPartByMimeType(message, "text/plain");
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


    /**
     * Add the given original message to the given message as a quoted reply.
     *
     * @param originalMessage           The original message to use for building the quoted text.
     * @param body                      The body text of the original message.
     * @param quoteStyle                The style used for formatting/adding the quoted text.
     * @throws MessagingException
     */
    private String quoteOriginalTextMessage(Message originalMessage, String body,Account.QuoteStyle quoteStyle) throws MessagingException{
            // A null body is quoted as empty text, so the header is still produced.
            if (body == null) {
                body = "";
            }
            String sentDate = getSentDateText(originalMessage);
            Address[] from = originalMessage.getFrom();

            // PREFIX style writes a one-line reply header, then the body wrapped and prefixed line
            // by line, with all carriage returns removed.
            if (quoteStyle == Account.QuoteStyle.PREFIX) {
                StringBuilder quotedText = new StringBuilder(body.length() + QUOTE_BUFFER_LENGTH);
                if (sentDate.length() != 0) {
                    quotedText.append(String.format(getString(com.jalnovia.task.R.string.message_compose_reply_header_fmt_with_date) + "\r\n",
                            sentDate,
                            Address.toString(from)));
                } else {
                    quotedText.append(String.format(getString(com.jalnovia.task.R.string.message_compose_reply_header_fmt) + "\r\n",
                            Address.toString(from)));
                }
                String prefix = mAccount.getQuotePrefix();
                // The wrap width leaves room for the prefix: with "> " the body wraps at 70 so
                // that prefixed lines reach 72. The prefix's backslashes and dollar signs are
                // escaped because replaceAll treats them specially in a replacement, and "(?m)^"
                // inserts the prefix at every line start.
                quotedText.append(Utility.wrap(body, REPLY_WRAP_LINE_WIDTH - prefix.length())
                        .replaceAll("(?m)^", prefix.replaceAll("(\\\\|\\$)", "\\\\$1")));
                // Removing every carriage return leaves lines ending in a bare newline.
                body = quotedText.toString().replaceAll("\\\r", "");
                return body;

            } else if (quoteStyle == Account.QuoteStyle.HEADER) {
                // HEADER style keeps CRLF endings: a blank line, the separator, From, Sent, To, Cc
                // and Subject when present, a blank line, then the body unwrapped and unprefixed.
                StringBuilder quotedText = new StringBuilder(body.length() + 512);
                quotedText.append("\r\n");
                quotedText.append(getString(com.jalnovia.task.R.string.message_compose_quote_header_separator)).append("\r\n");
                if (from != null && Address.toString(from).length() != 0) {
                    quotedText.append(getString(com.jalnovia.task.R.string.message_compose_quote_header_from)).append(" ").append(Address.toString(from)).append("\r\n");
                }
                if (sentDate.length() != 0) {
                    quotedText.append(getString(com.jalnovia.task.R.string.message_compose_quote_header_send_date)).append(" ").append(sentDate).append("\r\n");
                }
                if (originalMessage.getRecipients(Message.RecipientType.TO) != null && originalMessage.getRecipients(Message.RecipientType.TO).length != 0) {
                    quotedText.append(getString(com.jalnovia.task.R.string.message_compose_quote_header_to)).append(" ").append(Address.toString(originalMessage.getRecipients(Message.RecipientType.TO))).append("\r\n");
                }
                if (originalMessage.getRecipients(Message.RecipientType.CC) != null && originalMessage.getRecipients(Message.RecipientType.CC).length != 0) {
                    quotedText.append(getString(com.jalnovia.task.R.string.message_compose_quote_header_cc)).append(" ").append(Address.toString(originalMessage.getRecipients(Message.RecipientType.CC))).append("\r\n");
                }
                if (originalMessage.getSubject() != null) {
                    quotedText.append(getString(com.jalnovia.task.R.string.message_compose_quote_header_subject)).append(" ").append(originalMessage.getSubject()).append("\r\n");
                }
                quotedText.append("\r\n");
                quotedText.append(body);
                body = quotedText.toString();
                return body;
            }
            // Any other quote style returns the body with no header.
            return body;

    }

    /**
     * Builds the reply from the given text in the background, sends it through the current
     * account's outbox and then registers sendMessagingListener. A MessagingException while
     * building is rethrown as a RuntimeException.
     */
    public class SendMessageTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... sendMailContent) {
            MimeMessage currentMessage = null;
            try {
                currentMessage = createMessage(false, sendMailContent[0]);
            } catch (MessagingException me) {
                throw new RuntimeException("Failed to create a new message for send or save.", me);
            }
            // The message is queued for the account MailAccountService reports as current, the
            // same one createMessage takes its sender identity from.
            Account account = MailAccountService.getInstance().getAccountByUuid(MailAccountService.getInstance().getCurrentUuid());

            messagingControllerSendMessage(account, currentMessage, sendMessagingListener
                        ,MessagingController.getInstance(getApplication()), mContext);
            MessagingController.getInstance(getApplication()).addListener(sendMessagingListener);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Shows a success or failure toast when sending finishes or fails, and closes the keyboard and
     * action panel.
     */
    class SendMessagingListener extends MessagingListener {

        private SendMessagingListener() {
        }

        @Override
        public void sendingMessagesFinished(Account account) {
            DialogUtils.showToast(R.string.toast_bg_send_success);
            closeSoftKeyboardAndReplyDialog();
        }

        @Override
        public void sendPendingMessagesFailed(Account account) {
            DialogUtils.showToast(R.string.mail_detail_quick_reply_failed);
            closeSoftKeyboardAndReplyDialog();
        }

        @Override
        public void sendMailFailed() {
            DialogUtils.showToast(R.string.mail_detail_quick_reply_failed);
            closeSoftKeyboardAndReplyDialog();
        }
    }

    /**
     * Builds a MailModel from a loaded Message for single-message mode, mirroring the row
     * conversion in onLoadFinished. The display name is the decoded personal name unless it is
     * empty or still contains "utf-8", else the address, cut to 15 characters plus "...".
     */
    private MailModel mailFromMessage(Account account, String folderName, String uid, Message message) {
        /*
        *
        *从Message中获取pojo类
         */
        MailModel mail = new MailModel();


        /*主题*/
        String subject = message.getSubject();
        try {
            if (null != subject && !subject.equals("")) {
                mail.setSubject(MimeUtility.unfoldAndDecode(message.getSubject()));
            } else {
                mail.setSubject(getString(com.jalnovia.task.R.string.general_no_subject));
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }


        /*发件人*/
        if (message.getFrom().length > 0) {
            String name = MimeUtility.unfoldAndDecode(message.getFrom()[0].getAddress());
            String personal = MimeUtility.unfoldAndDecode(message.getFrom()[0].getPersonal());

            mail.setAddress(name);
            String sender = MimeUtility.unfoldAndDecode(personal);
            if (sender != null && sender.length() > 0 && !sender.contains("utf-8")) {
                mail.setName(sender.length() > 15 ? sender.substring(0, 15) + "..." : sender);
            } else if (name != null && name.length() > 0) {
                mail.setName(name.length() > 15 ? name.substring(0, 15) + "..." : name);
            }
            // As in onLoadFinished, an address reading literally "null" is replaced by the
            // personal name.
            if (name.equals("null")) {
                mail.setAddress(sender);
            }
        }

        /*收件人、抄送*/
        try {
            Address[] mToadress = message.getRecipients(Message.RecipientType.TO);
            ScreenUtil.parseAddresses(true, mToadress);

            mail.setToAddresses(mToadress);
            mail.setCcAddresses(message.getRecipients(Message.RecipientType.CC));
        } catch (MessagingException e) {
            e.printStackTrace();
        }

        /*发送时间*/
        Date mailSendTime = message.getSentDate();
        /*组装*/
        String earlyTimeFormat = "HH:mm";
        String fullTimeFormat = "yyyy年MM月dd日 HH:mm";
        SimpleDateFormat early_sdf = new SimpleDateFormat(earlyTimeFormat);
        SimpleDateFormat full_sdf = new SimpleDateFormat(fullTimeFormat);
        // Both time strings stay unset when the message has no sent date.
        if (mailSendTime != null) {
            String earilier = MimeUtility.unfoldAndDecode(early_sdf.format(mailSendTime));
            String full = MimeUtility.unfoldAndDecode(full_sdf.format(mailSendTime));
            mail.setTime(earilier);
            mail.setTotalTime(full);
        }
         /*显示是否标记*/
        Set<Flag> mFlags = message.getFlags();
        // The flag is written only when the message has at least one flag; an empty set leaves the
        // model's default.
        if (mFlags.size() > 0) {
            if (mFlags.contains(Flag.FLAGGED)) {
                mail.setFlag(true);
            } else {
                mail.setFlag(false);
            }
        }
        /*有没有附件*/
        if (message.hasAttachments()) {
            mail.setHasAttachment(true);
        } else {
            mail.setHasAttachment(false);
        }
        mail.setUid(uid);

        mail.setAccountUuid(account.getUuid());

        mail.setFolderName(folderName);

        return mail;
    }

    /**
     * Load callbacks arrive on controller threads and are synchronized on this listener. Each body
     * or finished callback overwrites mMessage with the message just loaded.
     */
    public class MessagingDetailListener extends MessagingListener {

        @Override
        public synchronized void loadMessageForViewHeadersAvailable(final Account account, String folder, final String uid,
                                                                    final Message message) {
        }


        /**
         * In single mode a model is added when no item with this uid exists yet. The first item
         * whose uid matches then gets the account, message, controller and listener, and a notify
         * is posted to the main thread.
         */
        @Override
        public synchronized void loadMessageForViewBodyAvailable(Account account, String folder, String uid, Message message) {
            mMessage = message;
            if (isOneMail) {
                boolean s = false;
                for (int i = 0; i < mList.size(); i++) {
                    MailModel m = mList.get(i);

                    if (uid.equals(m.getUid())) {
                        s = true;

                        break;
                    }
                }

                if (!s) {
                    mList.add(mailFromMessage(account, folder, uid, message));
                }
            }

            for (int i = 0; i < mList.size(); i++) {
                MailModel m = mList.get(i);

                if (uid.equals(m.getUid())) {

                    m.setAccount(mAccount);
                    m.setMessage(message);
                    m.setController(mController);
                    m.setListener(mListener);

                    android.os.Message msg = new android.os.Message();
                    msg.what = MESSAGE_NOTIFY_DATASET_CHANGED;
                    msg.obj = m;
                    mHandler.sendMessage(msg);
                    break;
                }
            }
        }

        @Override
        public synchronized void loadMessageForViewFailed(Account account, String folder, String uid, Throwable t) {
        }

        /**
         * Repeats the body-available steps, so a message can be attached and announced several
         * times; the uid check keeps single mode from adding it twice.
         */
        @Override
        public synchronized void loadMessageForViewFinished(Account account, String folder, String uid, Message message) {
            mMessage = message;

            if (isOneMail) {
                boolean s = false;
                for (int i = 0; i < mList.size(); i++) {
                    MailModel m = mList.get(i);
                    if (uid.equals(m.getUid())) {
                        s = true;
                        break;
                    }
                }

                if (!s) {
                    mList.add(mailFromMessage(account, folder, uid, message));
                }
            }

            for (int i = 0; i < mList.size(); i++) {
                MailModel m = mList.get(i);

                if (uid.equals(m.getUid())) {
                    m.setAccount(mAccount);
                    m.setMessage(message);
                    m.setController(mController);
                    m.setListener(mListener);

                    android.os.Message msg = new android.os.Message();
                    msg.what = MESSAGE_NOTIFY_DATASET_CHANGED;
                    msg.obj = m;
                    mHandler.sendMessage(msg);
                    break;
                }
            }
        }

        @Override
        public synchronized void loadMessageForViewStarted(Account account, String folder, String uid) {
        }


        public void loadMessageTotalForViewFinished(Account account, String folder, String uid, Message message) {
        }

        @Override
        public synchronized void loadAttachmentStarted(Account account, Message message, Part part, Object tag, final boolean requiresDownload) {
            if (mMessage == message) {
                mHandler.post(new Runnable() {
                    public void run() {
                    }
                });
            }
        }

        @Override
        public synchronized void loadAttachmentFinished(Account account, Message message, Part part, Object tag) {
            mHandler.post(new Runnable() {
                public void run() {
                }
            });
        }

        @Override
        public synchronized void loadAttachmentFailed(Account account, Message message, Part part, Object tag, String reason) {
            if (mMessage == message) {
                mHandler.post(new Runnable() {
                    public void run() {

                    }
                });
            }
        }


    }

    /**
     * Runs on the main thread and applies list changes posted by the load callbacks.
     */
    class DetailHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // Single mode rebuilds everything through setData, because there the adapter and
                // header exist only after the first setData; thread mode only refreshes the
                // adapter created when the rows loaded.
                case MESSAGE_NOTIFY_DATASET_CHANGED:
                    // 单封邮件时重新构建列表，否则只刷新适配器
                    if (isOneMail) {
                        setData();
                        break;
                    }
                    mMailAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        @SuppressWarnings("unused")
        public void progress(final boolean progress) {
            post(new Runnable() {
                public void run() {
                }
            });
        }


        /**
         * 添加附件
         */
        @SuppressWarnings("unused")
        public void addAttachment(View view) {
        }

        @SuppressWarnings("unused")
        public void networkError() {
        }

        @SuppressWarnings("unused")
        public void invalidIdError() {
        }

        @SuppressWarnings("unused")
        public void fetchingAttachment() {
        }

        private void sendQuickReplyFailed() {
            DialogUtils.showToast("回复失败");
        }

    }

    /**
     * Records a statistics event built from item 0, not from the selected item: From address, To
     * and CC joined with ';' (To a, b and CC c give "a;b;c;"), subject, full time and a local IP.
     * Network type 1 uses the Wi-Fi address, type 2 getLocalIpAddress, anything else an empty IP.
     */
    public void mark(String eventActionType,String eventCategory){
        if(mList.size()!=0){
            String ip="";
            HashMap map=new HashMap();
            SimpleMail model=mList.get(0);
            if(NetworkUtils.isNetworkConnected(WoMailApplication.getInstance().getApplicationContext())){
                int type=NetworkUtils.getNetworkType(WoMailApplication.getInstance().getApplicationContext());
                if(type==1){
                    ip= NetworkUtils.getWifiIpAddress(WoMailApplication.getInstance().getApplicationContext());
                }else if(type==2){
                    ip=NetworkUtils.getLocalIpAddress();
                }
            }
            String to="";
            for (int i=0;i<model.getToAddresses().length;i++){
                to+=model.getToAddresses()[i]+";";
            }
            String cc="";
            for (int i=0;i<model.getCcAddresses().length;i++){
                cc+=model.getCcAddresses()[i]+";";
            }
            map.put("from",model.getAddress());
            map.put("to",to+cc);
            map.put("subject",model.getSubject());
            map.put("sendtime",model.getTotalTime());
            map.put("ip",ip);
            StatisticsHelper.recordEvent(WoMailApplication.getInstance().getApplicationContext(),eventActionType,map,eventCategory);
        }
    }

    /**
     * Opens the reply screen for the selected item, with replyAll choosing reply or reply-all,
     * records statistics and toggles the action panel.
     */
    private void replyByClick(boolean replyAll) {
        if (mList.size() > 0 &&
                mCheckPosition > LIST_VIEW_ITEM_INDEX_DEFAULT
                && mCheckPosition < mList.size()) {
            SimpleMail mailModel = mList.get(mCheckPosition);
            if (mailModel != null) {
                SendMailActivity.startReply(this, mailModel.accountUuid,
                        mailModel.folderName, mailModel.uid, replyAll,mailModel.getTotalBody());
                StatisticsHelper.recordSimpleEvent(getApplicationContext(),"reply","回复");
                mark("reply","回复");
                openOrCloseReplyDialog();
            }
        }
    }

    /**
     * Closes the panel and keyboard, then offers the replies saved in QuickReplyStore; the chosen
     * one is sent to item 0.
     */
    private void showLightingReplyDialog(){
        closeSoftKeyboardAndReplyDialog();
        final List<String> replyList= new QuickReplyStore(this).loadList();
        ListDialogUtils.showListDialog(mContext, getString(R.string.reply_list_name), replyList, new ListDialogUtils.onOptionSelectConfirmListener() {
            @Override
            public void onConfirm(int index, String item) {
                // checkLastMailItems selects item 0 again, and its message, which loads finished
                // while the list was open may have replaced.
                checkLastMailItems();
                onLightReplay(item, mList.get(mCheckPosition));
            }
        }, "", 4);
    }

    /**
     * The chosen text is passed to the task, which builds the message body from it.
     */
    public void onLightReplay(final String content, SimpleMail message) {
        // The task builds the reply from mMessage, while the uid and folder of message only decide
        // which mail is marked ANSWERED.
        new SendMessageTask().execute(content);
        String uid = message.getUid();
        MessagingController.getInstance(getApplication()).setFlag(mAccount, message.getFolderName(), uid, Flag.ANSWERED, true);
        MailUtil.hideSoftKeyboard(mContext);
        StatisticsHelper.recordSimpleEvent(mContext, "reply_express", "快速回复");
        // The panel is hidden only if it was shown, and the flag is reset in every case.
        if (isReplyDialogVisible) {
            rl_mail_click_function.setVisibility(View.GONE);
        }
        isReplyDialogVisible = false;
    }
    /**
     * Shows the added or removed toast that matches the new flag state.
     */
    private void starToast(boolean isFlag) {
        if(isFlag) {
            DialogUtils.showToast(R.string.star_add);
        }else{
            DialogUtils.showToast(R.string.star_cancel);
        }
    }

    /**
     * 设置拒收显示
     * @param folderName
     */
    private void setRefuseLayoutShow(String folderName) {
        // 判断是否是沃邮箱是否显示"拒收按钮"
        String  mailaddr = MailAccountService.getInstance().getCurrentMail();
        // INVISIBLE, unlike GONE, keeps the refuse button's space in the layout. The folder name
        // must be exactly "INBOX", with that case, for the button to show.
        if (MailAccountService.getInstance().isWoDomain(mailaddr)) {
            // 是"沃邮箱" 判断显示分类
            if (!TextUtils.isEmpty(folderName)
                    && TextUtils.equals(folderName, "INBOX")) {
                // 只有"收件箱"显示拒收功能
                layout_mail_more_refuse.setVisibility(View.VISIBLE);
            } else {
                // "非收件箱"不显示拒收功能
                layout_mail_more_refuse.setVisibility(View.INVISIBLE);
            }
        } else {
            // 不是"沃邮箱"不显示拒收功能
            layout_mail_more_refuse.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Detaches the send listener registered by SendMessageTask before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        MessagingController.getInstance(getApplication()).removeListener(sendMessagingListener);
        super.onDestroy();
    }

    /**
     * Like the back icon, it starts MainActivity first when the launching intent carried 10001.
     */
    @Override
    public void onBackPressed() {
        if (mCome == 10001) {
            goToMainActivity();
        }
        super.onBackPressed();
    }

    /**
     * Passes the account's uuid and email as extras when the account is known;
     * FLAG_ACTIVITY_NEW_TASK is set on the intent.
     */
    private void goToMainActivity(){
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mAccount != null) {
            intent.putExtra("extra_account_uuid_key", mAccount.getUuid())
                    .putExtra("extra_account_mail_key", mAccount.getEmail());
        }
        startActivity(intent);
    }

    /**
     * Loads the thread rows through the ContentResolver on a background thread and keeps the
     * cursor, so a restart delivers the cached cursor instead of querying again.
     */
    private static class DataBaseCursorLoader extends AsyncTaskLoader<Cursor> {
        Cursor cursor;
        Context context;
        Uri uri;
        String[] projection;
        String selection;
        String[] selectionArgs;
        String sortOrder;

        public DataBaseCursorLoader(Context context, Uri uri, String[] projection, String selection,
                                    String[] selectionArgs, String sortOrder) {
            super(context);
            this.context = context;
            this.uri = uri;
            this.projection = projection;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            this.sortOrder = sortOrder;
        }

        /**
         * The cached cursor is delivered at once; only when there is none is a new load forced.
         */
        @Override
        protected void onStartLoading() {
            if (cursor != null) {
                deliverResult(cursor);
            } else {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        /**
         * Stops loading, closes the cursor if it is still open and drops it, so the next start
         * queries again.
         */
        @Override
        protected void onReset() {
            super.onReset();
            onStopLoading();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = null;
        }

        /**
         * A failing query is printed and the cursor held before is returned, which is null on a
         * first load; onLoadFinished ignores a null cursor.
         */
        @Override
        public Cursor loadInBackground() {
            try {
                cursor = getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cursor;
        }
    }
}
