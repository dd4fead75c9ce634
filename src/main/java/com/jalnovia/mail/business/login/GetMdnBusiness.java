/*
 * Handles the reply to task 16387 sent by fetchMdnByImsi. A returned number that passes
 * ValidationUtil is stored as LoginTokenPhone, and state 28166 is dispatched, as on the local
 * path. An invalid number, or a reply of another type, falls back to checkTempAccount using the
 * IMSI saved under tempImsi. String replies show the login input with error 2.
 */
package com.jalnovia.mail.business.login;

import android.content.SharedPreferences;

import cn.wo.mail.framework.core.a.handler.SerializableHandler;
import cn.wo.mail.framework.core.task.TaskInfo;

import com.jalnovia.mail.business.data.login.GetMdnRequestEntity;
import com.jalnovia.mail.business.data.login.GetMdnResponseEntity;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.ValidationUtil;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

public class GetMdnBusiness extends SerializableHandler {
	private static GetMdnBusiness instance;

	private static final String logTag = GetMdnBusiness.class.getSimpleName();

	@Override
	public int getId() {
		return 16387;
	}

	@Override
	public void handleObject(Object result, TaskInfo taskInfo) {

		// This IMSI is the encrypted, hyphen-suffixed form taken from the request. The fallbacks
		// below use the plain copy in preferences instead.
		GetMdnRequestEntity request = (GetMdnRequestEntity) taskInfo
				.getPayload();
		String imsi = request.getImsi();
		String phoneNumber = null;

		if (result instanceof GetMdnResponseEntity) {
			GetMdnResponseEntity ca = (GetMdnResponseEntity) result;

			phoneNumber = ca.getMdn();
			int checkPhone = ValidationUtil.checkPhoneNumber(phoneNumber);

			if (checkPhone == 0) {
				SharedPreferences oper = WoMailApplication
						.getDefaultPreferences();
				SharedPreferences.Editor localEditor = oper.edit();
				localEditor.putString("LoginTokenPhone", phoneNumber).commit();
				ActivityStateRegistry.stateDispatcher.dispatchState(28166, 0);

			} else {

				SharedPreferences preferences2 = WoMailApplication
						.getDefaultPreferences();
				// The default is used only if tempImsi was never written. checkPhoneNumAndImsi
				// writes it before sending the request.
				String tempI = preferences2.getString("tempImsi",
						"000000000000001");

				AutoLoginBusiness.checkTempAccount(tempI, null);
			}

		} else {
			SharedPreferences preferences2 = WoMailApplication
					.getDefaultPreferences();
			String tempI = preferences2.getString("tempImsi",
					"000000000000001");
			AutoLoginBusiness.checkTempAccount(tempI, null);
		}
		// The superclass runs after the branching here, unlike in CheckAccountBusiness.
		super.handleObject(result, taskInfo);
	}

	@Override
	public void handleString(String message, boolean isNetworkError,
			TaskInfo taskInfo) {

		reportError(2);
		super.handleString(message, isNetworkError, taskInfo);
	}

	private void reportError(int errorCode) {
		// 在测试自动登录过程中，自动登录失败后，视为第一次使用邮箱，显示登录页面，让用户输入帐户密码。
		AutoLoginBusiness.showLoginInput(errorCode);
	}

	public static GetMdnBusiness getInstance() {
		if (instance != null)
			return instance;
		else {
			instance = new GetMdnBusiness();
			return instance;
		}

	}
}
