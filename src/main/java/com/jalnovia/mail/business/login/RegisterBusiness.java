/*
 * Handles the reply to task 16386 sent by registerPhone. It decrypts the number from the original
 * request. Register code "0" or "7411" logs in through autoLoginWithAccount, and "1014" shows the
 * login input with error 1. A null code is only logged, and other codes do nothing. A reply of
 * another type gives error 0, and a string reply gives error 2.
 */
package com.jalnovia.mail.business.login;

import android.util.Log;

import cn.wo.mail.framework.core.a.handler.SerializableHandler;
import cn.wo.mail.framework.core.task.TaskInfo;

import com.jalnovia.mail.business.data.UserPhoneNum;
import com.jalnovia.mail.business.data.reg.RegeditResponseEntity;
import com.jalnovia.mail.core.util.CryptoUtil;

public class RegisterBusiness extends SerializableHandler {
	private static RegisterBusiness instance;

	private static final String logTag = RegisterBusiness.class.getSimpleName();

	@Override
	public int getId() {
		return 16386;
	}

	@Override
	public void handleObject(Object result, TaskInfo taskInfo) {

		if (result instanceof RegeditResponseEntity) {
			RegeditResponseEntity regEntity = (RegeditResponseEntity) result;
			String imsi = null;

			String phonenumber = null;
			// If reading the payload fails, IMSI and number stay null, and the register code below
			// is still acted on.
			try {
				UserPhoneNum phone = (UserPhoneNum) taskInfo.getPayload();
				phonenumber = phone.getPhoneNum();
				imsi = phone.getImsi();
				if (phonenumber != null)
					phonenumber = CryptoUtil.decrypt(
							"CRYPTO_KEY_PLACEHOLDER",
							phonenumber);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// regEntity is non-null after the instanceof check. The code itself is checked for
			// null before the equals calls below.
			if (regEntity != null && regEntity.getRegisterCode() != null) {
				Log.d("Test", regEntity.getRegisterCode() + "code");
				if (regEntity.getRegisterCode().equals("0")) {
					AutoLoginBusiness
							.autoLoginWithAccount(imsi, phonenumber, null);

				} else if (regEntity.getRegisterCode().equals("7411")) {

					AutoLoginBusiness.autoLoginWithAccount(imsi, phonenumber,
							null);
				} else if (regEntity.getRegisterCode().equals("1014")) {
					reportError(1);
				}
			} else {
				Log.d("Test", "reg或返回码为Null");
			}
		} else {
			reportError(0);
		}
		super.handleObject(result, taskInfo);
	}

	@Override
	public void handleString(String message, boolean isNetworkError,
			TaskInfo taskInfo) {
		reportError(2);
		super.handleString(message, isNetworkError, taskInfo);
	}

	private void reportError(int errorCode) {
		AutoLoginBusiness.showLoginInput(errorCode);
	}

	public static RegisterBusiness getInstance() {
		if (instance != null)
			return instance;
		else {
			instance = new RegisterBusiness();
			return instance;
		}

	}
}
