package com.jalnovia.mail.ui;

import com.jalnovia.mail.ui.view.AttachmentCallback;

/**
 * The legacy reader shows its loading dialog while an attachment is fetched.
 */
public class AttachmentCallbackListener implements AttachmentCallback {
	private final MailDetailActivity activity;

	public AttachmentCallbackListener(MailDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAttachmentLoading(boolean loading) {
		activity.showLoading(loading);
	}
}
