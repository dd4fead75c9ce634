/*
 * Receives the result of a proxy-mailbox collect request started from AddCollectionActivity. It
 * closes the loading dialog first. On success it merges the activity's existing and selected
 * accounts, returns them to the caller as a JSON extra and finishes the activity; any other
 * outcome just shows a busy-server toast and leaves the screen open.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Intent;

import com.jalnovia.mail.business.data.collect.CollectionManager;
import com.jalnovia.mail.business.data.collect.MailCollectAccount;
import com.jalnovia.mail.core.manager.ProxyCollectManager;
import com.jalnovia.mail.core.util.DialogUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * @category	添加代理邮箱回调
 * @desc		代理邮箱添加回调类
 *
 */
class AddCollectionCallback implements ProxyCollectManager.CollectCallback{
	
	//活动对象
	final AddCollectionActivity activity;
	
	AddCollectionCallback(AddCollectionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCollectResult(List<MailCollectAccount> collectAccounts, String code, boolean success) {
		DialogUtils.dismissLoading();
		//设置返回
		if(success && "0".equals(code)){
			CollectionManager manager = new CollectionManager();
			manager.setAccounts(ProxyCollectManager.getInstance().mergeAccounts(activity.accounts, activity.selectedAccounts));
			Intent intent = new Intent();
			// The merged list is wrapped in a CollectionManager and serialized with Gson, so
			// whoever reads this result gets JSON under the AddCollectionIntentCollectionList key
			// and has to parse it back.
			intent.putExtra("AddCollectionIntentCollectionList", new Gson().toJson(manager));
			activity.setResult(0, intent);
			activity.finish();
		}else{
			DialogUtils.showToast("服务器繁忙，请稍后重试");
		}
	}

}
