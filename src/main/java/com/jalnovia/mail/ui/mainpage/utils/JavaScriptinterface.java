package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.valmetra.sdk.activity.TaskWallActivity;
import com.valmetra.sdk.config.UrlBuilder;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

public class JavaScriptinterface {
	private Context context;
	Handler handler;

	private String errorUrl="";

	public JavaScriptinterface(Context context, Handler h) {
		this.context = context;
		this.handler=h;
	}
	

	public String getErrorUrl() {
		return errorUrl;
	}


	public void setErrorUrl(String errorUrl) {
		this.errorUrl = errorUrl;
	}


	@JavascriptInterface
	public void showToast(String toast) {
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}
	
	@JavascriptInterface
	public void gotoValmeTra(String userPhoneNum){
		NetworkUtils.logDebug(true, "gotoValmeTra string="+CryptoUtil.decrypt("YOUR_DECRYPT_KEY", userPhoneNum));
		if(!TextUtils.isEmpty(CryptoUtil.decrypt("YOUR_DECRYPT_KEY", userPhoneNum))){
			String userPhonenumber=CryptoUtil.decrypt("YOUR_DECRYPT_KEY", userPhoneNum);
			Intent i=new Intent();
			Intent intent=new Intent(context, TaskWallActivity.class);

	        intent.putExtra(UrlBuilder.EXTRA_APP_ID, "YOUR_APP_ID");
	        intent.putExtra(UrlBuilder.EXTRA_USER_ID, userPhonenumber);
	        intent.putExtra(UrlBuilder.EXTRA_URL, "http://21cnwow.gzaoji.com/wowserver/service/WowTasks?");
	        
	        context.startActivity(intent);
		}
	}
	
	/**
	 * js调用 错误重试
	 */
	@JavascriptInterface
	public void errorRefresh(){
		NetworkUtils.logDebug(true, "JavaScriptinterface errorUrl="+errorUrl);
		Message m=handler.obtainMessage();
		m.what=1;
		handler.sendMessage(m);
	}
}
