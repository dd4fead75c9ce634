/*
 * Exchanges a refresh token for an access token, checks token freshness, builds a mail setup from
 * an address's domain, and classifies addresses by domain substring. getTokenByRefreshToken
 * installs a default Authenticator and delegates to postTokenRequest, which POSTs to a URL built
 * from the refresh token and parses a 200 JSON body into a map. The caller then turns expires_in
 * into an absolute expiry in epoch milliseconds. isTokenFresh takes that expiry and treats a token
 * as stale 15 minutes before it lapses.
 */
package com.jalnovia.mail.business.config2;

import android.text.TextUtils;

import com.jalnovia.mail.business.data.account.AccountMailSetup;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.ProviderSettingsLoader;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.ui.mainpage.oauth2.CredentialAuthenticator;
import com.jalnovia.mail.ui.mainpage.oauth2.GoogleOauthUrls;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 鉴权工具类
 * 
 */
public class AuthUtils {

	/**
	 * 使用刷新token——RefreshToken来获取token
	 */
	public static Map<String, Object> getTokenByRefreshToken(String refreshToken) {
		Proxy proxy = NetworkUtils.createHttpProxy();
	
		// Authenticator.setDefault is process-wide, so this credential provider stays in effect
		// for every later connection in the app that asks for authentication, not only this
		// request.
		Authenticator.setDefault(new CredentialAuthenticator(
				NetworkUtils.DEFAULT_USERNAME, NetworkUtils.DEFAULT_PASSWORD));
		HashMap<String, Object> result0 = postTokenRequest(proxy, refreshToken);
		Map<String, Object> result = null;
		// A null map from postTokenRequest (non-200 status or unparsable body) gives null here;
		// otherwise a new map is returned even when its fields could not be read.
		if (result0 != null) 
		{
			result = new HashMap();
			String token = null;
			long millis = 0;
			// A failed cast or number parse is only printed, and the map is still filled, with
			// token null or millis left at 0 for whichever step failed.
			try {
				token = (String) result0.get("access_token");
				String expires_in = (String) result0.get("expires_in");
				millis = Long.valueOf(expires_in);
				millis *= 1000;
				// Converts a relative lifetime in seconds into an absolute expiry: expires_in
				// "3600" becomes 3,600,000 ms added to the current time.
				millis = System.currentTimeMillis() + millis;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			result.put("access_token", token);
			// The expiry is stored as a decimal string, so readers must parse it to a long before
			// passing it to isTokenFresh.
			result.put("millis", millis+"");
		}
		
		return result;
	}

	/**
	 * 刷新token,刷新Refresh Token
	 */
	public static HashMap<String, Object> postTokenRequest(Proxy proxy, String refreshToken)
	{
		// Returns the parsed map only when the status is 200 and the body parses; every other
		// outcome returns null, with checked exceptions printed rather than thrown.
		HashMap<String, Object> result = null;
		URL url = null;
		try
		{
			url = new URL(GoogleOauthUrls.getRefreshTokenUrl(refreshToken));   //新token URL 
		} 
		catch (MalformedURLException e2)
		{
			System.out.println("devlog MalformedURLException");
			e2.printStackTrace();
		}

		HttpURLConnection urlConnection = null;
		try
		{
			// The request goes through the proxy from NetworkUtils, and the connection is only
			// made when a stream or the response code is first requested.
			urlConnection = (HttpURLConnection) url.openConnection(proxy);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(true);
		urlConnection.setUseCaches(false);

		try
		{
			urlConnection.setRequestMethod("POST");
		}
		catch (ProtocolException e1)
		{
			System.out.println("devlog ProtocolException");
			e1.printStackTrace();
		}
		// Connect and read timeouts are each 4000 ms, so a stalled server fails each phase after
		// about 4 s.
		urlConnection.setConnectTimeout(4000);
		urlConnection.setReadTimeout(4000);
		
		// No body is written; the request data travels in the URL from getRefreshTokenUrl.
		urlConnection.setRequestProperty("Host", "www.googleapis.com");
		urlConnection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
	
		String resultData = "";
		InputStream in = null;
		BufferedReader responseStreamReader = null;
		InputStreamReader inReader = null;
		int respCode = 0;

		System.out.println("devlog getTokenByReflashToken 2");
		// getInputStream runs before getResponseCode; for an error status it throws, in stays
		// null, and the code takes the non-200 path.
		try {
			in = urlConnection.getInputStream();
		} catch (IOException e) 
		{
			System.out.println("devlog getTokenByReflashToken 2.1");
			e.printStackTrace();
		}
		System.out.println("devlog getTokenByReflashToken 3");
		try {
			respCode = urlConnection.getResponseCode();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		System.out.println("devlog WoMailApplication response code = "
				+ respCode);
		// Only exactly 200 is read; any other code, including other 2xx codes, leaves result null.
		if (respCode == 200) {
			inReader = new InputStreamReader(in);

			responseStreamReader = new BufferedReader(inReader);
			try {
				String line = "";
				// Lines are joined without separators, which only drops whitespace between JSON
				// tokens.
				while ((line = responseStreamReader.readLine()) != null) {
					resultData += line;
				}
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
			System.out
					.println("devlog WoMailApplication resultData length = "
							+ resultData.length());

			try {
				// The cast expects parseJsonToObjectMap to return a HashMap; a JSONException is
				// printed and result stays null.
				result = (HashMap<String, Object>) NetworkUtils
						.parseJsonToObjectMap(resultData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

			// Cleanup runs on every path that gets here: it closes the stream if one was obtained,
			// then disconnects.
			if (in != null) 
			{
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (urlConnection != null) 
			{
				urlConnection.disconnect();
			}
		return result;

	}

	
	/**
	 * 构建AccountMailSetup
	 */
	public static AccountMailSetup buildAccountMailSetup(String email, String password)
	{
		// Returns null when no provider settings match the domain, or when any step throws, such
		// as on a null email.
		AccountMailSetup mailSetup = null;

		try
		{
			String[] strings = StringPairUtils.splitByAt(email.toString()
					.trim());
			String domain = strings[1];
			
			ProviderSettingsLoader loaderInstance = new ProviderSettingsLoader(
					WoMailApplication.getInstance());
			ProviderSettingsLoader.ProviderSettings providerSettings = loaderInstance
					.findProviderByDomain(domain);
			if (providerSettings != null) 
			{
				mailSetup = AccountMailSetup.makeAccountMailSetup(
						email, password, providerSettings);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return mailSetup;
	}
	
	/**
	 * 判断是否提前大于15分钟时间获取的临时token
	 */
	public static boolean isTokenFresh(long mills)
	{
		System.currentTimeMillis();
		// Fresh means more than 900,000 ms (15 minutes) remain. An expiry of now+3,600,000 gives
		// true, now+600,000 gives false, and a 0 expiry from a failed parse always gives false.
		return (mills-15*60*1000)>System.currentTimeMillis(); //保留15分钟
	}
	
	public static boolean isGmailAddress(String emailAddd)
	{
		// Case-sensitive substring test, so the fragment matches anywhere in the string and
		// uppercase forms do not; null or empty returns false.
		if(!TextUtils.isEmpty(emailAddd))
		{
			return emailAddd.contains("@gmail.com");
		}
		return false;
	}
	public static boolean isWoAddress(String emailAddd)
	{
		if(!TextUtils.isEmpty(emailAddd))
		{
			// Either of the two domain fragments counts as a match.
			return emailAddd.contains("@wo.cn") || emailAddd.contains("@wo.com.cn");
		}
		return false;
	}
	public static boolean isHostedAddress(String emailAddd)
	{
		if(!TextUtils.isEmpty(emailAddd))
		{
			return emailAddd.contains("@mailbox.example");
		}
		return false;
	}
}
