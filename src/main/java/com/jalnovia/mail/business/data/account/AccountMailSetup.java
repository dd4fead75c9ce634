/*
 * Builds the incoming and outgoing server URI strings for a mail account from an email, password
 * and ProviderSettings, and holds them with the domain and label on a JsonEntity.
 * makeAccountMailSetup parses each provider URI with splitUri into a MailSetting, reduces it with
 * getSimpleUri and getUri, then hands the parts to getStoreUri and getTransportUri, which encode
 * them through the k9 Store and Transport classes. Along the way it records whether the account's
 * incoming protocol is IMAP in the shared boolean map "isImap". makeAccountMailSetupOld instead
 * fills $email, $user and $domain into the provider's username templates and builds java.net.URI
 * values directly.
 */
package com.jalnovia.mail.business.data.account;

import android.net.Uri;

import cn.wo.mail.framework.core.util.AppLog;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.data.login.AddAccoutMode;
import com.jalnovia.mail.business.data.login.JsonEntity;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.ProviderSettingsLoader.ProviderSettings;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;
import com.google.gson.annotations.Expose;

import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AccountMailSetup extends JsonEntity{
	private static final String TAG = AccountMailSetup.class.getSimpleName();
	private static final long serialVersionUID = -5935280890920458357L;
	@Expose
	private String domain;
	@Expose
	private String incomingUri;
	@Expose
	private String outgoingUri;
	private String lable;

	public AddAccoutMode mailId;

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	@Override
	public String toString() {
		return "AccountMailSetup [domain=" + domain + ", incomingUri="
				+ incomingUri + ", outgoingUri=" + outgoingUri + ", lable="
				+ lable + "]";
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getIncomingUri() {
		return incomingUri;
	}

	public void setIncomingUri(String incomingUri) {
		this.incomingUri = incomingUri;
	}

	public String getOutgoingUri() {
		return outgoingUri;
	}

	public void setOutgoingUri(String outgoingUri) {
		this.outgoingUri = outgoingUri;
		// 发送地址中可能带有密码，不写入日志
		NetworkUtils.logDebug(true, "AccountMailSetup setOutgoingUri outgoingUri set=" + (outgoingUri != null));
	}

	/** 根据帐户和密码创建帐号设置 */
	public static AccountMailSetup makeAccountMailSetupOld(String mEmail,
			String mPassword, ProviderSettings mProvider) {
		// Returns null when the provider is null or when any step throws, such as URL encoding or
		// URI construction.
		AccountMailSetup aMailSetup = new AccountMailSetup();
		try {
			String email = mEmail.toString().trim();
			String password = mPassword.toString().trim();
			String[] emailParts = StringPairUtils.splitByAt(email);
			String user = emailParts[0];
			String domain = emailParts[1];
			if (null == mProvider) {
				AppLog.debug(TAG, "makeAccountMailSetupOld:mProvider is null...");
				aMailSetup = null;
			} else {
				String userName = URLEncoder.encode(user, "UTF-8");
				String pwd = URLEncoder.encode(password, "UTF-8");
				String mId = URLEncoder.encode(email, "UTF-8");

				String incomingUsername = mProvider.incomingUsername;

				URI incomingUri = mProvider.incomingUri;
				// replaceAll takes a regex, so the dollar sign is escaped to match the literal
				// placeholder.
				String inNam = incomingUsername.replaceAll("\\$email", mId);

				inNam = inNam.replaceAll("\\$user", userName);

				inNam = inNam.replaceAll("\\$domain", domain);

				AppLog.debug("", "scheme:" + incomingUri.getScheme() + " host:"+ incomingUri.getHost() + " port:" + incomingUri.getPort());

				// User-info is "name:password", the host is passed through ServerHosts.host, and
				// path, query and fragment are left empty.
				URI incoming = new URI(incomingUri.getScheme(), inNam + ":"+ pwd, ServerHosts.host(incomingUri.getHost()), incomingUri.getPort(),null, null, null);

				String outgoingUsername = mProvider.outgoingUsername;
				URI outgoingUri = mProvider.outgoingUri;
				URI outgoing = null;
				// With a username template the outgoing user-info gets a ":PLAIN" auth suffix;
				// without one the outgoing URI carries no credentials at all.
				if (outgoingUsername != null) {
					String outNam = outgoingUsername.replaceAll("\\$email", mId);

					outNam = outNam.replaceAll("\\$user", userName);

					outNam = outNam.replaceAll("\\$domain", domain);

					outgoing = new URI(outgoingUri.getScheme(), outNam + ":"+ pwd + ":PLAIN", ServerHosts.host(outgoingUri.getHost()), outgoingUri.getPort(), null, null, null);
				} else {
					outgoing = new URI(outgoingUri.getScheme(), null, ServerHosts.host(outgoingUri.getHost()), outgoingUri.getPort(), null, null, null);
				}

				aMailSetup.setDomain(domain);
				aMailSetup.setLable(mProvider.label);
				aMailSetup.setIncomingUri(incoming.toString());
				aMailSetup.setOutgoingUri(outgoing.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			aMailSetup = null;
		}
		return aMailSetup;
	}

	/** 根据帐户和密码创建帐号设置 */
	public static AccountMailSetup makeAccountMailSetup(String mEmail, String mPassword, ProviderSettings mProvider) {

		// Stays null only when the provider is null; otherwise an object is always returned.
		AccountMailSetup aMailSetup = null;

		if (null == mProvider) {
			AppLog.debug(TAG, "makeAccountMailSetup :mProvider is null...");
		} else {
			aMailSetup = new AccountMailSetup();

			// Despite the variable names, these hold the full provider URI strings, not usernames.
			String incomingUsername = mProvider.incomingUri.toString();
			String outgoingUsername = mProvider.outgoingUri.toString();
			NetworkUtils.logDebug(true, "AccountMailSetup makeAccountMailSetup mEmail="+mEmail);
			NetworkUtils.logDebug(true, "AccountMailSetup makeAccountMailSetup outgoingUsername="+outgoingUsername);

			aMailSetup.setDomain(mProvider.domain);
			aMailSetup.setLable(mProvider.label);
			MailSetting inSetting = splitUri(incomingUsername);
			MailSetting outSetting = splitUri(outgoingUsername);

			if (mEmail.contains("wo.cn") && "POP3".equals(inSetting.mailType)) {
			}
			if (MailAccountService.getInstance().isWoDomain(mEmail) && "IMAP".equals(inSetting.mailType)) {
			}
			String accountName = mEmail;
			// 截取@前面的用户名
			if (MailAccountService.getInstance().isWoDomain(mEmail) && "IMAP".equals(inSetting.mailType)) {
				accountName = accountName.substring(0, accountName.indexOf("@"));
			}

			String smtpAccount = mEmail;
			String smtpPassword = mPassword;
			// The simplified URI is passed along so getStoreUri can recover STARTTLS, auth type
			// and client certificate alias from it.
			aMailSetup.setIncomingUri(AccountMailSetup.getStoreUri(inSetting.mailType, inSetting.host, inSetting.port, inSetting.isSSl, accountName, mPassword,getSimpleUri(incomingUsername)));

			// 记录该帐号是否为IMAP类型
			Map<String, Boolean> mResult = WoMailApplication.getInstance().loadBooleanMap("isImap");
			// The map is null before anything has been saved under "isImap", so a fresh map is
			// started.
			if (mResult == null) {
				mResult = new HashMap<String, Boolean>();
			}
			// Each call overwrites this email's entry and saves the whole map back.
			if ("IMAP".equals(inSetting.mailType)) {
				mResult.put(mEmail, true);
				WoMailApplication.getInstance().saveBooleanMap(mResult, "isImap");
			} else {
				mResult.put(mEmail, false);
				WoMailApplication.getInstance().saveBooleanMap(mResult, "isImap");
			}

			if (mEmail.contains("wo.cn")) {
				smtpAccount = mEmail;
				smtpPassword = mPassword;
			}

			// Outgoing login always uses the full email address and the password as given.
			aMailSetup.setOutgoingUri(AccountMailSetup.getTransportUri(outSetting.mailType, outSetting.host, outSetting.port, outSetting.isSSl, smtpAccount,
					smtpPassword,getSimpleUri(outgoingUsername)));

		}

		return aMailSetup;
	}

	/** 提起出uri中的有用数据，舍弃默认参数 */
	public static String getSimpleUri(String aUri) {
		MailSetting ms = splitUri(aUri);
		String result = aUri;
		if (ms != null) {
			result = getUri(ms);
			if (!ms.isSSl && Uri.parse(aUri).getScheme().toLowerCase().contains("tls")) {
				result = result.replaceFirst("://", "+tls+://");
			}
		}
		return result;

	}

	/** 分割uri数据 */
	public static MailSetting splitUri(String aUri) {
		// Any parse failure is caught and yields null instead of an exception.
		MailSetting ms = null;
		try {
			ms = new MailSetting();
			Uri tu = Uri.parse(aUri);
			NetworkUtils.logDebug(true, "AccountMailSetup splitUri uri="+aUri);
			NetworkUtils.logDebug(true, "AccountMailSetup splitUri tu="+tu);
			ms.host = ServerHosts.host(tu.getHost());
			// android.net.Uri returns -1 when the URI names no port.
			ms.port = tu.getPort();
			// 判断协议是否为ssl协议;
			String sch = tu.getScheme();
			// SSL is detected by the substring "ssl" anywhere in the scheme, ignoring case, so
			// "imap+ssl+" counts.
			ms.isSSl = sch.toLowerCase().contains("ssl");
			int index = sch.indexOf("+");
			// The type is the scheme up to the first '+', so "imap+ssl+" gives "IMAP"; a scheme
			// with no '+' at a position above zero is used whole.
			ms.mailType = index > 0 ? sch.substring(0, index) : sch;
			ms.mailType = ms.mailType.toUpperCase();

		} catch (Exception e) {
			e.printStackTrace();
			ms = null;
			;
		}
		return ms;
	}

	public static String getUri(MailSetting ms) {
		// Example: IMAP, SSL, host h, port 993 gives "imap+ssl+://h:993"; with port -1 the port is
		// dropped, giving "imap+ssl+://h".
		String result = ms.mailType.toLowerCase();
		if (ms.isSSl) {
			result += "+ssl+";
		}
		if (ms.port <= 0) {
			result += "://" + ms.host;
		} else {
			result += "://" + ms.host + ":" + ms.port;
		}
		return result;
	}

	/**
	 * Security is SSL/TLS, STARTTLS when unPortUri requests it, or none. Only the auth type, STARTTLS
	 * and client certificate alias come from unPortUri. A missing auth type falls back to PLAIN.
	 */
	public static String getStoreUri(String type, String host, int port,
			boolean isSLL, String username, String mPassword, String unPortUri) {
		ConnectionSecurity con = (isSLL) ? ConnectionSecurity.SSL_TLS_REQUIRED
				: ConnectionSecurity.NONE;
		// unPortUri is decoded only for its security, auth and certificate hints; host, port and
		// credentials come from the parameters.
		ServerSettings inserver = Store.decodeStoreUri(unPortUri);
		if (!isSLL && inserver.connectionSecurity == ConnectionSecurity.STARTTLS_REQUIRED) {
			con = ConnectionSecurity.STARTTLS_REQUIRED;
		}
		AuthType authType = inserver.authenticationType == null ? AuthType.PLAIN: inserver.authenticationType;
		return Store.createStoreUri(new ServerSettings(type, host, port, con,authType, username, mPassword, inserver.clientCertificateAlias, null));

	}

	public static String getTransportUri(String type, String host, int port,boolean isSLL, String username, String mPassword, String unPortUri) {
		ConnectionSecurity con = ConnectionSecurity.NONE;
		if (isSLL) {
			con = ConnectionSecurity.SSL_TLS_REQUIRED;
		}
		NetworkUtils.logDebug(true, "getTransportUri username="+username);
		if(username.contains("@hotmail.com")){
			port = 587;
			con = ConnectionSecurity.STARTTLS_REQUIRED;
		}
		ServerSettings outserver = Transport.decodeTransportUri(unPortUri);
		if (!isSLL && outserver.connectionSecurity == ConnectionSecurity.STARTTLS_REQUIRED) {
			con = ConnectionSecurity.STARTTLS_REQUIRED;
		}
		NetworkUtils.logDebug(true, "getTransportUri transportSettings.authenticationType="+outserver.authenticationType);

		// The auth type is taken from the decoded URI as it is, with no PLAIN fallback as in
		// getStoreUri.
		return Transport.createTransportUri(new ServerSettings(type, host, port,con, outserver.authenticationType, username, mPassword,null));
	}

	/**
	 * Protocol parts parsed by splitUri and rebuilt by getUri; port is -1 when the URI has none.
	 */
	public static class MailSetting {
		public String mailType;
		public boolean isSSl;
		public String host;
		public int port;

		@Override
		public String toString() {
			return "MailSetting [mailType=" + mailType + ", isSSl=" + isSSl
					+ ", host=" + host + ", port=" + port + "]";
		}

	}

}
