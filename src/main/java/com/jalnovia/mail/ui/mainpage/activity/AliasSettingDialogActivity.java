/*
 * Fills the shared dialog_activity layout with the alias texts and routes both buttons to one
 * handler.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.ui.mainpage.fragment.AccountSettingChangeWomailByNameOrPswActivity;

/**
 * Offers, once after a guest account was added, to set an alias for the current mailbox; yes opens
 * the alias page.
 */
public class AliasSettingDialogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);
		((TextView) findViewById(R.id.dialog_activity_title)).setText(R.string.alias_setting_dialog_title);
		((TextView) findViewById(R.id.dialog_activity_content)).setText(R.string.alias_setting_dialog_content);
		Button cancel = (Button) findViewById(R.id.dialog_activity_cancel);
		Button sure = (Button) findViewById(R.id.dialog_activity_sure);
		cancel.setText(R.string.dialog_later);
		sure.setText(R.string.alias_setting_dialog_sure);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_activity_sure) {
			// The alias page is opened for the account MailAccountService reports as current.
			// finish then runs for either button, so the dialog never stays open.
			AccountSettingChangeWomailByNameOrPswActivity.start(this, true,
					MailAccountService.getInstance().getCurrentMail());
		}
		finish();
	}
}
