package com.jalnovia.config;

import android.content.Context;

/** The SMS-mail program's broadcast actions, and the folder that holds its attachments. */
public class GlobalConfig {
	/** The init service's result (activation). */
	public static final String INIT_ACTION = "com.jalnovia.smsmail.INIT";
	/** The auth service's result. */
	public static final String AUTH_ACTION = "com.jalnovia.smsmail.AUTH";
	/** The mail server refused the device: the screens that need its authority close. */
	public static final String AUTHORITY_ACTION = "com.jalnovia.smsmail.AUTHORITY";
	public static final String authorityAction = AUTHORITY_ACTION;
	public static final String ACTION_MAIL_STATUS = AUTHORITY_ACTION;
	/** The password that guards the screens was confirmed. */
	public static final String passwordVerifyBroadcastName = "com.jalnovia.smsmail.PASSWORD_VERIFIED";

	/** Makes the phone-memory folder that received attachments are saved in. */
	public static void init(Context context) {
		context.getFilesDir().mkdirs();
	}
}
