package com.jalnovia.mail.business.data.mail;

/**
 * One choice of the automatic check interval: its label and whether it is the one set.
 */
public class FrequentModel {

	private final String title;
	private boolean checked;

	public FrequentModel(String title, int interval, boolean checked) {
		this.title = title;
		this.checked = checked;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
