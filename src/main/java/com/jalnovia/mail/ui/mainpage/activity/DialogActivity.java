/*
 * Shows a modal message whose title and content come from the "bundle_dialog" extra, and closes on
 * either button. Touches outside the window do not close it. The confirm button acts only when
 * that bundle is present: it finishes the page and then queues message 1 on DialogPushHandler.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnovia.android.R;

public class DialogActivity extends Activity implements View.OnClickListener {

	Handler handler = new DialogPushHandler(this);

	private TextView titleView;
	private TextView contentView;
	private Button cancelButton;
	private Button sureButton;

	Bundle dialogBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		setContentView(R.layout.dialog_activity);
		initViews();

	}

	/**
	 * 初始化page View中的组件
	 */
	public void initViews() {
		titleView = (TextView) findViewById(R.id.dialog_activity_title);
		contentView = (TextView) findViewById(R.id.dialog_activity_content);
		cancelButton = (Button) findViewById(R.id.dialog_activity_cancel);
		sureButton = (Button) findViewById(R.id.dialog_activity_sure);

		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);

		dialogBundle = getIntent().getBundleExtra("bundle_dialog");
		Log.d("Test", String.valueOf(dialogBundle) + "bundle");
		String title = "";
		String content = "";
		if (null != dialogBundle) {
			title = dialogBundle.getString("title");
			content = dialogBundle.getString("content");
			titleView.setText(title);
			contentView.setText(content);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_activity_cancel:
			finish();
			break;

		case R.id.dialog_activity_sure:
			// Message 1 is sent 200 ms after finish(), so the handler runs once this window has
			// started closing; with no bundle, the confirm button does nothing.
			if (null != dialogBundle) {
				finish();
				// 延迟交给handler处理
				handler.sendEmptyMessageDelayed(1, 200);
			}
			break;
		default:
			break;
		}
	}
}
