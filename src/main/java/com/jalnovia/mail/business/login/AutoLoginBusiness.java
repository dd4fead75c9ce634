/*
 * Runs the automatic login chain. execute looks up the stored auto-login account and either
 * re-adds it by uuid or falls back to the SIM's phone number, IMSI and device id. A valid number
 * ends in state 28166 being dispatched. Otherwise the IMSI is sent to the server as task 16387, or
 * a temporary account is uploaded, and missing identifiers end in showLoginInput. The response
 * handlers in this package call back into the static methods registerPhone, autoLoginWithAccount,
 * checkTempAccount and showLoginInput. The static fields autoLoginFlag and superAutoLogin are
 * shared across these steps.
 */
package com.jalnovia.mail.business.login;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.wo.mail.framework.core.CoreEngine;
import cn.wo.mail.framework.core.a.handler.SerializableHandler;

import com.jalnovia.mail.business.data.UserPhoneNum;
import com.jalnovia.mail.business.data.login.CheckAccountRequestEntity;
import com.jalnovia.mail.business.data.login.GetMdnRequestEntity;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.TempAccountManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.PhoneInfoHelper;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.core.util.ValidationUtil;
import com.jalnovia.mail.ui.account.SetupStateHolder;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.melletix.k9.Account;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 自动登录流程处理
 */
public class AutoLoginBusiness extends SerializableHandler {

	/**
	 * Public and static so AddAccountHandler can read it. checkAutoLogin resets it to false at the
	 * start of each run.
	 */
	public static boolean autoLoginFlag = false;
	/**
	 * Set on the first getInstance call and returned on every later one.
	 */
	private static AutoLoginBusiness instance;

	/**
	 * Preference keys. queryLocalPhone stores the scan-enabled flag and the SIM phone number it
	 * read under them.
	 */
	public static String scanEnableKey = "saveScanEnable";
	public static String simPhoneNumKey = "saveSIMPhoneNumber";
	/** 登录超级开关 */
	private static boolean superAutoLogin = true;
	/** 手机自动登录的账号 */
	String autoLoginMail = "";

	/**
	 * Tag used by the Log.d fallbacks in autoLoginWithAccount and showLoginInput when
	 * superAutoLogin is off.
	 */
	private static final String logTag = AutoLoginBusiness.class
			.getSimpleName();

	/**
	 * Identifier this handler reports to the framework. The sibling handlers report 16385 to
	 * 16387, which are the task ids passed to send below.
	 */
	@Override
	public int getId() {
		return 16393;
	}

	/**
	 * Looks up the auto-login account, then runs checkAutoLogin. Any exception thrown anywhere in
	 * that chain is turned into reportLoginFailure(29), so the user still gets the login input.
	 * The payload is then passed unchanged to the superclass.
	 */
	@Override
	public Serializable execute(Serializable payload) {
		NetworkUtils.logDebug(true, "jdoe AutoLoginBusinessOpt doTask");

		MailAccount autoMail_t = MailAccountService.getInstance()
				.getAutoLoginAccount();

		NetworkUtils.logDebug(true, "jdoe AutoLoginBusinessOpt autoMail_t="
				+ autoMail_t);

		Account autoMail2 = null;
		MailAccountService mAccMgr = MailAccountService.getInstance();
		if (autoMail_t != null) {
			autoMail2 = mAccMgr.getAccountByUuid(autoMail_t.getUuid());
			if (autoMail2 != null) {
				if (autoMail2.getEmail().contains("gmail.com")) {

				} else {

				}
			}
		}

		try {

			checkAutoLogin();

		} catch (Exception e) {
			reportLoginFailure(29);
			e.printStackTrace();
		}

		return super.execute(payload);
	}

