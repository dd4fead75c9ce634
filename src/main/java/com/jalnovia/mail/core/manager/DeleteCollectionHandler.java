/*
 * Handles the server reply to the query-and-delete-all request that
 * ProxyCollectManager.queryProxyAndDeleteAll posts. A successful body is parsed with Gson into a
 * CheckVerifyCodeResponse, codes "0" and "1050" are logged, and the code is forwarded to the
 * CollectCallback. A transport failure reports an empty code.
 */
package com.jalnovia.mail.core.manager;

import com.jalnovia.mail.business.data.reg.CheckVerifyCodeResponse;
import com.jalnovia.mail.core.util.DialogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

class DeleteCollectionHandler extends AsyncHttpResponseHandler {

	final ProxyCollectManager owner;
	final ProxyCollectManager.CollectCallback callback;

	DeleteCollectionHandler(ProxyCollectManager receiver,
			ProxyCollectManager.CollectCallback listener) {
		this.owner = receiver;
		this.callback = listener;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		super.onSuccess(statusCode, content);
		Gson gson = new Gson();
		CheckVerifyCodeResponse response = gson.fromJson(content, CheckVerifyCodeResponse.class);
		// Codes "0" and "1050" produce the same log line; other codes are forwarded without
		// logging.
		if("0".equals(response.getCode())){
			DialogUtils.d(ProxyCollectManager.TAG, "\u5220\u9664\u4ee3\u6536\u540c\u6b65\u6210\u529f:"+response.getDesc());
		}else if("1050".equals(response.getCode())){
			DialogUtils.d(ProxyCollectManager.TAG, "\u5220\u9664\u4ee3\u6536\u540c\u6b65\u6210\u529f:"+response.getDesc());
		}
		// Here true only means a reply arrived, so callers must read the code to learn whether the
		// delete was accepted.
		callback.onCollectResult(null,response.getCode(), true);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		// In this handler the callback runs before the failure is logged.
		callback.onCollectResult(null,"",false);
		DialogUtils.d(ProxyCollectManager.TAG, "\u5220\u9664\u4ee3\u6536\u540c\u6b65\u5931\u8d25:"+error.toString());
	}
}
