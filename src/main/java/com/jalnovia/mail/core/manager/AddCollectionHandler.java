/*
 * Handles the server reply to the batch add request that ProxyCollectManager.addBatchProxy posts.
 * On success the body is parsed with Gson into a CheckVerifyCodeResponse, codes "0" and "1050" are
 * logged, and the code is passed to the CollectCallback. On transport failure the callback gets an
 * empty code.
 */
package com.jalnovia.mail.core.manager;

import com.jalnovia.mail.business.data.reg.CheckVerifyCodeResponse;
import com.jalnovia.mail.core.util.DialogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

class AddCollectionHandler extends AsyncHttpResponseHandler {

	final ProxyCollectManager owner;
	final ProxyCollectManager.CollectCallback callback;

	AddCollectionHandler(ProxyCollectManager receiver,
			ProxyCollectManager.CollectCallback listener) {
		this.owner = receiver;
		this.callback = listener;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		super.onSuccess(statusCode, content);
		Gson gson = new Gson();
		CheckVerifyCodeResponse response = gson.fromJson(content, CheckVerifyCodeResponse.class);
		// Codes "0" and "1050" log the same message; any other code is only passed on below.
		if("0".equals(response.getCode())){
			DialogUtils.d(ProxyCollectManager.TAG, "\u6dfb\u52a0\u4ee3\u6536\u540c\u6b65\u6210\u529f:"+response.getDesc());
		}else if("1050".equals(response.getCode())){
			DialogUtils.d(ProxyCollectManager.TAG, "\u6dfb\u52a0\u4ee3\u6536\u540c\u6b65\u6210\u529f:"+response.getDesc());
		}
		
		// Here true means the HTTP exchange succeeded, not that the server accepted the add, so
		// callers must check the code.
		callback.onCollectResult(null,response.getCode(), true);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		DialogUtils.d(ProxyCollectManager.TAG, "\u6dfb\u52a0\u4ee3\u6536\u540c\u6b65\u5931\u8d25:"+error.toString());
		// No collection list is ever produced by this handler, so the first argument is null in
		// both paths.
		callback.onCollectResult(null,"",false);
	}
}