	/**
	 * There are three outcomes. A stored account without the TokenFail flag is re-added by uuid,
	 * and isSwitchFolder is cleared. If TokenFail is set, it is cleared and the SIM path is taken.
	 * With no stored account, superAutoLogin is forced on and the SIM path is taken.
	 */
	private void checkAutoLogin() {
		// Reset on each run so a flag left over from an earlier attempt cannot enable the
		// duplicate dialog in AddAccountHandler.
		autoLoginFlag = false;
		NetworkUtils.logDebug(true, "jdoe autoCheckPhone");
		// Refreshed before the auto-login account is read and before checkPhoneNumAndImsi asks
		// isMobileAuthed.
		MailAccountService.getInstance().refreshMobileAuth();

		NetworkUtils.logDebug(true, "jdoe getAutoLoginMail in");
		MailAccount auto = MailAccountService.getInstance().getAutoLoginAccount();
		if (auto != null) {
			autoLoginMail = auto.getMail();
			if (!auto.getMail().contains("wo.cn") && !auto.getMail().contains(
					"wo.com.cn")) {
				autoLoginFlag = false;
			}
			SharedPreferences preferences = WoMailApplication
					.getDefaultPreferences();
			// TokenFail defaults to false, so a missing key also takes the re-add branch.
			if (preferences.getBoolean("TokenFail", false) == false) {
				MailAccountService.getInstance().addUuidAccount(auto.getMail(),
						auto.getUuid(), true, false);
				
				WoMailApplication.getInstance();
				SharedPreferences preferences2 = WoMailApplication
						.getDefaultPreferences();
				preferences2.edit().putBoolean("isSwitchFolder", false)
				.commit();

			} else {
				SharedPreferences preferences2 = WoMailApplication
						.getDefaultPreferences();
				// Cleared before falling back, so the next run tries the stored account again
				// instead of going straight to the SIM path.
				preferences2.edit().putBoolean("TokenFail", false).commit();
				queryLocalPhone();
			}
		} else {
			superAutoLogin = true;
			queryLocalPhone();
		}
	}

	/**
	 * Reads the SIM number, subscriber id and device id through PhoneInfoHelper. It records the
	 * number under simPhoneNumKey with scanning enabled, then hands all three values to
	 * checkPhoneNumAndImsi.
	 */
	private void queryLocalPhone() {
		String phoneNumber = null, imsi = null ;
		String imei = "";
		StatisticsHelper.recordSimpleEvent(WoMailApplication.getInstance(),
				"auto_cache", "自动查询本地手机号");
		boolean isExit = false;// 是否已存在手机号的缓存
		if (isExit && phoneNumber.length() > 0) {
			imsi = null;
		} else {
			// 获取本地SIM卡信息。
			PhoneInfoHelper myPhoneInfoHelper = new PhoneInfoHelper(
					WoMailApplication.getInstance());
			phoneNumber = myPhoneInfoHelper.getNativePhoneNumber();
			imsi = myPhoneInfoHelper.getSubscriberId();
			imei = myPhoneInfoHelper.getDeviceId();
			SharedPreferences preferences = WoMailApplication
					.getDefaultPreferences();
			// commit writes synchronously, so these values are stored before the checks below run.
			preferences.edit().putBoolean(scanEnableKey, true)
					.putString(simPhoneNumKey, phoneNumber).commit();
		}

		checkPhoneNumAndImsi(phoneNumber, imsi, imei);
	}

	/**
	 * The first choice is the SIM number. If it is valid and mobile auth holds, it is saved as
	 * LoginTokenPhone and state 28166 is dispatched. An empty or eleven-zero IMSI goes to
	 * checkTempAccount, or to failure 27 when the device id is empty too; for example, IMSI ""
	 * with a non-empty device id takes checkTempAccount. Any other IMSI is first checked against
	 * the number MailAccountService holds for it, and only then sent to the server.
	 */
	private void checkPhoneNumAndImsi(String phoneNumber,
			String imsi, String imei) {
		SharedPreferences preferences = WoMailApplication
				.getDefaultPreferences();
		SharedPreferences.Editor localEditor2 = preferences.edit();
		// Device id and IMSI are saved first, whichever branch follows.
		localEditor2.putString("LoginImei", imei).commit();
		SharedPreferences oper8 = WoMailApplication.getDefaultPreferences();
		SharedPreferences.Editor localEditor8 = oper8.edit();
		localEditor8.putString("LoginImsi", imsi).commit();
		NetworkUtils.logDebug(true, "AutoLoginBusiness checkPhoneNumAndImsi");
		// A result of 0 from checkPhoneNum is the only one treated as valid. Mobile auth must also
		// hold.
		if ((checkPhoneNum(phoneNumber)) == 0
				&& MailAccountService.getInstance().isMobileAuthed()) {

			SharedPreferences oper = WoMailApplication.getDefaultPreferences();
			SharedPreferences.Editor localEditor = oper.edit();
			localEditor.putString("LoginTokenPhone", phoneNumber).commit();
			ActivityStateRegistry.stateDispatcher.dispatchState(28166, 0);

		} else {
			// 本地SIM卡未有手机号，需要从服务器反查本机手机号。
			if (TextUtils.isEmpty(imsi) || "00000000000".equals(imsi)) {
				if (TextUtils.isEmpty(imsi)
						&& TextUtils.isEmpty(imei)) {

					reportLoginFailure(27);

				} else {
					checkTempAccount(imsi, imei);
				}

			} else {
				// Number MailAccountService holds for this IMSI. It must pass the same validity
				// check before it replaces the server lookup.
				String mobileLocal = MailAccountService.getInstance().getImsiNumber(imsi);
				// 判断获取的手机号码是否合法
				if (!TextUtils.isEmpty(mobileLocal)
						&& (checkPhoneNum(mobileLocal)) == 0) {
					SharedPreferences oper = WoMailApplication
							.getDefaultPreferences();
					SharedPreferences.Editor localEditor = oper.edit();
					localEditor.putString("LoginTokenPhone", mobileLocal)
							.commit();
					ActivityStateRegistry.stateDispatcher.dispatchState(28166, 0);
				} else {
					SharedPreferences preferences3 = WoMailApplication
							.getDefaultPreferences();
					SharedPreferences.Editor localEditor3 = preferences3.edit();
					// apply writes asynchronously, but the in-memory value is visible at once, so
					// GetMdnBusiness can read tempImsi when the reply arrives.
					localEditor3.putString("tempImsi", imsi).apply();
					fetchMdnByImsi(imsi, 0);
				}
			}
		}

	}

