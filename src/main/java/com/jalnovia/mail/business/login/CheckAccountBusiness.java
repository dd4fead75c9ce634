/*
 * Handles the reply to task 16385 sent by checkAccountOnServer. It recovers the plain IMSI and the
 * decrypted number from the original request and branches on the registration code. "0" logs in
 * directly, while "1021" or "1023" registers the phone first. Any other code shows the login input
 * with error 1. A reply of another type gives error 0, and a string reply gives error 2.
 */
package com.jalnovia.mail.business.login;

import cn.wo.mail.framework.core.a.handler.SerializableHandler;
import cn.wo.mail.framework.core.task.TaskInfo;

import com.jalnovia.mail.business.data.login.CheckAccountRequestEntity;
import com.jalnovia.mail.business.data.login.CheckAccountResponseEntity;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

public class CheckAccountBusiness extends SerializableHandler {
	private static CheckAccountBusiness instance;

	private static final String logTag = CheckAccountBusiness.class
			.getSimpleName();

	@Override
	public int getId() {
		return 16385;
	}

	/**
	 * The superclass runs first, before any branching on the reply.
	 */
	@Override
	public void handleObject(Object result, TaskInfo taskInfo) {
		super.handleObject(result, taskInfo);
		if (result instanceof CheckAccountResponseEntity) {
			try {
				CheckAccountResponseEntity ca = (CheckAccountResponseEntity) result;
				// The payload must be the CheckAccountRequestEntity that was sent. A cast failure
				// here lands in the catch below.
				CheckAccountRequestEntity request = (CheckAccountRequestEntity) taskInfo
						.getPayload();

				String phoneNumber = request.getMdn();
				String imsi = request.imsi;
				// Only the number was encrypted when sent, so only it is decrypted. The IMSI
				// travels in plain form.
				if (phoneNumber != null)
					phoneNumber = CryptoUtil.decrypt(
							"CRYPTO_KEY_PLACEHOLDER",
							phoneNumber);

				if ("0".equals(ca.getIfRegisteredCode())) {
					DialogUtils.logInfo("", "mmm...自动登陆4");
					NetworkUtils.logDebug(true,
							"CheckAccountBusinessOpt 0 ca.getIfRegisteredCode()="
									+ ca.getIfRegisteredCode());
					AutoLoginBusiness.autoLoginWithAccount(imsi, phoneNumber, null);
				} else if ("1021".equals(ca.getIfRegisteredCode())) {
					NetworkUtils.logDebug(true,
							"CheckAccountBusinessOpt 1 ca.getIfRegisteredCode()="
									+ ca.getIfRegisteredCode());
					AutoLoginBusiness.registerPhone(imsi, phoneNumber);
				} else if ("1023".equals(ca.getIfRegisteredCode())) {
					NetworkUtils.logDebug(true,
							"CheckAccountBusinessOpt 2 ca.getIfRegisteredCode()="
									+ ca.getIfRegisteredCode());
					AutoLoginBusiness.registerPhone(imsi, phoneNumber);

				} else {
					reportError(1);
				}
			} catch (Exception e) {
				// A cast or decryption failure starts the background task instead of showing the
				// login input.
				WoMailApplication.startBackgroundTask();
				e.printStackTrace();
			}
		} else {
			reportError(0);
		}
	}

	@Override
	public void handleString(String message, boolean isNetworkError,
			TaskInfo taskInfo) {

		// The error is reported before the superclass handles the string.
		reportError(2);
		super.handleString(message, isNetworkError, taskInfo);
	}

	private void reportError(int errorCode) {
		// 在测试自动登录过程中，自动登录失败后，视为第一次使用邮箱，显示登录页面，让用户输入帐户密码。
		AutoLoginBusiness.showLoginInput(errorCode);
	}

	public static CheckAccountBusiness getInstance() {
		if (instance != null)
			return instance;
		else {
			instance = new CheckAccountBusiness();
			return instance;
		}
	}
}
