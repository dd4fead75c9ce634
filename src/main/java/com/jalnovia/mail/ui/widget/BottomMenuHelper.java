package com.jalnovia.mail.ui.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;

public class BottomMenuHelper {
	private LinearLayout menuLayout;
	public boolean starred, read;
	private TextView starText, readText;
	
	/**
	 * Must be called before any other method: the rest dereference menuLayout and the text views
	 * without checks.
	 */
	public void bindMenuClicks(View rootView,View.OnClickListener listener){
		this.menuLayout = (LinearLayout)rootView.findViewById(R.id.ll_main_page_bottom_changed_menu);
		this.starText = (TextView)menuLayout.findViewById(R.id.tv_message_mark_star);
		this.readText = (TextView)menuLayout.findViewById(R.id.tv_message_mark_read);
		menuLayout.findViewById(R.id.btn_readed).setOnClickListener(listener);
		menuLayout.findViewById(R.id.btn_flagged).setOnClickListener(listener);
		menuLayout.findViewById(R.id.btn_deleted).setOnClickListener(listener);
		menuLayout.findViewById(R.id.btn_more).setOnClickListener(listener);
		menuLayout.findViewById(R.id.btn_move).setOnClickListener(listener);
	}

	public void hideMenu(Animation anim) {
		menuLayout.setVisibility(View.GONE);
		menuLayout.startAnimation(anim);
	}

	public void showMenu(Animation anim) {
		menuLayout.setVisibility(View.VISIBLE);
		menuLayout.startAnimation(anim);
		
		String folder = MailAccountService.getInstance().getCurrentFolder();
		// Both the internal name and the displayed label are matched, since the current folder may
		// hold either.
		if ("Trash"
				.equals(folder) 
				|| "已删除"
						.equals(folder)) {
			// In Trash only delete is offered. Everywhere else delete is hidden and read, star and
			// more are shown.
			menuLayout.findViewById(R.id.btn_readed).setVisibility(View.GONE);
			menuLayout.findViewById(R.id.btn_flagged).setVisibility(View.GONE);
			menuLayout.findViewById(R.id.btn_deleted).setVisibility(View.VISIBLE);
			menuLayout.findViewById(R.id.btn_more).setVisibility(View.GONE);
		} else {
			menuLayout.findViewById(R.id.btn_readed).setVisibility(View.VISIBLE);
			menuLayout.findViewById(R.id.btn_flagged).setVisibility(View.VISIBLE);
			menuLayout.findViewById(R.id.btn_deleted).setVisibility(View.GONE);
			menuLayout.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
		}
		
		// Move is shown only for these folders. Draft, the outbox and unlisted folders hide it.
		if ("INBOX".equals(folder)
				|| "Sent".equals(folder)
				|| "Trash".equals(folder)
				|| "Junkmail".equals(folder)
				|| "已发送".equals(folder)
				|| "已删除".equals(folder)) {
			menuLayout.findViewById(R.id.btn_move).setVisibility(View.VISIBLE);
		} else {
			menuLayout.findViewById(R.id.btn_move).setVisibility(View.GONE);
		}
	}

	/** Shows the select menu, sliding in when animate is set. */
	public void playIn(boolean animate) {
		showMenu(animate ? AnimationUtils.loadAnimation(menuLayout.getContext(), R.anim.changed_show)
				: new AlphaAnimation(1f, 1f));
	}

	/** Hides the select menu, sliding out when animate is set. */
	public void playOut(boolean animate) {
		hideMenu(animate ? AnimationUtils.loadAnimation(menuLayout.getContext(), R.anim.changed_hide)
				: new AlphaAnimation(1f, 1f));
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
		// The label text depends on the flag passed in. The flag is also kept in the public field
		// for callers to read.
		starText.setText(starred ? "标记星标" : "取消星标");
	}

	public void setRead(boolean read) {
		this.read = read;
		readText.setText(read ? "标记已读" : "标记未读");
	}
}
