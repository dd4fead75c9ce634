/*
 * Registers or binds the user. On creation it queries the user state: state "2" keeps the screen
 * open with the returned id in the login field, any other successful response ends it with
 * RESULT_CODE_SUCCESS, and a failure ends it with -1. The bind button asks for confirmation, then
 * shows a countdown dialog and starts PollStateThread. That thread posts integer messages to
 * handler, which updates the dialog, finishes on success or dismisses on timeout.
 */
package com.jalnovia.uid.sdk.user;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovia.uid.sdk.base.BaseActivity;
import com.jalnovia.uid.sdk.c.JsonUtils;
import com.jalnovia.uid.sdk.c.ResourceUtils;
import com.jalnovia.uid.sdk.c.ToastUtils;
import com.jalnovia.uid.sdk.d.ConfirmDialog;
import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.http.JsonResponseCallback;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	static final String tag = RegisterActivity.class.getSimpleName();

	/**
	 * LoginActivity compares against this value and closes itself when it sees it.
	 */
	public static final int RESULT_CODE_SUCCESS = 1;
	public static final int RESULT_CODE_CANCEL = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayout(RegisterActivity.this, "activity_register"));

		((TextView)findViewById(ResourceUtils.getId(RegisterActivity.this, "titleTextView"))).setText("用户注册");
		
		// The dialog opens before the asynchronous state check, and each callback below hides it.
		showLoadingDialog();
		
		getUserManager().checkUserState(new JsonResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				hideLoadingDialog();
				
				// State "2": show the returned id and stay on this screen
				if (JsonUtils.getString(response, "state", "").equals("2")) {
					((EditText)findViewById(ResourceUtils.getId(RegisterActivity.this, "loginNameEditText"))).setText(JsonUtils.getString(response, "id", ""));
					return;
				}
				
				ToastUtils.show(RegisterActivity.this, "注册成功", 2);
				finishWithResult(RESULT_CODE_SUCCESS);
			}
			
			@Override
			public void onFailed(String code, String message) {
				Log.e(tag, String.format("User online failed, (code=%s, message=%s)", code, message));

				hideLoadingDialog();

				ToastUtils.show(RegisterActivity.this, "注册失败", 2);
				
				// -1 is neither success nor cancel, so LoginActivity takes no action on it.
				finishWithResult(-1);
			}
			
			@Override
			public void onException(OUCException e) {
				Log.e(tag, "User online failed", e);
				
				hideLoadingDialog();
				
				ToastUtils.show(RegisterActivity.this, "注册失败", 2);
				
				finishWithResult(-1);
			}
		});
		
		Button bindButton = (Button)findViewById(ResourceUtils.getId(RegisterActivity.this, "bindButton"));

		bindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ConfirmDialog(RegisterActivity.this, "确定发送短信", "发送短信将会产生0.1元的通信费", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastUtils.getText((EditText)findViewById(ResourceUtils.getId(RegisterActivity.this, "loginNameEditText")));

						PendingIntent.getActivity(RegisterActivity.this, 0, new Intent(), 0);
						
						ToastUtils.show(RegisterActivity.this, "已发送", 2);

						// The starting text 60 matches the first value the handler derives from
						// the countdown.
						showLoadingDialog("请稍候(60)");
						
						new PollStateThread().start();
					}
					
				}).show();
			}
		});
		
		Button cancelButton = (Button)findViewById(ResourceUtils.getId(RegisterActivity.this, "cancelButton"));

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult(RESULT_CODE_CANCEL);
			}
		});
	}
	
	/**
	 * Ticks once a second and checks the user state every 10 seconds,
	 * reporting the countdown, success or timeout to the handler.
	 */
	class PollStateThread extends Thread {
		/**
		 * i counts ticks of about one second. When a state check returns "1", the thread sends 1
		 * and stops. Otherwise it sends 120 - i, so i=1 gives 119, which the handler shows as 59.
		 */
		public void run() {
			long t = System.currentTimeMillis();
			int i = 0;
			
			while (true) {
				try {
					Thread.sleep(1000);
					i++;

					// The state is checked only when i is a multiple of 10, and before the timeout
					// test, so the check at i=60 still happens.
					if (i % 10 == 0) {
						if (getUserManager().fetchUserState().equals("1")) {
							handler.sendEmptyMessage(1);
							break;
						}
					}
					
					// The timeout comes on tick 61. The last countdown message, at i=60, carries
					// 60, which the handler shows as 0.
					if (i > 60) {
						handler.sendEmptyMessage(-1);
						break;
					} else {
						// For i from 1 to 60 this sends a value from 60 to 119, so it never
						// collides with the 1 or -1 codes.
						handler.sendEmptyMessage(120 - i);
					}
				} catch (Exception e) {
					Log.e(tag, "refresh user state failed", e);
				}
			}
		};
	};
	
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates it, here
	 * the activity's. The polling thread's messages therefore run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtils.show(RegisterActivity.this, "绑定成功", 2);
				finishWithResult(RESULT_CODE_SUCCESS);
				hideLoadingDialog();
				break;
			// A timeout only dismisses the dialog, and the screen stays open so the user can try
			// again.
			case -1:
				ToastUtils.show(RegisterActivity.this, "绑定超时", 2);
				hideLoadingDialog();
				break;
			default:
				// Any other value carries the countdown, offset by 60
				showLoadingDialog(String.format("请稍候(%d)", msg.what - 60));
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * setResult must run before finish for the code to reach LoginActivity.
	 */
	final void finishWithResult(final int resultCode) {
		setResult(resultCode, new Intent());
		finish();
	}
}
