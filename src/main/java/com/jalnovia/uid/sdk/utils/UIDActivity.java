/*
 * Base activity that fixes portrait orientation, hides the window title and fills a title bar and
 * left and right buttons looked up by resource id. It lazily creates one user manager and one
 * loading dialog per activity and reuses them on later calls. The dialog is created on first show
 * or hide and dismissed in onDestroy if it exists.
 */
package com.jalnovia.uid.sdk.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalnovia.uid.sdk.R;
import com.jalnovia.uid.sdk.user.UserManager;
import com.jalnovia.uid.sdk.view.LoadingDialog;

public class UIDActivity extends Activity {
	private UserManager mUserManager;

	private LoadingDialog mLoadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to run before content is set, so subclasses call super.onCreate
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onDestroy() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}

		super.onDestroy();
	}

	/**
	 * Replaces the default title handling, so the layout must contain titleTextView; findViewById
	 * returns null otherwise.
	 */
	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.titleTextView)).setText(title);
	}

	public void setRightButton(String text,
			View.OnClickListener onClickListener) {
		((TextView) findViewById(R.id.rightButton)).setText(text);
		((TextView) findViewById(R.id.rightButton))
				.setOnClickListener(onClickListener);
	}

	public void setLeftButton(String text, View.OnClickListener onClickListener) {
		((TextView) findViewById(R.id.leftButton)).setText(text);
		((TextView) findViewById(R.id.leftButton))
				.setOnClickListener(onClickListener);
	}

	public void showLoadingDialog() {
		getLoadingDialog().show();
	}

	public void showLoadingDialog(String message) {
		getLoadingDialog().show(message);
	}

	public void hideLoadingDialog() {
		// Hiding also creates the dialog if none exists yet.
		getLoadingDialog().hide();
	}

	public UserManager getUserManager() {
		if (mUserManager == null) {
			mUserManager = new UserManager(this);
		}
		return mUserManager;
	}

	public LoadingDialog getLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		return mLoadingDialog;
	}

	/**
	 * Replaces the lazily built dialog; onDestroy dismisses whichever one is set at that time.
	 */
	public void setLoadingDialog(LoadingDialog loadingDialog) {
		this.mLoadingDialog = loadingDialog;
	}
}
