/*
 * Signs a user in and reports the outcome to the calling activity as a result code: 1 after a
 * successful login and 2 on cancel. The title-bar button opens RegisterActivity with request code
 * 1. onActivityResult closes this screen when registration reports RESULT_CODE_SUCCESS. Each time
 * the screen comes to the front, onResume refills the login field from the profile's user id.
 */
package com.jalnovia.uid.sdk.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovia.uid.sdk.base.BaseActivity;
import com.jalnovia.uid.sdk.c.CryptoUtils;
import com.jalnovia.uid.sdk.c.ResourceUtils;
import com.jalnovia.uid.sdk.c.UIDStringUtils;
import com.jalnovia.uid.sdk.c.ToastUtils;
import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.http.JsonResponseCallback;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	EditText loginName;
	EditText password;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayout(LoginActivity.this, "activity_login"));
		
		this.loginName = (EditText)findViewById(ResourceUtils.getId(LoginActivity.this, "loginNameEditText"));
		this.password = (EditText)findViewById(ResourceUtils.getId(LoginActivity.this, "passwordEditText"));
		
		((TextView)findViewById(ResourceUtils.getId(LoginActivity.this, "titleTextView"))).setText("用户登录");
		((Button)findViewById(ResourceUtils.getId(LoginActivity.this, "rightButton"))).setText("注册");
		((Button)findViewById(ResourceUtils.getId(LoginActivity.this, "rightButton"))).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the value that onActivityResult matches on when registration
				// returns.
				startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 1);
			}
		});
		
		Button confirmButton = (Button)findViewById(ResourceUtils.getId(LoginActivity.this, "confirmButton"));

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String loginNameText = ToastUtils.getText(LoginActivity.this.loginName);
				final String passwordText = ToastUtils.getText(LoginActivity.this.password);
				
				// Both fields must be non-empty, or one shared error string from the resources is
				// shown.
				if (UIDStringUtils.isEmpty(loginNameText) || UIDStringUtils.isEmpty(passwordText)) {
					ToastUtils.show(LoginActivity.this, ResourceUtils.getString(LoginActivity.this, "login_input_error"), 2);
					return;
				}

				showLoadingDialog();
				
				// 加密两次
				final String newPassword = CryptoUtils.encrypt(CryptoUtils.encrypt(passwordText));
				getUserManager().login(loginNameText, newPassword, "normal", new JsonResponseCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						hideLoadingDialog();
						ToastUtils.show(LoginActivity.this, ResourceUtils.getString(LoginActivity.this, "login_success"), 2);
						// Result code 1 tells the caller that the login succeeded.
						finishWithResult(1);
					}
					
					@Override
					public void onFailed(String code, String message) {
						hideLoadingDialog();
						ToastUtils.show(LoginActivity.this, message, 2);
					}
					
					@Override
					public void onException(OUCException e) {
						hideLoadingDialog();
						// Unlike the password-change screen, this one shows the exception's own
						// message.
						ToastUtils.show(LoginActivity.this, e.getMessage(), 2);
					}
				});
			}
		});
		
		Button cancelButton = (Button)findViewById(ResourceUtils.getId(LoginActivity.this, "cancelButton"));

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 2 marks a cancel, so the caller can tell it apart from a successful
				// login.
				finishWithResult(2);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// setText replaces anything typed before the screen was paused. setSelection uses the id's
		// length to put the cursor after its last character, for example 0 for an empty id.
		String loginName = getUserManager().getProfile().getUserId();
		((EditText)findViewById(ResourceUtils.getId(LoginActivity.this, "loginNameEditText"))).setText(loginName);
		((EditText)findViewById(ResourceUtils.getId(LoginActivity.this, "loginNameEditText"))).setSelection(loginName.length());
		return;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Close the login screen once registration has succeeded
		switch (requestCode) {
		// Only request code 1 (registration) is handled here, and any other request code is
		// ignored.
		case 1:
			switch (resultCode) {
			case RegisterActivity.RESULT_CODE_SUCCESS:
				// setResult is not called on this path, so the caller receives Android's default
				// canceled result.
				finish();
				break;
			}
			break;
		}
	}

	/**
	 * setResult must come before finish, or the code would not reach the caller.
	 */
	final void finishWithResult(final int resultCode) {
		setResult(resultCode, new Intent());
		finish();
	}
}
