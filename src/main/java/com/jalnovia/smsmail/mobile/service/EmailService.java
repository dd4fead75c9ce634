package com.jalnovia.smsmail.mobile.service;

import com.jalnovia.smsmail.mobile.model.MailResult;

import java.util.List;

public interface EmailService {

	MailResult queryMails(List mailIds, int start, int pageSize);
}
