/*
 * Handles the reply to ProxyCollectManager.queryProxyMail. Gson parses the body into a
 * MailCloolectionAccountsResponse. When res_code is "0", each returned account is decoded in place
 * and the list is passed to the CollectCallback. Any other code arrives with a null list, and any
 * exception while parsing or decoding is reported as a failure with an empty code.
 */
package com.jalnovia.mail.core.manager;

import com.jalnovia.mail.business.data.collect.MailCloolectionAccountsResponse;
import com.jalnovia.mail.business.data.collect.MailCollectAccount;
import com.jalnovia.mail.core.util.DialogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

class QueryCollectionHandler extends AsyncHttpResponseHandler {

	final ProxyCollectManager owner;
	final ProxyCollectManager.CollectCallback callback;

	QueryCollectionHandler(ProxyCollectManager receiver,
			ProxyCollectManager.CollectCallback listener) {
		this.owner = receiver;
		this.callback = listener;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		super.onSuccess(statusCode, content);
		// Parse and decode errors are logged and reported to the callback as a failure.
		try{
			// The list stays null for any code other than "0", but the callback still receives
			// success true with that code.
			List<MailCollectAccount> accounts = null;
			Gson gson = new Gson();
			MailCloolectionAccountsResponse response = gson.fromJson(content, MailCloolectionAccountsResponse.class);
			if("0".equals(response.getRes_code())){
				DialogUtils.d(ProxyCollectManager.TAG, "\u67e5\u8be2\u4ee3\u6536\u6210\u529f");
				accounts = response.getPopmail();
				if(accounts!=null){
					for(MailCollectAccount coll : accounts){
						// Decoding runs before the list is handed to the callback, so receivers
						// get already decoded accounts.
						coll.decode();
					}
				}
			}
			callback.onCollectResult(accounts,response.getRes_code(), true);
		}catch(Exception e){
			DialogUtils.d(ProxyCollectManager.TAG, "\u67e5\u8be2\u4ee3\u6536\u89e3\u6790\u5f02\u5e38\uff1a"+e.getMessage());
			callback.onCollectResult(null,"",false);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		// Reports a null list and an empty code; the callback runs before the log line.
		callback.onCollectResult(null,"",false);
		DialogUtils.d(ProxyCollectManager.TAG, "\u67e5\u8be2\u4ee3\u6536\u5931\u8d25:"+error.toString());
	}
}
