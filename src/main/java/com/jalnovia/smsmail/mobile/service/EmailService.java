package com.jalnovia.smsmail.mobile.service;

import com.jalnovia.smsmail.mobile.model.MailResult;

import java.util.List;

public interface EmailService {

	MailResult queryMails(List mailIds, int start, int pageSize);

	/** Deletes a mail of the database at path: into the junk folder, or from the junk folder for good. */
	void deleteMail(String path, int folderId, long mailId);

	/** Deletes the mails of one page of the folder, as queryMails pages it. */
	void deleteMailInPage(String path, int folderId, int page, int pageSize);

	/** Deletes every mail of the folder (-1: of every folder) for good. */
	void deleteMailsByFolderId(String path, int folderId);
}
