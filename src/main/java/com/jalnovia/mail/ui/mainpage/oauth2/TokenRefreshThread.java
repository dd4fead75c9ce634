/*
 * Refreshes stored Gmail access tokens on one background thread that wakes every 45 minutes.
 * getInstance hands out a single instance and replaces it once it has terminated, because a
 * finished Thread cannot be started again. Each cycle loads the saved rows from GmailAccountDao
 * and skips all work when the network is down. For each saved refresh token it calls
 * refreshAccessToken, and a returned access_token becomes the transport and store password of the
 * matching Account. stopRefreshing clears running, interrupts the sleep and waits for run to end.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.oauth2.model.GmailUserInfo;
import com.jalnovia.mail.ui.mainpage.oauth2.dao.GmailAccountDao;
import com.melletix.k9.Account;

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
import java.util.List;

import org.json.JSONException;

public class TokenRefreshThread extends Thread {
	private static TokenRefreshThread instance = null;
	/**
	 * Loop flag read by run; it is volatile so that a write from stopRefreshing on another thread
	 * is seen.
	 */
	public volatile boolean running = true;
	/**
	 * Reset at the start of each cycle and set true when at least one account received a new token
	 * in that cycle.
	 */
	public volatile boolean tokenUpdated = false;

	/**
	 * userEmail and refreshToken hold the row processed in the current loop pass and are
	 * overwritten for each saved account.
	 */
	public String userEmail = "";
	public String accessToken = "";
	public String tokenType = "";
	public String expiresIn = "";
	public String refreshToken = "";
	HashMap<String, String> tokenResponse = null;
	public Proxy proxy  = null;
	Account account = null;
	

	private TokenRefreshThread() {
	};

	/**
	 * A newly created instance is not started yet, so the caller must call start on it.
	 */
	public static synchronized TokenRefreshThread getInstance() {
		if (instance == null || instance.getState() == Thread.State.TERMINATED) {
			instance = new TokenRefreshThread();
		}
		return instance;
	}

	@Override
	public void run() {

		MailAccountService accountManager = MailAccountService.getInstance();
		NetworkUtils.logDebug(true, "RefrashTokenThread is run uid");
		GmailAccountDao dao = GmailAccountDao.getInstance(WoMailApplication.getInstance().getApplicationContext());
		NetworkUtils.logDebug(true, "RefrashTokenThread is run uid=" + dao);
		// The proxy and the default authenticator are set once per run, before the first refresh,
		// and refreshAccessToken depends on the proxy.
		proxy = NetworkUtils.createHttpProxy();
		Authenticator.setDefault(new CredentialAuthenticator(
				NetworkUtils.DEFAULT_USERNAME, NetworkUtils.DEFAULT_PASSWORD));
		tokenUpdated = false;
		while (running) {
			// refresh every 45 minutes
			try {
				// 2700 × 1000 = 2,700,000 ms, which is 45 minutes; the first refresh happens only
				// after a full wait.
				Thread.sleep(2700 * 1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				// An interrupt from stopRefreshing ends the loop here. An interrupt while running
				// is still true goes straight on to a refresh cycle.
				if (!running) {
					break;
				}
			}
			tokenUpdated = false;
			NetworkUtils.logDebug(true, "RefrashTokenThread is run !!!!!!!");
			List<GmailUserInfo> userInfoList = dao.loadTokens();
			NetworkUtils.logDebug(true, "RefrashTokenThread is run userInfoList="
					+ userInfoList);

			if (userInfoList != null) {
				boolean isNetConnect = NetworkUtils
						.isNetworkConnected(WoMailApplication.getInstance().getApplicationContext());
				//监测网络是否可用
				if(isNetConnect){
					for (int i = 0; i < userInfoList.size(); i++) {
						GmailUserInfo userInfo = userInfoList.get(i);
						refreshToken = userInfo.getRefreshToken();
						userEmail = userInfo.getEmail();
	
						System.out.println("devtrace RefrashTokenThread " + " user_email:"
								+ userEmail + " refresh_token:" + (refreshToken != null ? "<hidden>" : null));
	
						// A null result, from a non-200 status or an unparseable body, leaves this
						// account unchanged and the loop moves to the next one.
						tokenResponse = refreshAccessToken(refreshToken);
	
						if (tokenResponse != null) {
	
							String access_token = tokenResponse.get("access_token");
							String token_type = tokenResponse.get("token_type");
							String expires_in = tokenResponse.get("expires_in");
	
							System.out.println("devtrace RefrashTokenThread  new access_token:" + (access_token != null ? "<hidden>" : null));
	
							// Saved rows with no matching Account are skipped. The DAO rows are
							// not rewritten here; only the Account receives the new token.
							account = accountManager.findAccount(userEmail);
	
							if (account != null) {
	
								System.out.println("devtrace RefrashTokenThread  old mAccount.getTransportUri():"
												+ account.getTransportUri());
								System.out.println("devtrace RefrashTokenThread  old mAccount.getStoreUri():"
												+ account.getStoreUri());
	
								// Both the sending and the receiving server URIs carry the access
								// token as their password.
								NetworkUtils.setTransportPassword(account, access_token);
								NetworkUtils.setStorePassword(account, access_token);
	
								System.out.println("devtrace RefrashTokenThread  new mAccount.getTransportUri():"
												+ account.getTransportUri());
								System.out.println("devtrace RefrashTokenThread  new mAccount.getStoreUri():"
												+ account.getStoreUri());
	
								NetworkUtils.logDebug(true, "RefrashTokenThread  userInfo=" + userInfo);
	
								tokenUpdated = true;
								

							}

						}
					}
				}
				
			} 
			
			
		}

	}

	/**
	 * Must be called from a thread other than this one, since a thread that joins itself waits
	 * forever.
	 */
	public void stopRefreshing() {
		running = false;
		interrupt();
		try {
			join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * POSTs the refresh URL built from refreshToken through proxy. It returns the parsed JSON map
	 * on HTTP 200, and null for any other status or an unparseable body.
	 */
	public HashMap<String, String> refreshAccessToken(String refreshToken) {

		HashMap<String, String> hmTokenResponse = null;

		URL url2 = null;
		try {
			url2 = new URL(GoogleOauthUrls.getRefreshTokenUrl(refreshToken));
		} catch (MalformedURLException e1) {
			System.out.println("devtrace MalformedURLException");
			e1.printStackTrace();
		}

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url2.openConnection(proxy);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		try {
			connection.setRequestMethod("POST");
		} catch (ProtocolException e1) {
			System.out.println("devtrace ProtocolException");
			e1.printStackTrace();
		}
		connection.setConnectTimeout(10 * 1000);
		connection.setReadTimeout(10 * 1000);
		connection.setRequestProperty("Host", "www.googleapis.com");
		connection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		System.out.println("devtrace 2");

		InputStream inputStream = null;

		int responseCode;
		try {
			connection.connect();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			inputStream = connection.getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		responseCode = 0;
		try {
			responseCode = connection.getResponseCode();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		System.out.println("devtrace response code = " + responseCode);

		// An empty non-200 branch leaves hmTokenResponse null, so the caller receives null.
		if (responseCode != HttpURLConnection.HTTP_OK) {

		} else {
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);

			BufferedReader breader = new BufferedReader(inputStreamReader);

			String line;
			String resultData = "";

			try {
				while ((line = breader.readLine()) != null) {
					resultData += line;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("devtrace RefrashTokenThread resultData length = "
					+ resultData.length());

			try {
				hmTokenResponse = (HashMap<String, String>) NetworkUtils
						.parseJsonToStringMap(resultData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

			// Runs for both outcomes, so the stream and the connection are released whether or not
			// the refresh succeeded.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}

		return hmTokenResponse;

	}

}
