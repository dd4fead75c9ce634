/*
 * Shows one mail message and turns the user's actions on it into controller calls: reply, reply
 * all, forward, delete, star, outbox send and an inline quick reply. onCreate takes a message
 * reference from saved state or from the launching intent. loadMessage then resolves the account
 * and asks the controller to load the message locally and then remotely, both through one shared
 * load listener. No instance method assigns the message field; it is filled through the static
 * setMessage, and most actions do nothing while it is null. The title bar layout and the buttons
 * that get wired are chosen from the reference's folder name. Replies are built by quoting the
 * original body both as plain text and as HTML, with the HTML document opened at insertion points
 * found by regular expressions.
 */
package com.jalnovia.mail.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.view.DetailView;
import com.jalnovia.mail.ui.view.TitleBar;
import com.melletix.k9.K9;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.controller.MessagingController;
import com.jalnovia.mail.wo.view.AttachmentView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalnovia.mail.util.AppUtil;
import com.melletix.k9.Account;
import com.melletix.k9.Account.MessageFormat;
import com.jalnovia.mail.util.DialogUtil;
import com.melletix.k9.mail.Address;
import com.melletix.k9.activity.InsertableHtmlContent;
import com.melletix.k9.helper.HtmlConverter;
import com.melletix.k9.Identity;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.jalnovia.mail.util.PgpData;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.InsertableHtmlContent.InsertionLocation;
import com.melletix.k9.Account.QuoteStyle;
import com.melletix.k9.mail.Message.RecipientType;
import com.melletix.k9.mail.internet.TextBody;
import com.jalnovia.mail.util.TextWrapper;

/**
 * 邮件详情
 *
 */
