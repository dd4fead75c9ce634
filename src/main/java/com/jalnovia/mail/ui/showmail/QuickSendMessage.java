/*
 * Sends a one-shot quick reply to a received mail, either to a single referenced message (detail
 * mode) or to the first mail of a thread. actionDisplayMeailDetail stores the context, activity
 * and reply text. In detail mode it asks MessagingController to load the referenced message;
 * otherwise it restarts a CursorLoader over the thread, and onLoadFinished fills mailMap so that
 * setAdapterData can load the first sorted mail. The Listener's body callback stores the loaded
 * message in mMessage and calls quickSendMessage, guarded by isFristSend. onMailQuickReplay then
 * runs SendMessageTask, which builds a reply to the original sender with the typed text plus a
 * quoted copy of the original, appends it to the outbox and queues a background send. State is
 * kept in a lazily created singleton and in static mode flags shared by the callbacks.
 */
package com.jalnovia.mail.ui.showmail;

import android.app.ActionBar;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.mail.business.data.login.RespBlackListBean;
import com.jalnovia.mail.business.operation.MessageSelectionHelper;
import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.fragment.AccountSettingChangeWomailByNameOrPswActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.task.R;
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
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.AuthenticationTokenFailedException;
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
import com.melletix.k9.mail.store.UnavailableAccountException;
import com.melletix.k9.mail.store.local.LocalFolder;
import com.melletix.k9.mail.store.local.LocalMessage;
import com.melletix.k9.provider.EmailProvider;
import com.melletix.k9.search.LocalSearch;
import com.melletix.k9.search.SqlQueryBuilder;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds all per-reply state as fields of one shared instance and receives loader, list-item and
 * MessagingController callbacks. Fields set by one call, such as mMessage and quickText, are read
 * by later callbacks and by the background send task.
 */
