/*
 * Handles the collected-mailbox list for the main account whose phone number is stored under
 * "CollectPhone" in the default preferences. With res_code "0", it decodes each returned account
 * and merges the list into the stored collection list under MailAccountService's lock. It then
 * logs in each non-Gmail mailbox: @wo.cn addresses through an asynchronous OAuth password-grant
 * POST answered by OAuthTokenHandler, and all others by setting the gesture-password mutex and the
 * "isProxyMail" flag and adding the account directly. Codes 3, 0 and 2 are dispatched for a
 * failing res_code, a result of another type and the string path.
 */
package com.jalnovia.mail.business.proxymail;

import android.util.Log;

import cn.wo.mail.framework.core.task.TaskInfo;
import cn.wo.mail.framework.core.a.handler.SerializableHandler;

import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.data.collect.MailCloolectionAccountsResponse;
import com.jalnovia.mail.business.data.collect.MailCollectAccount;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.utils.HttpClientFactory;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProxyMailsSafeBusinessOpt extends SerializableHandler {
	private static ProxyMailsSafeBusinessOpt instance;
	private static final String TAG = ProxyMailsSafeBusinessOpt.class
			.getSimpleName();

	@Override
	public int getId() {
		return 24589;
	}

	@Override
	public void handleObject(Object result, TaskInfo ti) {
		if (result instanceof MailCloolectionAccountsResponse) {

			NetworkUtils
					.logDebug(true,
							"ProxyMails GetProxyMailsSafeBusinessOpt hanldeSucceedResuilt ");

			MailCloolectionAccountsResponse collectionResponse = (MailCloolectionAccountsResponse) result;
			String res_code = collectionResponse.getRes_code();
			if ("0".equals(res_code)) {
				// Accounts are decoded in place before the merge, so both syncAccounts and
				// loginCollectAccounts see the decoded user and password.
				List<MailCollectAccount> lcas = collectionResponse.getPopmail();

				// 解密得到明文
				decodeAccounts(lcas);

				String mainWoMailPhone = WoMailApplication
						.getDefaultPreferences().getString(
								"CollectPhone", "");

				// With no stored phone number there is no main address, so the list is neither
				// merged nor logged in, and no status is dispatched.
				if (mainWoMailPhone != null && !mainWoMailPhone.isEmpty()) {
					String woEmailAddr = MailAccountService.getInstance()
							.toWoAddress(mainWoMailPhone);
					syncAccounts(lcas, woEmailAddr);
					loginCollectAccounts(lcas);
				}
			} else {
				reportStatus(3);
				Log.e(TAG, "the response error code is :" + res_code);
			}

		} else {
			reportStatus(0);
		}
		super.handleObject(result, ti);
	}

	/**
	 * 对返回的账号实体list进行成员解密
	 * 
	 * @param lcas
	 */
	private void decodeAccounts(List<MailCollectAccount> lcas) {
		// A null list is skipped; each account's decode() changes that account in place.
		if (lcas != null) {
			for (MailCollectAccount mm : lcas) {
				mm.decode();
			}
		}
	}

	/**
	 * 登录代收邮箱
	 * 
	 * @param mails
	 */
	private void loginCollectAccounts(List<MailCollectAccount> mails) {
		List<MailCollectAccount> result = null;
		if (mails != null) {
			result = mails;
		} else {
			result = new ArrayList<MailCollectAccount>();
		}

		for (MailCollectAccount mail : result) {
			try {
				NetworkUtils.logDebug(true,
						"GetProxyMailsSafeBusinessOpt actionMainMailList2 mail.getPopUser()="
								+ mail.getPopUser());
				if (!mail.getPopUser().contains("@gmail.com")) {
					// Any non-Gmail mailbox clears the first-launch flag, whatever its domain.
					if (WoMailApplication.isFirstLaunch) {
						WoMailApplication.isFirstLaunch = false;
					}
					if (mail.getPopUser().contains("@wo.cn")) {
						String userMail = mail.getPopUser();
						userMail = userMail.substring(0,
								userMail.indexOf("@"));
						String time;
						AsyncHttpClient client = new HttpClientFactory()
								.createClient();
						try {
							// One timestamp value feeds both the signed string and the timestamp
							// header; the signed string lists grant_type, password, timestamp and
							// username in that order, with the same values as the form parameters.
							time = System.currentTimeMillis() + "";
							// 数据签名
							client.addHeader(
									"Authorization",
									"YOUR_CLIENT_ID:"
											+ CryptoUtil
													.sign("grant_type=password&password="
															+ mail.getPopPassword()
															+ "&timestamp="
															+ time
															+ "&username="
															+ userMail));
							client.addHeader("timestamp", time);
							client.addHeader("Content-Type",
									"application/json;charset=UTF-8");
							RequestParams params = new RequestParams();
							params.put("grant_type", "password");
							params.put("password",
									mail.getPopPassword());
							params.put("username", userMail);

							String url = ServerUrls.tokenUrl
									+ "/oauth/token";
							// AsyncHttpClient's post returns at once, and the token reply is
							// handled later by OAuthTokenHandler, which receives this mailbox. An
							// exception while building or sending the request is printed and the
							// loop continues with the next mailbox.
							client.post(url, params,
									new OAuthTokenHandler(ProxyMailsSafeBusinessOpt.this, mail));
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// other mail
						WoMailApplication woMailApplication = WoMailApplication
								.getInstance();
						// The mutex is set only when the application instance exists, but the
						// isProxyMail flag and the account are added either way.
						if (woMailApplication != null) {
							// 需要将手势密码设置为互斥。
							SharedPreferencesHelper
									.setGesturePasswordMutex(woMailApplication);
						}
						// 代收邮箱
						WoMailApplication
								.getDefaultPreferences()
								.edit()
								.putBoolean("isProxyMail",
										true).commit();

						MailAccountService.getInstance().addAccount(
								mail.getPopUser(), mail.getPopPassword(), true,
								true, null);
					}
				}
			} catch (Exception e) {
				// A failure for one mailbox, such as a null POP user, is logged and does not stop
				// the loop.
				e.printStackTrace();
				Log.e(TAG, "the collect mail:" + mail + ",login open error:"
						+ e.toString());
			}
		}

	}

	/**
	 * 将代收的邮箱合并到已有的代收的邮箱中去。
	 * 
	 * @param mails
	 * @param woEmailAddr
	 */
	private void syncAccounts(List<MailCollectAccount> mails,
			String woEmailAddr) {
		List<MailCollectAccount> lcas = null;
		if (mails != null) {
			lcas = mails;
		} else {
			lcas = new ArrayList<MailCollectAccount>();
		}

		// The merge follows the same rules as in ProxyMailsBusinessOpt. Matched collect entries
		// get the new password and status 3 unless they are at 4, and matched status-1 entries get
		// status 3. New mailboxes are appended with status 4, and unmatched collect entries fall
		// back to status 1.
		synchronized (MailAccountService.getInstance().lock) {
			// 已有的代收邮箱
			List<MailAccount> oldCollectionAccounts = MailAccountService
					.getInstance().loadCollectionAccounts(woEmailAddr);

			NetworkUtils.logDebug(true,
					"1. lam is:" + oldCollectionAccounts);

			if (oldCollectionAccounts == null) {
				oldCollectionAccounts = new ArrayList<MailAccount>();
			}

			// 分类已有的邮箱为普通的和主号
			Map<String, MailAccount> collectAccountMap = new HashMap<String, MailAccount>();
			Map<String, MailAccount> mainAccountMap = new HashMap<String, MailAccount>();
			for (MailAccount ma : oldCollectionAccounts) {
				if (ma.getStatus() != 1) {
					// 非主号
					collectAccountMap.put(ma.getMail(), ma);
				} else {
					// 主号
					mainAccountMap.put(ma.getMail(), ma);
				}
			}

			// 已有的更新密码和状态，以前不存在的新添加。
			String mail = null;
			for (MailCollectAccount mca : lcas) {
				mail = mca.getPopUser();

				NetworkUtils
						.logDebug(true,
								"GetProxyMailsSafeBusinessOpt actionMailCollectAccounts mail="
										+ mail);

				// 已存在
				MailAccount oldAcc = collectAccountMap.remove(mail);
				if (oldAcc != null) {
					oldAcc.setPass(mca.getPopPassword());
					// 密码邮箱状态可能会变化，注意修改
					if (oldAcc.getStatus() != 4) {
						oldAcc.setStatus(3);
					}
				}

				else {
					if (mainAccountMap.containsKey(mail)) {
						// 如果代收邮箱是已经登录到主号中，无需重新添加，将密码修改即可
						MailAccount mainmail = mainAccountMap.get(mail);
						mainmail.setPass(mca.getPopPassword());
						mainmail.setStatus(3);
					} else {
						MailAccount ma = new MailAccount();
						ma.setMail(mca.getPopUser());
						ma.setPass(mca.getPopPassword());
						ma.setStatus(4);
						oldCollectionAccounts.add(ma);
					}
				}

			}

			// 本地的代收邮箱此时尚有未对应上的（已从代收服务端删除）：重置为普通邮箱
			if (collectAccountMap != null && collectAccountMap.size() > 0) {
				for (MailAccount removed : collectAccountMap.values()) {
					removed.setStatus(1);
				}
			}

			// 替换成合并后的代收邮箱列表实体
			NetworkUtils.logDebug(true,
					"2. lam is;" + oldCollectionAccounts);
			// Saving the full merged list replaces what loadCollectionAccounts returned for
			// woEmailAddr.
			MailAccountService.getInstance().saveCollectionAccounts(
					oldCollectionAccounts, woEmailAddr);
		}
	} 

	
	@Override
	public void handleString(String errorMessage, boolean timeout,
			TaskInfo ti) {
		reportStatus(2);
		super.handleString(errorMessage, timeout, ti);
	}

	private void reportStatus(int code) {
		ActivityStateRegistry.dispatcher.dispatch(393362,
				code);
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static ProxyMailsSafeBusinessOpt getInstance4() {
		if (instance != null) {
			return instance;
		} else {
			instance = new ProxyMailsSafeBusinessOpt();
			return instance;
		}

	}

}
