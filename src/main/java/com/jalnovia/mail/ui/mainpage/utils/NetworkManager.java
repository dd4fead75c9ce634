/*
 * Singleton wrapper around one OkHttpClient that sends plain or form requests and file downloads
 * asynchronously and delivers results on the main thread. Callers pass a ResponseCallback subclass
 * whose type argument decides how JsonResponseCallback converts the body. FileDownloadCallback
 * writes the body to disk instead. Both callbacks end in postSuccess or postFailure, which wrap
 * the result in runnables posted to a Handler on the main looper.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class NetworkManager {
	private static volatile NetworkManager instance;
	private Map<String, String> headers = new HashMap<String, String>();

	/**
	 * A name–value pair that buildRequestWithParams turns into one request header. The no-argument
	 * form leaves both fields null.
	 */
	public static class HttpParam {
		String name;
		String value;

		public HttpParam() {
		}

		public HttpParam(String name, String val) {
			this.name = name;
			this.value = val;
		}
	}

	public static abstract class ResponseCallback<T> {

		/**
		 * Captured once at construction from the subclass's declared type argument.
		 */
		Type resultType;

		public ResponseCallback() {
			resultType = resolveType(getClass());
		}

		static Type resolveType(Class<?> clazz) {
			Type superclass = clazz.getGenericSuperclass();

			// 一般来说GenericSuperclass是父类的字节码对象得到父类泛型类型
			if (superclass instanceof Class) {
				// Only the immediate superclass is inspected. new ResponseCallback<User>(){}
				// yields User, while a raw subclass throws here at construction.
				throw new RuntimeException("Missing type parameter.");
			}
			ParameterizedType parameterizedType = (ParameterizedType) superclass;
			// 如果父类声明了泛型，这个泛型可能不是只一个。
			// 获取父类泛型参数的集合返回参数自己声明的泛型数组，并返回
			Type[] actualTypeArguments = parameterizedType
					.getActualTypeArguments();
			// canonicalize makes the type comparable by identity for plain classes, which
			// JsonResponseCallback relies on when checking for String.
			return com.google.gson.internal.$Gson$Types.canonicalize(actualTypeArguments[0]);
		}

		public abstract void onFailure(Request request, Exception ex);

		public abstract void onSuccess(T response, boolean suc, int status);

	}

	private OkHttpClient client = new OkHttpClient();

	/**
	 * Posting through this handler moves callback delivery from OkHttp's worker thread to the UI
	 * thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Shared with JsonResponseCallback, which reads it through package access.
	 */
	com.google.gson.Gson gson = new com.google.gson.Gson();

	private NetworkManager() {
	}

	/**
	 * Double-checked locking. The volatile field ensures other threads see a fully built instance.
	 */
	public static NetworkManager getInstance() {
		if (instance != null) {
			return instance;
		} else {
			synchronized (NetworkManager.class) {
				if (instance == null) {
					instance = new NetworkManager();
				}
			}
			return instance;
		}
	}

	private void doRequest(final String url, ResponseCallback callback,
			FormBody content, Map<String, String> head) {
		// The header map is converted to HttpParam first, so a null map means no headers.
		final Request request = buildRequestWithParams(url, content,
				toParams(head));
		enqueueJson(callback, request);
	}

	/**
	 * 文件下载
	 * 
	 * @param url
	 *            下载地址
	 * @param dir
	 *            保存目录
	 * @param name
	 *            文件名字
	 * @param callback
	 *            下载结果回调函数
	 * @param content
	 *            下载请求的body
	 * @param param
	 *            自定义参数
	 */
	public void download(final String url, final String dir,
			final String name, ResponseCallback callback, FormBody content,
			boolean isDef, HttpParam... param) {
		final Request request;
		// With isDef set the request is built without custom headers and param is ignored.
		if (isDef) {
			request = buildRequest(url, content);
		} else {
			request = buildRequestWithParams(url, content, param);
		}
		NetworkManager.getInstance().enqueueDownload(request, dir, name,
				callback);
	}

	/**
	 * 文件下载
	 * 
	 * @param request
	 * @param path
	 * @param name
	 * @param callback
	 */
	private void enqueueDownload(final Request request, final String path,
			final String name, ResponseCallback callback) {
		// The callback writes the file on OkHttp's thread; only the outcome is posted to the main
		// thread.
		client.newCall(request).enqueue(
				new FileDownloadCallback(this, request, callback, path, name));
		Log.i("sgqLaunchIcon", "-------下载地址-------call end");
	}

	/**
	 * 普通请求，头参数通过Map传入
	 * 
	 * @param url
	 *            完整的资源路径
	 * @param callback
	 *            网络回调接口
	 * @param content
	 *            需要传递的BODY信息，可以为空
	 * @param head
	 *            请求的头参数
	 */
	public static void request(final String url, ResponseCallback callback,
			FormBody content, Map<String, String> head) {
		NetworkManager.getInstance().doRequest(url, callback, content, head);
	}

	/**
	 * 使用默认请求下载文件
	 * 
	 * @param url
	 *            下载地址
	 * @param path
	 *            保存目录
	 * @param name
	 *            文件名称
	 */
	public static void downloadFile(final String url, final String path,
			final String name, ResponseCallback callback, FormBody content) {
		// 获取实例下载文件
		NetworkManager.getInstance().download(url, path, name, callback,
				content, true);
	}

	/**
	 * Array order follows the map's iteration order. A null map gives an empty array rather than
	 * null.
	 */
	private HttpParam[] toParams(Map<String, String> head) {
		HttpParam[] params = null;
		if (head == null) {
			params = new HttpParam[0];
		} else {
			int i = 0;
			params = new HttpParam[head.size()];
			for (Map.Entry<String, String> item : head.entrySet()) {
				params[i++] = new HttpParam(item.getKey(), item.getValue());
			}
		}

		return params;
	}

	/**
	 * 发送异步请求，结果按JSON解析
	 * 
	 * @param callback
	 *            数据回调接口
	 * @param request
	 *            请求参数
	 */
	private void enqueueJson(final ResponseCallback callback,
			final Request request) {
		client.newCall(request).enqueue(
				new JsonResponseCallback(this, request, callback));
	}

	void postFailure(final Request request, final Exception ex,
			final ResponseCallback callback) {
		mainHandler.post(new FailureDispatchRunnable(this, callback, request, ex));
	}

	/**
	 * Callers in this package pass response.isSuccessful() as invalidateSession and the HTTP
	 * status code as type.
	 */
	void postSuccess(Object response, boolean invalidateSession, int type,
			final ResponseCallback callback) {
		mainHandler.post(new ResultDispatchRunnable(this, callback, response,
				invalidateSession, type));
	}

	/**
	 * 获取请求内容
	 * 
	 * @param url
	 *            完整URL路径
	 * @param content
	 *            请求的携带数据
	 */
	private Request buildRequest(final String url, FormBody content) {
		Request request = null;
		// A null body makes a GET and any body makes a POST.
		if (content == null) {
			request = new Request.Builder().url(url).build();
		} else {
			request = new Request.Builder().post(content).url(url).build();
		}
		return request;
	}

	private Request buildRequestWithParams(final String url, FormBody content,
			HttpParam[] param) {
		Request request = null;
		// A null array is treated like an empty one, giving a request without headers.
		if (param == null) {
			param = new HttpParam[0];
		}

		Headers.Builder builder = new Headers.Builder();
		for (HttpParam item : param) {
			// Headers.Builder.add keeps repeated names as separate headers and rejects a null name
			// or value.
			builder.add(item.name, item.value);
		}

		Headers headers = builder.build();
		if (content == null) {
			request = new Request.Builder().url(url).headers(headers).build();
		} else {
			request = new Request.Builder().post(content).headers(headers).url(url).build();
		}
		return request;
	}
}