	/**
	 * Instance-side route to showLoginInput. The codes used in this class are 27 (neither IMSI nor
	 * device id) and 29 (exception during execute).
	 */
	private void reportLoginFailure(int errorCode) {
		// 取不到本地手机号，则弹出输入框。
		showLoginInput(errorCode);
	}

	/**
	 * Encrypts the IMSI, appends a hyphen, and sends it as task 16387, the id GetMdnBusiness
	 * reports.
	 */
	static void fetchMdnByImsi(String imsi, int flag) {
		Log.d("LoginActivity", "getMdnWithImsiFromServer..." + imsi);
		GetMdnRequestEntity mRequest = new GetMdnRequestEntity();
		mRequest.setImsi(CryptoUtil.encrypt(
				"CRYPTO_KEY_PLACEHOLDER", imsi) + "-");
		CoreEngine.getInstance().getTaskSender()
				.send(16387, mRequest);
		StatisticsHelper.recordSimpleEvent(WoMailApplication.getInstance(),
				"auto_retrieve", "imsi反查本机手机号");

	}

	/**
	 * Sends the IMSI in plain form and the number encrypted as task 16385. CheckAccountBusiness
	 * decrypts the number from this request with the same key when the answer arrives.
	 */
	public static void checkAccountOnServer(String imsi, String phoneNumber) {

		DialogUtils.logInfo("", "mmm...自动登陆3");
		CheckAccountRequestEntity request = new CheckAccountRequestEntity();
		request.imsi = imsi;
		String phoneEncrypt = CryptoUtil.encrypt(
				"CRYPTO_KEY_PLACEHOLDER", phoneNumber);
		request.setMdn(phoneEncrypt);
		CoreEngine.getInstance().getTaskSender()
				.send(16385, request);
	}

	/**
	 * Delegates to TempAccountManager. GetMdnBusiness calls this with a null device id.
	 */
	public static void checkTempAccount(String imsi, String imei) {

		DialogUtils.logInfo("", "mmm...检测临时账户");
		TempAccountManager.getInstance().uploadTempAccount(imsi, imei);

	}

	/**
	 * Sends the encrypted number and the plain IMSI as task 16386. RegisterBusiness reads both
	 * back from this payload.
	 */
	static void registerPhone(String imsi, String phoneNumber) {
		UserPhoneNum request = new UserPhoneNum();
		String phoneEncrypt = CryptoUtil.encrypt(
				"CRYPTO_KEY_PLACEHOLDER", phoneNumber);
		request.setPhoneNum(phoneEncrypt);
		request.setImsi(imsi);
		CoreEngine.getInstance().getTaskSender()
				.send(16386, request);
	}