public class QuickSendMessage implements
		LoaderManager.LoaderCallbacks<Cursor>,
		OnItemClickChangerListener, OnMailFlagClickChangerListener {
	private ActionBar actionBar;
	/**
	 * Detail-mode mail summary, filled field by field by the header and body callbacks and then
	 * stored in mailMap under its uid.
	 */
	SimpleMail singleMail;
	/**
	 * Recreated on each actionDisplayMeailDetail call; setAdapterData appends to it and mark reads
	 * its first entry.
	 */
	private List<SimpleMail> simpleMails;
	private TextView TVMailDetail;
	private SimpleMailAdapter adapter;
	private ImageView iv_mail_flag;
	private CustomerListview lv_mail_list;
	private String mMulquickText;
	private int mItemIndex;
	private LocalSearch mSearch;
	/**
	 * Supplies the Application used to get MessagingController and the LoaderManager that runs the
	 * thread query.
	 */
	Activity mActivity;
	Context messListContext;
	Account mAccount;
	MessagingController mController;
	/**
	 * Receives every load and send callback for the current reply; it is replaced on each
	 * actionDisplayMeailDetail call.
	 */
	Listener mListener;
	/**
	 * Detail-mode target; the header and body callbacks compare its uid, folder name and account
	 * uuid with each callback's arguments before acting.
	 */
	MessageReference messageReference = null;
	/**
	 * Last message delivered by a body callback; createMessage and buildText take the recipient,
	 * subject, Message-ID and quoted body from it, and onMailQuickReplay takes its folder name.
	 */
	Message mMessage;
	/**
	 * Account format that createMessage uses to choose between a multipart/alternative body and a
	 * single text body.
	 */
	Account.MessageFormat mMessageFormat;
	/**
	 * Created with the singleton, so its posts run on the looper of the thread that first called
	 * getInstance; listener callbacks use it to move their work there.
	 */
	ReadMailHandler mHandler = new ReadMailHandler();
	/**
	 * Format of the primary body part; setQuickMessageFormat leaves it unchanged when the account
	 * format is neither TEXT nor HTML.
	 */
	private SimpleMessageFormat mQuickMessageFormat;

	/**
	 * Total width of a prefix-quoted line; the wrap width is this minus the prefix length, so a
	 * two-character prefix wraps the original body at 70 columns.
	 */
	private static final int REPLY_WRAP_LINE_WIDTH = 72;

	private static final int QUOTE_BUFFER_LENGTH = 512; // amount of extra buffer
														// to allocate to
														// accommodate quoting
														// headers or prefixes

	SimpleMail mMultiMail;

	/**
	 * Offset used to insert at the very start of an HTML string when it has none of the html, head
	 * or body tags.
	 */
	private static final int FIND_INSERTION_POINT_START_OF_STRING = 0;
	/**
	 * Capture group that holds the matched tag in each insertion-point pattern below.
	 */
	private static final int FIND_INSERTION_POINT_FIRST_GROUP = 1;
	/**
	 * Matches the whole string case-insensitively across lines and lazily captures the first
	 * opening html tag, with or without attributes; the end of group 1 is the offset just after
	 * that tag.
	 */
	private static final String FIND_INSERTION_POINT_HTML = "(?si:.*?(<html(?:>|\\s+[^>]*>)).*)";
	private static final Pattern FIND_INSERTION_POINT_HTML_PATTERN = Pattern
			.compile(FIND_INSERTION_POINT_HTML);
	/**
	 * Same shape as the html pattern, capturing the first opening head tag.
	 */
	private static final String FIND_INSERTION_POINT_HEAD = "(?si:.*?(<head(?:>|\\s+[^>]*>)).*)";
	private static final Pattern FIND_INSERTION_POINT_HEAD_PATTERN = Pattern
			.compile(FIND_INSERTION_POINT_HEAD);
	/**
	 * Same shape, capturing the first opening body tag; the header quote is inserted right after
	 * it.
	 */
	private static final String FIND_INSERTION_POINT_BODY = "(?si:.*?(<body(?:>|\\s+[^>]*>)).*)";
	private static final Pattern FIND_INSERTION_POINT_BODY_PATTERN = Pattern
			.compile(FIND_INSERTION_POINT_BODY);
	/**
	 * Appended to a bare fragment after it has been wrapped in a doctype, an html tag and a head.
	 */
	private static final String FIND_INSERTION_POINT_HTML_END = "</html>";
	/**
	 * The leading greedy part makes group 1 capture the last closing html tag, and the start of
	 * the group is the offset just before it.
	 */
	private static final Pattern FIND_INSERTION_POINT_HTML_END_PATTERN = Pattern
			.compile("(?si:.*(</html>).*?)");
	/**
	 * Captures the last closing body tag in the same way; the footer quote goes just before it.
	 */
	private static final Pattern FIND_INSERTION_POINT_BODY_END_PATTERN = Pattern
			.compile("(?si:.*(</body>).*?)");

	private static QuickSendMessage instance;
	/**
	 * Mode flag shared by the listener callbacks, quickSendMessage and createMessage; true means a
	 * single referenced message, false means the first mail of a thread. It is overwritten on each
	 * actionDisplayMeailDetail call.
	 */
	private static boolean detailFlag = true;

	public ImageView functionImageView;
	public RelativeLayout functionLayout;
	public RelativeLayout functionRelativeLayout;
	public EditText quickReplayText;
	public ImageView quickReplayImage;

	boolean existTaskAsMail = false;

	boolean existTaskAsMailMultiStage = false;

	/**
	 * Set from the X_DOWNLOADED_FULL flag of the last detail-mode body callback; quickSendMessage
	 * in detail mode replies only while it is true.
	 */
	static boolean isDownFull = false;

	public ImageView ivAnswer;
	public ImageView ivAnswerAll;
	public ImageView ivTurn;
	public ImageView ivTurnTask;
	public ImageView ivDelete;

	public TextView hideAllMail;

	public TextView tvMialFunFlag;
	public ImageView ivMailFunFlag;
	public ImageView iv_mail_refuse;
	public TextView tvTurnTask;

	/**
	 * Set by the header callback from the X_DOWNLOADED_FULL flag of the uncloned message.
	 */
	boolean downFall;

	/**
	 * Starts true; onLoadFinished only parses cursor rows while it is true.
	 */
	private Boolean setAdapter = true;

	/**
	 * Reply text for the current call; null or empty text means quickSendMessage sends nothing.
	 */
	private String quickReplyContent;

	/**
	 * Makes sure only one reply is sent per actionDisplayMeailDetail call. It is reset there and
	 * set to true just before quickSendMessage runs from a body callback, in detail mode only once
	 * the message is fully downloaded. Later body callbacks then do not send again. While it is
	 * true, onLoadFinished skips
	 * setAdapterData and setAdapterData skips loading the message.
	 */
	boolean isFristSend;

	/**
	 * Default preferences; the detail-mode body callback adds each loaded body's length to the
	 * mailBodyNum counter kept here.
	 */
	SharedPreferences sp = WoMailApplication.getDefaultPreferences();

	/**
	 * Receives the result of the account refresh started by checkErroCodeAndMsg: TOKEN_S shows a
	 * short info message, TOKEN_F opens the login page for the current mail, and NO_NET shows a
	 * dialog that the network connection failed.
	 */
	private AccountAuthManager.AuthCallback aouthIsSuccessLin = new AccountAuthManager.AuthCallback() {

		@Override
		public void getAouthIsSuccess(AccountAuthManager.AuthResult result) {

			switch (result) {
			case TOKEN_S:
				DialogUtils.showInfo("refresh success");

				break;
			case TOKEN_F:
				MailAccountService.getInstance().openLoginPage(
						MailAccountService.getInstance().getCurrentMail(),
						messListContext);
				break;
			case NO_NET:
				DialogUtils
						.showDialog(messListContext, "网络链接失败，请检查网络设置", null);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 校验errorcode和错误提示信息
	 * 
	 * @param errorcode
	 * @param errorMsg
	 */
	private void checkErroCodeAndMsg(String errorcode, String errorMsg) {

		// Only these two codes start an account refresh answered by aouthIsSuccessLin; any other
		// code is ignored, while a non-empty errorMsg is shown as a toast whether or not a code
		// was given.
		if (!TextUtils.isEmpty(errorcode)) {
			if (errorcode.equals("10001") || errorcode.equals("10002")) {// token失效
				AccountAuthManager.getInstance().refreshAccount(
						MailAccountService.getInstance().getCurrentMail(),
						aouthIsSuccessLin);
			}
		}
		if (!TextUtils.isEmpty(errorMsg)) {
			DialogUtils.showToast(errorMsg);
		}
		return;
	}

	/**
	 * Creates the instance on first use and returns the same one afterwards, so fields persist
	 * between replies and actionDisplayMeailDetail must reset the per-reply state.
	 */
	public static QuickSendMessage getInstance() {
		if (instance == null) {
			instance = new QuickSendMessage();
		}
		return instance;
	}

	/**
	 * Handler whose methods are hooks invoked from the listener callbacks on the handler's thread;
	 * of these, only sendQuickReplyFailed shows anything to the user.
	 */
	class ReadMailHandler extends Handler {

		public void progress(final boolean progress) {

			post(new Runnable() {
				@Override
				public void run() {

				}
			});
		}

		public void addAttachment(final View view) {

		}

		public void networkError() {

		}

		public void invalidIdError() {

		}

		public void fetchingAttachment() {

		}

		/**
		 * Shows a reply-failed toast; reached when decoding a loaded body throws and when the
		 * controller reports that sending pending messages failed.
		 */
		final void sendQuickReplyFailed() {
			DialogUtils.showToast("回复失败");
		}
	}

	/**
	 * Entry point for one reply and must run before any callback or quickSendMessage, because it
	 * sets the context, activity, reply text and mode. Detail mode loads the referenced message
	 * directly; thread mode restarts the thread query, whose results lead to a message load. In
	 * both modes the reply is sent from the body callback, not from here.
	 */
	public void actionDisplayMeailDetail(Context context, Activity activity,
			MessageReference messageReference, LocalSearch search,
			boolean detailFlag, String quickReplyContent) {
		messListContext = context;
		mActivity = activity;
		this.quickReplyContent = quickReplyContent;

		// Cleared so that this call can send exactly one reply, even if earlier calls already sent
		// one.
		isFristSend = false;

		// Copies the parameter into the static flag, because the listener callbacks and
		// createMessage read the static field rather than this argument.
		if (detailFlag) {
			QuickSendMessage.detailFlag = true;
		} else {
			QuickSendMessage.detailFlag = false;
		}

		mController = MessagingController.getInstance(mActivity
				.getApplication());

		// Registers mailHandler with both registries so that their messages reach its
		// handleMessage.
		ActivityStateRegistry.handlerRegistry.registerHandler(mailHandler);
		ActivityStateRegistry.statisticsHelper.registerHandler(mailHandler);

		// Detaches the previous call's listener so that it stops receiving controller callbacks
		// that would write into the same shared fields.
		if (mListener != null) {
			mController.removeListener(mListener);
		}
		mListener = new Listener();

		// A new list and summary, plus an emptied mailMap, keep mails from a previous message or
		// thread out of this reply.
		simpleMails = new ArrayList<SimpleMail>();
		singleMail = new SimpleMail();
		mailMap.clear();
		if (!QuickSendMessage.detailFlag) {
			mSearch = search;
			// The account comes from the first account uuid in the search, so a search over
			// several accounts uses only the first one.
			mAccount = Preferences.getPreferences(messListContext)
					.getAccount(mSearch.getAccountUuids()[0]);
			// Loader id 0 with this class as its callbacks. An existing loader with that id is
			// restarted, so onCreateLoader runs again with the current search.
			this.mActivity.getLoaderManager().restartLoader(0, null, this);
		} else {
			// The load is posted rather than started directly, so it runs on the handler's thread
			// after this method returns; the runnable reads the field when it runs, so a newer
			// call made before that uses the newer reference.
			this.messageReference = messageReference;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					MessageReference reference = QuickSendMessage.this.messageReference;
					mAccount = Preferences.getPreferences(messListContext)
							.getAccount(reference.accountUuid);
					Log.i("sgqQuick", "mAccount:" + mAccount
							+ "messageReference:" + reference
							+ "messageReference.folderName:"
							+ reference.folderName
							+ " messageReference.uid:"
							+ reference.uid + "mListener:" + mListener);
					// The controller reports back through mListener: headers first, then the body,
					// which triggers the send.
					mController.loadMessageForView(mAccount,
							reference.folderName,
							reference.uid, mListener);
				}
			});

		}

	}

	/**
	 * Detail mode sends to singleMail only after the message is fully downloaded, otherwise it
	 * shows a toast saying the download is still in progress; thread mode sends to mMultiMail at
	 * once. In both modes a null or empty reply text sends nothing.
	 */
	public void quickSendMessage() {

		if (detailFlag) {
			if (isDownFull) {
				NetworkUtils.logDebug(true,
						"ReadMailActivity onClick iv_mail_quick_replay "
								+ "simpleMails size=" + simpleMails.size());
				// Records a statistics event built from the first entry of simpleMails; mark
				// returns without recording when the list is empty.
				this.mark("reply_express", "快速回复");
				if (quickReplyContent != null && quickReplyContent.length() > 0) {
					onMailQuickReplay(quickReplyContent, singleMail);
				}
			} else {
				Toast.makeText(messListContext, "正在下载", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (quickReplyContent != null && quickReplyContent.length() > 0) {
				// This branch only runs when the flag is already false, so the assignment leaves
				// it false for createMessage.
				detailFlag = false;
				onMailQuickReplay(quickReplyContent, mMultiMail);
			}
		}
	}

	/**
	 * Copies every mailMap entry into simpleMails, which is not cleared first, and sorts it in
	 * SimpleMail's natural order. Only a list with two or more entries sets mMultiMail. In thread
	 * mode that first mail is then loaded from its folder, unless a reply has already gone out, and
	 * its body callback sends the reply.
	 */
	final void setAdapterData() {

		if (mailMap.size() > 0) {
			// HashMap iteration order is arbitrary, so the sort that follows decides which mail is
			// first.
			for (String key : mailMap.keySet()) {
				SimpleMail simpleMail = mailMap.get(key);
				simpleMails.add(simpleMail);
			}
			Collections.sort(simpleMails);

			Log.i("sgqQuick", "simpleMails.size():" + simpleMails.size());
			// Thread mode loads a mail only when the thread has at least two entries, so a
			// one-mail thread triggers no load and no reply from here.
			if (simpleMails.size() > 1) {
				initModeType(simpleMails);
				mItemIndex = 0;
				mMultiMail = simpleMails.get(mItemIndex);
				if (!detailFlag) {
					if (!isFristSend) {
						mController.loadMessageForView(mAccount, mMultiMail.getFolderName(),
								mMultiMail.uid, mListener);
					}
				}
			}

		}
	}

	/**
	 * 设置listview第一个子项为选中项
	 * 
	 * @param simpleMails
	 */
	private void initModeType(List<SimpleMail> simpleMails) {
		// Show type 2 marks the first sorted entry as selected; onItemClickChanged uses 1 for the
		// entries that are not selected.
		if (simpleMails != null) {
			simpleMails.get(0).setShowType(2);
		}
	}

	@Override
	public void onItemClickChanged(SimpleMail newData, int type) {
		for (SimpleMail simpleMail : simpleMails) {
			simpleMail.setShowType(1);
		}
		newData.setShowType(type);
	}

	@Override
	public void onMailFlagClickChanged(List<SimpleMail> selectMails) {
	}

	/**
	 * Row view of the mail last expanded through onMailSingleItemAtSecondThird.
	 */
	SimpleMailAdapter.ViewHolder mHolder = null;

	/**
	 * 第二、三等邮件的点击展开
	 */
	@Override
	public void onMailSingleItemAtSecondThird(SimpleMail newData,
			SimpleMailAdapter.ViewHolder holder, int position) {
		this.mMultiMail = newData;
		this.mHolder = holder;
		this.mItemIndex = position;
		mController.setFlag(mAccount, "INBOX", mMultiMail.getUid(), Flag.SEEN,
				true);

	}

	@Override
	public void onShowText() {
		// Both views are public fields that must be assigned before this runs.
		hideAllMail.setVisibility(View.VISIBLE);
		functionRelativeLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Text of the reply being sent; buildText reads it, trimmed, inside the background task.
	 */
	String quickText = "";

	/**
	 * 回复按钮
	 */
	@Override
	public void onMailQuickReplay(String newData, SimpleMail newdata) {
		if (isQuickReplyEnable(newData)) {
			quickText = newData;
			Log.i("sgqQuick", "*******执行发送线程*********");
			new SendMessageTask().execute(quickText);
			String uid = newdata.getUid();
			MessagingController.getInstance(mActivity.getApplication())
					.setFlag(mAccount, mMessage.getFolder().getName(), uid, Flag.ANSWERED, true);
		}
		StatisticsHelper.recordSimpleEvent(messListContext,
				"reply_express", "快速回复");
	}

	/**
	 * Returns false for null, empty and whitespace-only text.
	 */
	private boolean isQuickReplyEnable(String newData) {
		if (newData != null && !newData.trim().equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Builds and queues the reply off the main thread from the shared fields, so mMessage,
	 * quickText and the format fields must not change until doInBackground has run.
	 */
	public class SendMessageTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			MimeMessage message;
			try {
				// A failure while building the message is rethrown unchecked, so nothing is queued
				// for sending.
				message = createMessage(false);
			} catch (MessagingException me) {
				throw new RuntimeException(
						"Failed to create a new message for send or save.", me);
			}
			Boolean send = false;

			// The send uses the account MailAccountService currently marks as active, not
			// mAccount, which the reply's quoting settings come from.
			Account account = MailAccountService.getInstance().getAccountByUuid(
					MailAccountService.getInstance().getCurrentUuid());
			messagingControllerSendMessage(account, message, null,
					MessagingController.getInstance(mActivity.getApplication()),
					messListContext);

			// Registers mListener with the controller so that its send callbacks, such as
			// sendPendingMessagesFailed, can reach it.
			MessagingController.getInstance(mActivity.getApplication())
					.addListener(mListener);

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
		}
	}

	/**
	 * Controller callbacks may arrive on worker threads; each method is synchronized on the
	 * listener and posts any work that touches views or mail state to mHandler.
	 */
	class Listener extends MessagingListener {

		@Override
		public synchronized void loadMessageForViewHeadersAvailable(
				final Account account, final String folder, final String uid,
				final Message message) {
			Log.i("sgqQuick", "*******loadMessageForViewHeadersAvailable*********");
			// Header details are used only in detail mode and only for the referenced message;
			// with no reference set, every message is accepted.
			if (detailFlag) {
				if (messageReference == null
						|| (messageReference.uid.equals(uid)
								&& messageReference.folderName.equals(folder) && messageReference.accountUuid
								.equals(account.getUuid()))) {
					// The subject, sender, date and flags are read from the clone inside the
					// posted runnable; the download flag and recipients are read from the original
					// message.
					final Message clonedMessage = message.clone();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							downFall = message.isSet(Flag.X_DOWNLOADED_FULL);

							String subject = clonedMessage.getSubject();
							try {
								if (subject != null && !subject.equals("")) {
									singleMail
											.setSubject(MimeUtility
													.unfoldAndDecode(clonedMessage
															.getSubject()));
								} else {

									singleMail
											.setSubject(messListContext
													.getString(R.string.general_no_subject));
								}
							} catch (MessagingException e) {

								e.printStackTrace();
							}

							// The sender's name is cut to 15 characters plus "...", so a
							// 20-character name shows its first 15 characters; a name containing
							// "utf-8" falls back to the address, cut the same way.
							if (clonedMessage.getFrom().length > 0) {
								String mailAddress = MimeUtility
										.unfoldAndDecode(clonedMessage
												.getFrom()[0].getAddress());
								String personal = MimeUtility
										.unfoldAndDecode(clonedMessage.getFrom()[0]
												.getPersonal());
								singleMail.setAddress(mailAddress);
								String name = MimeUtility
										.unfoldAndDecode(personal);
								if (name != null && name.length() > 0
										&& !name.contains("utf-8")) {
									singleMail.setName(name.length() > 15 ? name
											.substring(0, 15) + "..." : name);
								} else if (mailAddress != null
										&& mailAddress.length() > 0) {
									singleMail.setName(mailAddress.length() > 15 ? mailAddress
											.substring(0, 15) + "..."
											: mailAddress);
								}
								// A sender address equal to the literal text "null" is replaced by
								// the decoded name.
								if (mailAddress.equals("null")) {
									singleMail.setAddress(name);
								}
							}

							// Both recipient lists are copied into the summary; a
							// MessagingException is printed and leaves them unset.
							try {
								Address[] recipients = message
										.getRecipients(Message.RecipientType.TO);
								ScreenUtil.checkRecipients(true, recipients);
								singleMail.setToAddresses(recipients);
								Address[] recipients_cc = message
										.getRecipients(Message.RecipientType.CC);
								singleMail.setCcAddresses(recipients_cc);

							} catch (MessagingException e) {
								e.printStackTrace();
							}
							// Keeps a short hour-and-minute time for the list and a full
							// year-month-day time for details; a missing sent date leaves both
							// unset.
							Date time = clonedMessage.getSentDate();
							if (time != null) {
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
										"HH:mm");
								String showTime = MimeUtility
										.unfoldAndDecode(simpleDateFormat
												.format(time));
								simpleDateFormat = new SimpleDateFormat(
										"yyyy年MM月dd日 HH:mm");
								String totalTime = MimeUtility
										.unfoldAndDecode(simpleDateFormat
												.format(time));
								singleMail.setTime(showTime);
								singleMail.setTotalTime(totalTime);
							}
							// The flagged state changes only when the message has at least one
							// flag, so an empty set keeps the summary's current value.
							Set<Flag> flags = clonedMessage.getFlags();
							if (flags.size() > 0) {
								if (flags.contains(Flag.FLAGGED)) {
									singleMail.setFlag(true);
								} else {
									singleMail.setFlag(false);
								}
							}

							if (clonedMessage.hasAttachments()) {
								singleMail.setHasAttachment(true);
							}else{
								singleMail.setHasAttachment(false);
							}
							// These three identifiers come from the callback arguments, and the
							// uid is later used as the mailMap key.
							singleMail.setUid(uid);
							singleMail.setAccountUuid(account.getUuid());
							singleMail.setFolderName(folder);
						}
					});
				} else {
					return;
				}
			}
		}

		@Override
		public synchronized void loadMessageForViewBodyAvailable(
				final Account account, final String folder, final String uid,
				final Message message) {
			Log.i("sgqQuick", "*******loadMessageForViewBodyAvailable*********");
			// Detail mode stores the body and tries to send; thread mode only stores the message
			// and sends once.
			if (detailFlag) {
				Log.i("sgqQuick", "*******loadMessageForViewBodyAvailable------detailFlag:true*********");
				// Callbacks for any other uid, folder or account are dropped, so a message loaded
				// for another screen does not trigger a reply.
				if (messageReference != null
						&& (!messageReference.uid.equals(uid)
								|| !messageReference.folderName.equals(folder) || !messageReference.accountUuid
									.equals(account.getUuid()))) {
					Log.i("sgqQuick", "*******loadMessageForViewBodyAvailable------return*********");
					return;
				}

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mMessage = message;
						mMessageFormat = mAccount.getMessageFormat();
						setQuickMessageFormat(mMessageFormat);
						try {
							// The display text is decoded before its format is checked; text that
							// contains external images or ends with a closing html tag is stored
							// as it is, and anything else goes through MailUtil.formatMailBody.
							String text = MimeUtility
									.unfoldAndDecode(((LocalMessage) mMessage)
											.getTextForDisplay());
							if (text != null) {
								if (Utility.hasExternalImages(text)
										|| text.endsWith("</html>")
										|| text.endsWith("</HTML>")) {
								} else {
									text = MailUtil.formatMailBody(text);
								}
								singleMail.setTotalBody(text);
								// Adds the body length to the running counter, so a 1200-character
								// body raises mailBodyNum by 1200.
								sp.edit().putLong(
										"mailBodyNum",
										sp.getLong("mailBodyNum", 0)
												+ text.length()).apply();
							} else {
								// A missing body is replaced with a centred grey notice so that
								// the summary never holds a null body.
								String emptyString = "<div style=\"text-align:center; color: grey;\">"
										+ messListContext
												.getString(R.string.webview_empty_message)
										+ "</div>";
								singleMail.setTotalBody(emptyString);
							}
							// Show type 3 marks the loaded detail mail; storing it under its uid
							// replaces any earlier entry for the same message.
							singleMail.setShowType(3);
							mailMap.put(singleMail.getUid(), singleMail);
							setAdapterData();
							// isDownFull is updated after setAdapterData and before the send
							// check. If the first callback carries a partial message, isFristSend
							// stays false, quickSendMessage shows the downloading toast and a
							// remote load is requested; when the full message then arrives,
							// isFristSend becomes true and the reply is sent.
							isDownFull = message
									.isSet(Flag.X_DOWNLOADED_FULL);
							Log.i("sgqQuick", "isFristSend:"+isFristSend);
							if(!isFristSend){
								isFristSend = isDownFull;
								Log.i("sgqQuick", "*******加载完成，即将发送*********");
								quickSendMessage();
							}
							// Loads a message that was only partly downloaded from the server. Its
							// body callback comes back through this same path and sends the reply
							// once the message is fully downloaded.
							if (!mMessage
									.isSet(Flag.X_DOWNLOADED_FULL)) {
								mController
										.loadMessageForViewRemote(
												mAccount,
												messageReference.folderName,
												messageReference.uid,
												mListener);
							}
						} catch (MessagingException me) {
							Log.i("sgqQuick", "*******loadMessageForViewBodyAvailable-----MessagingException *********");
							me.printStackTrace();
							mHandler.sendQuickReplyFailed();
						}
					}
				});
			} else {
				// Thread mode does not compare the uid; the first body callback with a non-null
				// message after a reset sends the reply.
				Log.i("sgqQuick", "*******loadMessageForViewBodyAvailable------detailFlag:false*********");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mMessage = message;
						Log.i("sgqQuick", "实例化:" + mMessage);
						Log.i("sgqQuick", "isFristSend:"+isFristSend);
						if(!isFristSend&&mMessage != null){
							Log.i("sgqQuick", "*******加载完成，即将发送*********");
							// The guard is set before calling quickSendMessage, so a later body
							// callback cannot send a second reply.
							isFristSend = true;
							quickSendMessage();
						}
					}
				});
			}
		}

		@Override
		public synchronized void loadMessageForViewFailed(final Account account,
				final String folder, final String uid, final Throwable t) {
			Log.i("sgqQuick", "account:" + account + "folder:" + folder + "uid:" + uid+"t:"+t);
			Log.i("sgqQuick", "*******loadMessageForViewFailed*********");
			// Only detail mode reacts: an IllegalArgumentException goes to the invalid-id hook and
			// any other failure to the network-error hook.
			if (detailFlag) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (t instanceof IllegalArgumentException) {
							mHandler.invalidIdError();
						} else {
							mHandler.networkError();
						}

						if (mMessage != null
								&& mMessage
										.isSet(Flag.X_DOWNLOADED_PARTIAL)) {
						}
					}
				});
			}

		}

		@Override
		public synchronized void loadMessageForViewFinished(final Account account,
				final String folder, final String uid, Message message) {
			Log.i("sgqQuick", "*******loadMessageForViewFinished*********");
			if (detailFlag) {
				if (messageReference != null
						&& messageReference.uid.equals(uid)
						&& messageReference.folderName.equals(folder)
						&& !messageReference.accountUuid.equals(account
								.getUuid())) {
					return;
				}
			}
		}

		@Override
		public synchronized void loadMessageForViewStarted(final Account account,
				final String folder, final String uid) {
			Log.i("sgqQuick", "*******loadMessageForViewStarted*********");
			if (detailFlag) {
				if (messageReference != null
						&& messageReference.uid.equals(uid)
						&& messageReference.folderName.equals(folder)
						&& !messageReference.accountUuid.equals(account
								.getUuid())) {
					return;
				}
			}
		}

		@Override
		public synchronized void loadAttachmentStarted(Account account,
				Message message, Part part, final Object tag,
				final boolean requiresDownload) {
			// Compares by reference, so only callbacks for the exact message object stored in
			// mMessage are handled.
			if (mMessage != message) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {

					if (requiresDownload) {
						mHandler.fetchingAttachment();
					}

				}
			});
		}

		@Override
		public synchronized void loadAttachmentFinished(Account account,
				Message message, Part part, final Object tag) {
			// The tag must be an Object array holding a Boolean and an AttachmentsView; a download
			// writes the file, otherwise the file is shown. Unlike the start and failure
			// callbacks, this one does not compare the message with mMessage.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Object[] objects = (Object[]) tag;
					boolean requiresDownload = (Boolean) objects[0];
					AttachmentsView attachment = (AttachmentsView) objects[1];

					if (requiresDownload) {
						attachment.writeFile();
					} else {
						attachment.showFile();
					}
				}
			});
		}

		@Override
		public synchronized void loadAttachmentFailed(Account account, Message message,
				Part part, Object tag, String reason) {
			// Attachment failures for other message objects are ignored; for the current one the
			// network-error hook runs.
			if (mMessage != message) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {

					mHandler.networkError();

				}
			});

		}

		@Override
		public synchronized void sendPendingMessagesStarted(Account account) {

			super.sendPendingMessagesStarted(account);

		}

		@Override
		public void sendPendingMessagesCompleted(Account account) {

			super.sendPendingMessagesCompleted(account);

		}

		/**
		 * Shows the reply-failed toast on the handler thread after the base class has handled the
		 * callback.
		 */
		@Override
		public synchronized void sendPendingMessagesFailed(Account account) {

			super.sendPendingMessagesFailed(account);

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mHandler.sendQuickReplyFailed();
				}
			});

		}
	}

	/**
	 * Stores the message in the account's outbox, marks the stored copy as fully downloaded and
	 * then queues a background task that sends everything pending for the account. Any exception
	 * during the outbox step is handed to the controller's addErrorMessage and nothing is queued;
	 * errors inside the queued task are handled within it.
	 */
	public void messagingControllerSendMessage(
			final Account account, final Message message,
			MessagingListener listener, final MessagingController controller,
			final Context context) {
		try {
			LocalFolder localFolder = account.getLocalStore().getFolder(
					account.getOutboxFolderName());

			localFolder.open(Folder.OPEN_MODE_RW);
			localFolder.appendMessages(Collections.singletonList(message));

			// The message is read back by uid so that the flag is set on the stored outbox copy.
			Message existingMessage = localFolder
					.getMessage(message.getUid());
			existingMessage.setFlag(Flag.X_DOWNLOADED_FULL, true);

			localFolder.close();
			controller.putBackground("sendPendingMessages", listener,
					new Runnable() {
						@Override
						public void run() {
							// The task stops with UnavailableAccountException when the account's
							// storage is not available.
							if (!account.isAvailable(context)) {
								throw new UnavailableAccountException();
							}
							// Sending and the sending notification happen only when the outbox
							// still holds messages for this account.
							if (controller.messagesPendingSend(account)) {
								controller.notifyWhileSending(account);
								try {
									controller
											.sendPendingMessagesSynchronous(account);
								} catch (AuthenticationTokenFailedException e) {

									// A token failure starts an account refresh; on success this
									// method is called again with the same message.
									tokenEngine(account, message);

								} catch (AuthenticationFailedException e) {
									// An ordinary authentication failure hands the account to
									// WoMailApplication.addAccount together with a fixed code.
									WoMailApplication.getInstance()
											.addAccount(20024, account);

								} catch (Exception e) {

								} finally {

									// Runs whatever was thrown, so the sending notification always
									// ends once it has started.
									controller.notifyWhileSendingDone(account);

								}
							}
						}

						private void tokenEngine(final Account account,
								final Message message) {
							AccountAuthManager.getInstance().refreshAccount(
									account.getEmail(), new AccountAuthManager.AuthCallback() {
										@Override
										public void getAouthIsSuccess(
												AccountAuthManager.AuthResult result) {
											switch (result) {
											case TOKEN_S:
												messagingControllerSendMessage(
														account,
														message,
														null,
														MessagingController
																.getInstance(mActivity
																		.getApplication()),
														messListContext);

												break;
											// Records the token failure with a synchronous commit,
											// so the flag is stored before the statistics helper
											// is notified.
											case TOKEN_F:
												SharedPreferences.Editor editor = WoMailApplication
														.getDefaultPreferences()
														.edit();
												editor.putBoolean("TokenFail",
														true);
												editor.commit();
												ActivityStateRegistry.statisticsHelper
														.notifyFailure(
																36362,
																account);

												break;
											case NO_NET:
												DialogUtils.showNetworkError();
												break;
											default:
												break;
											}
										}
									});
						}
					});

		} catch (Exception e) {
			controller.addErrorMessage(account, null, e);
		}
	}

	/**
	 * Maps the account format onto this class's format; any value other than TEXT or HTML leaves
	 * the previous choice in place.
	 */
	final void setQuickMessageFormat(
			Account.MessageFormat msgFormat) {
		if (msgFormat == Account.MessageFormat.TEXT) {
			mQuickMessageFormat = SimpleMessageFormat.TEXT;

		} else if (msgFormat == Account.MessageFormat.HTML) {
			mQuickMessageFormat = SimpleMessageFormat.HTML;
		}

	}

	/**
	 * 构造出一个想要发送的邮件内容
	 * 
	 * @return
	 * @throws MessagingException
	 */
	private MimeMessage createMessage(boolean save)
			throws MessagingException {
		final MimeMessage message = new MimeMessage();
		// Use Date header for the send time
		message.addSentDate(new Date());

		Identity identity = MailAccountService.getInstance().getAccountByUuid(
				MailAccountService.getInstance().getCurrentUuid()).getIdentity(0);
		// An alias identity with a phone alias sends from an address built from that alias, and
		// the alias is also used as the display name; any other identity uses its own address and
		// name.
		if (MailAccountService.getInstance().isAliasMail(identity.getEmail())) {
			if (!TextUtils.isEmpty(MailAccountService.getInstance().getAliasByPhone(
					identity.getEmail()))) {
				phoneEmail = MailAccountService.getInstance().getAliasByPhone(
						identity.getEmail())
						+ "@wo.cn";
				phoneName = MailAccountService.getInstance().getAliasByPhone(
						identity.getEmail());
			} else {
				phoneEmail = identity.getEmail();
				phoneName = identity.getName();
			}
		} else {
			phoneEmail = identity.getEmail();
			phoneName = identity.getName();
		}
		message.setFrom(new Address(phoneEmail, phoneName));

		String mSubject = "";
		Log.i("sgqQuick", "mMessage:" + mMessage);
		Address[] mTo = mMessage.getFrom();
		message.setRecipients(Message.RecipientType.TO, mTo);
		mSubject = mMessage.getSubject();
		message.setSubject("Re:" + mSubject);
		message.setHeader("User-Agent",
				messListContext.getString(R.string.message_header_mua));
		// An empty or missing Message-ID leaves both threading headers off.
		final String messageId = (mMessage.getMessageId() != null && mMessage
				.getMessageId().length() > 0) ? mMessage.getMessageId() : null;
		String inReplyTo = messageId;
		String reference = messageId;

		if (inReplyTo != null) {
			message.setInReplyTo(inReplyTo);
		}
		if (reference != null) {
			message.setReferences(reference);
		}
		// Thread mode never runs the detail body callback that sets the format, so it is read from
		// the account here.
		if (!detailFlag) {// 多封邮件快速回复
			mMessageFormat = mAccount.getMessageFormat();
			setQuickMessageFormat(mMessageFormat);
		}

		// Build the body.
		TextBody body = buildText(mQuickMessageFormat);

		// HTML sends a multipart/alternative with an HTML part and a separately built plain-text
		// part; TEXT sends one body; any other format leaves the message without a body.
		if (mMessageFormat == Account.MessageFormat.HTML) {
			// HTML message (with alternative text part)

			// This is the compiled MIME part for an HTML message.
			MimeMultipart composedMimeMessage = new MimeMultipart();
			composedMimeMessage.setSubType("alternative"); // Let the receiver
															// select either
															// the text or the
															// HTML part.
			composedMimeMessage.addBodyPart(new MimeBodyPart(body, "text/html"));
			TextBody bodyPlain = buildText(SimpleMessageFormat.TEXT);
			composedMimeMessage.addBodyPart(new MimeBodyPart(bodyPlain,
					"text/plain"));
			message.setBody(composedMimeMessage);
		} else if (mMessageFormat == Account.MessageFormat.TEXT) {
			// Text-only message
			message.setBody(body);
		}
		return message;
	}

	/**
	 * Build the Body that will contain the text of the message.
	 * 
	 * @return {@link TextBody} containing the entered text and possibly the
	 *         quoted original message
	 */
	private TextBody buildText(SimpleMessageFormat format) {
		int composedMessageLength = 0;

		String text = quickText.trim();
		String quotedText = null;
		InsertableHtmlContent insertable = null;

		try {
			// Get the original message body as HTML
			String content = getBodyTextFromMessage(mMessage,
					SimpleMessageFormat.HTML);
			insertable = quoteOriginalHtmlMessage(mMessage, content,
					mAccount.getQuoteStyle());

			// Get the original message body as text
			content = getBodyTextFromMessage(mMessage,
					SimpleMessageFormat.TEXT);
			quotedText = quoteOriginalTextMessage(mMessage, content,
					mAccount.getQuoteStyle());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (format == SimpleMessageFormat.HTML) {
			if (insertable != null) {
				// The reply becomes an HTML fragment followed by two line breaks and is placed
				// before the quote; the composed length counts this fragment, not the quote.
				String html = HtmlConverter.textToHtmlFragment(text);
				html += "<br><br>";
				composedMessageLength = html.length();
				insertable
						.setInsertionLocation(InsertableHtmlContent.InsertionLocation.BEFORE_QUOTE);
				insertable.setUserContent(html);
				text = insertable.toString();
			}

		} else {
			composedMessageLength = text.length();
			if (quotedText != null && quotedText.length() > 0) {
				text = text + "\r\n\r\n" + quotedText.toString();
			}
		}

		TextBody body = new TextBody(text);
		body.setComposedMessageLength(composedMessageLength);
		body.setComposedMessageOffset(0);
		return body;
	}

	/**
	 * Prefers a part of the requested type and otherwise converts the other type: plain text to
	 * HTML, or HTML to text. A message with neither part yields an empty string.
	 */
	private String getBodyTextFromMessage(final Message message,
			final SimpleMessageFormat format) throws MessagingException {
		Part part;
		if (format == SimpleMessageFormat.HTML) {
			part = MimeUtility.findFirstPartByMimeType(message, "text/html");
			if (part != null) {
				return MimeUtility.getTextFromPart(part);
			}

			part = MimeUtility.findFirstPartByMimeType(message, "text/plain");
			if (part != null) {
				String text = MimeUtility.getTextFromPart(part);
				return HtmlConverter.textToHtml(text);
			}
		} else if (format == SimpleMessageFormat.TEXT) {
			part = MimeUtility.findFirstPartByMimeType(message, "text/plain");
			if (part != null) {
				return MimeUtility.getTextFromPart(part);
			}

			part = MimeUtility.findFirstPartByMimeType(message, "text/html");
			if (part != null) {
				String html = MimeUtility.getTextFromPart(part);
				return HtmlConverter.htmlToText(html);
			}
		}
		return "";
	}

	/**
	 * Create a quoted message.
	 */
	private String quoteOriginalTextMessage(final Message originalMessage,
			String messageBody, final Account.QuoteStyle quoteStyle)
			throws MessagingException {
		if (messageBody == null) {
			messageBody = "";
		}

		String sentDate = getSentDateText(originalMessage);

		if (quoteStyle == Account.QuoteStyle.PREFIX) {
			StringBuilder quotedText = new StringBuilder(messageBody.length()
					+ QUOTE_BUFFER_LENGTH);

			if (sentDate.length() != 0) {
				quotedText.append(String.format(messListContext
						.getString(R.string.message_compose_reply_header_fmt_with_date)
						+ "\r\n", sentDate,
						Address.toString(originalMessage.getFrom())));
			} else {
				quotedText.append(String.format(messListContext
						.getString(R.string.message_compose_reply_header_fmt)
						+ "\r\n", Address.toString(originalMessage.getFrom())));
			}

			final String quotePrefix = mAccount.getQuotePrefix();
			final String wrappedText = Utility.wrap(messageBody,
					REPLY_WRAP_LINE_WIDTH - quotePrefix.length());

			// The prefix's backslashes and dollar signs are escaped so that
			// replaceAll treats it literally.
			quotedText.append(wrappedText.replaceAll("(?m)^", quotePrefix
					.replaceAll("(\\\\|\\$)", "\\\\$1")));
			// The regex matches a carriage return, so every CR in the result is removed, including
			// those added after the header line; lines end with LF only.
			return quotedText.toString().replaceAll("\\\r", "");
		} else if (quoteStyle == Account.QuoteStyle.HEADER) {
			StringBuilder quotedText = new StringBuilder(messageBody.length()
					+ QUOTE_BUFFER_LENGTH);

			quotedText.append("\r\n");
			quotedText
					.append(messListContext
							.getString(R.string.message_compose_quote_header_separator))
					.append("\r\n");
			// Each header line is written only when its value is present and not empty, so a
			// message without CC recipients has no Cc line.
			if (originalMessage.getFrom() != null
					&& Address.toString(originalMessage.getFrom()).length() != 0) {
				quotedText
						.append(messListContext
								.getString(R.string.message_compose_quote_header_from))
						.append(" ")
						.append(Address
								.toString(originalMessage.getFrom()))
						.append("\r\n");
			}
			if (sentDate.length() != 0) {
				quotedText
						.append(messListContext
								.getString(R.string.message_compose_quote_header_send_date))
						.append(" ").append(sentDate).append("\r\n");
			}
			if (originalMessage.getRecipients(Message.RecipientType.TO) != null
					&& originalMessage.getRecipients(Message.RecipientType.TO).length != 0) {
				quotedText
						.append(messListContext
								.getString(R.string.message_compose_quote_header_to))
						.append(" ")
						.append(Address.toString(originalMessage
								.getRecipients(Message.RecipientType.TO)))
						.append("\r\n");
			}
			if (originalMessage.getRecipients(Message.RecipientType.CC) != null
					&& originalMessage.getRecipients(Message.RecipientType.CC).length != 0) {
				quotedText
						.append(messListContext
								.getString(R.string.message_compose_quote_header_cc))
						.append(" ")
						.append(Address.toString(originalMessage
								.getRecipients(Message.RecipientType.CC)))
						.append("\r\n");
			}
			if (originalMessage.getSubject() != null) {
				quotedText
						.append(messListContext
								.getString(R.string.message_compose_quote_header_subject))
						.append(" ")
						.append(originalMessage.getSubject()).append("\r\n");
			}

			// In HEADER style the body is appended as it is, without wrapping or prefixes.
			quotedText.append("\r\n").append(messageBody);

			return quotedText.toString();
		}
		return messageBody;
	}

	/**
	 * Places the quote around the original HTML using the points found by findInsertionPoints.
	 * PREFIX style opens a div and an indented blockquote with a grey left border in the header
	 * and closes both in the footer. HEADER style inserts a small block of From, Date, To, Cc and
	 * Subject lines below a rule and adds no footer.
	 */
	private InsertableHtmlContent quoteOriginalHtmlMessage(
			final Message originalMessage, final String messageBody,
			final Account.QuoteStyle quoteStyle) throws MessagingException {
		InsertableHtmlContent insertable = findInsertionPoints(messageBody);

		String sentDate = getSentDateText(originalMessage);
		if (quoteStyle == Account.QuoteStyle.PREFIX) {
			StringBuilder header = new StringBuilder(QUOTE_BUFFER_LENGTH);
			header.append("<div class=\"gmail_quote\">");
			if (sentDate.length() != 0) {
				header.append(HtmlConverter.textToHtmlFragment(String.format(
						messListContext
								.getString(R.string.message_compose_reply_header_fmt_with_date),
						sentDate, Address.toString(originalMessage.getFrom()))));
			} else {
				header.append(HtmlConverter.textToHtmlFragment(String.format(
						messListContext
								.getString(R.string.message_compose_reply_header_fmt),
						Address.toString(originalMessage.getFrom()))));
			}
			header.append("<blockquote class=\"gmail_quote\" "
					+ "style=\"margin: 0pt 0pt 0pt 0.8ex; "
					+ "border-left: 1px solid rgb(204, 204, 204); "
					+ "padding-left: 1ex;\">\r\n");
			insertable.insertIntoQuotedHeader(header.toString());
			insertable.insertIntoQuotedFooter("</blockquote></div>");
		} else if (quoteStyle == Account.QuoteStyle.HEADER) {

			StringBuilder quotedText = new StringBuilder();
			quotedText
					.append("<div style='font-size:10.0pt;"
							+ "font-family:\"Tahoma\",\"sans-serif\";padding:3.0pt 0in 0in 0in'>\r\n");
			quotedText.append("<hr style='border:none;border-top:solid #E1E1E1 1.0pt'>\r\n");
			// Address and subject values go through textToHtmlFragment before they are added; the
			// date is inserted without conversion.
			if (originalMessage.getFrom() != null
					&& Address.toString(originalMessage.getFrom()).length() != 0) {
				quotedText
						.append("<b>")
						.append(messListContext
								.getString(R.string.message_compose_quote_header_from))
						.append("</b> ")
						.append(HtmlConverter
								.textToHtmlFragment(Address
										.toString(originalMessage.getFrom())))
						.append("<br>\r\n");
			}
			if (sentDate.length() != 0) {
				quotedText
						.append("<b>")
						.append(messListContext
								.getString(R.string.message_compose_quote_header_send_date))
						.append("</b> ").append(sentDate).append("<br>\r\n");
			}
			if (originalMessage.getRecipients(Message.RecipientType.TO) != null
					&& originalMessage.getRecipients(Message.RecipientType.TO).length != 0) {
				quotedText
						.append("<b>")
						.append(messListContext
								.getString(R.string.message_compose_quote_header_to))
						.append("</b> ")
						.append(HtmlConverter.textToHtmlFragment(Address
								.toString(originalMessage
										.getRecipients(Message.RecipientType.TO))))
						.append("<br>\r\n");
			}
			if (originalMessage.getRecipients(Message.RecipientType.CC) != null
					&& originalMessage.getRecipients(Message.RecipientType.CC).length != 0) {
				quotedText
						.append("<b>")
						.append(messListContext
								.getString(R.string.message_compose_quote_header_cc))
						.append("</b> ")
						.append(HtmlConverter.textToHtmlFragment(Address
								.toString(originalMessage
										.getRecipients(Message.RecipientType.CC))))
						.append("<br>\r\n");
			}
			if (originalMessage.getSubject() != null) {
				quotedText
						.append("<b>")
						.append(messListContext
								.getString(R.string.message_compose_quote_header_subject))
						.append("</b> ")
						.append(HtmlConverter
								.textToHtmlFragment(originalMessage
										.getSubject())).append("<br>\r\n");
			}
			quotedText.append("</div>\r\n" + "<br>\r\n");
			insertable.insertIntoQuotedHeader(quotedText.toString());
		}

		return insertable;
	}

	/**
	 * Finds where header and footer quotes can go. The header point is just after the first body
	 * tag, or else after the first head tag; html without either gets a head added after its html
	 * tag, and a bare fragment is wrapped. For "<p>hi</p>" the content becomes doctype, html tag,
	 * head, the fragment and a closing html tag, with the header point just after the head and the
	 * footer point just before the closing html tag.
	 */
	private InsertableHtmlContent findInsertionPoints(final String html) {

		InsertableHtmlContent insertable = new InsertableHtmlContent();

		// Null or empty input returns an insertable that has no quoted content and no insertion
		// points set.
		if (html == null || html.equals("")) {
			return insertable;
		}

		Matcher htmlMatcher = FIND_INSERTION_POINT_HTML_PATTERN
				.matcher(html);
		boolean hasHtmlTag = htmlMatcher.matches();
		Matcher headMatcher = FIND_INSERTION_POINT_HEAD_PATTERN
				.matcher(html);
		boolean hasHeadTag = headMatcher.matches();
		Matcher bodyMatcher = FIND_INSERTION_POINT_BODY_PATTERN
				.matcher(html);
		boolean hasBodyTag = bodyMatcher.matches();

		// Check for <body> tag.
		if (hasBodyTag) {
			insertable.setQuotedContent(new StringBuilder(html));
			insertable
					.setHeaderInsertionPoint(bodyMatcher.end(FIND_INSERTION_POINT_FIRST_GROUP));
		}

		// Check for <head> tags. Some HTML messages may have head tags without
		// body tags.
		else if (hasHeadTag) {
			insertable.setQuotedContent(new StringBuilder(html));
			insertable
					.setHeaderInsertionPoint(headMatcher.end(FIND_INSERTION_POINT_FIRST_GROUP));
		}

		// Check for <html> tag. HTML gmail formatted messages don't have body
		// tags OR head tags.
		else if (hasHtmlTag) {
			String headerInsert = "<head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\"></head>";
			StringBuilder newHtml = new StringBuilder(html);
			// For example, for content that starts with an html tag carrying attributes, the head
			// goes right after that tag's closing angle bracket, and the header point moves past
			// the inserted head.
			newHtml.insert(htmlMatcher.end(FIND_INSERTION_POINT_FIRST_GROUP),
					headerInsert);
			insertable.setQuotedContent(newHtml);
			insertable
					.setHeaderInsertionPoint(htmlMatcher
							.end(FIND_INSERTION_POINT_FIRST_GROUP)
							+ headerInsert.length());
		} else {
			String headerInsert = "<head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\"></head>";
			String doctypeInsert = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\r\n"
					+ "<html>";

			// If html content has no <head> or <body> tags, assume this is a
			// plain html fragment.
			// First insert a header with meta tag for utf-8 charset, then wrap
			// with <html> tags.
			StringBuilder newHtml = new StringBuilder(html);
			newHtml.insert(FIND_INSERTION_POINT_START_OF_STRING, headerInsert);
			// The head is inserted at offset 0 first and the doctype second, so the doctype and
			// html tag end up before the head.
			newHtml.insert(FIND_INSERTION_POINT_START_OF_STRING, doctypeInsert);
			newHtml.append(FIND_INSERTION_POINT_HTML_END);
			insertable.setQuotedContent(newHtml);
			insertable
					.setHeaderInsertionPoint(doctypeInsert.length()
							+ headerInsert.length());
		}

		// The end patterns are matched against the content after any insertions, so their offsets
		// are valid in the final text.
		Matcher htmlEndMatcher = FIND_INSERTION_POINT_HTML_END_PATTERN
				.matcher(insertable.getQuotedContent());
		boolean hasHtmlEndTag = htmlEndMatcher.matches();
		Matcher bodyEndMatcher = FIND_INSERTION_POINT_BODY_END_PATTERN
				.matcher(insertable.getQuotedContent());
		boolean hasBodyEndTag = bodyEndMatcher.matches();

		// Check for </body> ending
		if (hasBodyEndTag) {
			insertable
					.setFooterInsertionPoint(bodyEndMatcher
							.start(FIND_INSERTION_POINT_FIRST_GROUP));
		} else if (hasHtmlEndTag) {
			insertable.setFooterInsertionPoint(htmlEndMatcher
					.start(FIND_INSERTION_POINT_FIRST_GROUP));
		} else {
			insertable
					.setFooterInsertionPoint(insertable.getQuotedContent()
							.length());
		}

		return insertable;
	}

	/**
	 * Formats the sent date as year-month-day and hour-minute-second; any exception, including a
	 * missing date, yields an empty string, which makes callers leave out the date line.
	 */
	private String getSentDateText(final Message message) {
		String dateFormat = "";
		try {
			Date sentDate = message.getSentDate();
			SimpleDateFormat messageDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
			dateFormat = messageDateFormat.format(sentDate);
		} catch (Exception e) {
		}
		return dateFormat;
	}
	
	/**
	 * Returns the default display's width in pixels, as reported by Display.getWidth.
	 */
	public int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		return display.getWidth();
	}

	/**
	 * From address and name of the last reply built by createMessage.
	 */
	String phoneEmail;

	String phoneName;

	/**
	 * Message format options SimpleMessageFormat
	 */
	enum SimpleMessageFormat {
		TEXT, HTML
	}

	/**
	 * Receives messages from the two registries. Two what codes open the name-or-password settings
	 * screen with true or false, another opens the login page for the Account in obj, and another
	 * parses a blacklist response and shows either the data or the error.
	 */
	public Handler mailHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String userName = MailAccountService.getInstance().getCurrentMail();
			// Only the part before the "@" is passed to the settings screen.
			if (userName.contains("@")) {
				userName = StringPairUtils.splitByAt(userName)[0];
			}
			if (msg.what == 28162) {
				AccountSettingChangeWomailByNameOrPswActivity.start(
						messListContext, true, userName);
			} else if (msg.what == 28163) {
				AccountSettingChangeWomailByNameOrPswActivity.start(
						messListContext, false, userName);
			} else if (msg.what == 32271) {
				Account account = (Account) msg.obj;
				MailAccountService.getInstance().openLoginPage(account.getEmail(),
						messListContext);
			} else if (msg.what == 36871) {

				ActivityStateRegistry.handleResponse(msg,
						RespBlackListBean.class, "添加黑名单",
						new ActivityStateRegistry.DataCallback<RespBlackListBean>() {

							@Override
							public void onEvent(RespBlackListBean data) {

								DialogUtils.showInfo("MESSAGE_ADD_BLACK_LIST="
										+ new Gson().toJson(data));
							}
						}, new ActivityStateRegistry.ErrorCallback() {

							@Override
							public void onEvent(int errorCode,
									String errorType, String msg) {
								DialogUtils.showInfo("code=" + errorCode
										+ ",errorCode=" + errorType + ",msg="
										+ msg);
							}
						});
			}
		}
	};

	/**
	 * Holds one entry per loaded mail, keyed by message id from the cursor or by uid from the
	 * detail callback. Entries are cleared at each actionDisplayMeailDetail call.
	 */
	Map<String, SimpleMail> mailMap = new HashMap<String, SimpleMail>();

	/**
	 * Queries the thread of mSearch within mAccount, filtered by the search conditions and sorted
	 * by date; with a null search or account it returns null.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Log.i("sgqQuick", "*******onCreateLoader*********");
		String threadId = MessageSelectionHelper.getInstance().getThreadId(
				mSearch);
		Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/"
				+ mAccount.getUuid() + "/thread/" + threadId);
		String[] projection = EmailProvider.PROJECTION;
		StringBuilder query = new StringBuilder();
		List<String> queryArgs = new ArrayList<String>();
		CursorLoader cursorLoader = null;
		if (mSearch != null && mAccount != null) {
			SqlQueryBuilder.buildWhereClause(mAccount, mSearch.getConditions(),
					query, queryArgs);
			String selection = query.toString();
			String[] selectionArgs = queryArgs.toArray(new String[] {});

			cursorLoader = new CursorLoader(messListContext, uri, projection,
					selection, selectionArgs, "date");
		}
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		Log.i("sgqQuick", "*******onLoadFinished*********");
		// A null or empty cursor leaves mailMap unchanged and sends nothing.
		if (cursor == null || cursor.getCount() <= 0) {
			return;
		}

		final DateFormat dateFormat = new SimpleDateFormat("HH:mm");
		final DateFormat timeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

		SimpleMail simpleMail;
		cursor.moveToFirst();
		if (setAdapter) {
			for (int i = 0; i < cursor.getCount(); i++) {
				simpleMail = new SimpleMail();

				String subject = cursor.getString(cursor
						.getColumnIndex("subject"));
				cursor.getType(cursor.getColumnIndex("subject"));
				try {
					if (subject != null && !subject.equals("")) {
						simpleMail.setSubject(MimeUtility
								.unfoldAndDecode(subject));
					} else {
						simpleMail.setSubject(messListContext
								.getString(R.string.general_no_subject));
					}
				} catch (MessagingException e) {
					e.printStackTrace();
				}

				String msgId = cursor.getString(cursor.getColumnIndex("id"));
				simpleMail.setMessageId(msgId);
				String address = cursor.getString(cursor
						.getColumnIndex("sender_list"));
				// A sender list of the form "address;name" is split at the semicolon; a list
				// without one uses the whole value as both address and name. Names are cut to 15
				// characters plus "...".
				if (address.length() > 0) {
					String name = address;
					if (address.contains(";")) {
						String[] adrNames = address.split(";");
						address = adrNames[0];
						name = adrNames[1];
					}
					simpleMail.setAddress(MimeUtility.unfoldAndDecode(address));
					String shownName = MimeUtility.unfoldAndDecode(name);
					if (shownName.length() > 15) {
						shownName = shownName.substring(0, 15) + "...";
					}
					simpleMail.setName(shownName);
					if (address.equals("null")) {
						simpleMail.setAddress(MimeUtility.unfoldAndDecode(name));
					}
				}

				String preview = cursor.getString(cursor
						.getColumnIndex("preview"));
				if (preview != null) {
					// Previews longer than 30 characters are cut to 30 and followed by four dots,
					// so a 45-character preview shows its first 30 characters; shorter previews
					// are kept whole.
					if (preview.length() > 30) {
						preview = preview.substring(
								0,
								preview.length() > 30 ? 30 : preview.length())
								+ "....";
					} else {
						preview = preview.substring(
								0,
								preview.length() > 30 ? 30 : preview.length());
					}
					preview = MimeUtility.unfoldAndDecode(preview);
					simpleMail.setSimpleBody(preview);
				} else {
					String emptyString = MimeUtility.unfoldAndDecode("<div style=\"text-align:center; color: grey;\">"+messListContext.getString(R.string.webview_empty_message)+"</div>");
					simpleMail.setSimpleBody(emptyString);
				}
				simpleMail.setToAddresses(Address.parse(cursor
						.getString(cursor.getColumnIndex("to_list"))));
				simpleMail.setCcAddresses(Address.parse(cursor
						.getString(cursor.getColumnIndex("cc_list"))));
				String sendTimeStr = cursor.getString(cursor
						.getColumnIndex("date"));
				// The date column is read as milliseconds since the epoch and is used for both the
				// sort key and the displayed times.
				long sendTime = Long.parseLong(sendTimeStr);
				simpleMail.setSendTime(sendTime);
				Date time = new Date(Long.parseLong(sendTimeStr));
				String showTime = MimeUtility.unfoldAndDecode(dateFormat
						.format(time));
				String totalTime = MimeUtility.unfoldAndDecode(timeFormat
						.format(time));
				simpleMail.setTime(showTime);
				simpleMail.setTotalTime(totalTime);
				String currentFlagged = cursor.getString(cursor
						.getColumnIndex("flagged"));
				// Only the stored value "1" counts as flagged; an attachment count above zero sets
				// the attachment mark, and a read value of "0" marks the mail unread.
				if ("1".equals(currentFlagged)) {
					simpleMail.setFlag(true);
				} else {
					simpleMail.setFlag(false);
				}

				if (Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("attachment_count"))) > 0) {
					simpleMail.setHasAttachment(true);
				} else{
					simpleMail.setHasAttachment(false);
				}
				if (Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("read"))) == 0) {
					simpleMail.setRead(false);
				} else {
					simpleMail.setRead(true);
				}
				String uid = cursor.getString(cursor.getColumnIndex("uid"));
				simpleMail.setUid(uid);
				String accountUuid = cursor.getString(cursor
						.getColumnIndex("account_uuid"));
				simpleMail.setAccountUuid(accountUuid);
				String folderName = cursor.getString(cursor
						.getColumnIndex("name"));

				simpleMail.setFolderName(folderName);
				// Entries are keyed by the row id, so each row of the cursor becomes a separate
				// entry.
				mailMap.put(msgId, simpleMail);
				cursor.moveToNext();
			}
			Log.i("sgqQuick", "*******onLoadFinished---isFristSend:"+isFristSend);
			// After a reply has gone out, new cursor results still refill mailMap but no longer
			// reach setAdapterData.
			if(!isFristSend){
				 setAdapterData();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
	}

	
	
	/**
	 * Records a statistics event from the first entry of simpleMails and does nothing when the
	 * list is empty. The IP comes from the Wi-Fi address when the network type is 1 and from the
	 * local address when it is 2, and stays empty otherwise or when there is no connection.
	 */
	public void mark(String EVENT_ID, String desc) {
		if (this.simpleMails.size() == 0) {
			return;
		}
		NetworkUtils.logDebug(true, "ReadMailActivity onClick desc=" + desc);
		String ipMail = "";
		HashMap<String, String> map = new HashMap<String, String>();
		SimpleMail simpleMail = this.simpleMails.get(0);
		if (NetworkUtils.isNetworkConnected(messListContext
				.getApplicationContext())) {
			int networkType = NetworkUtils
					.getNetworkType(messListContext.getApplicationContext());
			if (networkType == 1) {
				ipMail = NetworkUtils
						.getWifiIpAddress(messListContext
								.getApplicationContext());
			} else if (networkType == 2) {
				ipMail = NetworkUtils.getLocalIpAddress();
			}
		}
		String to = "";
		String cc = "";
		// Each address is followed by ";", so two TO and one CC entries give three values in the
		// "to" entry, each ending with a semicolon.
		for (int i = 0; i < simpleMail.getToAddresses().length; i++) {
			to += simpleMail.getToAddresses()[i] + ";";
		}
		for (int i = 0; i < simpleMail.getCcAddresses().length; i++) {
			cc += simpleMail.getCcAddresses()[i] + ";";
		}
		NetworkUtils.logDebug(true, "ReadMailActivity getAddress "
				+ simpleMail.getAddress());
		NetworkUtils.logDebug(true, "ReadMailActivity getTotalTime "
				+ simpleMail.getTotalTime());
		NetworkUtils.logDebug(true, "ReadMailActivity getSubject "
				+ simpleMail.getSubject());
		NetworkUtils.logDebug(true, "ReadMailActivity toAddresses " + to);
		NetworkUtils.logDebug(true, "ReadMailActivity ccAddresses " + cc);
		NetworkUtils.logDebug(true, "ReadMailActivity ipMail " + ipMail);
		map.put("from", simpleMail.getAddress());
		map.put("to", to + cc);
		map.put("subject", simpleMail.getSubject());
		map.put("sendtime", simpleMail.getTotalTime());
		map.put("ip", ipMail);
		StatisticsHelper.recordEvent(messListContext.getApplicationContext(),
				EVENT_ID, map, desc);
	}

}
