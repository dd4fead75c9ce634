package com.jalnovia.mail.business.data.advertisement;

import com.google.gson.annotations.Expose;
import com.jalnovia.mail.business.data.SimpleResponse;

/**
 * Reply of getAppBootAd2: the page the boot advertisement opens.
 */
public class CheckAdResponseModel extends SimpleResponse {
	private static final long serialVersionUID = 7726364756775001526L;

	@Expose
	private String link;

	public String getLink() {
		return link;
	}
}
