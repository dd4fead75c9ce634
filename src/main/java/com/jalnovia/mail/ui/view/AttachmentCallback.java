package com.jalnovia.mail.ui.view;

/**
 * Told by the legacy reader's attachment rows while an attachment is being fetched for viewing or
 * saving, and when it is done.
 */
public interface AttachmentCallback {
	void onAttachmentLoading(boolean loading);
}