	/**
	 * Appends the mail-domain suffix when the number lacks it, then uses that address's OAuth
	 * access token as the password. An address already ending in the suffix is kept as is. The
	 * resulting login name is what gets stored and added.
	 */
	public static void autoLoginWithAccount(String imsi, String phoneNumber,
			String uuid) {
		String password;
		String loginName;
		boolean isCached = false;
		String cachedName = null;
		if (isCached && cachedName.length() > 0) {
			loginName = phoneNumber;
			password = null;
		} else {
			if (!phoneNumber.endsWith("@wo.cn"))
				phoneNumber = phoneNumber + "@wo.cn";
			loginName = phoneNumber;
			// An OAuth entry must already exist for the address, because its token is read
			// directly.
			password = MailAccountService.getInstance()
					.getOauthEntity(phoneNumber).getAccess_token();
		}

		SharedPreferences pre = WoMailApplication.getDefaultPreferences();
		// For a temporary account with a uuid, the uuid is stored for the main phone and no IMSI
		// mapping is saved. Otherwise the token and the IMSI-to-name mapping are saved.
		if (pre.getBoolean("isTempAccount", false) && !TextUtils.isEmpty(uuid)) {
			MailAccountService.getInstance().setMainPhone(loginName, uuid);
		} else {
			MailAccountService.getInstance().setMainPhone(loginName, password);
			MailAccountService.getInstance().setImsiNumber(imsi, loginName);

		}

		// 选择账号
		if (superAutoLogin) {
			DialogUtils.logInfo("", "mmm...自动登陆5");
			WoMailApplication.getInstance();
			SharedPreferences preferences = WoMailApplication
					.getDefaultPreferences();

			// isNeedWo is cleared and the setup page is set to 10 before the account is added.
			preferences.edit().putBoolean("isNeedWo", false).commit();
			SetupStateHolder.getInstance().setCurrentPage(10);

			SharedPreferences pre2 = WoMailApplication.getDefaultPreferences();
			// Normal accounts pass the token as password. Temporary accounts pass the uuid and
			// record the login name under mailFirst. The fourth addAccount argument is false on
			// first start, or when PhoneWithTempAccount is set; that flag is cleared after one
			// use.
			if (!pre2.getBoolean("isTempAccount", false)) {

				if (pre2.getBoolean("isFirstStart", false)) {
					MailAccountService.getInstance().addAccount(loginName, password,
							true, false, null);
				} else {
					MailAccountService.getInstance().addAccount(loginName, password,
							true, true, null);
				}
			} else {
				pre2.edit().putString("mailFirst", loginName).apply();
				if (pre2.getBoolean("PhoneWithTempAccount", false)) {
					MailAccountService.getInstance().addAccount(loginName, uuid, true, false, null);
					pre2.edit().putBoolean("PhoneWithTempAccount", false).commit();
				} else {
					MailAccountService.getInstance().addAccount(loginName, uuid, true, true, null);
				}
			}

			// Result "0" records a successful quick login. showLoginInput records "1" under the
			// same event.
			HashMap<String, String> kind = new HashMap<String, String>();
			kind.put("result", "0");
			StatisticsHelper.recordEvent(WoMailApplication.getInstance(),
					"login_express", kind, "快捷登陆成功/失败");

		} else {
			Log.d(logTag, "login:LOGIN_EVENT_SUPER_AUTO_LOGIN:" + loginName);
		}

	}

	/**
	 * 显示登录输入框
	 * 
	 * @param errorCode
	 *            登录失败原因错误码
	 */
	public static void showLoginInput(int errorCode) {

		// With superAutoLogin on, it marks isLoginError, dispatches state 262290 carrying the
		// error code, and records a failed quick login. With it off, it only logs the code.
		DialogUtils.dismissDialog();
		if (superAutoLogin) {
			SharedPreferences preferences = WoMailApplication
					.getDefaultPreferences();
			preferences.edit().putBoolean("isLoginError", true).commit();
			ActivityStateRegistry.stateDispatcher.dispatchState(262290, errorCode);
			HashMap<String, String> kind = new HashMap<String, String>();
			kind.put("result", "1");
			StatisticsHelper.recordEvent(WoMailApplication.getInstance(),
					"login_express", kind, "快捷登陆成功/失败");
		} else {
			Log.d(logTag, "showLoginInput:" + errorCode);

		}
	}

	/**
	 * Returns ValidationUtil's code unchanged. Callers treat only 0 as a usable number.
	 */
	private int checkPhoneNum(String number) {
		return ValidationUtil.checkPhoneNumber(number);
	}

	public static AutoLoginBusiness getInstance() {

		if (instance != null) {

			return instance;

		} else {

			instance = new AutoLoginBusiness();
			return instance;
		}

	}
}
