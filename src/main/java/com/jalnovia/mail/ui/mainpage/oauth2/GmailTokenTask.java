/*
 * Runs the Gmail OAuth token exchange off the UI thread and posts the outcome to a Handler.
 * execute receives the authorization code, and doInBackground hands it to runTokenFlow.
 * runTokenFlow installs a proxy and a process-wide authenticator, then calls requestAccessToken
 * and, only if that returns "success", calls requestUserInfo. The two requests share state through
 * fields: the first stores the parsed token JSON in tokenResponse, and the second reads its
 * access_token and fills userInfo. Back on the UI thread, sendResult copies both maps into a
 * Bundle and sends message 1, or sends message 3 for any other result.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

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

import org.json.JSONException;

public class GmailTokenTask extends AsyncTask {
	
	/**
	 * Authorization code taken from execute's first argument; runTokenFlow sets it before
	 * requestAccessToken builds the token URL from it.
	 */
	private String authCode;
	public static int taskCount = 0;
	public Context context;
	public WebView webView;
	public  Handler handler ;
	/**
	 * Parsed token reply, filled only when the token request gets HTTP 200 and a parseable body;
	 * sendResult reads it only after a "success" result.
	 */
	public HashMap<String,String> tokenResponse;
	/**
	 * Parsed user-info reply, filled only by a successful requestUserInfo; sendResult takes the
	 * "email" entry from it.
	 */
	public HashMap<String,String> userInfo;
	/**
	 * Proxy for both requests, created in runTokenFlow, so the request methods depend on that call
	 * having run first.
	 */
	public Proxy  proxy = null;
	
	public GmailTokenTask(WebView webView, Handler handler, Context context){
		this.context = context;
		this.webView = webView;
		this.handler = handler;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		System.out.println("DownloadTask onPreExecute 异步加载开始");
	}

	/**
	 * The raw AsyncTask type makes every callback take Object, so each one casts and forwards to a
	 * typed helper.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCancelled(Object result) {
		reportCancelled((String) result);
	}
	

	@Override
	protected void onCancelled() {
		super.onCancelled();
		System.out.println("DownloadTask onCancelled");
	}

	@Override
	protected void onPostExecute(Object result) {
		// The cast holds because doInBackground returns the String from runTokenFlow.
		sendResult((String) result);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		reportProgress((Void[]) values);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runTokenFlow((String[]) params);
	}
	
	/**
	 * On "success" this builds message 1 with the four token fields and the email, under keys that
	 * OauthHandler reads back, for example "mUserEmail" for the address. Any other result sends
	 * message 3 with no data.
	 */
	protected void sendResult(String result){
		super.onPostExecute(result);
		System.out.println("DownloadTask onPostExecute result=" + result);
		Message msg = handler.obtainMessage();
		if(result.equals("success")){
			String access_token = tokenResponse.get("access_token");
			String user_email = userInfo.get("email");
			String token_type = tokenResponse.get("token_type");
			String expires_in = tokenResponse.get("expires_in");
			String refresh_token = tokenResponse.get("refresh_token");
			
			Bundle b = new Bundle();
			b.putString("access_token", access_token);
			b.putString("mUserEmail", user_email);
			b.putString("token_type", token_type);
			b.putString("expires_in", expires_in);
			b.putString("refresh_token", refresh_token);
			
			msg.setData(b);
			msg.what = 1;
		} else{
			msg.what = 3;
		}
		handler.sendMessage(msg);
		System.out.println("DownloadTask onPreExecute 异步加载结束");
	}
	
	protected void reportProgress(Void... values){
		super.onProgressUpdate(values);
		System.out.println("DownloadTask onProgressUpdate values=" + values);
	}
	
	@SuppressLint("NewApi")
	protected void reportCancelled(String result){
		super.onCancelled(result);
		System.out.println("DownloadTask onCancelled result=" + result);
	}
	
	
	/**
	 * The result is "success" only if both requests succeed. A failed token request short-circuits
	 * to "fall", and no user-info request is made. params must hold at least one element, or
	 * indexing throws.
	 */
	protected String runTokenFlow(String... params){
		String result = "fall";
		System.out.println("devtrace DownloadTask doInBackground IN");
		System.out.println("devtrace DownloadTask doInBackground params="+params[0]);
		authCode = params[0];
		proxy  = NetworkUtils.createHttpProxy();
		NetworkUtils.logDebug(true, "doInBackground proxy.address()=" + proxy.address());
		// This sets the JVM-wide default, so these proxy credentials answer challenges for every
		// later java.net connection in the process, not only for this task.
		Authenticator.setDefault(new CredentialAuthenticator(NetworkUtils.DEFAULT_USERNAME, NetworkUtils.DEFAULT_PASSWORD));
		System.out.println("devtrace DownloadTask doInBackground mid");
		result = requestAccessToken();
		if(result.equals("success")){
			result = requestUserInfo();
		}else{
			result = "fall";
		}
		System.out.println("devtrace DownloadTask doInBackground OUT");
		return result;
	}
	
	/**
	 * POSTs to the token URL built from authCode through the proxy. On HTTP 200 with a parseable
	 * body it stores the reply in tokenResponse and returns "success". Any other status returns
	 * "fall", including 0 when getResponseCode throws.
	 */
	public String requestAccessToken(){
		String result = "fall";
		URL url2 = null;
		try {
			url2  = new URL(GoogleOauthUrls.getTokenUrl(authCode));
			System.out.println("devtrace getGmailToken test GmailOauth2URL.getTokenUrlByCode(strCode)="+GoogleOauthUrls.getTokenUrl(authCode));
		} catch (MalformedURLException e1) {
			System.out.println("devtrace MalformedURLException");
			e1.printStackTrace();
		}
		
		
		HttpURLConnection connection = null;
		try {
			NetworkUtils.logDebug(true, "doInBackground  1 proxy.address()=" + proxy.address());
			connection = (HttpURLConnection) url2.openConnection(proxy);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		// Ten seconds each for connecting and for every read.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			connection.setRequestMethod("POST");
		} catch (ProtocolException e1) {
			System.out.println("devtrace getGmailToken ProtocolException");
			e1.printStackTrace();
		}
		connection.setRequestProperty("Host", "www.googleapis.com");
		connection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		System.out.println("devtrace 2 getGmailToken");

		InputStream inputStream = null;
		try {
			// No body is written, so the POST carries only what the URL holds. getInputStream
			// sends the request and throws on an error status, which leaves inputStream null.
			inputStream = connection.getInputStream();
			System.out.println("devtrace getGmailToken e1.printStackTrace()3");
		} catch (IOException e1) {
			System.out.println("devtrace getGmailToken e1.printStackTrace()4 e1="
					+ e1);
			e1.printStackTrace();
		}

		int responseCode = 0;
		try {
			// A status such as 400 is still reported here even though getInputStream failed above,
			// so the status check below decides the outcome.
			responseCode = connection.getResponseCode();
		} catch (IOException e1) {
			System.out.println("devtrace getGmailToken e1.printStackTrace()5");
			e1.printStackTrace();
		}
		System.out.println("devtrace getGmailToken response code = " + responseCode);

		if (responseCode != HttpURLConnection.HTTP_OK) {
			result = "fall";
			connection.disconnect();
		} else {
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

			BufferedReader breader = new BufferedReader(inputStreamReader);

			String line;
			String resultData = "";

			try {
				// Lines are concatenated with no separators, which does not change how the JSON
				// parses.
				while ((line = breader.readLine()) != null) {
					resultData += line;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("devtrace resultData length = " + resultData.length());

			String access_token;
			String token_type;
			String expires_in;
			String refresh_token;
			try {
				tokenResponse = (HashMap<String, String>) NetworkUtils.parseJsonToStringMap(resultData);
				access_token = tokenResponse.get("access_token");
				token_type = tokenResponse.get("token_type");
				expires_in = tokenResponse.get("expires_in");
				refresh_token = tokenResponse.get("refresh_token");
				

				// Tokens are logged only as present or null.
				System.out.println("devtrace OauthTask access_token:" + (access_token != null ? "<hidden>" : null));
				System.out.println("devtrace OauthTask token_type:" + token_type);
				System.out.println("devtrace OauthTask expires_in:" + expires_in);
				System.out.println("devtrace OauthTask refresh_token:" + (refresh_token != null ? "<hidden>" : null));

			} catch (JSONException e) {
				// A body that does not parse yields "fall" even though the status was 200.
				e.printStackTrace();
				connection.disconnect();
				return "fall";
			}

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
			
			result = "success";
		}
		
		return result;
	}
	
	/**
	 * GETs the user-info URL built from the access_token in tokenResponse, so it relies on
	 * requestAccessToken having filled that map. On HTTP 200 with a parseable body it stores the
	 * reply in userInfo and returns "success"; otherwise it returns "fall".
	 */
	public String requestUserInfo(){
		String result = "fall";
		InputStream inputStream = null;
		System.out.println("devtrace test getGmailUserInfoByToken url=<hidden>");

		URL url2 = null;
		try {
			url2 = new URL(GoogleOauthUrls.getUserInfoUrl(tokenResponse.get("access_token")));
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
		try {
			connection.setRequestMethod("GET");
		} catch (ProtocolException e1) {
			System.out.println("devtrace getGmailUserInfoByToken ProtocolException");
			e1.printStackTrace();
		}
		connection.setRequestProperty("Host", "www.googleapis.com");

		int responseCode = 0;
		String resultData = "";
		try {
			// Opens the connection explicitly; getInputStream below would also connect if this had
			// not.
			connection.connect();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			inputStream = connection.getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			responseCode = connection.getResponseCode();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		System.out.println("devtrace getGmailUserInfoByToken response code = " + responseCode);

		if (responseCode != HttpURLConnection.HTTP_OK) {
			result = "fall";
			connection.disconnect();
		} else {

			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

			BufferedReader breader = new BufferedReader(inputStreamReader);

			String line;

			try {
				while ((line = breader.readLine()) != null) {
					resultData += line;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("devtrace getGmailUserInfoByToken resultData = "
					+ resultData);

			String user_email;
			try {
				userInfo = (HashMap<String, String>) NetworkUtils.parseJsonToStringMap(resultData);
				// The email is read here only for logging; sendResult reads it again from
				// userInfo.
				user_email = userInfo.get("email");
				System.out.println("devtrace OauthTask user email:" + user_email);

			} catch (JSONException e) {
				e.printStackTrace();
				connection.disconnect();
				return "fall";
			}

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
			
			result = "success";
		}
		
		return result;
	}

}
