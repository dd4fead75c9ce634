/*
 * Lets the signed-in user set a new password. onCreate binds three input fields and hides the
 * old-password field when the profile has no static password. The confirm handler checks the input
 * in a fixed order and stops at the first failure with a toast: the old password (only if a static
 * password exists), then a non-empty new password, then a length of at least 6, then a matching
 * confirmation. It then shows a loading dialog and calls changePassword. Every callback hides the
 * dialog, and only success closes the screen.
 */
package com.jalnovia.uid.sdk.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnovia.uid.sdk.base.BaseActivity;
import com.jalnovia.uid.sdk.c.ResourceUtils;
import com.jalnovia.uid.sdk.c.UIDStringUtils;
import com.jalnovia.uid.sdk.c.ToastUtils;
import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.http.JsonResponseCallback;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
	
	EditText oldPassword;
	EditText newPassword;
	EditText confirmPassword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtils.getLayout(ChangePasswordActivity.this, "activity_change_password"));
		
		super.setTitle("修改密码");
		
		oldPassword = (EditText)findViewById(ResourceUtils.getId(ChangePasswordActivity.this, "oldPasswordEditText"));
		newPassword = (EditText)findViewById(ResourceUtils.getId(ChangePasswordActivity.this, "newPasswordEditText"));
		confirmPassword = (EditText)findViewById(ResourceUtils.getId(ChangePasswordActivity.this, "confirmPasswordEditText"));
		
		// Users without a static password are not asked for the old one
		if (!getUserManager().getProfile().getHasStaticPassword()) {
			oldPassword.setVisibility(View.GONE);
		}
		
		Button confirmButton = (Button)findViewById(ResourceUtils.getId(ChangePasswordActivity.this, "confirmButton"));

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static-password flag is read from the profile again at click time, so it is
				// not taken from the field's visibility.
				if (getUserManager().getProfile().getHasStaticPassword() && UIDStringUtils.isEmpty(ToastUtils.getText(oldPassword))) {
					ToastUtils.show(ChangePasswordActivity.this, "请输入旧密码", 2);
					return;
				}
				
				if (UIDStringUtils.isEmpty(ToastUtils.getText(newPassword))) {
					ToastUtils.show(ChangePasswordActivity.this, "请输入新密码", 2);
					return;
				}
				
				// The length is counted in characters, so "abc12" (5) is rejected and "abc123" (6)
				// passes.
				if (ToastUtils.getText(newPassword).length() < 6) {
					ToastUtils.show(ChangePasswordActivity.this, "新密码长度不能小于6位", 2);
					return;
				}
				
				// This is an exact, case-sensitive match, and it is checked only after the length
				// test has passed.
				if (!ToastUtils.getText(newPassword).equals(ToastUtils.getText(confirmPassword))) {
					ToastUtils.show(ChangePasswordActivity.this, "两次密码输入不一致", 2);
					return;
				}
				
				// The dialog is shown before the asynchronous call, and each of the three
				// callbacks hides it again.
				showLoadingDialog();
				
				// The old-password field's text is passed even when that field was hidden.
				getUserManager().changePassword(ToastUtils.getText(oldPassword), ToastUtils.getText(newPassword), new JsonResponseCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						hideLoadingDialog();
						
						ToastUtils.show(ChangePasswordActivity.this, "修改成功", 2);
						
						finish();
					}
					
					@Override
					public void onFailed(String code, String message) {
						hideLoadingDialog();
						
						ToastUtils.show(ChangePasswordActivity.this, message, 2);
					}
					
					@Override
					public void onException(OUCException e) {
						hideLoadingDialog();
						
						// A fixed message is shown here rather than the exception's own message.
						ToastUtils.show(ChangePasswordActivity.this, "修改失败,未知错误", 2);
					}
				});
			}
		});
		
		Button cancelButton = (Button)findViewById(ResourceUtils.getId(ChangePasswordActivity.this, "cancelButton"));

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
