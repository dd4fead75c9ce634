/*
 * Shows account settings as fragments stacked in one container, with the start page taken from the
 * launching intent. A "SettingID" of 10 opens the add-account page in ADD mode, 9 opens the second
 * settings page in MODIFY mode, and no extra (-1) opens the first page in SETTING mode. The mode
 * goes into the static FragmentFactory.openMode, which onPause sets back to NONE. An
 * AccountNotificationHandler gets registry events only between onResume and onPause. Callbacks
 * from the fragments push further pages or, after a saved change, restart MainActivity in a new
 * task.
 */
package com.jalnovia.mail.ui.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.account.AccountNotificationHandler;
import com.jalnovia.mail.ui.account.SettingCallback;
import com.jalnovia.mail.ui.base.BaseActivity;
import com.jalnovia.mail.ui.mainpage.activity.OtherMailGuideActivity;
import com.jalnovia.mail.ui.mainpage.fragment.AccountSettingChangeWomailByNameOrPswActivity;
import com.jalnovia.mail.ui.mainpage.fragment.RefreshableFragment;
import com.jalnovia.mail.ui.mainpage.fragment.FragmentFactory;
import com.jalnovia.mail.ui.mainpage.fragment.FragmentFactory.OpenMode;
import com.jalnovia.mail.ui.mainpage.d.PageActionListener;
import com.jalnovia.mail.ui.mainpage.d.StringResultListener;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

public class MailSettingActivity extends BaseActivity implements SettingCallback,StringResultListener, PageActionListener{

