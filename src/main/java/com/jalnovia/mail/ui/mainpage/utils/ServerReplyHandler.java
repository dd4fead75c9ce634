package com.jalnovia.mail.ui.mainpage.utils;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Wraps a response handler so that every reply the server sends, whatever its status, reaches the
 * handler's onSuccess(status, content); only a request that gets no reply reaches onFailure. The
 * app's handlers read the token server's refusals (400, 401 with a JSON body) there. It keeps the
 * handler until its reply has been handled on its thread: the HTTP client holds it only weakly, so
 * a collection in between would lose the reply.
 */
final class ServerReplyHandler implements ResponseHandlerInterface {

	private static final Set<ResponseHandlerInterface> RUNNING = Collections.synchronizedSet(
			Collections.newSetFromMap(new IdentityHashMap<ResponseHandlerInterface, Boolean>()));

	private final ResponseHandlerInterface handler;
	// the thread whose looper handles the reply; none: the reply is handled as it comes
	private final Looper looper = Looper.myLooper();

	ServerReplyHandler(ResponseHandlerInterface handler) {
		this.handler = handler;
		if (looper != null) {
			RUNNING.add(handler);
		}
	}

	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		HttpEntity entity = response.getEntity();
		byte[] body = entity == null ? null : EntityUtils.toByteArray(entity);
		if (!Thread.currentThread().isInterrupted()) {
			handler.sendSuccessMessage(response.getStatusLine().getStatusCode(), response.getAllHeaders(), body);
		}
	}

	@Override
	public void sendStartMessage() {
		handler.sendStartMessage();
	}

	@Override
	public void sendFinishMessage() {
		handler.sendFinishMessage();
		if (looper != null) {
			// after the reply and the finish, which are queued before it
			new Handler(looper).post(new Runnable() {
				@Override
				public void run() {
					RUNNING.remove(handler);
				}
			});
		}
	}

	@Override
	public void sendProgressMessage(int bytesWritten, int bytesTotal) {
		handler.sendProgressMessage(bytesWritten, bytesTotal);
	}

	@Override
	public void sendSuccessMessage(int statusCode, org.apache.http.Header[] headers, byte[] body) {
		handler.sendSuccessMessage(statusCode, headers, body);
	}

	@Override
	public void sendFailureMessage(int statusCode, org.apache.http.Header[] headers, byte[] body, Throwable error) {
		handler.sendFailureMessage(statusCode, headers, body, error);
	}

	@Override
	public void sendRetryMessage() {
		handler.sendRetryMessage();
	}

	@Override
	public URI getRequestURI() {
		return handler.getRequestURI();
	}

	@Override
	public org.apache.http.Header[] getRequestHeaders() {
		return handler.getRequestHeaders();
	}

	@Override
	public void setRequestURI(URI uri) {
		handler.setRequestURI(uri);
	}

	@Override
	public void setRequestHeaders(org.apache.http.Header[] headers) {
		handler.setRequestHeaders(headers);
	}

	@Override
	public void setUseSynchronousMode(boolean value) {
		handler.setUseSynchronousMode(value);
	}
}
