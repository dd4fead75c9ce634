/*
 * Maps a grid position to the screen it opens. The grid and the inbox and drafts buttons all go
 * through open. open shows the password dialog, handing it the position, when a password is stored
 * and the preference is not set. Otherwise it calls start, which builds the intent for the
 * position.
 */
package com.jalnovia.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.android.compose.MessageComposeActivity;
import com.jalnovia.android.mailbox.MailboxActivity;
import com.jalnovia.android.mailbox.MailboxReceiverActivity;
import com.jalnovia.android.setting.MyFolderActivity;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/**
 * Opens the function of a grid position: write, inbox, outbox, sent, drafts, junk, own folders,
 * settings, help. With a password set, the user passes the password dialog first, once per run.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	static final String HELP_URL = "file:///android_res/raw/help.html";
	/**
	 * Indexed by position minus 2, so positions 2 to 5 give outbox, sent, drafts and junk. The
	 * drawable id is passed as the mailbox type.
	 */
	private static final int[] FOLDER_TYPES = { R.drawable.outbox02, R.drawable.sendbox02, R.drawable.draft02,
			R.drawable.recyclebin02 };

	final MainActivity main;

	GridItemClickListener(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		open(main, position);
	}

	static void open(MainActivity main, int position) {
		ServiceUtilApplication app = (ServiceUtilApplication) main.getApplication();
		ConfigManager store = app.getMdbHelper();
		String password = store.getConfig().getPassword();
		// The store is closed right after reading the password, before any dialog or activity
		// opens.
		store.close();
		// A null or empty password always goes straight to start.
		if (password != null && password.length() > 0 && !app.getBooleanPref(main, app.passwordMainKey)) {
			main.showPasswordDialog(String.valueOf(position));
		} else {
			start(main, position);
		}
	}

	static void start(MainActivity main, int position) {
		Intent intent;
		if (position == 0) {
			intent = new Intent(main, MessageComposeActivity.class);
		} else if (position == 1) {
			intent = new Intent(main, MailboxReceiverActivity.class);
		} else if (position <= 5) {
			intent = new Intent(main, MailboxActivity.class).putExtra(
					"com.jalnovia.android.mailbox.MailBoxActivity_type", FOLDER_TYPES[position - 2]);
		} else if (position == 6) {
			intent = new Intent(main, MyFolderActivity.class);
		} else if (position == 7) {
			intent = new Intent(main, SettingActivity.class);
		} else {
			// Position 8 and any higher position open the bundled help page.
			intent = new Intent(main, SimpleWebViewActivity.class).putExtra("url", HELP_URL);
		}
		main.startActivity(intent);
	}
}
