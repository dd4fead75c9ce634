/*
 * Sends form-encoded GET or POST requests and passes a 200 response body to a message handler,
 * retrying failed attempts. request builds headers and a parameter string with buildParams, sends
 * them through openConnection, then reads the body into one string for onMessage. Any other
 * status, a null connection or an exception goes to retry, which repeats request until the attempt
 * count runs out and then reports code 100001. One CookieManager is shared by all requests, and a
 * new default TLS socket factory is installed before each https connection.
 */
package com.welverex.push.net.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;

import com.welverex.push.config.BaseInfo;
import com.welverex.push.listener.AbstractMessageHandler;
import com.welverex.push.core.util.encrypt.EncryptUtils;
import com.welverex.push.net.http.HttpRequest.Method;
import com.welverex.push.util.log.LogUtils;
import com.welverex.push.util.text.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtils {

	/**
	 * Created once by initCookies and made the default CookieHandler, so cookies carry across
	 * every HttpURLConnection in the process.
	 */
	private static CookieManager cookieManager;
	
	/**调试模式下产生打印语句(调试期间开放打印, 发布版本请关闭)*/
	public static boolean debug = BaseInfo.debug;
	
	/**
	 * Synchronized, so the lazy cookie setup and the global socket factory change run under the
	 * class lock. Exceptions are only logged: the caller gets null or a connection whose later
	 * getResponseCode throws, and request retries in both cases.
	 */
	@SuppressLint({ "NewApi", "DefaultLocale" })
	private synchronized static HttpURLConnection openConnection(Context context, String url, String params, Method method, String securityKey, Map<String, Object> requestHeaders) {
		initCookies();
		HttpURLConnection connection = null;
	
		try {
			URL conn = null;
	
			// Parameters go in the query only for a GET with a non-empty string; every other
			// request gets just unikey in the query, e.g. a POST with key k opens url?unikey=k and
			// sends params in the body.
			if (method == Method.GET && StringUtils.isValid(params)) {
				conn = new URL(url + "?" + params);
			} else {
				conn = new URL(url + "?unikey=" + securityKey);
			}
	
			if (conn != null) {
				String protocol = conn.getProtocol();
				if (StringUtils.isValid(protocol) && "https".equals(protocol.toLowerCase())) {
					initSsl();
					HttpsURLConnection httpsConn = (HttpsURLConnection) conn.openConnection();
					httpsConn.setHostnameVerifier(hostnameVerifier);
					connection = httpsConn;
				}
				
				if (null == connection) {
					connection = (HttpURLConnection) conn.openConnection();
				}
				
				connection.setRequestProperty("user-agent", WebSettings.getDefaultUserAgent(context));
				if (requestHeaders != null && requestHeaders.size() > 0) {
					Iterator<Entry<String, Object>> iterator = requestHeaders.entrySet().iterator();
					while (iterator.hasNext()) {
						Entry<String, Object> entry = iterator.next();
						connection.setRequestProperty(entry.getKey(), entry.getValue() + "");
					}
				}
				connection.setDoInput(true);
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				
				connection.setInstanceFollowRedirects(true);
				
				if (method == Method.POST) {
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.connect();
					// getOutputStream is called after connect; the body is written with the
					// platform default charset, flushed and left open, and request later
					// disconnects the connection.
					OutputStream os = connection.getOutputStream();
					if (params != null) {
						os.write(params.getBytes());
					}
					os.flush();
				} else {
					connection.setRequestMethod("GET");
					connection.connect();
				}
			}
		} catch (Exception e) {
			LogUtils.logError("HttpUtils", e.getMessage(), debug);
		}
		
		return connection;
	}

	@SuppressLint("NewApi")
	private static void initCookies() {
		// 允许网络请求带上cookie
		if (null == cookieManager) {
			cookieManager = new CookieManager();
			CookieHandler.setDefault(cookieManager);
		}
	}
	
	@SuppressLint({ "NewApi", "DefaultLocale" })
	public static void request(Context context, String url,  TreeMap<String, Object> params, AbstractMessageHandler<String> back, int times, Method method, List<String> plainTextArray) {
		Map<String, Object> headers = new HashMap<String, Object>();
		
		// buildParams routes names in keys into headers instead of the body, and a params entry
		// with one of these names replaces the preset api-protocol value.
		List<String> keys = new ArrayList<String>();
		keys.add("api-protocol");
		keys.add("sign");
		headers.put("api-protocol", "1.1");

		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			// A missing unikey becomes the text null here, which openConnection then places in the
			// query.
			String key = params.get("unikey") + "";
			connection = openConnection(context, url, buildParams(params, plainTextArray, headers, keys, back), method, key, headers);

			if (connection != null) {
				int hh = connection.getResponseCode();
				if (hh == 200) {
					StringBuffer buffer = new StringBuffer();
					InputStream is = connection.getInputStream();
					reader = new BufferedReader(new InputStreamReader(is));
					String s = "";
					// readLine strips line breaks, so a multi-line body reaches onMessage joined
					// without separators.
					while ((s = reader.readLine()) != null) {
						buffer.append(s);
					}
					String str = buffer.toString();
					if (null != back) {
						back.onMessage(str);
					}
					if (is != null) {
						is.close();
					}
					if (reader != null) {
						reader.close();
					}
				} else {
					retry(context, url, params, back, times, method, plainTextArray);
				}
			} else {
				retry(context, url, params, back, times, method, plainTextArray);
			}
		} catch (Exception ioe) {
			retry(context, url, params, back, times, method, plainTextArray);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	/**
	 * times counts total attempts: request with times 3 runs with 3, 2 and 1, and only after the
	 * third failure is onResult(100001) called, once; times of 1 or less gives a single attempt.
	 * Each retry nests one more request call on the stack.
	 */
	public static void retry(Context context, String url,  TreeMap<String, Object> params, AbstractMessageHandler<String> back, int times, Method method, List<String> plainTextArray) {
		if (times > 1) {
			times--;
			request(context, url, params, back, times, method, plainTextArray);
		} else {
			if (null != back) {
				back.onResult(100001, "网络访问出错");
			}
		}
	}
	
	/**
	 * Walks the TreeMap in sorted key order, skips null values and invalid names, and URL-encodes
	 * each value as UTF-8 before any encryption. With BaseInfo.encrypt on, names in plainTextArray
	 * keep the encoded value and others are encrypted; with it off, body values stay encoded only,
	 * but header-bound values are still encrypted. A null or empty map gives null.
	 */
	private static String buildParams(TreeMap<String, Object> params, List<String> plainTextArray, Map<String, Object> headers, List<String> keys, AbstractMessageHandler<String> back) {
		String paramsBody = null;
		StringBuilder builder = null;
	
		if (params != null) {
			try {
				if (params.size() < 1) {
					return paramsBody;
				}
				builder = new StringBuilder();
				Iterator<Entry<String, Object>> iterator = params.entrySet().iterator();
				while (iterator.hasNext()) {
					Entry<String, Object> entry = iterator.next();
					String name = entry.getKey();
					Object val = entry.getValue();
					if (val != null && StringUtils.isValid(name)) {
						String value = URLEncoder.encode(val.toString(), "UTF-8");
						if (BaseInfo.encrypt) {
							if (StringUtils.listContains(name, plainTextArray)) {
								if (StringUtils.listContains(name, keys)) {
									headers.put(name, value);
								} else {
									builder.append(name).append("=").append(value).append("&");
								}
							} else {
								if (StringUtils.listContains(name, keys)) {
									String encrypt = EncryptUtils.encrypt(value);
									headers.put(name, encrypt);
								} else {
									builder.append(name).append("=").append(EncryptUtils.encrypt(value)).append("&");
								}
							}
						} else {
							if (StringUtils.listContains(name, keys)) {
								String encrypt = EncryptUtils.encrypt(value);
								headers.put(name, encrypt);
							} else {
								builder.append(name).append("=").append(value).append("&");
							}
						}
					}
				}
				
				// Removes the trailing separator, e.g. a=1&b=2& becomes a=1&b=2.
				if (builder.length() > 0) {
					builder.deleteCharAt(builder.length() - 1);
				}
			} catch (Exception e) {
				if (null != back) {
					back.onResult(100001, "传入参数出错");
				}
			}
			paramsBody = builder.toString();
		}
	
		return paramsBody;
	}
	
	private static final HostnameVerifier hostnameVerifier = new CheckingHostnameVerifier();
	
	/**
	 * Null key and trust managers make SSLContext use the platform defaults; the resulting factory
	 * replaces the process-wide default for every later HttpsURLConnection, not only this
	 * request's.
	 */
	@SuppressLint("TrulyRandom")
	private static void initSsl() {
		// https
        SSLContext sslContext;
		try {
			sslContext = SSLContext.getInstance("TLS");
	        sslContext.init(null, null, new java.security.SecureRandom());
	        // 从上述SSLContext对象中得到SSLSocketFactory对象
	        SSLSocketFactory ssf = sslContext.getSocketFactory();
	        HttpsURLConnection.setDefaultSSLSocketFactory(ssf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
