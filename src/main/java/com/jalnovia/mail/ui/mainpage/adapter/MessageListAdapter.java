/*
 * Binds message rows from a cursor into a swipeable list, where each row has a front view with
 * sender, subject, preview, date and status icons, plus left and right back views holding action
 * buttons. newView inflates a row, picks which back buttons show from the current folder and wires
 * a MessageViewHolder as its click and long-click listener; bindView then refills that holder from
 * fixed cursor columns each time the row is reused. Taps and long presses become positions through
 * MessageSelectionHelper and go to the select, open and action listeners given to the constructor.
 * The checkedIds set is shared with the caller, and selectedPosition remembers the last chosen
 * position.
 */
package com.jalnovia.mail.ui.mainpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.mail.business.operation.MessageSelectionHelper;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.MailQueryManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.core.util.UiUtil;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.widget.ContactPictureLoader;
import com.jalnovia.task.R;
import com.melletix.k9.Account;
import com.melletix.k9.FontSizes;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.helper.MessageHelper;
import com.melletix.k9.helper.StringUtils;
import com.melletix.k9.helper.Utility;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.internet.MimeUtility;
import com.roamer.slidelistview.SlideListView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class MessageListAdapter extends com.roamer.slidelistview.SlideCursorAdapter {



	/**
	 * Pairs a screen pixel width with a size value; toString yields the size value, so XXHDPI
	 * prints as "12".
	 */
	public static enum ScreenDensity {

		HDPI(480, 9), XXHDPI(1080, 12), XHDPI_WIDE(1200, 27), XHDPI_WIDE_MORE(
				2560, 39), XHDPI(720, 12);

		public int sizeValue;

		public int pixelWidth;

		private ScreenDensity(int pixelWidth,int sizeValue) {
			this.sizeValue = sizeValue;
			this.pixelWidth = pixelWidth;
		}

		@Override
		public String toString() {
			return String.valueOf(sizeValue);
		}
	};

	
	/**
	 * The full constructor replaces this with the caller's set, so checks made outside the adapter
	 * show on the next bind.
	 */
	protected Set<Long> checkedIds = new HashSet<Long>();
	/**
	 * Filled during bindView: unread flagged messages are added, unread unflagged ones removed,
	 * and read rows leave it untouched.
	 */
	private Set<Long> starredIds = new HashSet<Long>();
	/**
	 * Last position handed to a listener, or -1 when none; a contact-badge tap selects while it is
	 * -1 and opens otherwise.
	 */
	public int selectedPosition = -1;
	private FontSizes mFontSizes = K9.getFontSizes();
	private Context context;
	private MessageHelper messageHelper;
	private Drawable answeredIcon;
	private Drawable forwardedIcon;
	private Drawable forwardedAnsweredIcon;
	private Drawable sendFailIcon;
	private OnItemSelectListener selectListener;
	private OnItemOpenListener openListener;
	private OnItemActionListener actionListener;

	/**
	 * Cursor column holding each message's unique id, used for the checkedIds test.
	 */
	private int idColumn;

	private Preferences preferences;

	private boolean showThreadCount;

	private LayoutInflater layoutInflater;

	/**
	 * Static, so all adapters share it and the latest full constructor's screen width overwrites
	 * it.
	 */
	private static int screenDensity = 0;

	private ContactPictureLoader contactPictureLoader;

	/**
	 * Only passes through to the base adapter; the context, listeners, icons and inflater that the
	 * full constructor sets stay unset.
	 */
	public MessageListAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	public MessageListAdapter(Context context,
			OnItemSelectListener selectListener,
			OnItemOpenListener openListener, OnItemActionListener actionListener,
			Cursor cursor, Set<Long> checkedIds, int idColumn,int flags, boolean showThreadCount) {

		this(context, cursor, flags);
		this.context = context;
		screenDensity = UiUtil.getScreenWidth(this.context);
		this.checkedIds = checkedIds;
		this.idColumn = idColumn;
		this.preferences = Preferences.getPreferences(this.context);
		this.showThreadCount = showThreadCount;
		layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contactPictureLoader = new ContactPictureLoader(this.context, 0);
		messageHelper = MessageHelper.getInstance(this.context);
		// The status icons and the send-fail icon are loaded once here and shared by every row in
		// bindView.
		answeredIcon = this.context.getResources().getDrawable(
				R.drawable.ic_email_answered_small);
		forwardedIcon = this.context.getResources().getDrawable(
				R.drawable.ic_email_forwarded_small);
		forwardedAnsweredIcon = this.context.getResources().getDrawable(
				R.drawable.ic_email_forwarded_answered_small);
		sendFailIcon = this.context.getResources().getDrawable(
				com.jalnovia.android.R.drawable.ic_email_sentfail_small);
		this.selectListener = selectListener;
		this.openListener = openListener;
		this.actionListener = actionListener;
	}

	
	/**
	 * Every position gets the same front layout, and getLeftBackViewId and getRightBackViewId below
	 * give the same back layouts for every position.
	 */
	@Override
	public int getFrontViewId(int position) {
		return com.jalnovia.android.R.layout.message_list_item_3;
	}

	
	@Override
	public int getLeftBackViewId(int position) {
		return com.jalnovia.android.R.layout.row_left_back_view;
	}

	
	@Override
	public int getRightBackViewId(int position) {
		return com.jalnovia.android.R.layout.row_right_back_view;
	}

	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The row is built for the cursor's current position, and the read flag in column 8 sets
		// the toggle's first text; bindView sets that text again on every bind.
		int position = cursor.getPosition();
		View view = createConvertView(position);
		String currentFolder = MailAccountService.getInstance().getCurrentFolder();
		int readIndex = cursor.getInt(8);
		boolean isRead = cursor.getInt(8) == 1;
		MessageViewHolder holder = new MessageViewHolder();
		view.setOnClickListener(holder);
		view.setOnLongClickListener(holder);
		holder.deleteView = view.findViewById(R.id.delete);
		holder.readView = view.findViewById(com.jalnovia.android.R.id.read);
		holder.operationView = view.findViewById(com.jalnovia.android.R.id.operation);
		holder.rejectionView = view.findViewById(com.jalnovia.android.R.id.rejection);
		holder.readToggleText = (TextView) view
				.findViewById(com.jalnovia.android.R.id.tv_read_slide);
		holder.readToggleText.setText(isRead ? "设为未读" : "设为已读");

		// In INBOX or the starred folder the back view offers read and operation; in any other
		// folder it offers delete and rejection instead. This choice is made only when a row is
		// created, since bindView never changes these views.
		if (currentFolder.equals("INBOX")
				|| currentFolder.equals("星标邮件")) {
			holder.deleteView.setVisibility(View.GONE);
			holder.readView.setVisibility(View.VISIBLE);
			holder.rejectionView.setVisibility(View.GONE);
			holder.operationView.setVisibility(View.VISIBLE);
		} else {
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.readView.setVisibility(View.GONE);
			holder.rejectionView.setVisibility(View.VISIBLE);
			holder.operationView.setVisibility(View.GONE);
		}
		holder.itemLayout = (LinearLayout) view
				.findViewById(com.jalnovia.android.R.id.message_list_item_layout);
		holder.dateView = (TextView) view.findViewById(R.id.date);
		holder.previewView = (TextView) view.findViewById(R.id.preview);
		holder.starView = (ImageView) view
				.findViewById(com.jalnovia.android.R.id.btn_star);
		holder.contactBadge = (CheckBox) view
				.findViewById(R.id.contact_badge);
		holder.fromView = (TextView) view.findViewById(R.id.from);
		holder.subjectView = (TextView) view.findViewById(R.id.subject);
		holder.italkMarkView = (ImageView) view
				.findViewById(com.jalnovia.android.R.id.italkmark);
		holder.unreadView = (ImageView) view.findViewById(com.jalnovia.android.R.id.iv_unread);
		holder.attachmentView = (ImageView) view.findViewById(com.jalnovia.android.R.id.has_attachment);

		// Text sizes come from the global font-size settings read when the adapter was built; the
		// thread count is fixed at 10.
		mFontSizes.setViewTextSize(holder.subjectView,
				mFontSizes.getMessageListSubject());
		mFontSizes.setViewTextSize(holder.dateView,
				mFontSizes.getMessageListDate());
		mFontSizes.setViewTextSize(holder.previewView,
				mFontSizes.getMessageListPreview());

		holder.threadCountView = (TextView) view.findViewById(R.id.thread_count);
		mFontSizes.setViewTextSize(holder.threadCountView, 10);

		// The holder serves the badge, the back buttons and the front layout; its onClick tells
		// them apart by view id.
		holder.contactBadge.setOnClickListener(holder);
		holder.operationView.setOnClickListener(holder);
		holder.rejectionView.setOnClickListener(holder);
		holder.deleteView.setOnClickListener(holder);
		holder.readView.setOnClickListener(holder);
		holder.itemLayout.setOnClickListener(holder);
		holder.itemLayout.setOnLongClickListener(holder);
		// bindView reads the holder back from this tag, so it has to be set before the row is
		// bound.
		view.setTag(holder);
		return view;
	}

	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Account account = getAccount(cursor);

		String fromList = cursor.getString(5);
		
        // pickSegment with -1 on the packed sender list yields the text later shown in the from
        // line.
        String fromNum = StringPairUtils.pickSegment(fromList,-1);  
        
		Address[] fromAddrs = Address.unpack(fromList);
		CharSequence dd = DateUtils.getRelativeTimeSpanString(context,
				cursor.getLong(4));
		Address fromAddress = null;
		// The first unpacked address is used; if none unpacks, a placeholder address with an
		// unknown-name label is used so the badge and its tag always get an address.
		if (fromAddrs != null && fromAddrs.length > 0) {
			fromAddress = fromAddrs[0];
		}
		if (fromAddress == null) {
			fromAddress = new Address("error@error.com", "未知");
		}

		int threadCount = 0;
		// The thread_count column is read only when the adapter was built to show counts, so
		// cursors without that column still work otherwise.
		if (showThreadCount) {
			threadCount = cursor.getInt(cursor.getColumnIndex("thread_count"));
		}

		String subject = cursor.getString(3);

		// An empty subject becomes the no-subject string; a subject of a thread with more than one
		// message goes through Utility.stripSubject instead.
		if (StringUtils.isNullOrEmpty(subject)) {
			subject = this.context.getString(R.string.general_no_subject);
		} else if (threadCount > 1) {
			subject = Utility.stripSubject(subject);
		}
		String isItalk = cursor
				.getString(cursor.getColumnIndex("message_type"));
		// Fixed cursor columns: 8 read, 9 flagged, 10 answered, 11 forwarded, 12 attachments,
		// where any value above zero counts as having attachments.
		boolean read = cursor.getInt(8) == 1;

		boolean answered = cursor.getInt(10) == 1;
		boolean forwarded = cursor.getInt(11) == 1;
		boolean flagged = cursor.getInt(9) == 1;
		boolean hasAttachment = cursor.getInt(12) > 0;
		MessageViewHolder holder = (MessageViewHolder) view.getTag();
		holder.readToggleText.setText(read ? "设为未读" : "设为已读");
		boolean isItalkMail = "italk".equals(isItalk);
		holder.italkMarkView.setVisibility(isItalkMail ? View.VISIBLE
				: View.GONE);
		long uniqueId = cursor.getLong(idColumn);
		// Membership in the shared checkedIds set decides whether this row is drawn as selected.
		boolean selected = checkedIds.contains(uniqueId);

		// set the position for long click event
		holder.position = cursor.getPosition();

		if (!read){
			if (!flagged){
				starredIds.remove(uniqueId);
			} else {
				starredIds.add(uniqueId);
			}
		}
		if (holder.contactBadge != null) {
			holder.contactBadge.setPadding(0, 0, 0, 0);
			// A selected row shows the selection drawable unless id 1000 is among the checked ids;
			// an unselected row shows the market icon when the sender list equals "广告邮件", and the
			// sender's contact picture otherwise.
			if (selected) {
				if (!checkedIds.contains(1000L)) {
					holder.contactBadge
							.setBackgroundResource(com.jalnovia.android.R.drawable.maillist_select);
				}
			} else {
				if ("广告邮件".equals(fromList)) {
					holder.contactBadge
							.setBackgroundResource(com.jalnovia.android.R.drawable.market_icon);
				} else {
					contactPictureLoader.bindPicture(fromAddress, holder.contactBadge);
				}
			}

			// The badge keeps the sender address in its tag.
			holder.contactBadge.setTag(fromAddress);


			// With nothing checked, binding posts action 20038 when no sync is running, or 20051
			// during a sync once a position has been chosen.
			if(checkedIds.size() == 0 ){
				MailQueryManager queryMgr = MailQueryManager.getInstance();
				if(!queryMgr.isSyncing()) {
					ActivityStateRegistry.ActionLogger.post(20038, 0);
				} else if(selectedPosition != -1){
					ActivityStateRegistry.ActionLogger.post(20051, 0);
				}
			}
		}
		
		// The highlight colour follows the badge rule; every other row is reset to white because
		// rows are recycled.
		if (selected && !checkedIds.contains(1000L)) {
			holder.itemLayout.setBackgroundColor(this.context.getResources()
					.getColor(com.melletix.k9.R.color.message_list_item_footer_background));
		} else {
			holder.itemLayout.setBackgroundColor(Color.WHITE);
		}
		// Counts show only for threads of two or more messages.
		if (threadCount > 1) {
			holder.threadCountView.setText(Integer.toString(threadCount));
			holder.threadCountView.setVisibility(View.VISIBLE);
		} else {
			holder.threadCountView.setVisibility(View.GONE);
		}
		SpannableStringBuilder messageString = new SpannableStringBuilder();
		String preview = cursor.getString(14);
		if (preview != null) {
			messageString.append(preview);
		}

		// The preview is HTML-escaped before the keyword markup is added, so Html.fromHtml renders
		// only the inserted font tags and shows the preview's own angle brackets as text.
		Spanned text = Html.fromHtml(highlightKeyword(
				MailQueryManager.getInstance().getCurrentFolder(),
				TextUtils.htmlEncode(messageString.toString())));
		if (text == null || "".equals(text)) {
			holder.previewView.setTextColor(this.context.getResources().getColor(
					android.R.color.white));
		} else {
			holder.previewView.setTextColor(this.context.getResources().getColor(com.jalnovia.android.R.color.light_gray));
			holder.previewView.setText(text, TextView.BufferType.SPANNABLE);
		}
		// mark answered ,forword
		Drawable background = null;

		// Forwarded and answered together take the combined icon; this test has to come first or a
		// single icon would win.
		if (forwarded && answered) {
			background = forwardedAnsweredIcon;
		} else if (answered) {
			background = answeredIcon;
		} else if (forwarded) {
			background = forwardedIcon;
		}
		
		// The dot drawable is reset on every bind because a recycled row may still hold a status
		// icon from its previous message.
		holder.unreadView.setImageDrawable(this.context.getResources().getDrawable(
				com.jalnovia.android.R.drawable.gt_icon_mail_dot1));

		holder.unreadView.setVisibility(read ? View.GONE : View.VISIBLE);

		// In the internal outbox the send-fail icon replaces the unread dot.
		String folder = MailAccountService.getInstance().getCurrentFolder();
		if ("Womail_INTERNAL_OUTBOX".equals(folder)) {
			holder.unreadView.setVisibility(View.GONE);
			background = sendFailIcon;
		}
		// Any status icon replaces the dot and forces the view visible; a read, answered message
		// hides the dot at first and then shows the answered icon.
		if (background != null) {
            holder.unreadView.setImageDrawable(background);
			holder.unreadView.setVisibility(View.VISIBLE);
		}

		if (!hasAttachment) {
			holder.attachmentView.setVisibility(View.GONE);
		} else {
			holder.attachmentView.setVisibility(View.VISIBLE);
		}

		holder.starView.setVisibility(flagged ? View.VISIBLE : View.GONE);

		// show from
		if (holder.fromView != null) {
			// The sender line's width limit follows the application-wide screenDensity value and
			// is reset only when it differs.
			if (holder.fromView.getMaxEms() != WoMailApplication.screenDensity) {
				holder.fromView.setMaxEms(WoMailApplication.screenDensity);
			}

			holder.fromView.setTypeface(null, Typeface.NORMAL);
			holder.fromView.setTextColor(this.context.getResources().getColor(android.R.color.black));
			holder.fromView.setCompoundDrawables(null, null, null, null);

			// The sender text is MIME-decoded and passed through the keyword highlighter, then
			// turned back into a plain string, so only the text, not its colour, reaches the view.
			Spanned c = Html.fromHtml(highlightKeyword(MailQueryManager.getInstance().getCurrentFolder(), MimeUtility.unfoldAndDecode(fromNum)));
			String nameString = c.toString();
			holder.fromView.setText(nameString);
		}
		
		// show subject
		if (holder.subjectView != null && subject != null) {
			holder.subjectView.setTypeface(null, Typeface.NORMAL);
			holder.subjectView.setTextColor(this.context.getResources().getColor(android.R.color.black));
			// Escaped and then highlighted the same way as the preview.
			Spanned sub = Html.fromHtml(highlightKeyword(MailQueryManager
					.getInstance().getCurrentFolder(), TextUtils.htmlEncode(subject)));
			holder.subjectView.setText(sub);
		} else {
			holder.subjectView.setVisibility(View.INVISIBLE);
		}
		
		String ddString = dd.toString();
		//show date
		SimpleDateFormat f1 = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
		// The relative date is shortened for the row, so "3月5日" becomes "3-5".
		ddString = ddString.replace("月", "-").replace("日", "");
		holder.dateView.setText(ddString.trim());
		
		 // Only the first ';'-separated segment of the sender list is kept; the loop stops after
		 // one pass.
		 String[] arrs = fromList.split(";");
	        for(String from : arrs){
	        	holder.fromAddress = from;
	        	break;
	        }
	        // The send time is formatted with the full date-time pattern above and kept for the
	        // long-press statistics event.
	        holder.sendTime = f1.format(cursor.getLong(4)); 
	        holder.subject = subject;
	        // To and cc come from columns 6 and 7, with every NUL character removed using the
	        // one-character string the holder builds.
	        holder.toAddress = cursor.getString(6);
	        holder.ccAddress = cursor.getString(7);
	        holder.toAddress = holder.toAddress.replace(holder.nullString, "");
	        holder.ccAddress = holder.ccAddress.replace(holder.nullString, "");
	}

	/**
	 * getCursor, getCount, getItem and getSlideAction only delegate to the base adapter.
	 */
	@Override
	public Cursor getCursor() {
		
		return super.getCursor();
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * Resetting to -1 makes the next badge tap select a message again rather than open one.
	 */
	public void clearSelectedPosition(){
		selectedPosition = -1;
	}
	
	@Override
	public SlideListView.SlideAction getSlideAction(int position) {
		return super.getSlideAction(position);
	}
	
	/**
	 * One per row: it holds the row's views, the message details that bindView captures for
	 * statistics and the row's cursor position, and it is the row's click and long-click listener.
	 */
	class MessageViewHolder implements View.OnClickListener,View.OnLongClickListener {
		
		public LinearLayout itemLayout;
		public TextView previewView;
		public TextView subjectView;
		public TextView dateView;
		public TextView fromView;
		public CheckBox contactBadge;
		public TextView threadCountView;
		public ImageView italkMarkView; //为italk邮件添加特殊标识
		public ImageView unreadView;
		public ImageView starView;
		public ImageView attachmentView;
		public View deleteView;
		public View readView;
		public TextView readToggleText;
		public View operationView;
		public View rejectionView;
		/**
		 * Cursor position of the message bound to this row, or -1 before the first bind.
		 */
		public int position = -1 ;
		public String fromAddress = ""; 
		public String toAddress;
		public String ccAddress;
        public String subject;
        public String sendTime;
        public String ipAddress = "";
        public byte[] nullBytes = new byte[1];
        
        public String nullString ;
		
		/**
		 * Builds a one-character string holding the NUL character, which bindView strips from the
		 * to and cc fields.
		 */
		public MessageViewHolder() {
		    nullBytes[0] = (byte)0;
		    nullString = new String(nullBytes);
		}

		/**
		 * Open, delete and read pass the row position through MessageSelectionHelper.nextPosition
		 * with the adapter's count before calling a listener, while operation and rejection pass
		 * the raw position plus one.
		 */
		public void onClick(View view) {
			switch (view.getId()) {
			// The tapped front layout is highlighted right away, before the open listener runs.
			case com.jalnovia.android.R.id.message_list_item_layout:
				view.setBackgroundColor(context.getResources().getColor(
						com.melletix.k9.R.color.message_list_item_footer_background));
				selectedPosition = MessageSelectionHelper.getInstance().nextPosition(getCount(), position);
				openListener.onOpen(selectedPosition);
				break;
			case com.jalnovia.android.R.id.operation:
				actionListener.onOperation(position + 1);
				break;
			case com.jalnovia.android.R.id.rejection:
				actionListener.onReject(position + 1);
				break;
			case R.id.delete:
			    selectedPosition = MessageSelectionHelper.getInstance().nextPosition(getCount(), position);
				actionListener.onDelete(selectedPosition);
				break;
			case com.jalnovia.android.R.id.read:
			    selectedPosition = MessageSelectionHelper.getInstance().nextPosition(getCount(), position);
				actionListener.onRead(selectedPosition);
				break;
			// The edit case only shows a toast with the chosen position.
			case R.id.edit:
			    selectedPosition = MessageSelectionHelper.getInstance().nextPosition(getCount(), position);
				Toast.makeText(context, "edit"+selectedPosition, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			
			// A second dispatch covers the contact badge and the action button; the first switch
			// has no case for them, so only this one acts on those taps.
			switch (view.getId()) {
			        case R.id.contact_badge:
			        case com.jalnovia.android.R.id.btn_action:
	                    ActivityStateRegistry.ActionLogger.post(20037, checkedIds.size());
	                    // With no position chosen yet the tap selects; once one is chosen, later
	                    // taps open instead, because selectedPosition is shared by all rows.
	                    if (selectedPosition == -1) {
	                         selectedPosition = MessageSelectionHelper.getInstance().nextPosition(getCount(), position);
	                        selectListener.onSelect(selectedPosition);
	                    } else {
	                         selectedPosition = MessageSelectionHelper.getInstance().nextPosition(getCount(), position);
	                        openListener.onOpen(selectedPosition);
	                    }
	                    break;
	                default:
	                    break;
			}
		}
		
		/**
		 * Gathers sender, recipients, subject, send time and device IP into a "choose" statistics
		 * event, then selects the message; returning true consumes the long press so no click
		 * follows.
		 */
		public boolean onLongClick(View v){
			if(NetworkUtils.isNetworkConnected(WoMailApplication.getInstance().getApplicationContext())){
				int netType = NetworkUtils.getNetworkType(WoMailApplication.getInstance().getApplicationContext());
				// Type 1 uses getWifiIpAddress and type 2 getLocalIpAddress; any other type, or no
				// network, keeps the previous ipAddress, which starts empty.
				if(netType == 1){
				    ipAddress = NetworkUtils.getWifiIpAddress(WoMailApplication.getInstance().getApplicationContext());
				}else if(netType == 2){
				    ipAddress = NetworkUtils.getLocalIpAddress();
				}
			}
            HashMap<String,String> params=new HashMap<String,String>(); 
            params.put("from", fromAddress); 
            // To and cc are joined without a separator into one value.
            params.put("to", toAddress+ccAddress);
            params.put("subject", subject);
            params.put("sendtime", sendTime ); 
            params.put("ip", ipAddress);
            StatisticsHelper.recordEvent(WoMailApplication.getInstance().getApplicationContext(),"choose",params,"选中邮件"); 
			selectedPosition = MessageSelectionHelper.getInstance().nextPosition(getCount(), position);
			NetworkUtils.logDebug(true,"MListViewFragmentAdapter MessageViewHolder onLongClick mPosition="+selectedPosition);
			selectListener.onSelect(selectedPosition);
			return true;
		}

	}
	/**
	 * Column 16 holds the account UUID, which is resolved through the stored preferences.
	 */
	private Account getAccount(Cursor cursor) {
		String accountUuid = cursor.getString(16);
		return preferences.getAccount(accountUuid);
	}

	// 高亮关键字
	private String highlightKeyword(String searchingKeyword, String sourceStr) {
		// Wraps each occurrence of the keyword in a coloured font tag; bindView passes
		// MailQueryManager's current folder as the keyword, and a null or empty keyword returns
		// the source unchanged.
		if (searchingKeyword != null && !"".equals(searchingKeyword)) {
			String[] arr = sourceStr.split(Pattern.quote(searchingKeyword));
			if (arr.length > 0) {
				String newArr = "<font color=\"#38bbcc\">" + searchingKeyword
						+ "</font>";
				String aString = "";
				for (int i = 0; i < arr.length; i++) {

					// split drops trailing empty strings, so this test adds a tag after the last
					// piece only when the source ends with the keyword. With keyword "ab", "xaby"
					// splits into "x" and "y" and becomes x, tag, y, while "xabyab" gives the same
					// pieces and becomes x, tag, y, tag.
					if (i == arr.length - 1 && !"".equals(arr[i])
							&& sourceStr.lastIndexOf(searchingKeyword) != sourceStr.length()
									- searchingKeyword.length()) {
						aString += arr[i];
					} else {
						aString += (arr[i] + newArr);
					}
				}
				sourceStr = aString;
			}
		}
		return sourceStr;
	}
	
	
	public interface OnItemSelectListener {
		void onSelect(int pos);
	}

	public interface OnItemOpenListener {
		void onOpen(int pos);
	}

	/**
	 * onDelete and onRead receive a MessageSelectionHelper position, while onReject and
	 * onOperation receive the row position plus one.
	 */
	public interface OnItemActionListener {
		void onDelete(int pos);

		void onRead(int pos);

		void onReject(int pos);

		void onOperation(int pos);

	}
	
}
