/*
 * Drives an activity's action bar by swapping among custom layouts (the main mail bar, a search
 * field and a selection bar) and records the active one in the static mode field. initMainBar, or
 * enterSelectMode, assigns customView, so it must run before updateMainBar, the title setters and
 * the visibility setters, which all look up children of customView. Taps on the bar's views all
 * land in onClick, which mostly reports them through the ActivityStateRegistry loggers and
 * statistics; cancelling a search rebuilds the main bar. The search field is wired to
 * SearchTextWatcher and SearchEditorActionListener, which read the package-private context and
 * searchReady fields, and the read-state toggle reports through MailReadStateListener.
 */
package com.jalnovia.mail.ui.widget;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.manager.MailQueryManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.core.util.UiUtil;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.utils.RedDotHelper;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.melletix.k9.Account;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class ActionBarHelper implements View.OnClickListener {
	/**
	 * Package-private so SearchEditorActionListener can hide the keyboard; it must be an Activity,
	 * because the constructor casts it.
	 */
	Context context;
	private ActionBar actionBar;
	/**
	 * Static, so it is shared by every instance; it is set to MAIN, SEARCH and SELECT by the mode
	 * methods below, and nothing in this file sets MARKET.
	 */
	public static ActionBarMode mode;
	/**
	 * Inflated layout of the main or selection bar; it stays null until initMainBar or
	 * enterSelectMode runs.
	 */
	public View customView;
	/**
	 * Created in initMainBar; updateBadge needs it set first.
	 */
	private BadgeView badgeView;

	public static enum ActionBarMode{
		MAIN, SEARCH, SELECT, MARKET;
	}
	
	public ActionBarHelper(Context context){
		this.context = context;
		// The cast throws if the context is not an Activity; getActionBar can yield null, which
		// only hideActionBar, showActionBar and disableShowHideAnimation check for.
		actionBar = ((Activity)this.context).getActionBar();
	}
	
	public void initMainBar(){
		mode = ActionBarMode.MAIN;
		// The main bar clears the pending-sync flag, while enterSelectMode sets it.
		MailQueryManager.getInstance().setPendingSync(false);
                        
        // setCustomView replaces the previous layout, so customView has to be fetched again right
        // after.
        actionBar.setCustomView(R.layout.action_bar);	
        actionBar.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        customView = actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        
        // The badge is anchored to the top-right corner of the left (drawer) button.
        badgeView = RedDotHelper.createBadge(context, (ImageView) customView.findViewById(R.id.iv_left_button), BadgeView.POSITION_TOP_RIGHT);
        
        ((RelativeLayout)customView.findViewById(R.id.rl_action_bar)).setBackgroundResource(R.color.bottom_menu_color);
	}

	public void updateMainBar() {
		customView.setVisibility(View.VISIBLE);
		
		ToggleButton toggleButton = (ToggleButton)customView.findViewById(R.id.tb_mail_read_state);
		if (toggleButton != null) {
			SharedPreferences share = WoMailApplication.getDefaultPreferences();
			// With the default of -1 neither case matches, so the toggle keeps its current checked
			// state; 0 means checked, the same encoding MailReadStateListener writes. The state is
			// restored before the listener is attached below, so on a freshly inflated bar the
			// restore neither writes the preference nor sends the event.
			int state = share.getInt("KEY_MAIL_READ_STATE", -1);
			switch (state) {
			case 0:
				toggleButton.setChecked(true);
				break;
			case 1:
				toggleButton.setChecked(false);
				break;
			}
			toggleButton.setVisibility(View.VISIBLE);
			toggleButton.setOnCheckedChangeListener(new MailReadStateListener(this));
		}
		// Overrides the VISIBLE set above: the toggle is only shown in INBOX.
		if ("INBOX".equals(MailAccountService
				.getInstance().getCurrentFolder())) {
			toggleButton.setVisibility(View.VISIBLE);
		} else {
			toggleButton.setVisibility(View.INVISIBLE);
		}
		
		ImageView right = (ImageView) customView.findViewById(R.id.iv_right_button);
		if (right != null) {
			// Tag 0 selects the compose branch of onClick.
			right.setTag(0);
			right.setVisibility(View.GONE);
		}
				
		ImageView left = (ImageView) customView.findViewById(R.id.iv_left_button);
		// The tag chooses the onClick branch: 2 (back icon) while notifying inside INBOX,
		// otherwise 0 (menu icon); nothing in this file sets 1.
		if (MailQueryManager.getInstance().isNotifying()
				&& "INBOX".equals(MailAccountService
						.getInstance().getCurrentFolder())) {
			left.setImageResource(R.drawable.mail_back);
			left.setTag(2);
		} else if(left != null){
			left.setImageResource(R.drawable.womail_btn_top_menu);	
			left.setTag(0);
		}
		
		ImageView more = (ImageView) customView.findViewById(R.id.iv_title_plus_icon);
		TextView leftTitle = (TextView) customView
				.findViewById(R.id.tv_actionbar_lefttitle);
		leftTitle.setVisibility(View.VISIBLE);
		TextView title = (TextView) customView.findViewById(R.id.tv_title);
		title.setText("");
		// Each known server folder name gets a fixed label; INBOX has two labels depending on
		// isNotifying, and any other name, such as a user folder, is shown as is.
		if ("INBOX".equals(MailAccountService
				.getInstance().getCurrentFolder())) {
			if(MailQueryManager.getInstance().isNotifying()){
				leftTitle.setText("广告邮件");
			} else {
				leftTitle.setText("收件箱");
			}
		} else if ("Womail_INTERNAL_OUTBOX".equals(MailAccountService
				.getInstance().getCurrentFolder())) {
			leftTitle.setText("发件箱");
		} else if ("Sent".equals(MailAccountService
				.getInstance().getCurrentFolder())) {
			leftTitle.setText("已发送");
		} else if ("Draft".equals(MailAccountService
				.getInstance().getCurrentFolder())) {
			leftTitle.setText("草稿箱");
		} else if ("Trash".equals(MailAccountService
				.getInstance().getCurrentFolder())) {
			leftTitle.setText("已删除");
		} else if ("Junkmail".equals(MailAccountService
				.getInstance().getCurrentFolder())) {
			leftTitle.setText("垃圾邮件");
		} else {
			leftTitle.setText(MailAccountService
					.getInstance().getCurrentFolder());
		}
		
		// Click listeners are attached only when all four views exist in the layout.
		if (more != null && left != null && right != null && leftTitle != null) {
			more.setVisibility(View.VISIBLE);
			left.setOnClickListener(this);
			right.setOnClickListener(this);
			leftTitle.setOnClickListener(this);
			more.setOnClickListener(this);
		}
	}
	

	/**
	 * Writes the centre title, which updateMainBar clears to an empty string.
	 */
	public void setTitle(int titleId){		
		TextView title = (TextView) customView.findViewById(R.id.tv_title);
		title.setText(context.getString(titleId));
    }
	
	public void setTitle(CharSequence text){
		TextView title = (TextView) customView.findViewById(R.id.tv_title);
		title.setText(text);		
    }

	/**
	 * Sets the title from a format string resource and its format arguments.
	 * 
	 * @param formatId
	 * @param args
	 */
	public void setFormattedTitle(int formatId, Object... args) {
		TextView title = (TextView) customView.findViewById(R.id.tv_title);
		// Formats with the resource as a pattern, e.g. a pattern "%1$d selected" with argument 3
		// shows "3 selected".
		title.setText(context.getString(formatId, args));
	}

	public void setLeftTitleVisibility(int visibility) {
		TextView title = (TextView) customView
				.findViewById(R.id.tv_actionbar_lefttitle);
		title.setVisibility(visibility);
	}

	/**
	 * Applies the given visibility to the action bar buttons.
	 * 
	 * @param visibility
	 */
	public void setButtonsVisibility(int visibility) {
		// The right button and the right description are forced GONE whatever the argument. The
		// left title is set GONE and then set to the argument by setLeftTitleVisibility below. The
		// toggle's visibility is then overridden by the INBOX check.
		if(customView != null){
			ImageView right = (ImageView) customView
					.findViewById(R.id.iv_right_button);
			right.setVisibility(View.GONE);
			ImageView left = (ImageView) customView
					.findViewById(R.id.iv_left_button);
			left.setVisibility(visibility);
			
			TextView mailLeft = (TextView) customView
					.findViewById(R.id.tv_actionbar_lefttitle);
			mailLeft.setVisibility(View.GONE);
			ToggleButton toggleButton = (ToggleButton)customView.findViewById(R.id.tb_mail_read_state);
			toggleButton.setVisibility(visibility);
			if ("INBOX".equals(MailAccountService
					.getInstance().getCurrentFolder())) {
				toggleButton.setVisibility(View.VISIBLE);
			} else {
				toggleButton.setVisibility(View.INVISIBLE);
			}
			
			setLeftTitleVisibility(visibility);
			ImageView moreview = (ImageView) customView
					.findViewById(R.id.iv_title_plus_icon);
			moreview.setVisibility(visibility);
			
			// Resets only the icon; the tag that onClick switches on keeps its previous value.
			left.setImageResource(R.drawable.womail_btn_top_menu);
			NetworkUtils.logDebug(true, "tester actionBarHelper setButtonsVisibility");
			((TextView) customView.findViewById(R.id.tv_right_desc)).setVisibility(View.GONE);
		}
	}

	/**
	 * Whether the bar's mail controls (the drawer button and the read-state toggle) take taps: only
	 * while the mail list is shown.
	 */
	public void setActive(boolean active) {
		// Before either bar is built this silently does nothing.
		if (customView == null) {
			return;
		}
		View left = customView.findViewById(R.id.iv_left_button);
		View toggle = customView.findViewById(R.id.tb_mail_read_state);
		if (left != null) {
			left.setEnabled(active);
		}
		if (toggle != null) {
			toggle.setEnabled(active);
		}
	}

	public void hideReadToggle() {
		// Assumes customView is already set; it does not null-check like setActive.
		ToggleButton toggleButton = (ToggleButton) customView.findViewById(R.id.tb_mail_read_state);
		toggleButton.setVisibility(View.GONE);
		setLeftTitleVisibility(View.GONE);
	}
	
	/** 
	 * Hides the action bar if it is showing
	 */
	public void hideActionBar() {
		if (actionBar != null && actionBar.isShowing()) {
			actionBar.hide();
		}
	}
	
	/** 
	 * Shows the action bar if it is hidden
	 */
	public void showActionBar() {
		if (actionBar != null && actionBar.isShowing() == false) {
			actionBar.show();
		} 
	}
	
	/**
	 * badgeView is null until initMainBar has run.
	 */
	public void updateBadge(boolean show){
		if(show){
			badgeView.show(false, null);
		}else {
			badgeView.hide();
		}
	}
	
	public void setRightMenuVisibility(int visibility) {
		// Unlike setButtonsVisibility, the right description is always made VISIBLE and clickable
		// here, routing to the tv_right_desc case of onClick, while the left title is always
		// hidden.
		setLeftTitleVisibility(View.GONE);
		ImageView left = (ImageView) customView
				.findViewById(R.id.iv_left_button);
		left.setVisibility(visibility);
		TextView right_tv = (TextView) customView
				.findViewById(R.id.tv_right_desc);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setBackgroundResource(R.drawable.womail_index_btn_more_search);
		right_tv.setOnClickListener(this);
		ImageView right = (ImageView) customView
				.findViewById(R.id.iv_right_button);
		right.setVisibility(visibility);
		ImageView moreview = (ImageView) customView
				.findViewById(R.id.iv_title_plus_icon);
		moreview.setVisibility(visibility);
		ToggleButton toggleButton = (ToggleButton) customView.findViewById(R.id.tb_mail_read_state);
		toggleButton.setVisibility(visibility);
	}
	
	/**
	 * False on entering search mode; SearchTextWatcher flips it on the first text change and
	 * applies only later changes as the query.
	 */
	boolean searchReady = false;
	private EditText mSearchInput;
	
	public void enterSearchMode(final boolean outboxMode){
		MainActivity.isRunning = true;
		searchReady = false;
		mode = ActionBarMode.SEARCH;
		MailQueryManager.getInstance().setPendingSync(false);
		// The search views are reached through actionBar.getCustomView() and mSearchInput, because
		// this method leaves customView pointing at the previous layout.
		actionBar.setCustomView(R.layout.search_result_layout);
		mSearchInput = (EditText)actionBar.getCustomView().findViewById(R.id.edit_input_search);
		mSearchInput.setFocusable(true);
		mSearchInput.setFocusableInTouchMode(true);        
		mSearchInput.requestFocus();
        // The keyboard is opened only in outbox mode; otherwise the field just takes focus.
        if(outboxMode){
        	UiUtil.showKeyboard(context, mSearchInput);
		}
		// The watcher is attached before the setText below, so that setText fires it: with
		// searchReady false it only sets the flag. For example, after entering search, typing "a"
		// then calls setCurrentFolder("a").
		mSearchInput.addTextChangedListener(new SearchTextWatcher(this,outboxMode));
		mSearchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		actionBar.getCustomView().findViewById(R.id.btn_cancel).setOnClickListener(this);
		actionBar.getCustomView().findViewById(R.id.btn_input_cancel).setOnClickListener(this);
		mSearchInput.setText(MailQueryManager.getInstance().getCurrentFolder());
	}
	
	public void enterSelectMode(){
		mode = ActionBarMode.SELECT;
		// Selection mode sets pending sync, which initMainBar clears again.
		MailQueryManager.getInstance().setPendingSync(true);
		actionBar.setCustomView(R.layout.action_select_option_bar);
		// Main-bar methods now look in the selection layout, where the main-bar ids are not
		// present.
		customView = actionBar.getCustomView();
		actionBar.getCustomView().findViewById(R.id.btn_select_all).setOnClickListener(this);
		actionBar.getCustomView().findViewById(R.id.btn_select_cancel).setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		// Branches on the view id and, for the two image buttons, on the tag that updateMainBar
		// stored, so the tag must have been set before a tap.
		switch (v.getId()) {
		case R.id.iv_left_button:
			// When the isDisFrg preference is true, taps on the left button are ignored entirely.
			if(!WoMailApplication.getDefaultPreferences().getBoolean("isDisFrg", false)){
				switch ((Integer) ((ImageView) customView
						.findViewById(R.id.iv_left_button)).getTag()) {
				case 0:
					ActivityStateRegistry.ActionLogger.send(20022,0);
					HashMap<String, String> args = new HashMap<String, String>();
					String _default = MailAccountService.getInstance().getCurrentMail();
					List<MailAccount> accounts = MailAccountService.getInstance().getAccountList();
					// An empty current address or a null account list leaves that key out of the
					// statistics event.
					if(!TextUtils.isEmpty(_default)){
						args.put("default", _default);
					}
					if(accounts != null){
						args.put("account_num", accounts.size()+"");
					}
					StatisticsHelper.recordEvent(context, "show_sider", args, "展开边栏");
					break;
				case 1:
					ActivityStateRegistry.ActionLoggerText.sendText(24582,"0"); 
					break;
				case 2:
					ActivityStateRegistry.ActionLogger.send(20052,0);
					break;
				}
			}
			break;
		case R.id.iv_right_button:
			switch ((Integer) ((ImageView) customView
							.findViewById(R.id.iv_right_button)).getTag()) {
			case 0:
				StatisticsHelper.recordSimpleEvent(context, "more", "点击写邮件");
				// Compose opens with the account found by the current UUID.
				String uuid = MailAccountService.getInstance().getCurrentUuid();
				Account currentAccount = MailAccountService.getInstance().getAccountByUuid(uuid);
				SendMailActivity.startWithAccount(context, currentAccount);
				break;
			case 1:
				ActivityStateRegistry.ActionLoggerText.sendText(24582,"0"); 
				break;
			}
			break;
		case R.id.tv_right_desc:
			ActivityStateRegistry.ActionLoggerText.sendText(24584,"0"); 	
			break;
		case R.id.iv_title_plus_icon:
			StatisticsHelper.recordSimpleEvent(context, "search_click", "点击搜索");
			ActivityStateRegistry.ActionLogger.send(20022,1);
			ActivityStateRegistry.ActionLogger.send(1,2);
			break;
		case R.id.btn_select_all:
			ActivityStateRegistry.ActionLogger.send(20039,0);
			break;
		case R.id.btn_select_cancel:
			ActivityStateRegistry.ActionLogger.send(20038,0);
			ActivityStateRegistry.ActionLogger.send(20005,0);
			if(MailQueryManager.getInstance().isSyncing()){
				ActivityStateRegistry.ActionLogger.send(1,2);
				ActivityStateRegistry.ActionLogger.send(20051,0);
			}
			break;
		case R.id.btn_cancel:
			NetworkUtils.logDebug(true,"tester actionBarHelper R.id.btn_cancel");
			// initMainBar must come before updateMainBar, since it re-inflates the main bar,
			// resets customView and sets mode back to MAIN; afterwards the syncing flag and the
			// query string are cleared.
			UiUtil.hideKeyboard(context);
			ActivityStateRegistry.ActionLogger.send(1,3);
			initMainBar();
			updateMainBar();
			MailQueryManager.getInstance().setSyncing(false);
			MailQueryManager.getInstance().setCurrentFolder("");
			ActivityStateRegistry.ActionLogger.send(20021,0);
			StatisticsHelper.recordSimpleEvent(context, "switch_folder", "取消搜索");
			break;
		case R.id.btn_input_cancel:
			// Clearing the text fires SearchTextWatcher, which by now has searchReady set, so the
			// query becomes an empty string.
			mSearchInput.setText("");
			UiUtil.showKeyboard(context, mSearchInput);
			break;
		}
	}

    public void disableShowHideAnimation() {
        if (actionBar != null) {
            disableShowHideAnimationOn(actionBar);
        }
    }
    
    /**
     * Turns off the show/hide animation of the given action bar via reflection.
     */
	public static void disableShowHideAnimationOn(ActionBar  actionBar) {
        try {
            java.lang.reflect.Method m = actionBar.getClass()
                    .getDeclaredMethod("setShowHideAnimationEnabled",
                            boolean.class);
            m.invoke(actionBar, false);
            return;
        } catch (Exception e) {
            // fall back to the fields of the wrapped action bar
        }

        try {
            // mActionBar
            Field d = actionBar.getClass().getSuperclass()
                    .getDeclaredField("mActionBar");
            d.setAccessible(true);
            Object ab = d.get(actionBar);
            // mShowHideAnimationEnabled = false
            d = ab.getClass().getDeclaredField(
                    "mShowHideAnimationEnabled");
            d.setAccessible(true);
            d.set(ab, false);
            // mCurrentShowAnim = null
            d = ab.getClass().getDeclaredField("mCurrentShowAnim");
            d.setAccessible(true);
            d.set(ab, null);
        } catch (Exception e) {
            // give up
        }
    }
  
}
