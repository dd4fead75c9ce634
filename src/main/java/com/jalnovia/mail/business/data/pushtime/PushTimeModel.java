/*
 * Adds no fields: the reply is only SimpleResponse's res_code and res_desc.
 */
package com.jalnovia.mail.business.data.pushtime;

import com.jalnovia.mail.business.data.SimpleResponse;

/**
 * Reply of subscribeNotice.
 */
public class PushTimeModel extends SimpleResponse {
	private static final long serialVersionUID = 1758055622473315367L;

}
