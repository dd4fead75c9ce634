package com.jalnovia.mail.login;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * One request of the legacy login or register screen to the mail portal: posts the JSON body to
 * the URL and hands the reply (null when none came) to its callback on the main thread.
 */
public abstract class PortalTask extends AsyncTask<String, Void, String> {

	/** Told the portal's reply: the body, or null with timedOut telling why. */
	public interface Callback {
		void onResult(String body, boolean timedOut);
	}

	private final Callback callback;
	private final String url;
	private final String json;
	private final int timeout;
	private boolean timedOut;

	protected PortalTask(Callback callback, String url, String json, int timeout) {
		this.callback = callback;
		this.url = url;
		this.json = json;
		this.timeout = timeout;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			timedOut = true;
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		callback.onResult(result, timedOut);
	}
}
