/*
 * Callback that passes a SimpleMail to mailLoadingAttach.
 */
package com.jalnovia.mail.ui.showmail;

/*
 *监听有附件时候情况
 */
public interface HasAttachmentsListener {
	public void mailLoadingAttach(SimpleMail simpleMail);
}
