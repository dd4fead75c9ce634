/*
 * Pages an in-memory mail list and deletes mails through a ConfigManager opened on a given path.
 * queryMails works out the page count, clamps the requested page and copies that page's slice into
 * a static list that is shared across calls. deleteMailInPage uses that slice to choose which
 * mails to delete. A mail outside folder JUNK goes to moveMails with JUNK, while a mail already in
 * JUNK, or every mail of a folder, is deleted outright.
 */
package com.jalnovia.smsmail.mobile.service.impl;

import android.util.Log;

import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.MailInfo;
import com.jalnovia.smsmail.mobile.model.MailResult;
import com.jalnovia.smsmail.mobile.service.EmailService;

import java.util.ArrayList;
import java.util.List;

public class EmailServiceImpl implements EmailService {
	private static final int JUNK = 5;
	private static EmailServiceImpl service = null;
	private static List data = new ArrayList();

	public static EmailServiceImpl getInstance() {
		if(service == null) {
			service = new EmailServiceImpl();
		}
		return service;
	}

	@Override
	public MailResult queryMails(List mailLst, int currentPage, int pageSize) {
		data.clear();
		List tempData = mailLst;
		if(mailLst == null)
			tempData = new ArrayList();
		int size = tempData.size();
		int temp_count = pageSize;
		Log.i("fff", "listEmail——start::" + currentPage + ":count:" + pageSize + ":size:"
				+ size);
		int pageCount = 0;
		// Pages round up, and an empty list still counts as one page: 23 mails at 10 per page give
		// 3 pages, 20 give 2, and 0 give 1.
		if (size % temp_count == 0) {
			if(size/temp_count == 0)
				pageCount = 1;
			else
				pageCount = size / temp_count;
		} else {
			pageCount = size / temp_count + 1;
		}

		// A page past the end is clamped to the last page.
		if (currentPage >= pageCount) {
			currentPage = pageCount;
		}
		//pagination
		if (tempData.size() > 0) {
			int iii = (currentPage - 1) * temp_count;
			// Copies from the page's first index until a full page is held or the list's last mail
			// is added; page 3 of 23 at size 10 starts at index 20 and stops after index 22.
			while(data.size() < temp_count) {
				Log.i("fff", "iii::::" + iii + "::temp_count::" + temp_count + ":: data.size::" + data.size());
				data.add(tempData.get(iii));
				if(iii + 1 == tempData.size())
					break;
				iii++;
			}
		}

		
		MailResult result = new MailResult();
		result.setCount(size);
		result.setPage(currentPage);
		result.setData(data);
		result.setPageCount(pageCount);
		return result;
	}

	@Override
	public void deleteMail(String path, int folderId, long mailId) {
		ConfigManager store = new ConfigManager(path);
		if (folderId == JUNK) {
			store.deleteMails(new long[] { mailId });
		} else {
			store.moveMails(new long[] { mailId }, folderId, JUNK);
		}
		store.close();
	}

	@Override
	public void deleteMailInPage(String path, int folderId, int page, int pageSize) {
		ConfigManager store = new ConfigManager(path);
		// Copies the page out of the static list, which the next queryMails call clears; the store
		// is closed before deleteMail opens its own store for each mail.
		List pageMails = new ArrayList(queryMails(store.queryFolderMails(folderId, 0), page, pageSize).getMails());
		store.close();
		for (Object mail : pageMails) {
			deleteMail(path, folderId, ((MailInfo) mail).getMailId());
		}
	}

	@Override
	public void deleteMailsByFolderId(String path, int folderId) {
		ConfigManager store = new ConfigManager(path);
		List mails = store.queryFolderMails(folderId, 0);
		long[] ids = new long[mails.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((MailInfo) mails.get(i)).getMailId();
		}
		store.deleteMails(ids);
		store.close();
	}

}
