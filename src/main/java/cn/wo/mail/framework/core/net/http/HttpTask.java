package cn.wo.mail.framework.core.net.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import cn.wo.mail.framework.core.http.model.RequestCallback;
import cn.wo.mail.framework.core.util.JsonUtils;

/**
 * One HTTP exchange of an HttpRequest. execute runs on a pool thread; the outcome goes to the
 * callback on the thread that built the task, when that thread has a Looper.
 */
public class HttpTask {
	private final int taskId;
	private final HttpRequest request;
	private final RequestCallback callback;
	private final Handler handler;

	HttpTask(int taskId, HttpRequest request, RequestCallback callback) {
		this.taskId = taskId;
		this.request = request;
		this.callback = callback;
		Looper looper = Looper.myLooper();
		this.handler = looper != null ? new Handler(looper) : null;
	}

	public RequestCallback getCallback() {
		return callback;
	}

	public void execute() {
		HttpRawResponse response = new HttpRawResponse(this);
		int timeout = request.getTimeout() * 1000;
		RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build();
		try (CloseableHttpClient client = HttpClients.custom()
				.setDefaultRequestConfig(config)
				.setKeepAliveStrategy(new KeepAliveStrategy(this))
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new SslConfig())
						.build()))
				.build();
			 CloseableHttpResponse reply = client.execute(buildRequest())) {
			response.statusCode = reply.getStatusLine().getStatusCode();
			HttpEntity entity = reply.getEntity();
			response.data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
			response.body = new String(response.data, Charset.forName(request.getCharset()));
			response.cancelled = response.statusCode / 100 == 2;
		} catch (IOException | GeneralSecurityException | RuntimeException e) {
			response.error = e;
		}
		Runnable dispatch = new ResponseDispatchRunnable(response);
		if (handler != null) {
			handler.post(dispatch);
		} else {
			dispatch.run();
		}
	}

	/**
	 * requestType 4 posts the post object as JSON (a String as it is), 5 posts the params as a
	 * form, any other type is a GET with the params in the query.
	 */
	private HttpRequestBase buildRequest() {
		HttpRequestBase method;
		if (request.getRequestType() == 4) {
			HttpPost post = new HttpPost(request.getUrl());
			Object body = request.getPostObject();
			String text = body == null ? "" : body instanceof String ? (String) body : JsonUtils.toJson(body);
			post.setEntity(new StringEntity(text, ContentType.APPLICATION_JSON));
			method = post;
		} else if (request.getRequestType() == 5) {
			HttpPost post = new HttpPost(request.getUrl());
			post.setEntity(new UrlEncodedFormEntity(pairs(request.getParams()), StandardCharsets.UTF_8));
			method = post;
		} else {
			String url = request.getUrl();
			List<NameValuePair> params = pairs(request.getParams());
			if (!params.isEmpty()) {
				url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, StandardCharsets.UTF_8);
			}
			method = new HttpGet(url);
		}
		Bundle headers = request.getHeaders();
		if (headers != null) {
			for (String key : headers.keySet()) {
				method.setHeader(key, String.valueOf(headers.get(key)));
			}
		}
		return method;
	}

	private static List<NameValuePair> pairs(Bundle bundle) {
		List<NameValuePair> pairs = new ArrayList<>();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				pairs.add(new BasicNameValuePair(key, String.valueOf(bundle.get(key))));
			}
		}
		return pairs;
	}

	/**
	 * What came back for a task: the status and body of a reply, or the error that stopped it.
	 */
	public static class HttpRawResponse {
		final HttpTask task;
		private int statusCode;
		private byte[] data;
		private String body;
		private Exception error;
		private boolean cancelled;

		HttpRawResponse(HttpTask task) {
			this.task = task;
		}

		public int getTaskId() {
			return task.taskId;
		}

		public HttpRequest getRequest() {
			return task.request;
		}

		/**
		 * 0 when no reply came.
		 */
		public int getStatusCode() {
			return statusCode;
		}

		public byte[] getData() {
			return data;
		}

		public String getBody() {
			return body;
		}

		public Exception getError() {
			return error;
		}

		/**
		 * The reply body, or the error's text when no reply came.
		 */
		public String getContent() {
			return error != null ? error.toString() : body;
		}

		/**
		 * True when the server answered with a 2xx status: the task is over and
		 * ResponseDispatchRunnable hands the reply on through RequestCallback.onCancel, which parses
		 * it. Error replies and failed connections go through onStart.
		 */
		public boolean isCancelled() {
			return cancelled;
		}
	}

	/**
	 * TLS for https addresses: server certificates are checked through TrustAllManager and the
	 * host name by the platform's verifier.
	 */
	static class SslConfig implements LayeredConnectionSocketFactory {
		private final SSLSocketFactory factory;

		SslConfig() throws GeneralSecurityException {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[]{new TrustAllManager(this)}, null);
			factory = context.getSocketFactory();
		}

		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
									InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket plain = socket != null ? socket : createSocket(context);
			if (localAddress != null) plain.bind(localAddress);
			plain.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket ssl = (SSLSocket) factory.createSocket(socket, target, port, true);
			ssl.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLPeerUnverifiedException("certificate does not match " + target);
			}
			return ssl;
		}
	}
}
