package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the SMS composer for the tapped phone number with an empty body, then closes the
 * activity's copyDialog.
 */
class SendSmsListener implements View.OnClickListener {
	final ContactDetailActivity activity;
	final String number;

	SendSmsListener(ContactDetailActivity activity, String number) {
		this.activity = activity;
		this.number = number;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", "");
		activity.context.startActivity(intent);
		activity.copyDialog.dismiss();
	}
}
