package com.jalnovia.mail.entity;

import com.jalnovia.mail.business.data.login.JsonEntity;

/**
 * One news article as the news server sends it: its title, the time it was published (ms), its
 * HTML body and the addresses of its pictures ("@" between two).
 */
public class JSONNewsEntity extends JsonEntity {
	private String title;
	private long publicDate;
	private String contentEncoded;
	private String multiplePic;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getPublicDate() {
		return publicDate;
	}

	public void setPublicDate(long publicDate) {
		this.publicDate = publicDate;
	}

	public String getContentEncoded() {
		return contentEncoded;
	}

	public void setContentEncoded(String contentEncoded) {
		this.contentEncoded = contentEncoded;
	}

	public String getMultiplePic() {
		return multiplePic;
	}

	public void setMultiplePic(String multiplePic) {
		this.multiplePic = multiplePic;
	}
}