public class MailDetailActivity extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener,
        PopupMenu.OnMenuItemClickListener {
    /**
     * Same object as this; kept for helpers that take a context and exposed through getContext.
     */
    private Context context;
    private TitleBar titlebar;
    private ImageButton replyBtn;
    private TextView subjectTv;
    private DetailView mailDetailView;
    /**
     * Stays null in the deleted, drafts and outbox layouts, where the reply button gets no click
     * listener.
     */
    private PopupMenu replyMenu;
    private AttachmentView attachmentView;
    /**
     * Decides the shape of a built reply: HTML gives a multipart/alternative body, TEXT a single
     * text body, and any other value leaves the reply without a body. Set only through
     * setDisplayMode.
     */
    private MessageFormat mDisplayMode;
    /**
     * Body type passed to buildBody for the main reply part; applyDisplayMode sets it only for
     * TEXT or HTML, and while it is null buildBody takes its plain-text branch.
     */
    private MessageFormat mBodyType;
    /**
     * Its first identity supplies the From address of replies, so it can differ from account,
     * which owns the message being shown.
     */
    private Account defaultAccount;
    
    /**
     * Read only for the log line in onKeyDown.
     */
    private boolean loadingFlag = false;//加载标示
    private boolean replyMenuShown = false;
    
    /**
     * Set only from the launching intent's folder_name extra; after recreation from saved state it
     * stays null, which makes deleteMessage take its delete branch.
     */
    private String folderName;//邮件夹Name
    /**
     * Boxed flag turned true by the outbox send button and read through getSendRequested.
     */
    private Boolean sendRequested=false;//外发箱发送标示

    /**
     * Non-null once onCreate has run: either restored from saved state, or created by loadMessage
     * when none was restored.
     */
    private PgpData mPgpData;
    /**
     * Null until supplied through setMessage; transmit, reply, favor and delete all check it and
     * do nothing while it is null.
     */
    private Message message;// 当前邮件对象
    private Account account;
    /**
     * Assigned in loadMessage; the onCreate local of the same name shadows it, so onCreate can
     * read this field only after calling loadMessage.
     */
    private MessageReference messageReference;
    
    
    /**手机屏幕打开位置时间*/
    private long openTime=0;
    /**邮件接收到屏幕显示所用时间*/
    private long messageTime=0;
    
    /**
     * Shared instance from MessagingController.getInstance, used for loading, flagging and
     * deleting.
     */
    private MessagingController controller;
    private MessageLoadListener messageListener;
    private RemoteMessageListener remoteMessageListener;

    /**
     * Both listeners are built in the constructor so they already exist when onCreate calls
     * loadMessage.
     */
    public MailDetailActivity() {
        messageListener = new MessageLoadListener(this);
        remoteMessageListener = new RemoteMessageListener(this);
    }

    /**
     * The reference is wrapped in a Bundle under "reference" because onCreate unwraps it with
     * getBundleExtra("reference"); NEW_TASK lets a non-activity context start it. The folder_name
     * extra later decides between deleting and toggling the star.
     */
    public static void startActivityWithFolder(Context context, MessageReference messageReference,
            String folderName) {
        Intent intent = new Intent(context, MailDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("reference", messageReference);
        intent.putExtra("reference", bundle);
        intent.putExtra("folder_name", folderName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same bundle layout as startActivityWithFolder but without folder_name, so folderName stays
     * null and deleteMessage deletes. CLEAR_TOP removes activities above an existing instance; the
     * caller must start the intent itself.
     */
    public static Intent createIntent(Context context, MessageReference messageReference) {
        Intent intent = new Intent(context, MailDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("reference", messageReference);
        intent.putExtra("reference", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    /**
     * Saved state takes priority over the intent. A restored reference is read straight from the
     * bundle, as onSaveInstanceState wrote it, while a fresh launch unwraps it from the
     * "reference" bundle extra and marks it SEEN. loadMessage gets mPgpData == null, so a new
     * PgpData is created only when none was restored.
     */
    @Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		context = this;
		setContentView(R.layout.mail_detail);
		openTime = System.currentTimeMillis();
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		subjectTv = (TextView) findViewById(R.id.mail_detail_subject);
		mailDetailView = (DetailView) findViewById(R.id.mail_detail);
		mailDetailView.setAttachmentCallback(new AttachmentCallbackListener(this));
		mailDetailView.initViews(this);
		mailDetailView.getFavorBtn().setOnClickListener(this);
		mailDetailView.getShowMoreBtn().setOnClickListener(this);
		mailDetailView.getQuickReplyButton().setOnClickListener(this);
		mailDetailView.getQuickReplyButton().setOnEditorActionListener(
				new QuickReplyEditorListener(this));
		controller = MessagingController.getInstance(getApplication());
		MessageReference messageReference = null;
		if (icicle != null) {
			mPgpData = (PgpData) icicle.get("pgpData");
			messageReference = (MessageReference) icicle.get("reference");
		} else if (getIntent() != null) {
			messageReference = (MessageReference) getIntent().getBundleExtra(
					"reference").getParcelable("reference");
			// The SEEN mark is made on the reference object handed to loadMessage, not on a stored
			// message.
			if (messageReference.flag != Flag.SEEN) {
				messageReference.flag = Flag.SEEN;
			}
			folderName = getIntent().getStringExtra("folder_name");
		}
		loadMessage(messageReference, this.mPgpData == null);
		// this.messageReference is set only inside loadMessage, so this check must follow that
		// call; the outbox gets its own bar with home, send and delete buttons.
		if ("发件箱".equals(this.messageReference.folderName)) {
			titlebar.setCustomView(R.layout.action_bar_mail_detail);
			View customView = titlebar.getCustomView();
			bindOutboxButtons(customView);
		} else {
			titlebar.setCustomView(R.layout.mail_detail_action_bar);
			View customView = titlebar.getCustomView();
			bindActionBarButtons(customView);
		}
	}

    /**
     * Wires the outbox bar; all three buttons route to onClick, which tells them apart by id.
     */
    @SuppressLint("NewApi")
	private void bindOutboxButtons(View action_bar_detail) {
        //回归首页
        Button returnHome = (Button)action_bar_detail.findViewById(R.id.btn_return_home);
        //发送
        ImageButton btn_send = (ImageButton)action_bar_detail.findViewById(R.id.out_box_send);
        //删除
        ImageButton btn_delete = (ImageButton)action_bar_detail.findViewById(R.id.out_box_btn_delete);
        //赋予事件
        
        
        returnHome.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }
    
    /**
     * Stores replyBtn for hideReplyButton. In the deleted and drafts folders only back and delete
     * are wired, while reply, forward, recovery and the quick reply area are hidden, so replyMenu
     * stays null there.
     */
    @SuppressLint("NewApi")
    private void bindActionBarButtons(View action_bar_detail) {
        Button backBtn = (Button)action_bar_detail.findViewById(R.id.btn_back);
        replyBtn = (ImageButton)action_bar_detail.findViewById(R.id.btn_reply);
        ImageButton transmitBtn = (ImageButton)action_bar_detail.findViewById(R.id.btn_transmit);
        ImageButton deleteBtn = (ImageButton)action_bar_detail.findViewById(R.id.btn_delete);
        ImageButton recoveryBtn = (ImageButton)action_bar_detail.findViewById(R.id.btn_recovery);
        
        backBtn.setOnClickListener(this);
        if ("已删除".equals(this.messageReference.folderName) || "草稿".equals(this.messageReference.folderName)) {
            replyBtn.setVisibility(View.GONE);
            transmitBtn.setVisibility(View.GONE);
            recoveryBtn.setVisibility(View.GONE);
            deleteBtn.setOnClickListener(this);
            mailDetailView.getQuickReplyLayout().setVisibility(View.GONE);
        } else {
            replyBtn.setOnClickListener(this);
            transmitBtn.setOnClickListener(this);
            deleteBtn.setOnClickListener(this);
            recoveryBtn.setOnClickListener(this);   
            // The popup is anchored to the reply button's parent view, and its dismiss listener is
            // given this activity.
            replyMenu = AppUtil.createPopupMenu(context, (View)replyBtn.getParent(),
                    R.menu.mail_detail_reply_menu, this);      
            replyMenu.setOnDismissListener(new ReplyMenuDismissListener(this));
        }
    }

    @Override
    protected void onPause() {
        // Closes any progress or confirm dialog shown through DialogUtil before the activity
        // leaves the foreground.
        DialogUtil.dismissDialog();
        super.onPause();
    }

    /**
     * Keeps the reference, then looks up the owning account by its UUID and fetches the default
     * account. It then starts a local load followed by a remote load, both reporting to
     * messageListener. _createFragments only decides whether a new PgpData replaces the current
     * one.
     */
    private void loadMessage(MessageReference _messageReference, boolean _createFragments) {
        this.messageReference = _messageReference;
        if (K9.DEBUG) Log.d("WoMail", "MessageView displaying message " + this.messageReference);

        account = Preferences.getPreferences(getApplicationContext()).getAccount(this.messageReference.accountUuid);
        defaultAccount = Preferences.getPreferences(this).getDefaultAccount();

        if (_createFragments) {
            mPgpData = new PgpData();
        }

        controller.loadMessageForView(account, this.messageReference.folderName, this.messageReference.uid, messageListener);
        loadMessageRemote();
    }

    /**
     * Asks the controller for the server copy using the folder and uid of the current reference.
     */
    private void loadMessageRemote() {
        controller.loadMessageForViewRemote(account, messageReference.folderName, messageReference.uid, messageListener);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
	}

    /**
     * Writes the reference and PgpData under the keys onCreate reads back on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("reference", messageReference);
        outState.putSerializable("pgpData", mPgpData);
    }

    /**
     * 显示加载框
     * 
     * @param flag
     */
    public void showLoading(boolean flag) {
        // true opens a progress dialog with the loading text and passes this as its key listener,
        // so onKey handles Back; false closes it.
        if (flag) {
            DialogUtil.showProgressDialog(context,
                    getResources().getString(R.string.mail_detail_loading),
                    null, this, true);
        } else {
            DialogUtil.dismissDialog();
        }
    }

    public void setSubject(String subject) {
        subjectTv.setText(subject);
    }
    
    /**
     * replyBtn is assigned only by bindActionBarButtons, so this is meant for the non-outbox bar.
     */
    public void hideReplyButton() {
        replyBtn.setVisibility(View.GONE);
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

    /**
     * One handler for both title bar variants and the detail view's own buttons; ids from the
     * layout not in use never arrive.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        //回归首页
        case R.id.btn_return_home:
            finish();
            break;
            
        //外发箱发送按钮
        case R.id.out_box_send:
            // Sends every pending message of the account, not only this one, then registers
            // messageListener with the controller before closing.
            sendRequested = true;
            MessagingController.getInstance(getApplication()).sendPendingMessages(account, null);
            MessagingController.getInstance(getApplication()).addListener(messageListener);
            finish();
            break;
        //外发箱删除按钮
        case R.id.out_box_btn_delete:
            confirmDelete();
            break;
            
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_reply:
            // replyMenuShown mirrors the popup state so a second tap closes it; setReplyMenuShown
            // lets other code reset it.
            if (replyMenuShown) {
                replyMenu.dismiss();
                replyMenuShown = !replyMenuShown;
            } else {
                replyMenu.show();
                replyMenuShown = !replyMenuShown;
            }
            break;
        case R.id.btn_transmit:
            if (message != null)
                forwardMessage(message, mPgpData);
            break;
        case R.id.btn_delete:
            confirmDelete();
            break;
        case R.id.btn_favor:        	
            toggleFlagged();
            break;
        case R.id.mail_detail_header_showmore_btn:
            // getShowMore picks the direction. A subject longer than 30 characters, for example
            // one of 40, gets 3 lines when the header is expanded and 2 when collapsed; shorter
            // subjects keep their line count.
            if (mailDetailView.getShowMore()) {
                mailDetailView.setHeaderVisible(true);
                if (subjectTv.getText().toString().length() > 30) {
                    subjectTv.setLines(3);
                }
                ((TextView) view).setText(getResources().getString(R.string.mail_detail_header_hidemore));
            } else {
                if (subjectTv.getText().toString().length() > 30) {
                    subjectTv.setLines(2);
                }
                mailDetailView.setHeaderVisible(false);
                ((TextView) view).setText(getResources().getString(R.string.mail_detail_header_showmore));
            }
            break;
        case R.id.mail_detail_quick_reply_btn:
            sendQuickReply();
            break;
        }
    }
    
    /**
     * Hides the keyboard first, then rejects blank text with an inline error and returns without
     * flagging. Valid text goes to QuickReplyTask, the message is marked ANSWERED through the
     * controller, and the field is cleared.
     */
    private void sendQuickReply() {
        AppUtil.hideSoftInput(context, mailDetailView.getQuickReplyEdit());
        String replyText = mailDetailView.getQuickReplyEdit().getText().toString();
        
        if (isValidReply(replyText)) {
            // do quick reply
            new QuickReplyTask(this, null).execute(replyText);
        } else {
            mailDetailView.getQuickReplyEdit().setError(getString(R.string.mail_detail_quick_reply_error));
            return;
        }
        String folder = messageReference.folderName;
        String msgUid = messageReference.uid;
        MessagingController.getInstance(getApplication()).setFlag(account, folder, msgUid, Flag.ANSWERED, true);
        
        mailDetailView.getQuickReplyEdit().setText("");  
    }
    
    /**
     * Null, empty and whitespace-only text such as "   " are rejected.
     */
    private boolean isValidReply(String text) {
        return text != null && !text.trim().equals("");
    }

    /**
     * Passes the account UUID, folder, uid and decrypted PGP data to the composer; it differs from
     * replyAllTo only in passing false where that passes true. pgpData must be non-null, which
     * onCreate ensures.
     */
    public void replyTo(Message mMessage, PgpData pgpData) {
        SendMailActivity.startReply(this, account.getUuid(), mMessage.getFolder().getName(), mMessage.getUid(), false, pgpData.getDecryptedData());
    }

    public void replyAllTo(Message mMessage, PgpData pgpData) {
        SendMailActivity.startReply(this, account.getUuid(), mMessage.getFolder().getName(), mMessage.getUid(), true, pgpData.getDecryptedData());
    }

    /**
     * Sends the same identifiers as replyTo, bundled in a ForwardInfo.
     */
    public void forwardMessage(Message mMessage, PgpData pgpData) {
        SendMailActivity.startForward(this, new com.jalnovia.mail.ui.sendmail.ForwardInfo(account.getUuid(), mMessage.getFolder().getName(), mMessage.getUid(), pgpData.getDecryptedData()));
    }

    /**
     * Only shows the dialog; DeleteConfirmListener and DeleteCancelListener decide what confirm
     * and cancel do.
     */
    public void confirmDelete() {
        DialogUtil.showConfirmDialog(this,
                getString(R.string.dialog_confirm_delete_message),
                getString(R.string.dialog_confirm_delete_confirm_button),
                getString(R.string.dialog_confirm_delete_cancel_button),
                new DeleteConfirmListener(this),
                new DeleteCancelListener(this), false);
    }

    /**
     * Does nothing without a loaded message. When folderName contains the starred-folder marker,
     * FLAGGED is toggled instead of deleting. Otherwise the activity finishes first and the
     * controller then deletes this single message.
     */
    private void deleteMessage() {
    	if(message==null){
    		return;
    	}
        Message mMessage = message;
        Log.e("", "folder.name=" + folderName);
        if (folderName == null || !folderName.contains("星标")) {
            finish();
            controller.deleteMessages(Collections.singletonList(mMessage), null);
        } else {
            toggleFlagged();
            finish();
        }
    }

	/**
	 * Flips FLAGGED based on the message's current local state and sends the change through the
	 * controller for this one message in its folder.
	 */
	public void toggleFlagged() {
		if (message != null) {
			boolean newState = !message.isSet(Flag.FLAGGED);
			controller.setFlag(account, message.getFolder().getName(),
					Collections.singletonList(message), Flag.FLAGGED, newState);
		}
    }

    /**
     * Any value other than TEXT or HTML leaves mBodyType unchanged.
     */
    private void applyDisplayMode(MessageFormat displayMode) {
        if (displayMode == MessageFormat.TEXT) {
            mBodyType = MessageFormat.TEXT;
        } else if (displayMode == MessageFormat.HTML) {
            mBodyType = MessageFormat.HTML;
        }
        
    }

    // Creates a message body including the quoted message and the user's new message.
    private MimeMessage buildReplyMessage(boolean replyAll) throws MessagingException {
        // From comes from the default account's first identity and To from the original sender.
        // The subject gets "Re:" prefixed with no space, so "Hello" becomes "Re:Hello".
        // In-Reply-To and References are both set to the original Message-ID, but only when it is
        // non-empty. Reads the message field, so a message must be loaded.
        String subjectPrefix = "Re:";
        String subject = null;

        MimeMessage reply = new MimeMessage();
        reply.addSentDate(new java.util.Date());

        // set from editor according to identity
        Identity identity = defaultAccount.getIdentity(0);
        reply.setFrom(new Address(identity.getEmail(),
        		identity.getName()));
        
        // set recipients
        Address [] repto = message.getFrom();
        reply.setRecipients(RecipientType.TO , repto);

        // set subject
        subject = message.getSubject();
        reply.setSubject(subjectPrefix + subject);
        
        reply.setHeader("User-Agent", getString(R.string.message_header_mua));

        // set in-reply-to and references headers
        String inReplyTo = null;
        String replyTo = null;
        if (message.getMessageId() != null && message.getMessageId().length() > 0) {
            inReplyTo = message.getMessageId();
            replyTo = message.getMessageId();
        }
        if (inReplyTo != null) {
            reply.setInReplyTo(inReplyTo);
        }
        if (replyTo != null) {
            reply.setReferences(replyTo);
        }

        // The main body uses mBodyType; in HTML display mode a separately built plain-text part
        // follows it.
        TextBody body = buildBody(mBodyType);

        if (mDisplayMode == MessageFormat.HTML) {
            // HTML message (with alternative text part)

            // This is the compiled MIME part for an HTML message.
            MimeMultipart composedMimeMessage = new MimeMultipart();
            // Parts are added HTML first, then text.
            composedMimeMessage.setSubType("alternative");    // Let the receiver select either the text or the HTML part.
            composedMimeMessage.addBodyPart(new MimeBodyPart(body, "text/html"));
            TextBody text = buildBody(MessageFormat.TEXT);
            composedMimeMessage.addBodyPart(new MimeBodyPart(text, "text/plain"));
            reply.setBody(composedMimeMessage);
        } else if (mDisplayMode == MessageFormat.TEXT) {
            // Text-only message.
            reply.setBody(body);
        }
        
        return reply;
    }
    
    /**
     * Takes the quick reply text and quotes the original message as HTML and as text in the
     * account's quote style. If quoting throws, the exception is printed and the quote that failed
     * stays null. The composed length records how much of the body is the user's own text; the
     * offset is 0 because that text comes first.
     */
    private TextBody buildBody(MessageFormat bodyType) {
        // The draft of the user's current message.
        String messageText = mailDetailView.getQuickReplyEdit().getText().toString();
        String message = null;

        InsertableHtmlContent quotedHtml = null;
        try {
            quotedHtml = buildQuotedHtml(this.message, getBodyText(this.message, MessageFormat.HTML), account.getQuoteStyle());
            message = buildQuotedText(this.message, getBodyText(this.message, MessageFormat.TEXT), account.getQuoteStyle());
        } catch (MessagingException e) {
            e.printStackTrace();
        }

        // HTML: the typed text becomes an HTML fragment plus "<br><br>", whose length is the reply
        // length, placed before the quote; if the HTML quote failed, the plain typed text is kept
        // with length 0. Text: the length is the typed text's, and a non-empty quote is appended
        // after a blank line.
        int replyLength;
        if (bodyType == MessageFormat.HTML) {
            if (quotedHtml != null) {
                String newText = HtmlConverter.textToHtmlFragment(messageText) + "<br><br>";
                replyLength = newText.length();
                quotedHtml.setInsertionLocation(InsertionLocation.BEFORE_QUOTE);
                quotedHtml.setUserContent(newText);
                messageText = quotedHtml.toString();
            } else {
                replyLength = 0;
            }
        } else {	
            replyLength = messageText.length();
            if (message != null && message.length() > 0) {
                StringBuilder fullText = new StringBuilder(messageText);
                fullText.append("\r\n\r\n");
                fullText.append(message.toString());
                messageText = fullText.toString();
            }
        }
        
        TextBody body = new TextBody(messageText);
        body.setComposedMessageLength(Integer.valueOf(replyLength));
        body.setComposedMessageOffset(Integer.valueOf(0));

        return body;
    }
    
    /**
     * Prefers the first part of the requested type, otherwise converts the first part of the other
     * type (text to HTML or HTML to text). Returns "" when neither part exists or the type is
     * neither HTML nor TEXT.
     */
    private String getBodyText(Message message, MessageFormat bodyType) {
        if (bodyType == MessageFormat.HTML) {
            Part part = MimeUtility.findFirstPartByMimeType(message, "text/html");
            if (part != null) {
                // HTML is available: return it
                if (K9.DEBUG) Log.d("WoMail", "getBodyTextFromMessage: HTML requested, HTML found.");
                return MimeUtility.getTextFromPart(part);
            } else {
                part = MimeUtility.findFirstPartByMimeType(message, "text/plain");
                if (part != null) {
                    // HTML requested, but only text is available: convert it
                    if (K9.DEBUG)
                        Log.d("WoMail", "getBodyTextFromMessage: HTML requested, text found.");
                    return HtmlConverter.textToHtml(MimeUtility.getTextFromPart(part));
                }
            }
        } else if (bodyType == MessageFormat.TEXT) {
            // text only
            Part part = MimeUtility.findFirstPartByMimeType(message, "text/plain");
            if (part != null) {
                // text is available: return it
                if (K9.DEBUG) Log.d("WoMail", "getBodyTextFromMessage: Text requested, text found.");
                return MimeUtility.getTextFromPart(part);
            } else {
                part = MimeUtility.findFirstPartByMimeType(message, "text/html");
                if (part != null) {
                    // only HTML is available: convert it to text
                    if (K9.DEBUG)
                        Log.d("WoMail", "getBodyTextFromMessage: Text requested, HTML found.");
                    return HtmlConverter.htmlToText(MimeUtility.getTextFromPart(part));
                }
            }
        }
        return "";
    }

    /**
     * PREFIX style gives an attribution line, with the date when formatDate succeeded, then the
     * body wrapped and prefixed line by line. HEADER style gives a separator and From, Sent, To,
     * Cc and Subject lines, each only when present, then the unchanged body. Any other style
     * returns the body unchanged; null becomes "".
     */
    private String buildQuotedText(Message mMessage, String textBody,
            QuoteStyle quoteStyle) throws MessagingException {
        if (textBody == null) {
            textBody = "";
        }
        
        String date = formatDate(mMessage);
        if (quoteStyle == QuoteStyle.PREFIX) {
            // Capacity is the body length plus 512 for the header.
            StringBuilder quotedText = new StringBuilder(textBody.length() + 512);
            if (date.length() != 0) {
                quotedText.append(String.format(getString(R.string.message_compose_reply_header_fmt_with_date) + "\r\n", date, Address.toString(mMessage.getFrom())));
            } else {
                quotedText.append(String.format(getString(R.string.message_compose_reply_header_fmt) + "\r\n", Address.toString(mMessage.getFrom())));
            }
            String prefix = account.getQuotePrefix();
            // Wrapping leaves room for the prefix within 72 columns, so a 2-character prefix wraps
            // at 70. "(?m)^" matches every line start, and backslashes and dollar signs in the
            // prefix are escaped so replaceAll inserts them literally.
            quotedText.append(TextWrapper.wrap(textBody, 72 - prefix.length()).replaceAll("(?m)^",
                    prefix.replaceAll("(\\\\|\\$)", "\\\\$1")));
            
            // Removes every carriage return, so the "\r\n" after the attribution becomes "\n".
            textBody = quotedText.toString().replaceAll("\\\r", "");
        } else if (quoteStyle == QuoteStyle.HEADER) {
            StringBuilder quotedText = new StringBuilder(textBody.length() + 512);
            quotedText.append("\r\n");
            quotedText.append(getString(R.string.message_compose_quote_header_separator)).append("\r\n");
            if (mMessage.getFrom() != null && Address.toString(mMessage.getFrom()).length() != 0) {
                quotedText.append(getString(R.string.message_compose_quote_header_from)).append(" ").append(Address.toString(mMessage.getFrom())).append("\r\n");
            }
            if (date.length() != 0) {
                quotedText.append(getString(R.string.message_compose_quote_header_send_date)).append(" ").append(date).append("\r\n");
            }
            if (mMessage.getRecipients(RecipientType.TO) != null && mMessage.getRecipients(RecipientType.TO).length != 0) {
                quotedText.append(getString(R.string.message_compose_quote_header_to)).append(" ").append(Address.toString(mMessage.getRecipients(RecipientType.TO))).append("\r\n");
            }
            if (mMessage.getRecipients(RecipientType.CC) != null && mMessage.getRecipients(RecipientType.CC).length != 0) {
                quotedText.append(getString(R.string.message_compose_quote_header_cc)).append(" ").append(Address.toString(mMessage.getRecipients(RecipientType.CC))).append("\r\n");
            }
            if (mMessage.getSubject() != null) {
                quotedText.append(getString(R.string.message_compose_quote_header_subject)).append(" ").append(mMessage.getSubject()).append("\r\n");
            }
            quotedText.append("\r\n");
            quotedText.append(textBody);
            textBody = quotedText.toString();
        }
        return textBody;
    }
    
    /**
     * Formats the sent date as yyyy-MM-dd HH:mm:ss; any exception, such as a missing date, yields
     * "" and callers then leave the date out.
     */
    private String formatDate(Message mMessage) {
        String date = "";
        try {
            Date d = mMessage.getSentDate();
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.SIMPLIFIED_CHINESE).format(d);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Opens the original HTML with openHtmlDocument and adds quote decoration at its insertion
     * points. PREFIX wraps the quote in a div and a bordered blockquote and closes both through
     * the footer; HEADER adds a header block before the quote and no footer. Addresses and subject
     * are escaped with textToHtmlFragment, while the date and label strings go in as they are.
     * Other styles return the opened document unchanged.
     */
    private InsertableHtmlContent buildQuotedHtml(Message mMessage, String body,
            QuoteStyle quoteStyle) throws MessagingException {
        InsertableHtmlContent bodyBuilder = openHtmlDocument(body);
        
        String date = formatDate(mMessage);
        
        if (quoteStyle == QuoteStyle.PREFIX) {
            StringBuilder header = new StringBuilder(512);
            header.append("<div class=\"gmail_quote\">");
            
            if (date.length() != 0) {
                header.append(HtmlConverter.textToHtmlFragment(
                                String.format(
                                        getString(R.string.message_compose_reply_header_fmt_with_date), 
                                        date,
                                        Address.toString(mMessage.getFrom()))));
            } else {
                header.append(HtmlConverter.textToHtmlFragment(String.format(
                                getString(R.string.message_compose_reply_header_fmt),
                                Address.toString(mMessage.getFrom()))));
            }

            header.append("<blockquote class=\"gmail_quote\" " + 
                    "style=\"margin: 0pt 0pt 0pt 0.8ex; border-left: 1px solid rgb(204, 204, 204); padding-left: 1ex;\">\r\n");
            
            bodyBuilder.insertIntoQuotedHeader(header.toString());
            bodyBuilder.insertIntoQuotedFooter("</blockquote></div>");
        } else if (quoteStyle == QuoteStyle.HEADER) {
            StringBuilder header = new StringBuilder();
            header.append("<div style='font-size:10.0pt;font-family:\"Tahoma\",\"sans-serif\";padding:3.0pt 0in 0in 0in'>\r\n");
            header.append("<hr style='border:none;border-top:solid #E1E1E1 1.0pt'>\r\n");
            if (mMessage.getFrom() != null && Address.toString(mMessage.getFrom()).length() != 0) {
                header.append("<b>").append(getString(R.string.message_compose_quote_header_from)).append("</b> ").append(HtmlConverter.textToHtmlFragment(Address.toString(mMessage.getFrom()))).append("<br>\r\n");
            }
            if (date.length() != 0) {
                header.append("<b>").append(getString(R.string.message_compose_quote_header_send_date)).append("</b> ").append(date).append("<br>\r\n");
            }
            if (mMessage.getRecipients(RecipientType.TO) != null && mMessage.getRecipients(RecipientType.TO).length != 0) {
                header.append("<b>").append(getString(R.string.message_compose_quote_header_to)).append("</b> ").append(HtmlConverter.textToHtmlFragment(Address.toString(mMessage.getRecipients(RecipientType.TO)))).append("<br>\r\n");
            }
            if (mMessage.getRecipients(RecipientType.CC) != null && mMessage.getRecipients(RecipientType.CC).length != 0) {
                header.append("<b>").append(getString(R.string.message_compose_quote_header_cc)).append("</b> ").append(HtmlConverter.textToHtmlFragment(Address.toString(mMessage.getRecipients(RecipientType.CC)))).append("<br>\r\n");
            }
            if (mMessage.getSubject() != null) {
                header.append("<b>").append(getString(R.string.message_compose_quote_header_subject)).append("</b> ").append(HtmlConverter.textToHtmlFragment(mMessage.getSubject())).append("<br>\r\n");
            }
            header.append("</div>\r\n").append("<br>\r\n");
            bodyBuilder.insertIntoQuotedHeader(header.toString());
        }
        return bodyBuilder;
    }

    
    /**
     * Start the message parsing at the 'body' or 'head' tag, if present.
     * 
     * <p>
     * If neither is present, a 'head' tag is inserted after the 'html' tag,
     * or the content is wrapped in a new HTML document.
     * </p>
     * 
     * @param content
     *            The existing text to parse.
     * @return A {@code InsertableHtmlContent} at which to start appending new position.
     */
    private InsertableHtmlContent openHtmlDocument(String content) {
        // For null or empty content, the returned InsertableHtmlContent has no quoted content and no insertion
        // points set.
        InsertableHtmlContent html = new InsertableHtmlContent();

        // The start patterns find the first matching tag. The header point goes right after body,
        // else after head, else after a head inserted behind html. With no such tag, the content
        // is wrapped in a new document. For "<html><p>x</p></html>", the head is inserted at index
        // 6 and the header point lands right after it.
        if (content != null && !content.equals("")) {
            Matcher htmlStartMatcher = htmlStartPattern.matcher(content);
            boolean hasHtmlTag = htmlStartMatcher.matches();

            Matcher headStartMatcher = headStartPattern.matcher(content);
            boolean hasHeadTag = headStartMatcher.matches();

            Matcher bodyStartMatcher = bodyStartPattern.matcher(content);
            boolean hasBodyTag = bodyStartMatcher.matches();

            if (K9.DEBUG) {
                Log.d("WoMail", "Open: hasHtmlTag:" + hasHtmlTag + " hasHeadTag:" + hasHeadTag + " hasBodyTag:" + hasBodyTag);
            }

            if (hasBodyTag) {
                html.setQuotedContent(new StringBuilder(content));
                html.setHeaderInsertionPoint(bodyStartMatcher.end(1));
            } else if (hasHeadTag) {
                html.setQuotedContent(new StringBuilder(content));
                html.setHeaderInsertionPoint(headStartMatcher.end(1));
            } else if (hasHtmlTag) {
                StringBuilder contentBuilder = new StringBuilder(content);
                contentBuilder.insert(htmlStartMatcher.end(1), "<head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\"></head>");
                html.setQuotedContent(contentBuilder);
                html.setHeaderInsertionPoint(htmlStartMatcher.end(1) + "<head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\"></head>".length());
            } else {
                StringBuilder contentBuilder = new StringBuilder(content);
                contentBuilder.insert(0, "<head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\"></head>");
                contentBuilder.insert(0, "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\r\n<html>");
                contentBuilder.append("</html>");
                html.setQuotedContent(contentBuilder);
                String htmlHeader = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\r\n<html>" +
                  	  "<head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\"></head>";
	            html.setHeaderInsertionPoint(htmlHeader.length());
            }

            // End tags are searched in the possibly extended content. The footer point is the
            // start of the last </body>, else the last </html>, else the end; in the wrapped case
            // the appended </html> is found.
            Matcher htmlEndMatcher = htmlEndPattern.matcher(html.getQuotedContent());
            boolean hasHtmlEndTag = htmlEndMatcher.matches();

            Matcher bodyEndMatcher = bodyEndPattern.matcher(html.getQuotedContent());
            boolean hasBodyEndTag = bodyEndMatcher.matches();

            if (K9.DEBUG) {
                Log.d("WoMail", "Close: hasHtmlEndTag:" + hasHtmlEndTag + " hasBodyEndTag:" + hasBodyEndTag);
            }
            if (hasBodyEndTag) {
                html.setFooterInsertionPoint(bodyEndMatcher.start(1));
            } else if (hasHtmlEndTag) {
                html.setFooterInsertionPoint(htmlEndMatcher.start(1));
            } else {
                html.setFooterInsertionPoint(html.getQuotedContent().length());
            }
        }

        return html;
    }
    // <html>
    private static final Pattern htmlStartPattern = Pattern.compile("(?si:.*?(<html(?:>|\\s+[^>]*>)).*)");    
    // <head>
    private static final Pattern headStartPattern = Pattern.compile("(?si:.*?(<head(?:>|\\s+[^>]*>)).*)");
    // <body>
    private static final Pattern bodyStartPattern = Pattern.compile("(?si:.*?(<body(?:>|\\s+[^>]*>)).*)");
    
    /**
     * The greedy .* makes these find the last closing tag, unlike the lazy start patterns, which
     * find the first. (?si) lets . cross line breaks and ignores case, and the outer .* is needed
     * because matches() must cover the whole string.
     */
    private static final Pattern htmlEndPattern = Pattern.compile("(?si:.*(</html>).*?)");
    private static final Pattern bodyEndPattern = Pattern.compile("(?si:.*(</body>).*?)");

	/**
	 * Back finishes the activity; returning true for every key consumes all keys, including ones
	 * the framework would otherwise handle.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		Log.e("onKeyDown",  " 加载标示：" + loadingFlag);

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		// consume every key event
		return true;
	}

	/**
	 * Key listener for the loading dialog: Back closes the dialog and then the activity, and every
	 * key is reported as handled.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showLoading(false);//取消加载框
			finish();//推出
			break;
		}
		return true;
	}

    /**
     * Both items need a loaded message; other ids are ignored but still reported as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.btn_reply:
            if (this.message != null)
                replyTo(this.message, mPgpData);
            break;
        case R.id.btn_reply_all:
            if (this.message != null)
                replyAllTo(this.message, mPgpData);
            break;
        }

        return true;
    }
    
    /**邮件接收到屏幕显示所用时间*/
    public static long setMessageTime(MailDetailActivity activity, long newTime)
    {
        // These static accessors read and write private fields and call private methods of the
        // given activity; each setter returns the value it just stored.
        activity.messageTime = newTime;
        return activity.messageTime;
    }
    
    
    public static Message setMessage(MailDetailActivity activity, Message newMessage)
    {
        activity.message = newMessage;
        return activity.message;
    }
    
    public static AttachmentView getAttachmentView(MailDetailActivity activity)
    {
        return activity.attachmentView;
    }
    
    public static AttachmentView setAttachmentView(MailDetailActivity activity, AttachmentView newAttachmentView)
    {
        activity.attachmentView = newAttachmentView;
        return activity.attachmentView;
    }
    
    public static MessageFormat setDisplayMode(MailDetailActivity activity, MessageFormat newDisplayMode)
    {
        activity.mDisplayMode = newDisplayMode;
        return activity.mDisplayMode;
    }
    
    public static boolean setReplyMenuShown(MailDetailActivity activity, boolean isReplyMenuShown)
    {
        activity.replyMenuShown = isReplyMenuShown;
        return activity.replyMenuShown;
    }
    
    /**
     * Builds a reply from the activity's current message, quick reply text and display modes,
     * passing on MessagingException from the MIME calls.
     */
    public static MimeMessage invokeBuildReplyMessage(MailDetailActivity activity, boolean isReplyAll)
            throws MessagingException
    {
        return activity.buildReplyMessage(isReplyAll);
    }

    /**
     * Runs the same validation, flagging and clearing as the quick reply button.
     */
    public static void invokeSendQuickReply(MailDetailActivity activity)
    {
        activity.sendQuickReply();
    }
    
    public static void invokeApplyDisplayMode(MailDetailActivity activity, MessageFormat displayMode)
    {
        activity.applyDisplayMode(displayMode);
    }

    
    public static boolean isReplyMenuShown(MailDetailActivity activity)
    {
        return activity.replyMenuShown;
    }
    
    public static MessageReference getMessageReference(MailDetailActivity activity)
    {
        return activity.messageReference;
    }
    
    public static DetailView getDetailView(MailDetailActivity activity)
    {
        return activity.mailDetailView;
    }
    
    public static RemoteMessageListener getRemoteMessageListener(MailDetailActivity activity)
    {
        return activity.remoteMessageListener;
    }
    
    public static PgpData getPgpData(MailDetailActivity activity)
    {
        return activity.mPgpData;
    }
    
    public static MessagingController getController(MailDetailActivity activity)
    {
        return activity.controller;
    }

    public static MessageLoadListener getMessageListener(MailDetailActivity activity)
    {
        return activity.messageListener;
    }

    public static Account getAccount(MailDetailActivity activity)
    {
        return activity.account;
    }

    public static MessageFormat getDisplayMode(MailDetailActivity activity)
    {
        return activity.mDisplayMode;
    }

    public static Message getMessage(MailDetailActivity activity)
    {
        return activity.message;
    }

    public static Context getContext(MailDetailActivity activity)
    {
        return activity.context;
    }
    
    /**
     * Milliseconds from System.currentTimeMillis, taken in onCreate.
     */
    public static long getOpenTime(MailDetailActivity activity)
    {
        return activity.openTime;
    }
    
    
    public static long getMessageTime(MailDetailActivity activity)
    {
        return activity.messageTime;
    }
    
    /**
     * Boxed value, true only after the outbox send button was pressed in this instance.
     */
    public static Boolean getSendRequested(MailDetailActivity activity)
    {
        return activity.sendRequested;
    }

    /**
     * Same null-message no-op and same folder rule as deleteMessage.
     */
    public static void invokeDeleteMessage(MailDetailActivity activity)
    {
        activity.deleteMessage();
    }
    
    public static Account getDefaultAccount(MailDetailActivity activity)
    {
        return activity.defaultAccount;
    }
}
