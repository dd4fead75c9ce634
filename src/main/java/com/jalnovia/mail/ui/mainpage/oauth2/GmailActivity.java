/*
 * Hosts the add-account layout for a Gmail account and acts as its SettingCallback. onCreate reads
 * the access_token extra and sets FragmentFactory.openMode to ADD before inflating. onResume
 * registers the AccountNotificationHandler on both ActivityStateRegistry lists, and onPause
 * removes it and resets openMode to NONE, so the controller gets events only while this screen is
 * in front.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.account.AccountNotificationHandler;
import com.jalnovia.mail.ui.account.SettingCallback;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.fragment.FragmentFactory;

public class GmailActivity extends FragmentActivity implements SettingCallback {

	private String accessToken = null;

	private FragmentManager fragmentManager;

	private AccountNotificationHandler gmailController;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		fragmentManager = getSupportFragmentManager();
		gmailController = new AccountNotificationHandler(this);
		Intent intent = getIntent();

		if (getIntent() != null) {
			accessToken = intent.getExtras().getString("access_token");
			// Set ahead of setContentView, so the layout's content already sees ADD while it is
			// being built.
			FragmentFactory.openMode = FragmentFactory.OpenMode.ADD;
			setContentView(R.layout.add_account);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("debug MailSettingActivity onResume");
		ActivityStateRegistry.resumeListeners.addListener(gmailController);
		ActivityStateRegistry.eventListeners.addListener(gmailController);
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("debug onPause");
		ActivityStateRegistry.resumeListeners.removeListener(gmailController);
		ActivityStateRegistry.eventListeners.removeListener(gmailController);
		FragmentFactory.openMode = FragmentFactory.OpenMode.NONE;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// The host of the controller's dialogs, as MailSettingActivity is; this screen has no settings
	// pages to go on to.
	@Override
	public void onSettingsSaved() {
	}

	@Override
	public void onSettingsCancelled() {
		// A cancel is passed to the controller as empty message 5 instead of being handled here.
		gmailController.sendEmptyMessage(5);
	}

	/**
	 * The new name is ignored on this screen.
	 */
	@Override
	public void onAccountNameChanged(String name) {
	}
}