	private FragmentManager fragmentManager;
	private Fragment currentFragment;
	private AccountNotificationHandler accountHandler;
	/**
	 * Static, so they are shared by every instance: mailType holds the "MailType" extra, and
	 * instance points at the live activity from onCreate until onDestroy sets it back to null.
	 */
	public static String mailType;
	public static Activity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		fragmentManager = getSupportFragmentManager();
		accountHandler = new AccountNotificationHandler(this);
		NetworkUtils.logDebug(true, "devuser MailSettingActivity onCreate mHandler=" + accountHandler);
		if(getIntent()!=null){
			int SettingID =  getIntent().getIntExtra("SettingID", -1);
			MailSettingActivity.mailType = getIntent().getStringExtra("MailType");
			NetworkUtils.logDebug(true,"devuser MailSettingActivity getIntent().getStringExtra="+mailType);
			NetworkUtils.logDebug(true,"devuser MailSettingActivity getIntent().SettingID="+SettingID);
			if(SettingID!=-1){
				// Add mode uses the add_account layout; the other two modes use setting_activity.
				if(SettingID == 10){
					FragmentFactory.openMode = OpenMode.ADD;
					setContentView(R.layout.add_account);
					showFragment(10);
					return;
				}else if(SettingID == 9){
					setContentView(R.layout.setting_activity);
					FragmentFactory.openMode = OpenMode.MODIFY;
					setData();
				}
				return;
			}
		}	
		FragmentFactory.openMode = OpenMode.SETTING;
		setContentView(R.layout.setting_activity);
		showFragment(8);
	}
	
	/**
	 * Hides the current page and then adds the new one, so earlier pages stay in the container,
	 * hidden, and each add is one back-stack entry. Pages 8, 9, 10 and 106 each get their own tag.
	 */
	private void showFragment(int pageID) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		switch (pageID) {
		case 8:
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			currentFragment = FragmentFactory.getInstance().getFragment(this,
					pageID);
			transaction.add(R.id.fl_setting_activity, currentFragment,
					"SETTING_FIRST_PAGE");
			transaction.addToBackStack(null);
			break;
		case 9:
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			currentFragment = FragmentFactory.getInstance().getFragment(this,
					pageID);
			transaction.add(R.id.fl_setting_activity, currentFragment,
					"SETTING_SECOND_PAGE");
			transaction.addToBackStack(null);
			break;
		case 10:
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			currentFragment = FragmentFactory.getInstance().getFragment(this,
					pageID);
			transaction.add(R.id.fl_setting_activity, currentFragment,
					"SETTING_ADD_NEW_ACCOUNT_PAGE");
			transaction.addToBackStack(null);
			break;
		case 106:
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			currentFragment = FragmentFactory.getInstance().getFragment(this,
					pageID);
			transaction.add(R.id.fl_setting_activity, currentFragment,
					"TRANSIT_FRAGMENT_OPEN");
			transaction.addToBackStack(null);
			break;
		}
		transaction.commit();
	}

	@Override
	public void setData() {
		NetworkUtils.logDebug(true, "devuser MailSettingActivity setData");
		showFragment(9);
	}

	@Override
	public void onStop2() {
		NetworkUtils.logDebug(true,"devuser addNewAccount");
		// Opens OtherMailGuideActivity for adding another account, passing true.
		OtherMailGuideActivity.start(this,true);
	}

	@Override
	public void onFinish() {
		showFragment(106);
	}

	@Override
	protected void onPause() {
		super.onPause();
		NetworkUtils.logDebug(true, "devuser onPause");
		// Paired with the register calls in onResume, so the handler hears events only while this
		// screen is in front.
		ActivityStateRegistry.settingState.unregister(accountHandler);
		ActivityStateRegistry.statistics.unregister(accountHandler);
		FragmentFactory.openMode = OpenMode.NONE;
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetworkUtils.logDebug(true, "devuser MailSettingActivity onResume");
		ActivityStateRegistry.settingState.register(accountHandler);
		ActivityStateRegistry.statistics.register(accountHandler);
	}

	public void onModifySuccess() {
		NetworkUtils.logDebug(true, "devuser modifySuccess");
		// finish only marks the activity to close; the steps below still run in the same call.
		if(TextUtils.isEmpty(MailAccountService.getInstance().getCurrentMail())){
			finish();
		}
		// When the first settings page exists it is refreshed before any pop.
		Fragment fragment = fragmentManager
				.findFragmentByTag("SETTING_FIRST_PAGE");
		if (fragment != null) {
			((RefreshableFragment) fragmentManager
					.findFragmentByTag("SETTING_FIRST_PAGE")).refresh();
		}
		// Pops the top page, and one more when exactly one remains; example: with the first and
		// second pages stacked, the count goes 2 to 1 to 0. Both branches then restart
		// MainActivity and differ only in the event value logged, "1" with pages and "2" without.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStackImmediate();
			if (fragmentManager.getBackStackEntryCount() == 1) {
				fragmentManager.popBackStackImmediate();
			}
			ActivityStateRegistry.statistics.logEvent(36868,"1");
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("modifyToMessage","message");
			// NEW_TASK with CLEAR_TASK removes every activity in the task, so MainActivity starts
			// as the only one left.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else {
			ActivityStateRegistry.statistics.logEvent(36868,"2");
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("modifyToMessage","message");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onSettingsSaved() {
		NetworkUtils.logDebug(true, "devuser deleteSuccess");
		onModifySuccess();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public void onAccountNameChanged(String currentMail) {
		NetworkUtils.logDebug(true, "devuser goToSetting");
		// Ignored while a second settings page is already in the stack, so a repeated callback
		// does not stack another one.
		if (fragmentManager
				.findFragmentByTag("SETTING_SECOND_PAGE") == null) {
			MailAccountService.getInstance().setCurrentHandle(currentMail);
			setData();
		}
	}

	@Override
	public void onSettingsCancelled() {
		NetworkUtils.logDebug(true,"devuser onBack");
		// Code 5 is handled by AccountNotificationHandler on its queue.
		accountHandler.sendEmptyMessage(5);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onResult(boolean isSuccess, String password) {
		// Passes the outcome and the password on, with the application object as the context.
		AccountSettingChangeWomailByNameOrPswActivity.start(WoMailApplication.getInstance(), isSuccess, password);
	}
}
