/*
 * Shows the shared dialog_activity layout with this dialog's title, text and button labels, and
 * one listener serves both buttons.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnovia.android.R;

/**
 * Asks, on the second start into the main screen, whether to link another provider's mailbox;
 * yes opens the add-mailbox guide.
 */
public class AddOtherMailDialogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);
		((TextView) findViewById(R.id.dialog_activity_title)).setText(R.string.add_other_mail_dialog_title);
		((TextView) findViewById(R.id.dialog_activity_content)).setText(R.string.add_other_mail_dialog_content);
		Button cancel = (Button) findViewById(R.id.dialog_activity_cancel);
		Button sure = (Button) findViewById(R.id.dialog_activity_sure);
		cancel.setText(R.string.dialog_later);
		sure.setText(R.string.add_other_mail_dialog_sure);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons close the dialog. Only the confirm button first starts the guide, and
		// because the guide is started before finish, it opens on top of the dialog's caller.
		if (v.getId() == R.id.dialog_activity_sure) {
			OtherMailGuideActivity.start(this, true);
		}
		finish();
	}
}
