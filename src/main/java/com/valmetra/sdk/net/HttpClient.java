/*
 * Runs GET requests on a shared cached thread pool and posts each result to the main thread, where
 * the handler's onResponse runs and then its onFinish. execute opens the connection and reads the
 * body as UTF-8, taking the error stream when the status is 400 or above. It turns any IOException
 * into a null response. get only forwards to request.
 */
package com.valmetra.sdk.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 GET 请求: 在后台线程中请求, 结果交回主线程的 {@link ResponseHandler}.
 */
public class HttpClient {

	/**
	 * In milliseconds, and set for both the connect and the read phase, so one call can take up to
	 * about 30 seconds before it fails.
	 */
	private static final int TIMEOUT = 15000;
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * 回调: 先 onResponse (连接失败时为 null), 再 onFinish.
	 */
	public static abstract class ResponseHandler {

		protected abstract void onResponse(HttpResponse response);

		protected void onFinish() {
		}
	}

	public static void request(final String url, final ResponseHandler handler) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final HttpResponse response = execute(url);
				// Delivery goes through the main looper, so handlers may touch views; the finally
				// block makes onFinish run even when onResponse throws.
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						try {
							handler.onResponse(response);
						} finally {
							handler.onFinish();
						}
					}
				});
			}
		});
	}

	public static void get(String url, ResponseHandler handler) {
		request(url, handler);
	}

	private static HttpResponse execute(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int status = connection.getResponseCode();
			// getInputStream throws on error statuses, so the error stream is read instead; that
			// stream may be null, which gives an empty body.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			return new HttpResponse(url, status, in == null ? "" : read(in));
		} catch (IOException e) {
			// Network or URL failures reach the handler as a null response, not as an exception.
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoding waits until all bytes are read, so a multi-byte character split across two
			// buffer reads stays intact.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
