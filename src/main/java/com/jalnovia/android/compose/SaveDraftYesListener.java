/*
 * Saves the mail built from the compose fields, then shows a notice and leaves the screen.
 */
package com.jalnovia.android.compose;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.data.MailMessage;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/** Keeps the mail being left as a draft (an edited draft is updated), then leaves. */
class SaveDraftYesListener implements DialogInterface.OnClickListener {
	final MessageComposeActivity compose;

	SaveDraftYesListener(MessageComposeActivity compose) {
		this.compose = compose;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MailMessage mail = compose.buildMail();
		ConfigManager store = ((ServiceUtilApplication) compose.getApplication()).getMdbHelper();
		// Only the "edit" command updates the existing record; any other command, null included,
		// inserts a new one.
		if ("edit".equals(compose.composeCommand)) {
			store.updateMail(mail);
		} else {
			// A newly inserted mail is given status 4 and folder id 4.
			mail.setStatus(4);
			mail.setFolderId(4);
			store.insertMail(mail);
		}
		store.close();
		Toast.makeText(compose, compose.getString(R.string.compose_save_notice), Toast.LENGTH_SHORT).show();
		compose.goBack();
	}
}
