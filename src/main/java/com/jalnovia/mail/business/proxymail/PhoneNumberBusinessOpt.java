/*
 * Delivers the result of a phone-number lookup task to the NickName listener carried as the task
 * payload. A "0000" response whose number passes ValidationUtil.checkPhoneNumber (result 0) is
 * cached under the payload's nickname and reported with code 1. An invalid number is reported with
 * code 2 and the number itself, while other response codes and the error path report code 2 with
 * null.
 */
package com.jalnovia.mail.business.proxymail;

import android.util.Log;

import cn.wo.mail.framework.core.task.TaskInfo;
import cn.wo.mail.framework.core.a.handler.SerializableHandler;

import com.jalnovia.mail.business.data.collect.GetPhoneResponse;
import com.jalnovia.mail.business.data.collect.NickName;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.ValidationUtil;

public class PhoneNumberBusinessOpt extends SerializableHandler {
	private static PhoneNumberBusinessOpt instance;
	private static final String TAG=PhoneNumberBusinessOpt.class.getSimpleName();

	@Override
	public int getId() {
		return 24588;
	}

	@Override
	public void handleObject(Object result, TaskInfo ti) {
		if(result instanceof GetPhoneResponse){
			GetPhoneResponse response=(GetPhoneResponse)result;

			String res_code = response.getRes_code();
			// The payload is cast without a check, so a task reaching this handler must carry a
			// NickName.
			NickName payload=(NickName)ti.getPayload();
			NickName.NickNameListener listener=payload.getListener();
			
			if("0000".equals(res_code)==true){
				String phoneNumStr=response.getPhoneNum();
				
				if (ValidationUtil.checkPhoneNumber(phoneNumStr) == 0) {
					MailAccountService.getInstance().putPhoneCache(payload.getNickname(), phoneNumStr);
					if(listener!=null){
						listener.onResiverPhone(phoneNumStr, 1);
					}
				}
				else {
					if(listener!=null){
						listener.onResiverPhone(phoneNumStr, 2);
					}
				}
			}
			else {
				if(listener!=null){
					listener.onResiverPhone(null, 2);
				}
			}
			
			
		}
		else {
			// A result of another type is only logged; the listener is not called.
			Log.e(TAG, "GetPhoneResponse is null....");
		}
		
		super.handleObject(result, ti);
	}

	@Override
	public void handleString(String errorMessage, boolean timeout,
			TaskInfo ti) {
		
		NickName payload=(NickName)ti.getPayload();
		NickName.NickNameListener listener=payload.getListener();
		if(listener!=null){
			listener.onResiverPhone(null, 2);
		}
		
		super.handleString(errorMessage, timeout, ti);
	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static PhoneNumberBusinessOpt getInstance2() {
		if (instance != null) {
			return instance;
		} else {
			instance = new PhoneNumberBusinessOpt();
			return instance;
		}

	}

}
