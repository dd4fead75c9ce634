package com.jalnovia.android.mailbox;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** Opens a tapped attachment of the read screen, downloading it first when it is still on the server. */
class AttachmentItemClickListener implements AdapterView.OnItemClickListener {
	final MailInfoActivity activity;

	AttachmentItemClickListener(MailInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map row = (Map) parent.getItemAtPosition(position);
		activity.prepareAttachment((Long) row.get("id"));
	}
}
