/*
 * Wraps the telephony system service fetched once in the constructor and passes its line-1 number,
 * subscriber ID and device ID through, with the phone number trimmed and one method testing the
 * subscriber ID prefix.
 */
package com.jalnovia.mail.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * 手机信息帮助类，用于返回手机号、IMSI和设备号等信息
 */
public class PhoneInfoHelper {
	private static final String logTag = PhoneInfoHelper.class.getSimpleName();

	private String telephonyManagerExClassName = "com.mediatek.telephony.TelephonyManagerEx";
	private String subscriberIdMethodName = "getSubscriberId";
	String gprsSettingName = "gprs_connection_setting";

	private TelephonyManager telephonyManager;

	private Context context;

	int defaultErrorCode = -5;

	public PhoneInfoHelper(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		this.context = context;
	}

	/**
	 * 得到当前的手机号
	 */
	public String getNativePhoneNumber() {
		String nativePhoneNumber = telephonyManager.getLine1Number();
		Log.i(logTag, "nativePhoneNumber = " + nativePhoneNumber);
		// Numbers shorter than 11 characters, empty or null give null; longer ones are cut at
		// their first '1', so "+0012345678" becomes "12345678", and a number with no '1' gives
		// null.
		if (!TextUtils.isEmpty(nativePhoneNumber) && nativePhoneNumber.length() >= 11) {
			int startIndex = nativePhoneNumber.indexOf("1");
			nativePhoneNumber = startIndex >= 0 ? nativePhoneNumber.substring(startIndex) : null;
		} else {
			nativePhoneNumber = null;
		}

		return nativePhoneNumber;
	}

	public boolean isChinaUnicomSim() {
		String imsi = getSubscriberId();
		// A null or empty subscriber ID gives false, as does any ID not starting with "46001".
		if (!TextUtils.isEmpty(imsi) && imsi.startsWith("46001")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 获取sim卡的一些信息包括mcc
	 */
	public String getSubscriberId() {
		// 取得imsi
		return telephonyManager.getSubscriberId();
	}

	/**
	 * 获取手机设备号
	 */
	public String getDeviceId() {
		return telephonyManager.getDeviceId();
	}
}
