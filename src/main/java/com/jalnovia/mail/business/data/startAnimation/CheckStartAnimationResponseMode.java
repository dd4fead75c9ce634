package com.jalnovia.mail.business.data.startAnimation;

import com.google.gson.annotations.Expose;
import com.jalnovia.mail.business.data.SimpleResponse;

/**
 * Reply of getAppBootAd: the address of the start animation picture.
 */
public class CheckStartAnimationResponseMode extends SimpleResponse {
	private static final long serialVersionUID = -5398123596289569599L;

	@Expose
	private String url;

	public String getUrl() {
		return url;
	}
}
