/*
 * Sends blocking HTTP GET and POST requests and returns the response body as a UTF-8 string. send
 * dispatches by method name to doGet or doPost, and both go through execute and then readBody.
 * execute builds a fresh client per call, and every such client shares the one static cookie
 * store. POST bodies are multipart when Params holds a Bitmap or ByteArrayOutputStream, and
 * otherwise use the Params' own encoding. A status other than 200 becomes an OUCHttpException, and
 * IO failures are wrapped in OUCException.
 */
package com.jalnovia.uid.sdk.http;

import android.graphics.Bitmap;

import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.exception.OUCHttpException;
import com.jalnovia.uid.sdk.c.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientUtil {

	/**
	 * The boundary is random per class load and then fixed for every multipart request.
	 * boundaryLine opens each part and closingBoundary ends the body.
	 */
	private static final String boundary = "OUC" + UUID.randomUUID() + "CUO";
	private static final String boundaryLine = "--" + boundary;
	private static final String closingBoundary = "--" + boundary + "--";

	/**
	 * Shared by each client that newHttpClient configures, so cookies set by one response are sent
	 * with later requests. CookieUtil.syncCookies reads it through getCookieStore.
	 */
	private static CookieStore cookieStore = new BasicCookieStore();

	public static CookieStore getCookieStore() {
		return cookieStore;
	}

	public static String get(String url) throws OUCException {
		return doGet(url);
	}

	/**
	 * The method match is case-sensitive, so "get" throws OUCException. A null method throws
	 * NullPointerException. POST passes params through even when they are null.
	 */
	public static String send(String url, String method, Params params) throws OUCException {
		if (method.equals("GET")) {
			if (params == null) {
				return doGet(url);
			} else {
				return getWithParams(url, params);
			}
		}
		if (method.equals("POST")) {
			return doPost(url, params);
		}
		throw new OUCException("invalid HTTP METHOD " + method);
	}

	/**
	 * params must be non-null, and its encode() output is appended after a literal "?".
	 */
	public static String getWithParams(String url, Params params) throws OUCException {
		return doGet(url + "?" + params.encode());
	}

	public static String doGet(String url) throws OUCException {
		return readBody(execute(new HttpGet(url)));
	}

	public static String doPost(String url, Params params) throws OUCException {
		HttpPost req = new HttpPost(url);

		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// The multipart branch ignores any "Content-Type" entry and always sets its own header
			// with the shared boundary.
			if (params != null && params.hasBinaryData()) {
				req.setHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
				writeMultipart(buf, params);
			} else {
				// A String "Content-Type" entry is treated as a header, not a field. It is removed
				// from the caller's map before encoding, so a JsonParams holding
				// "application/json" sends a JSON body without that key.
				Object contentType = params == null ? null : params.get("Content-Type");
				if (contentType != null && contentType instanceof String) {
					params.remove("Content-Type");
					req.setHeader("Content-Type", (String) contentType);
				} else {
					req.setHeader("Content-Type", "application/x-www-form-urlencoded");
				}
				// With null params the request has an empty body and is typed as form-urlencoded.
				if (params != null) {
					buf.write(params.encode().getBytes("UTF-8"));
				}
			}

			req.setEntity(new ByteArrayEntity(buf.toByteArray()));
			buf.close();
			return readBody(execute(req));
		} catch (IOException e) {
			throw new OUCException(e);
		}
	}

	/**
	 * Each call creates a new client. Any status other than 200 (for example 201 or 204) is thrown
	 * as OUCHttpException with the message "status:url" and the code attached.
	 */
	public static HttpResponse execute(HttpUriRequest req) throws OUCException {
		try {
			HttpClient client = newHttpClient();
			// Replaces any User-Agent the caller set on req.
			req.setHeader("User-Agent", "Apache-HttpClient/UNAVAILABLE (java 1.4)");
			HttpResponse resp = client.execute(req);
			StatusLine sl = resp.getStatusLine();
			if (sl.getStatusCode() != HttpStatus.SC_OK) {
				if (resp.getEntity() != null) {
					// The body is drained before throwing so the connection's resources are
					// released.
					resp.getEntity().consumeContent();
				}
				throw new OUCHttpException(sl.getStatusCode() + ":" + req.getURI().toString(), sl.getStatusCode());
			}

			return resp;
		} catch (IOException e) {
			throw new OUCException(e);
		}
	}

	/**
	 * Makes two passes in insertion order: first every String field, then every Bitmap or
	 * ByteArrayOutputStream part. Values of any other type are left out. Each file part uses the
	 * filename "file".
	 */
	protected static void writeMultipart(OutputStream out, Params params) throws OUCException {
		try {
			Set<String> keySet = params.keySet();

			// write text params
			for (String key : keySet) {
				if (params.get(key) instanceof String) {
					StringBuilder sb = new StringBuilder(100);
					sb.setLength(0);
					sb.append(boundaryLine).append("\r\n");
					sb.append("content-disposition: form-data; name=\"").append(key).append("\"\r\n\r\n");
					sb.append(params.get(key)).append("\r\n");
					// getBytes() with no argument encodes the header and value in the platform
					// default charset.
					out.write(sb.toString().getBytes());
				}
			}

			for (String key : keySet) {
				Object value = params.get(key);
				if (value instanceof Bitmap) {
					StringBuilder sb = new StringBuilder();
					sb.append(boundaryLine).append("\r\n");
					sb.append("content-disposition: form-data; name=\"").append(key).append("\"; filename=\"file\"\r\n");
					sb.append("Content-Type: application/octet-stream; charset=utf-8\r\n\r\n");
					out.write(sb.toString().getBytes());
					Bitmap image = (Bitmap) value;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Bitmaps are always sent as PNG; the quality argument of 100 has no effect
					// for PNG.
					image.compress(Bitmap.CompressFormat.PNG, 100, baos);
					out.write(baos.toByteArray());
					out.write("\r\n".getBytes());
				} else if (value instanceof ByteArrayOutputStream) {
					StringBuilder sb = new StringBuilder();
					sb.append(boundaryLine).append("\r\n");
					sb.append("content-disposition: form-data; name=\"").append(key).append("\"; filename=\"file\"\r\n");
					sb.append("Content-Type: application/octet-stream; charset=utf-8\r\n\r\n");
					out.write(sb.toString().getBytes());
					ByteArrayOutputStream baos = (ByteArrayOutputStream) value;
					out.write(baos.toByteArray());
					out.write("\r\n".getBytes());
					// The caller's stream is closed after it is copied into the body.
					baos.close();
				}
			}

			// The closing boundary is written with no trailing CRLF.
			out.write(closingBoundary.getBytes());
		} catch (IOException e) {
			throw new OUCException(e);
		}
	}

	/**
	 * A null response yields "". Otherwise the whole entity is read in 8 KiB chunks and gunzipped
	 * when Content-Encoding contains "gzip" in any case. It is decoded as UTF-8 whatever charset
	 * the server declares.
	 */
	private static String readBody(HttpResponse response) throws OUCException {
		if (response == null) {
			return "";
		}
		HttpEntity entity = response.getEntity();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			is = entity.getContent();

			Header header = response.getFirstHeader("Content-Encoding");
			if (header != null && header.getValue().toLowerCase().contains("gzip")) {
				is = new GZIPInputStream(is);
			}
			byte[] b = new byte[8 * 1024];
			int size = 0;
			while ((size = is.read(b)) != -1) {
				baos.write(b, 0, size);
			}
			return new String(baos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			throw new OUCException(e);
		} finally {
			IoUtils.closeQuietly(is);
		}
	}

	/**
	 * Configures HTTP/1.1, the UTF-8 content charset, ports 80 and 443, 60-second timeouts, the
	 * shared cookie store and no connection reuse. If any setup step throws, it returns a bare
	 * DefaultHttpClient that has none of these settings, including the shared cookies.
	 */
	public static HttpClient newHttpClient() {
		DefaultHttpClient httpClient = null;
		try {
			final BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", createSslSocketFactory(), 443));

			ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

			// 60000 ms is 60 s for both connecting and waiting for data. It is set on the same
			// params object that is then passed to DefaultHttpClient.
			HttpConnectionParams.setConnectionTimeout(params, 60000);
			HttpConnectionParams.setSoTimeout(params, 60000 * 1);
			httpClient = new DefaultHttpClient(cm, params);
			httpClient.setCookieStore(cookieStore);
			// Every request opens a new connection instead of reusing a pooled one.
			httpClient.setReuseStrategy(new NoConnectionReuseStrategy());
		} catch (Exception e) {
			httpClient = new DefaultHttpClient();
		}

		return httpClient;
	}

	/**
	 * Filled on the first call and then reused by every client built afterwards.
	 */
	private static SSLSocketFactory sslSocketFactory = null;

	// certificate and host name checks of the platform default factory
	private static SSLSocketFactory createSslSocketFactory() {
		if (sslSocketFactory == null) {
			sslSocketFactory = SSLSocketFactory.getSocketFactory();
		}
		return sslSocketFactory;
	}
}
