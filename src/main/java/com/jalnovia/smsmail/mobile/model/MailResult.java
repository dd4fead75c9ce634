package com.jalnovia.smsmail.mobile.model;

import com.jalnovia.db.MailInfo;

import java.util.List;

/** One page of a mail list: its mails, its number and the number of pages. */
public class MailResult {
	private int count;
	private int page;
	private int pageCount;
	private List data;

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getCurrentPage() {
		return page;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setData(List data) {
		this.data = data;
	}

	public List getMails() {
		return data;
	}

	public List<MailInfo> getMailList() {
		return data;
	}
}
